/*
 * Shows one month of records as five switchable tabs and lets the user step the month back or
 * forward. onCreate builds the screen through init, then sets up the analytics tracker and a
 * bottom banner whose timer onStart and onStop resume and pause. The mCalendar field is the state
 * everything shares: init_date sets it to now, the arrow listeners move it one month in place, and
 * textview_date and f_tab read it, so both must run again after every move. ChangePage and
 * ChangeTab take the same index 0-4 and are always called as a pair, one switching the visible
 * panel and the other the highlighted tab.
 */
package activity.utility.suyou.record;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;
import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.ad.MomsBannerAd;
import com.torlevex.support.library.data.MomsSharedDataManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Activity_Utility_Suyou_Record_Month extends Activity {

    /**
     * Assigned to this in onCreate before init runs, because every view lookup and every
     * lib_month_* object built in f_tab goes through it.
     */
    private Activity mActivity = null;
    /**
     * Stays null if the cast or lookup in onCreate throws, and is then handed to sendScreenTracker
     * in onResume as it is.
     */
    private Tracker mTracker;
    /**
     * Tab labels, indexed 0-4 in ChangeTab in the order declared here; null until init_layout
     * fills them.
     */
    private TextView
            btn_menu0 = null,
            btn_menu1 = null,
            btn_menu2 = null,
            btn_menu3 = null,
            btn_menu4 = null;
    /**
     * Content panels, one per tab in the same 0-4 order; after ChangePage at most one of them is
     * visible.
     */
    private RelativeLayout
            layout_tab_all = null,
            layout_tab_suyou = null,
            layout_tab_sleep = null,
            layout_tab_diaper = null,
            layout_tab_babyfood = null;

    /**
     * The month on display. The same object is moved by the arrow listeners and handed to each
     * lib_month_* object in f_tab.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private MomsBannerAd mMomsBannerAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Android requires this call before setContentView, which is why it comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_utility_suyou_record_month);

            mActivity = this;

            // A failure anywhere in building the screen is printed and onCreate carries on, so the
            // tracker and banner are still set up over a partly wired layout.
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Obtain the shared Tracker instance.
            MomsDiaryApplication application = (MomsDiaryApplication) getApplication();
            mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Created on the main thread, so it posts to the main looper; the banner receives it for
        // its own scheduling.
        Handler handler = new Handler();
        MomsSharedDataManager sharedDataManager = new MomsSharedDataManager(mActivity);
        // The level stored in shared data is passed to the banner along with its slot names.
        String levelString = sharedDataManager.getMomsSharedData().getLevel();
        mMomsBannerAd = new MomsBannerAd(this, levelString, "ca-app-pub-0000000000000000/0000000000", "suyou_pop", "inapp-bottom", handler);
    }

    @Override
    protected void onResume() {

        // The screen is reported under the class's simple name, so renaming the class changes the
        // tracked screen name.
        GoogleAnalyticsUtil.sendScreenTracker(mTracker, getClass().getSimpleName());
        FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick" , "screen");

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the banner timer while the screen is not visible.
        mMomsBannerAd.setTimerStop(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart always follows onCreate, so the banner already exists when its timer is resumed
        // here.
        mMomsBannerAd.setTimerStop(false);
    }

    /**
     * Order matters: init_date must set the calendar before textview_date and f_tab read it, and
     * init_layout must fill the tab fields before ChangePage and ChangeTab use them, or those
     * calls hit nulls and only print the error.
     */
    private void init() {
        btn_left();
        btn_right();
        init_date();
        textview_date();
        btn_date_left();
        btn_date_right();
        init_layout();
        // Opens on tab 0 with its panel shown and its label highlighted.
        ChangePage(0);
        ChangeTab(0);
        f_tab();

        ImageButton switchBtn = (ImageButton) findViewById(R.id.btn_switch_daily_monthly);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing this screen returns to whatever activity opened it.
                finish();
            }
        });
    }

    private void btn_left() {
        ImageButton btn = (ImageButton) mActivity.findViewById(R.id.btn_left);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, Activity_Utility_Suyou_Record_Day.class);
                // Launches the daily screen with request code 100, and onBackPressed then closes
                // this monthly screen, so the daily one takes its place.
                mActivity.startActivityForResult(intent, 100);
                onBackPressed();
            }
        });
    }

    private void btn_right() {
        ImageButton btn = (ImageButton) mActivity.findViewById(R.id.btn_right);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, Activity_Webview_Public.class);
                intent.putExtra("title", "수유매니저 도움말");
                intent.putExtra("url", "https://mobile.example/w/help/util/suyu.moms");
                startActivity(intent);
            }
        });
    }

    private void init_date() {
        Date currentTime = new Date();
        mCalendar.setTime(currentTime);
    }

    private void textview_date() {
        TextView tv = (TextView) mActivity.findViewById(R.id.textview_date);
        // The pattern gives a four-digit year, a dot and a two-digit month, so the label changes
        // only when the month does.
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy.MM");
        tv.setText(sdf.format(mCalendar.getTime()));
    }

    private void btn_date_left() {
        ImageButton ib = (ImageButton) mActivity.findViewById(R.id.btn_date_left);
        ib.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //날짜 -1개월
                mCalendar.add(Calendar.MONTH, -1);

                // add(MONTH, -1) carries into the year, so stepping back from January lands on
                // December of the year before; a day 31 moved into a 30-day month becomes day 30.
                // The label and every tab are then rebuilt from the moved calendar.
                try {
                    textview_date();
                    f_tab();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void btn_date_right() {
        ImageButton ib = (ImageButton) mActivity.findViewById(R.id.btn_date_right);
        ib.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //날짜 +1개월
                mCalendar.add(Calendar.MONTH, +1);

                // Forward from December gives January of the next year, with the same clamping of
                // the day of month; the label and tabs are rebuilt as for the back arrow.
                try {
                    textview_date();
                    f_tab();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Each tab gets the shared listener on both its label and its ll_* container, so a tap on
     * either maps to the same index.
     */
    private void init_layout() {
        btn_menu0 = (TextView) mActivity.findViewById(R.id.btn_menu0);
        btn_menu0.setOnClickListener(mClickListener_Tab);
        btn_menu1 = (TextView) mActivity.findViewById(R.id.btn_menu1);
        btn_menu1.setOnClickListener(mClickListener_Tab);
        btn_menu2 = (TextView) mActivity.findViewById(R.id.btn_menu2);
        btn_menu2.setOnClickListener(mClickListener_Tab);
        btn_menu3 = (TextView) mActivity.findViewById(R.id.btn_menu3);
        btn_menu3.setOnClickListener(mClickListener_Tab);
        btn_menu4 = (TextView) mActivity.findViewById(R.id.btn_menu4);
        btn_menu4.setOnClickListener(mClickListener_Tab);

        layout_tab_all = (RelativeLayout) mActivity.findViewById(R.id.layout_tab_all);
        layout_tab_suyou = (RelativeLayout) mActivity.findViewById(R.id.layout_tab_suyou);
        layout_tab_sleep = (RelativeLayout) mActivity.findViewById(R.id.layout_tab_sleep);
        layout_tab_diaper = (RelativeLayout) mActivity.findViewById(R.id.layout_tab_diaper);
        layout_tab_babyfood = (RelativeLayout) mActivity.findViewById(R.id.layout_tab_babyfood);

        findViewById(R.id.ll_all_tab).setOnClickListener(mClickListener_Tab);
        findViewById(R.id.ll_suyou_tab).setOnClickListener(mClickListener_Tab);
        findViewById(R.id.ll_sleep_tab).setOnClickListener(mClickListener_Tab);
        findViewById(R.id.ll_diper_tab).setOnClickListener(mClickListener_Tab);
        findViewById(R.id.ll_babyfood_tab).setOnClickListener(mClickListener_Tab);
    }

    /**
     * As an instance field initializer this is set when the activity object is constructed, before
     * onCreate, so it is never null when init_layout attaches it.
     */
    View.OnClickListener mClickListener_Tab = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Each container id and its label id fall through to one case; any other id does
                // nothing.
                switch (v.getId()) {
                    case R.id.ll_all_tab:
                    case R.id.btn_menu0:
                        ChangePage(0);
                        ChangeTab(0);
                        break;
                    case R.id.ll_suyou_tab:
                    case R.id.btn_menu1:
                        ChangePage(1);
                        ChangeTab(1);
                        break;
                    case R.id.ll_sleep_tab:
                    case R.id.btn_menu2:
                        ChangePage(2);
                        ChangeTab(2);
                        break;
                    case R.id.ll_diper_tab:
                    case R.id.btn_menu3:
                        ChangePage(3);
                        ChangeTab(3);
                        break;
                    case R.id.ll_babyfood_tab:
                    case R.id.btn_menu4:
                        ChangePage(4);
                        ChangeTab(4);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * All five panels are hidden first so the previously shown one never stays visible; an index
     * outside 0-4 leaves every panel hidden.
     */
    private void ChangePage(int page_num) {
        try {
            layout_tab_all.setVisibility(View.GONE);
            layout_tab_suyou.setVisibility(View.GONE);
            layout_tab_sleep.setVisibility(View.GONE);
            layout_tab_diaper.setVisibility(View.GONE);
            layout_tab_babyfood.setVisibility(View.GONE);

            switch (page_num) {
                case 0:
                    layout_tab_all.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    layout_tab_suyou.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    layout_tab_sleep.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    layout_tab_diaper.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    layout_tab_babyfood.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the five containers up again on each call instead of keeping them in fields.
     */
    private void ChangeTab(int tab_num) {
        try {
            LinearLayout ll_all_tab = (LinearLayout) findViewById(R.id.ll_all_tab);
            LinearLayout ll_suyou_tab = (LinearLayout) findViewById(R.id.ll_suyou_tab);
            LinearLayout ll_sleep_tab = (LinearLayout) findViewById(R.id.ll_sleep_tab);
            LinearLayout ll_diper_tab = (LinearLayout) findViewById(R.id.ll_diper_tab);
            LinearLayout ll_babyfood_tab = (LinearLayout) findViewById(R.id.ll_babyfood_tab);

            LinearLayout[] arLl = new LinearLayout[5];
            arLl[0] = ll_all_tab;
            arLl[1] = ll_suyou_tab;
            arLl[2] = ll_sleep_tab;
            arLl[3] = ll_diper_tab;
            arLl[4] = ll_babyfood_tab;

            TextView[] arTv = new TextView[5];
            arTv[0] = btn_menu0;
            arTv[1] = btn_menu1;
            arTv[2] = btn_menu2;
            arTv[3] = btn_menu3;
            arTv[4] = btn_menu4;

            // Every container is reset to the plain background and given the listener again before
            // the selected one is marked.
            for (int i = 0; i < arLl.length; i++) {
                LinearLayout ll = arLl[i];
                ll.setBackgroundResource(R.drawable.t_bg_2x);
                ll.setOnClickListener(mClickListener_Tab);
            }

            // Every label is set white, then only the one at tab_num, with its container, gets the
            // highlight colours; an index outside 0-4 highlights none.
            for (int i = 0; i < arTv.length; i++) {
                arTv[i].setTextColor(Color.WHITE);
                if (i == tab_num) {
                    arLl[i].setBackgroundColor(0xFF9B94E7);//어두운 보라
                    arTv[i].setTextColor(0xFFFFD307);//노란
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The four category objects are built first because lib_month_all takes them as constructor
     * arguments. All five are created anew on each call from the current mCalendar and none is
     * kept in a field.
     */
    private void f_tab() {
        lib_month_suyou lib_month_suyou = new lib_month_suyou(mActivity, mCalendar);
        lib_month_sleep lib_month_sleep = new lib_month_sleep(mActivity, mCalendar);
        lib_month_diaper lib_month_diaper = new lib_month_diaper(mActivity, mCalendar);
        lib_month_babyfood lib_month_babyfood = new lib_month_babyfood(mActivity, mCalendar);
        new lib_month_all(mActivity, mCalendar, lib_month_suyou, lib_month_sleep, lib_month_diaper, lib_month_babyfood);

    }

}
