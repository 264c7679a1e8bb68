/*
 * Stores incoming SMS messages that match a user filter list. On SMS_RECEIVED it rebuilds the
 * message from the PDU array and compares the sender against each filter entry as a phone number.
 * If no number matches, it searches the body for each entry as text, inserting one row into SmsDb
 * on the first hit.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import db.SmsDb;

import java.util.Date;
import java.util.List;

// 수신된 문자 중 필터정보(전화번호 또는 문자열)에 해당하는 문자를 db 에 저장한다.
public class SmsReceiver extends BroadcastReceiver
{
    public static final String TAG = SmsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
        {
            return;
        }

        if (TextUtils.equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, intent.getAction()))
        {
            SmsMessage[] messages;

            // Each element of "pdus" holds the raw PDU bytes of one part of a possibly multi-part
            // message.
            Object[] pdus = (Object[])intent.getExtras().get("pdus");
            messages = new SmsMessage[pdus.length];

            for (int i=0; i<pdus.length; i++)
                messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);

            // Sender and time are taken from the first part; the body joins all parts.
            Date date = new Date(messages[0].getTimestampMillis());
            Log.d("문자 수신 시간", date.toString());

            String origNumber = messages[0].getOriginatingAddress();
            Log.d(TAG, "origNumber= " + origNumber);

            // Hyphens are removed on both sides before comparing, so a filter entry
            // "010-1234-5678" matches a sender "01012345678".
            String filterNumber = origNumber.replace("-","");
            StringBuilder body = new StringBuilder();
            for (SmsMessage part : messages)
                body.append(part.getMessageBody());
            String sms = body.toString();
            Log.d(TAG, "sms = " + sms);


            // 필터정보를 가져와서 필터정보에 있는 전화번호나 텍스트이면 db 테이블에 저장한다.
            SmsDb smsDb = new SmsDb(context);
            // The same list serves both filters: every entry is tried as a number first and then
            // as text. The first match stores the message once and returns, so a broadcast adds at
            // most one row.
            List<String> filterList = smsDb.selectSmsFilterData();

            // 전화번호 필터
            for (String number : filterList)
            {
                if (number.replace("-", "").equals(filterNumber))
                {
                    smsDb.insertSmsData(origNumber, date.toString(), sms);
                    Log.d(TAG, "sms inserted to db");
                    return;
                }
            }

            // 문자열 필터
            for (String filterText : filterList)
            {
                // An empty filter entry is contained in every body, so with one in the list every
                // message that reaches this loop is stored.
                if (sms.contains(filterText))
                {
                    smsDb.insertSmsData(origNumber, date.toString(), sms);
                    Log.d(TAG, "sms inserted to db");
                    return;
                }
            }
        }
    }
}
