package activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torlevex.momsdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import activity.member.invite.Activity_Member_Invite;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class MemberTest {

    @Test
    public void profileEditIsFilledFromServerAndSaved() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        // The address is set on the server before the screen opens, so the location field can only
        // show it if the screen loaded it from there.
        store.member("mom01").addr1 = "서울";
        store.member("mom01").addr2 = "강남구";
        // mom02's nickname provides a taken nickname for the refusal check.
        store.addMember("mom02", "pw", "둘째맘");

        Activity_Member_Modify modify = AppFlow.launch(new Intent(AppFlow.context(), Activity_Member_Modify.class));
        EditText nick = modify.findViewById(R.id.edittext_nickname);
        // The field holding the store's nickname shows that the server load has finished before
        // anything else is read.
        AppFlow.idleUntil(() -> nick.getText().toString().equals("nick-mom01"), 10000);
        // The second email box holds the domain part of the stored address, the text after "@".
        assertEquals("mom01@mail.example".split("@")[1], ((EditText) modify.findViewById(R.id.edittext_email_2)).getText().toString());
        assertTrue(((TextView) modify.findViewById(R.id.textview_location)).getText().toString().contains("강남구"));

        nick.setText("둘째맘");
        assertEquals(modify.getString(R.string.have_same_other_nickname), JoinWizardTest.clickForDialog(modify, R.id.btn_nickname_overlap));
        // Saving while the nickname check has not passed is refused with the check-nickname
        // message.
        assertEquals(modify.getString(R.string.get_check_nickname), JoinWizardTest.clickForDialog(modify, R.id.btn_right));
        nick.setText("새닉네임");
        assertEquals(modify.getString(R.string.get_usepossible_nickname), JoinWizardTest.clickForDialog(modify, R.id.btn_nickname_overlap));
        ((EditText) modify.findViewById(R.id.edittext_comment)).setText("반가워요");

        AppFlow.tap(modify, R.id.btn_right);
        AppFlow.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idleUntil(modify::isFinishing, 3000);

        assertEquals("reload_login", shadowOf(modify).getResultIntent().getStringExtra("act"));
        assertEquals("새닉네임", store.member("mom01").nickname);
        assertEquals("반가워요", store.member("mom01").comment);
    }

    @Test
    public void inviteSendsTheServerTextByKakaoTalkAndSms() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        // an installed app is signed (the Kakao key hash is read from it); Robolectric's package has no signature
        shadowOf(AppFlow.context().getPackageManager()).getInternalMutablePackageInfo(AppFlow.context().getPackageName())
                .signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("30820102")};
        // the intent lib_webclient builds for apptarget=appinvite
        Intent open = new Intent(AppFlow.context(), Activity_Member_Invite.class);
        open.putExtra("act", "right_menu");
        open.putExtra("id", "mom01");
        open.putExtra("name", "nick-mom01");
        Activity_Member_Invite invite = AppFlow.launch(open);
        // A non-empty SMS label shows that the server's invite text has arrived.
        AppFlow.idleUntil(() -> invite.getSmsLabel() != null && !invite.getSmsLabel().isEmpty(), 10000);

        AppFlow.tap(invite, R.id.layout_1); // KakaoTalk: the link result's intent is started
        // A single idle pass lets the link result post its intent before the started activity is
        // read.
        AppFlow.idleUntil(() -> true, 0);
        Intent kakao = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, kakao.getAction());
        assertTrue(kakao.getStringExtra(Intent.EXTRA_TEXT).contains("추천인 아이디 'mom01'"));
        assertTrue(kakao.getStringExtra(Intent.EXTRA_TEXT).contains("/invite/mom01"));

        AppFlow.tap(invite, R.id.layout_3);
        // The SMS intent carries the same invite text, in the sms_body extra.
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("추천인 아이디 'mom01'"));

        AppFlow.tap(invite, R.id.layout_2);
        // The third option starts a contact picker.
        assertEquals(Intent.ACTION_PICK, shadowOf(invite).getNextStartedActivity().getAction());
    }
}
