package activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import activity.area.Activity_Area;
import activity.member.invite.Activity_Member_Invite;
import lib.db.db_user;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class JoinWizardTest {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the app's answer dialog (lib_dialog / AlertDialog), returning its text and closing it. */
    static String clickForDialog(Activity a, int id) {
        // Clearing first makes getLatestDialog see only a dialog opened by this tap, not one left
        // over from an earlier step.
        ShadowDialog.reset();
        AppFlow.tap(a, id);
        // Progress dialogs shown while a request runs are skipped, so the wait ends on the answer
        // dialog rather than the spinner.
        AppFlow.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog), 10000);
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d.findViewById(android.R.id.message);
        // A dialog without the standard message view yields "" instead of failing.
        String text = msg == null ? "" : msg.getText().toString();
        d.dismiss();
        return text;
    }

    /**
     * The month is zero-based, as DatePickerDialog takes it, so (2024, 2, 1) means 1 March 2024.
     */
    static void pickDate(Activity a, int id, int y, int m, int d) {
        AppFlow.tap(a, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(y, m, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idleUntil(() -> !picker.isShowing(), 2000);
    }

    static Intent finished(Activity child) {
        // The result intent is read only after the child has finished, so it is the final one it
        // set.
        AppFlow.idleUntil(child::isFinishing, 5000);
        return shadowOf(child).getResultIntent();
    }

    @Test
    public void wizardRegistersTheMemberAndSignsIn() {
        Store store = StandIn.freshStore();
        // mom01 already exists, so step three's id check can be refused for that id.
        store.addMember("mom01", "pw", "첫째맘");
        String res = AppFlow.context().getString(R.string.get_agree_term);

        Activity_Join_01 join1 = AppFlow.launch(new Intent(AppFlow.context(), Activity_Join_01.class));
        // Waiting for the info text to appear makes the tap land after the screen has loaded.
        AppFlow.idleUntil(() -> ((TextView) join1.findViewById(R.id.textview_info)).getText().length() > 0, 10000);
        AppFlow.tap(join1, R.id.btn_join);
        Activity_Join_02 join2 = AppFlow.launch(AppFlow.nextStarted(join1));
        AppFlow.idleUntil(() -> ((TextView) join2.findViewById(R.id.textview_1)).getText().length() > 0, 10000);

        // terms not agreed: refused; all agreed with a phone: the server issues a code
        assertEquals(res, clickForDialog(join2, R.id.btn_next));
        AppFlow.tap(join2, R.id.btn_check_4);
        type(join2, R.id.edittext_phone, "01055556666");
        AppFlow.tap(join2, R.id.btn_next);
        Intent to3 = AppFlow.nextStarted(join2);
        // The code the server generated for this phone is passed to step three as certify_num.
        assertEquals(store.certCode("01055556666"), to3.getStringExtra("certify_num"));
        // The single tap on btn_check_4 passes the terms check, and agree3 is passed on as "1".
        assertEquals("1", to3.getStringExtra("agree3"));

        Activity_Join_03 join3 = AppFlow.launch(to3);
        // The wrong code is chosen to differ from the real one: "111111" if the server's code is
        // "000000", otherwise "000000". This guarantees the mismatch message.
        type(join3, R.id.edittext_cert, "000000".equals(store.certCode("01055556666")) ? "111111" : "000000");
        assertEquals(join3.getString(R.string.get_differ_citation), clickForDialog(join3, R.id.btn_cert_ok));
        type(join3, R.id.edittext_cert, store.certCode("01055556666"));
        // The answer to the correct code is not checked; its dialog is only closed so the later
        // taps can go through.
        clickForDialog(join3, R.id.btn_cert_ok);
        type(join3, R.id.edittext_id, "mom01");
        assertEquals(join3.getString(R.string.have_same_other_id), clickForDialog(join3, R.id.btn_id_overlap));
        type(join3, R.id.edittext_id, "mom02");
        assertEquals(join3.getString(R.string.get_usepossible_id), clickForDialog(join3, R.id.btn_id_overlap));
        type(join3, R.id.edittext_nickname, "둘째맘");
        assertEquals(join3.getString(R.string.get_usepossible_nickname), clickForDialog(join3, R.id.btn_nickname_overlap));
        type(join3, R.id.edittext_email_1, "mom02");
        type(join3, R.id.edittext_email_2, "mail.example");
        assertEquals(join3.getString(R.string.get_usepossible_email), clickForDialog(join3, R.id.btn_email_overlap));
        type(join3, R.id.edittext_name, "김엄마");
        type(join3, R.id.edittext_password, "pass1234");
        type(join3, R.id.edittext_password_re, "pass1234");
        AppFlow.tap(join3, R.id.btn_next);

        Activity_Join_04 join4 = AppFlow.launch(AppFlow.nextStarted(join3));
        // Month 4 is May, because the month is zero-based.
        pickDate(join4, R.id.textview_birthday, 1990, 4, 20);
        // Confirming before an area is chosen is refused with the choose-place message.
        assertEquals(join4.getString(R.string.choice_place), clickForDialog(join4, R.id.btn_ok));

        AppFlow.tap(join4, R.id.textview_location);
        Intent toArea = AppFlow.nextStarted(join4);
        Activity_Area area = AppFlow.launch(toArea);
        ListView areas = area.findViewById(R.id.listview_1);
        // The wait demands more than one row, so position 1 exists before it is clicked.
        AppFlow.idleUntil(() -> areas.getAdapter() != null && areas.getAdapter().getCount() > 1, 10000);
        areas.performItemClick(null, 1, 1);
        AppFlow.tap(area, R.id.btn_right);
        Intent picked = finished(area);
        assertEquals("area", picked.getStringExtra("act"));
        // The area screen's result is handed to step four by hand, using the intent it was started
        // with.
        shadowOf(join4).receiveResult(toArea, Activity.RESULT_OK, picked);

        AppFlow.tap(join4, R.id.textview_baby1);
        Intent toChild = AppFlow.nextStarted(join4);
        Activity_Join_05 child = AppFlow.launch(toChild);
        type(child, R.id.edittext_name, "아가");
        AppFlow.tap(child, R.id.btn_femalechild);
        pickDate(child, R.id.textview_birthday, 2024, 2, 1);
        AppFlow.tap(child, R.id.btn_ok);
        // The child screen's result is handed back in the same way as the area screen's.
        shadowOf(join4).receiveResult(toChild, Activity.RESULT_OK, finished(child));

        AppFlow.tap(join4, R.id.btn_ok);
        // The save round trip ends in an AlertDialog; its positive button leads on to the invite
        // screen.
        AppFlow.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 15000);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent invite = AppFlow.nextStarted(join4);

        assertEquals(Activity_Member_Invite.class.getName(), invite.getComponent().getClassName());
        assertEquals("join", invite.getStringExtra("act"));
        Store.Member m = store.member("mom02");
        assertEquals("둘째맘", m.nickname);
        assertEquals("01055556666", m.phone);
        assertEquals(picked.getStringExtra("addr_1"), m.addr1);
        assertEquals("아가", m.babies.get(0).name);
        // The birthday picked as (2024, 2, 1) reaches the server as "2024-03-01".
        assertEquals("2024-03-01", m.babies.get(0).birth);
        assertEquals("mom02", new db_user(join4).f_select_item().getId());
        // The locally stored token is one the server issued to mom02, which shows the wizard
        // signed the new member in.
        assertTrue(m.tokens.contains(new db_user(join4).f_select_item().getToken()));
    }
}
