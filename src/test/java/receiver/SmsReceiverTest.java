/*
 * Builds raw 3GPP SMS-DELIVER PDUs by hand and passes them to SmsReceiver.onReceive as the
 * SMS_RECEIVED broadcast would. Before that, two filters are added through the SMS list screen,
 * its filter screen and the add dialog. The test then checks that only messages matching a filter,
 * by sender or by body text, reach SmsDb and the list screen, and that a message sent in parts is
 * stored whole.
 */
package receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Telephony;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlevex.momsdiary.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import activity.dialog.SmsFilterAddDialog;
import activity.list.MomsSMSData;
import activity.list.SmsFilterListActivity;
import activity.list.SmsListActivity;
import db.SmsDb;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SmsReceiverTest {

    /** A GSM SMS-DELIVER PDU (7-bit text) from a number, as the radio hands it over. */
    static byte[] pdu(String from, String text) {
        // Fields are written in SMS-DELIVER order: SMSC length, first octet, originating address,
        // PID, DCS, timestamp, user-data length, then the packed text.
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0); // no SMSC
        o.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes, so 11 digits still means 11 here.
        o.write(from.length());
        o.write(0x81);
        // Digits go in pairs with the two swapped, and an odd count is padded with F:
        // "01012345678" becomes "01012345678F", whose pairs give 0x10, 0x10, 0x32 and so on.
        String f = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < f.length(); i += 2) o.write(Integer.parseInt("" + f.charAt(i + 1) + f.charAt(i), 16));
        o.write(0); // PID
        o.write(0); // DCS 7-bit
        // The same seven timestamp bytes are used for every message and part.
        byte[] ts = {0x42, 0x30, 0x21, 0x01, 0x21, 0x30, 0x00};
        o.write(ts, 0, ts.length);
        // ASCII bytes are used as septets, which holds only for characters whose GSM 7-bit code is
        // the same, such as letters, digits, space and colon.
        byte[] septets = text.getBytes(StandardCharsets.US_ASCII);
        // The user-data length counts septets, not the packed bytes that follow.
        o.write(septets.length);
        // Septets are packed low bits first: for "hi", 0x68 waits in acc, then 0x69 << 7 makes
        // 0x34E8, so 0xE8 is written and 0x34 is left with 6 bits.
        int bits = 0, acc = 0;
        for (byte b : septets) {
            acc |= (b & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) { o.write(acc & 0xff); acc >>>= 8; bits -= 8; }
        }
        // Any leftover bits make up a last, partly filled byte, such as the 0x34 for "hi".
        if (bits > 0) o.write(acc & 0xff);
        return o.toByteArray();
    }

    /**
     * Each part becomes its own PDU in the "pdus" extra, in order, which is how the receiver sees
     * a multi-part message.
     */
    static void deliver(String from, String... parts) {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) pdus[i] = pdu(from, parts[i]);
        sms.putExtra("pdus", pdus);
        sms.putExtra("format", "3gpp");
        // Called directly on the test thread, so the rows are in the database as soon as this
        // returns.
        new SmsReceiver().onReceive(AppFlow.context(), sms);
    }

    @Test
    public void filterAddedOnScreenStoresMatchingSmsAndListShowsIt() {
        SmsListActivity list = Robolectric.buildActivity(SmsListActivity.class).setup().get();
        AppFlow.tap(list, R.id.btn_sms_filter);
        SmsFilterListActivity filters = AppFlow.launch(shadowOf(list).getNextStartedActivity());
        AppFlow.tap(filters, R.id.btn_sms_filter_add);
        SmsFilterAddDialog dialog = (SmsFilterAddDialog) ShadowDialog.getLatestDialog();
        // The dialog is shown through the looper, so its EditText and OK button are used only once
        // it is showing.
        AppFlow.idleUntil(dialog::isShowing, 2000);
        dialog.mEdittext.setText("010-1234-5678");
        AppFlow.tap(dialog.findViewById(R.id.btn_ok));
        AppFlow.tap(filters, R.id.btn_sms_filter_add);
        dialog = (SmsFilterAddDialog) ShadowDialog.getLatestDialog();
        AppFlow.idleUntil(dialog::isShowing, 2000);
        dialog.mEdittext.setText("Bank");
        AppFlow.tap(dialog.findViewById(R.id.btn_ok));
        // The filters come back in the order they were added.
        assertEquals(List.of("010-1234-5678", "Bank"), new SmsDb(AppFlow.context()).selectSmsFilterData());

        // The number filter was typed with hyphens but this sender has none, and the row is
        // stored, so the match disregards them.
        deliver("01012345678", "hello mom");
        deliver("01099990000", "Bank: 5000 won paid");
        // This message matches neither the sender nor "Bank", so it is dropped and only two rows
        // remain.
        deliver("01099990000", "no match here");

        List<MomsSMSData> rows = new SmsDb(AppFlow.context()).selectSmsData();
        assertEquals(2, rows.size());
        assertEquals("01012345678", rows.get(0).getNumber());
        assertEquals("hello mom", rows.get(0).getContext());
        assertEquals("Bank: 5000 won paid", rows.get(1).getContext());

        // A new activity reads the database again rather than reusing the first screen's list.
        SmsListActivity shown = Robolectric.buildActivity(SmsListActivity.class).setup().get();
        RecyclerView rv = shown.findViewById(R.id.recyclerView);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // The holder is created with view type 0 and bound to position 1, the second stored row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("Bank: 5000 won paid",
                ((TextView) row.itemView.findViewById(R.id.tv_msg_context)).getText().toString());

        // a long message comes in parts: the filter text in a later part counts, and the whole body is kept
        deliver("01099990000", "Your card was used: ", "Bank 12000 won");
        rows = new SmsDb(AppFlow.context()).selectSmsData();
        assertEquals("Your card was used: Bank 12000 won", rows.get(rows.size() - 1).getContext());
    }
}
