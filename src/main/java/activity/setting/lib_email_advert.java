package activity.setting;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the mail composer for an advertising inquiry (광고문의 하기) as soon as it is constructed.
 * Same mail intent and address as lib_email_bug, without the device report.
 */
public class lib_email_advert {
    private Activity activity = null;
    public lib_email_advert(Activity act) {
        // Any failure is printed and swallowed, as in lib_email_bug.
        try {
            activity = act;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private void init() throws Exception, Throwable {
        sendEmail();
    }
    private void sendEmail() {
        Intent email = new Intent(Intent.ACTION_SEND);
        // This MIME type asks for apps that handle mail messages.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, "광고 문의");
        email.putExtra(Intent.EXTRA_TEXT, "");
        email.putExtra(Intent.EXTRA_EMAIL, new String[] { "webmaster@app.example" });
        activity.startActivity(email);
    }
}
