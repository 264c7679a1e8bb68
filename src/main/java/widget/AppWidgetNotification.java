/*
 * Routes a tap on the app widget to a screen and then closes itself without showing any UI. It
 * reads the "type" extra from the launching intent and checks whether a running task has
 * HomeActivity as its root. If the home screen is running, it either broadcasts act_flag_home with
 * the widget extras or opens the utility, login or web view screen directly. Otherwise it starts
 * SplashActivity with the same type and extras, so routing continues after the app launches.
 */
package widget;

import activity.home.HomeActivity;
import activity.member.MomsLoginActivity;
import activity.splash.SplashActivity;
import activity.utility.sound.Activity_Utility_Healing;
import activity.utility.sound.Activity_Utility_Jajanga;
import activity.utility.sound.Activity_Utility_White_Noise;
import activity.utility.suyou.Activity_Utility_Suyou_Main;
import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import java.util.List;

import lib.etc.lib_broadcastReceiver;

/**
 * 클릭 라우팅시키는 곳 여기임
 */
public class AppWidgetNotification extends Activity
{
    public static final String TAG = AppWidgetNotification.class.getSimpleName();


    /**
     * Set to this in onCreate and used as the Context for every intent, broadcast and isInMemory
     * call in start.
     */
    private Activity thisActivity = null;
    /**
     * Matched against the incoming "type" extra and also written back into forwarded intents, so
     * receivers see the same value.
     */
    public static final String KEY_APPWIDGET = "appwidget";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        thisActivity = this;
        // start runs synchronously inside onCreate and calls finish at its end, so this activity
        // closes as soon as routing is done.
        start();
    }

    public static final String KEY_TYPE = "type";
    public static final String URL_PROFILE_BABYINFO    = "https://m.babynote.example/w/widget/setup.do";

    private void start()
    {
        Intent i = getIntent();
        // A missing extra gives null; TextUtils.equals treats null as unequal to every literal, so
        // no branch runs and the activity just finishes.
        String type = i.getStringExtra(KEY_TYPE);
        String mainClsName = HomeActivity.class.getName();

        if (TextUtils.equals(type, KEY_APPWIDGET))
        {
            // With the home task alive, the request is handed to it by broadcast instead of
            // opening a new screen.
            if(isInMemory(thisActivity, mainClsName))
            {
                Intent intent = new Intent();
                // All incoming extras are copied first, so the explicit puts that follow overwrite
                // the type, title and url keys.
                intent.putExtras(getIntent());
                intent.setAction(lib_broadcastReceiver.act_flag_home);
                intent.putExtra(KEY_TYPE, KEY_APPWIDGET);
                intent.putExtra("title", i.getStringExtra("title"));
                intent.putExtra("url", i.getStringExtra("url"));
                thisActivity.sendBroadcast(intent);
            } else {
                // On a cold start, Splash receives the type and extras so it can finish the
                // routing once the app is up.
                Intent intent = new Intent(thisActivity, SplashActivity.class);
                intent.putExtras(getIntent());
                intent.putExtra("title", i.getStringExtra("title"));
                intent.putExtra("url", i.getStringExtra("url"));
                intent.putExtra(KEY_TYPE, KEY_APPWIDGET);
                startActivity(intent);
            }
        }
        else if (TextUtils.equals(type, "appwidget_write"))
        {
            if(isInMemory(thisActivity, mainClsName))
            {
                Intent intent = new Intent();
                intent.putExtras(getIntent());
                intent.setAction(lib_broadcastReceiver.act_flag_home);
                intent.putExtra(KEY_TYPE, "appwidget_write");
                intent.putExtra("url", i.getStringExtra("url"));
                thisActivity.sendBroadcast(intent);
            } else {
                Intent intent = new Intent(thisActivity, SplashActivity.class);
                intent.putExtras(getIntent());
                intent.putExtra(KEY_TYPE, "appwidget_write");
                intent.putExtra("url", i.getStringExtra("url"));
                startActivity(intent);
            }
        }
        else if (TextUtils.equals(type, "appwidget_util")) // 유틸리티
        {
            // If the util extra matches no case, cls stays empty, Class.forName throws
            // ClassNotFoundException, the catch prints it, and nothing opens.
            String cls = "";

            //whitenoise, feeding, lullaby, healing

            if(isInMemory(thisActivity, mainClsName))
            {
                String utilname = i.getStringExtra("util");

                // Switching on a String needs a non-null value, so this branch expects the "util"
                // extra to be present.
                switch (utilname)
                {
                    case "whitenoise":
                        cls = Activity_Utility_White_Noise.class.getName();
                        break;
                    case "feeding":
                        cls = Activity_Utility_Suyou_Main.class.getName();;
                        break;
                    case "lullaby":
                        cls = Activity_Utility_Jajanga.class.getName();;
                        break;
                    case "healing":
                        cls = Activity_Utility_Healing.class.getName();;
                        break;
                    default:
                        break;
                }

                try {
                    Intent intent = new Intent(thisActivity, Class.forName(cls));
                    // NO_HISTORY keeps the utility screen out of the back stack once the user
                    // leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                Intent intent = new Intent(thisActivity, SplashActivity.class);
                intent.putExtras(getIntent());
                intent.putExtra(KEY_TYPE, "appwidget_util");
                intent.putExtra("util",  i.getStringExtra("util"));
                startActivity(intent);
            }
        }
        else if (TextUtils.equals(type, "appwidget_login"))
        {
            if(isInMemory(thisActivity, mainClsName))
            {
                Intent intent = new Intent(thisActivity, MomsLoginActivity.class);
                startActivityForResult(intent, 100);
            } else {
                Intent intent = new Intent(thisActivity, SplashActivity.class);
                intent.putExtras(getIntent());
                intent.putExtra(KEY_TYPE, "appwidget_login");
                startActivity(intent);
            }
        }
        else if (TextUtils.equals(type, "appwidget_popup")) // 팝업창 url
        {
            if(isInMemory(thisActivity, mainClsName))
            {
                Intent intent = new Intent(thisActivity, Activity_Webview_Public.class);
                intent.putExtra("title", i.getStringExtra("title"));
                intent.putExtra("url", i.getStringExtra("url"));
                startActivityForResult(intent, 100);
            } else {
                // Unlike the other cold-start paths, this one copies only title, url and type, not
                // the full incoming extras.
                Intent intent = new Intent(thisActivity, SplashActivity.class);
                intent.putExtra("title", i.getStringExtra("title"));
                intent.putExtra("url", i.getStringExtra("url"));
                intent.putExtra(KEY_TYPE, "appwidget_popup");
                startActivityForResult(intent, 100);
            }
        }
        finish();
    }

    /**
     * Requests up to 1000 running tasks from ActivityManager and returns true on the first task
     * whose root activity has the given class name. For example, a task rooted at HomeActivity
     * makes this return true for mainClsName. On newer Android versions getRunningTasks reports
     * only the caller's own tasks.
     */
    public boolean isInMemory(Context context, String activityClassName ) {
        ActivityManager activityMgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskList = activityMgr.getRunningTasks(1000);

        for ( ActivityManager.RunningTaskInfo task : taskList ){
            // baseActivity is the task's root, so HomeActivity opened above another root activity
            // does not count.
            if ( task.baseActivity.getClassName().equals(activityClassName) )
                return true;
        }

        return false;
    }

}
