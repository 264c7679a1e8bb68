/*
 * A debug screen whose buttons close it, open or mail text log files kept in the app's external
 * "log" files directory, or export the app database through DBUtils. onCreate stores the activity
 * and the application context in fields before initUiWidget wires the buttons, and the click
 * handlers read those fields. Files leave the app only as content URIs from the app's
 * FileProvider, with a read grant on each intent. The static log method is separate from the
 * screen and does its work on a thread of its own.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.DBUtils;

import java.io.File;
import java.util.Date;

public class DebugActivity extends AppCompatActivity {

    /**
     * Set in onCreate; the click handlers use it to start activities and to pass to DBUtils.
     */
    private AppCompatActivity thisActivity;
    /**
     * The application context, used to find the log directory and to build FileProvider URIs.
     */
    private Context thisContext;

    /**
     * Base name of the alarm log; ".txt" is appended when the file is resolved.
     */
    public static final String LOG_NAME_DIARYMATE = "diarymate_log";
    public static final String LOG_NAME_PUSH_NETWORK = "push_network_log";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thisContext = getApplicationContext();
        thisActivity = this;

        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_debug);
        // Needs the layout set on the line above, because findViewById returns null before it and
        // the listener calls would throw.
        initUiWidget();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void init() {
    }


    private void initUiWidget() {

        // 닫기
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 알람정보 로그 보기
        findViewById(R.id.diarymate_debug_view_alarm_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDiarymateAlarmInfo();
            }
        });

        // 알람정보 로그 메일로 보내기
        findViewById(R.id.diarymate_debug_email_alarm_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailDiarymateAlarmInfo();
            }
        });

        // 푸시실패 정보 메일로 보내기
        findViewById(R.id.push_debug_email_pushfailedinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailPushInfo();
            }
        });

        // 앱 DB 내보내기
        findViewById(R.id.db_debug_export_user_db).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBUtils.exportDB(thisActivity);
            }
        });

        findViewById(R.id.db_debug_export_suyou_db).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private void viewDiarymateAlarmInfo() {
        try {
            // Any failure in these steps is caught below and only printed, so the button then does
            // nothing visible. For example, getUriForFile rejects a file outside the provider's
            // configured roots.
            File log_file = new File(thisContext.getExternalFilesDir("log"), LOG_NAME_DIARYMATE + ".txt");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A file:// Uri may not leave the app from Android 7.0; the viewer reads it through the
            // app's FileProvider.
            intent.setDataAndType(FileProvider.getUriForFile(thisContext, "com.torlevex.momsdiary.fileprovider", log_file), "text/plain");
            // Without this read grant, the chosen viewer cannot open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // createChooser shows the picker every time, even if a default viewer is set.
            startActivity(Intent.createChooser(intent, "\ud30c\uc77c \ubdf0\uc5b4 \uc120\ud0dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void emailDiarymateAlarmInfo() {
        // Unlike the view action, this has no try/catch, so an exception from getUriForFile leaves
        // the click handler uncaught.
        File log_file = new File(thisContext.getExternalFilesDir("log"), LOG_NAME_DIARYMATE + ".txt");
        Uri uri = FileProvider.getUriForFile(thisContext, "com.torlevex.momsdiary.fileprovider", log_file);

        Intent email = new Intent();
        email.setAction(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});

        email.putExtra(Intent.EXTRA_SUBJECT, "\ub2e4\uc774\uc5b4\ub9ac\uba54\uc774\ud2b8 \uc54c\ub78c \ub0b4\uc6a9");
        email.putExtra(Intent.EXTRA_TEXT, "\ub0b4\uc6a9");

        // addFlags keeps the NEW_TASK flag set by setFlags above; calling setFlags here would drop
        // it.
        email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The attachment is the content URI, and the grant flag above lets the mail app read it.
        email.putExtra(Intent.EXTRA_STREAM, uri);

        thisActivity.startActivity(Intent.createChooser(email, "\uc774\uba54\uc77c \uc120\ud0dd..."));

    }

    private void emailPushInfo() {

        // Follows the same steps as emailDiarymateAlarmInfo; only the file and the subject differ.
        File log_file = new File(thisContext.getExternalFilesDir("log"), "push_net_log.txt");
        Uri uri = FileProvider.getUriForFile(thisContext, "com.torlevex.momsdiary.fileprovider", log_file);

        Intent email = new Intent();
        email.setAction(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});

        email.putExtra(Intent.EXTRA_SUBJECT, "\ud478\uc2dc \uc774\ubbf8\uc9c0 \uc218\uc2e0 \ub0b4\uc6a9");
        email.putExtra(Intent.EXTRA_TEXT, "\ub0b4\uc6a9");

        email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        email.putExtra(Intent.EXTRA_STREAM, uri);

        thisActivity.startActivity(Intent.createChooser(email, "\uc774\uba54\uc77c \uc120\ud0dd..."));

    }


    /**
     * Writes the message to logcat twice on a new thread: once raw under a fixed tag, and once
     * prefixed with the current Date string and a colon. context and fileName are not read. Each
     * call starts its own thread, so the output of several calls may come out of order.
     */
    public static void log(final Context context, final String fileName, final String log) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("MOMS-DEBUG:", log);
                String logged = (new Date()).toString() + ":" + log;

                // Here "this" is the anonymous Runnable, and getSimpleName returns an empty string
                // for an anonymous class, so the tag is empty.
                Log.d(this.getClass().getSimpleName(), logged);
            }
        }).start();
    }


}
