/*
 * A title-less version of the same entry screen that lets the user choose only a time and a type,
 * with no date pickers and no banner ad. init seeds start_date with now and loads the hour and
 * minute pickers and the AM/PM highlight from it. Each hour, minute or AM/PM change rebuilds
 * start_date as today with the chosen 24-hour time. Save inserts start_date and the selected type,
 * then closes the screen.
 */
package activity.utility.suyou;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.AndroidUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lib.date.lib_get_date;
import lib.date.lib_util_date;
import lib.db.db_suyou_diaper;
import lib.item.item_suyou_diaper;

public class Activity_Utility_Suyou_Diaper_Check_Dialog extends Activity {

    private ImageView mIvType1, mIvType2, mIvType3;
    private ImageView mIvAm, mIvPm;
    private NumberPicker mNpHour, mNpMinute;

    /**
     * activity is assigned in onCreate before init, and btn_close and btn_type_2 look up views
     * through it.
     */
    private Activity activity = null;

    /**
     * The selected type is "1", "2" or "3". It is saved as is, and f_type highlights the matching
     * button.
     */
    private String type = "1";
    /**
     * start_date is the value Save stores. It stays at the init_start_date timestamp until a
     * picker or an AM/PM button changes it.
     */
    private String start_date = "";

    /**
     * Of the n_ fields, only n_ampm changes after init_date, and it is used by the hour and minute
     * listeners to choose the half of the day.
     */
    private int n_year = 0;
    private int n_month = 0;
    private int n_day = 0;
    private int n_hour = 0;
    private int n_minute = 0;
    private int n_ampm = 0;

    private Calendar calendar = Calendar.getInstance();
    private Date oDate = new Date();

    Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // requestWindowFeature must be called before setContentView, or Android throws, and
            // the catch below would then only print the error.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.activity_utility_suyou_diaper_check);

            activity = this;

            init();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        try {
            MomsDiaryApplication application = (MomsDiaryApplication) getApplication();
            mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onResume() {
        super.onResume();
        GoogleAnalyticsUtil.sendScreenTracker(mTracker, this.getClass().getSimpleName());
        FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
    }

    /**
     * Parses start_date into the n_ fields. If parsing fails, oDate keeps its construction time.
     * n_hour comes from Calendar.HOUR, 0-11, and n_ampm is 0 for AM and 1 for PM.
     */
    private void init_date()
    {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern( lib_util_date.format_base );

        try {
            oDate = sdf.parse( start_date );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.setTime( oDate );

        n_year = calendar.get(calendar.YEAR);
        n_month = calendar.get(calendar.MONTH);
        n_day = calendar.get( calendar.DATE );

        n_hour = calendar.get(calendar.HOUR);
        n_ampm = calendar.get(calendar.AM_PM);

        n_minute = calendar.get(calendar.MINUTE);
    }

    private void init()
    {
        btn_close();
        // init_start_date must run before init_date, which parses start_date. The type buttons
        // must be found before f_type runs at the end.
        init_start_date();

        init_date();

        btn_type_1();
        btn_type_2();
        btn_type_3();

        btn_save();

        mNpHour = (NumberPicker) findViewById(R.id.np_hour);
        mNpHour.setMinValue(1);
        mNpHour.setMaxValue(12);
        // Calendar.HOUR gives 0 for 12 o'clock
        mNpHour.setValue( n_hour == 0 ? 12 : n_hour );
        mNpHour.setWrapSelectorWheel(true);

        mNpHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i2)
            {
                Date oDate = new Date();

                // The 12-hour value becomes 24-hour: 12 AM gives 0, 12 PM gives 12, and 5 PM gives
                // 17. The date and seconds come from the current time.
                oDate.setHours( i2 % 12 + n_ampm * 12 );
                oDate.setMinutes(mNpMinute.getValue());

                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern( lib_util_date.format_base );

                start_date = sdf.format( oDate );
            }
        });

        AndroidUtils.setDividerColor(mNpHour, R.color._9f85e3_);

        mNpMinute = (NumberPicker) findViewById( R.id.np_minute );
        mNpMinute.setMinValue(0);
        mNpMinute.setMaxValue(59);
        mNpMinute.setValue( n_minute );
        mNpMinute.setWrapSelectorWheel(true);

        mNpMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i2)
            {
                Date oDate = new Date();

                // The same conversion uses the hour picker's current value, so changing only the
                // minute keeps the chosen half of the day.
                oDate.setHours( mNpHour.getValue() % 12 + n_ampm * 12 );
                oDate.setMinutes( i2 );

                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern( lib_util_date.format_base );

                start_date = sdf.format( oDate );
            }
        });

        AndroidUtils.setDividerColor(mNpMinute, R.color._9f85e3_);



        // The AM/PM buttons change the highlight, n_ampm and start_date.
        mIvAm = (ImageView) findViewById( R.id.iv_am );
        mIvAm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mIvAm.setImageResource( R.drawable.btn_am_on_2x );
                mIvPm.setImageResource( R.drawable.btn_pm_2x );

                Date oDate = new Date();

                // Choosing AM sets n_ampm to 0 for later picker changes and puts picker 12 in
                // start_date as hour 0.
                n_ampm = 0;
                oDate.setHours( mNpHour.getValue() % 12 );
                oDate.setMinutes(mNpMinute.getValue());

                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern( lib_util_date.format_base );

                start_date = sdf.format( oDate );
            }
        });

        mIvPm = (ImageView) findViewById(R.id.iv_pm);
        mIvPm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mIvAm.setImageResource( R.drawable.btn_am_2x );
                mIvPm.setImageResource( R.drawable.btn_pm_on_2x );

                Date oDate = new Date();
                // Choosing PM sets n_ampm to 1, and % 12 keeps picker 12 at hour 12 rather than
                // 24.
                n_ampm = 1;
                oDate.setHours( mNpHour.getValue() % 12 + 12 );
                oDate.setMinutes( mNpMinute.getValue() );

                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern( lib_util_date.format_base );

                start_date = sdf.format( oDate );
            }
        });

        // The initial highlight follows n_ampm as parsed from the current time.
        if ( n_ampm == 0 ){
            mIvAm.setImageResource( R.drawable.btn_am_on_2x );
            mIvPm.setImageResource( R.drawable.btn_pm_2x );
        } else {
            mIvAm.setImageResource( R.drawable.btn_am_2x );
            mIvPm.setImageResource( R.drawable.btn_pm_on_2x );
        }

        f_type();
    }

    private void btn_close()
    {
        // The close button goes back without saving.
        ImageButton btn_close = (ImageButton)activity.findViewById( R.id.btn_close );
        btn_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    private void init_start_date()
    {
        lib_get_date oGetDate = new lib_get_date();
        // start_date is seeded with the current date and time in the format that init_date parses.
        start_date = oGetDate.f_get_todate_format( lib_util_date.format_base );
    }

    private void btn_type_1()
    {
        mIvType1 = (ImageView) findViewById( R.id.btn_type_1 );
        mIvType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                type = "1";
                f_type();
            }
        });
    }

    private void btn_type_2()
    {
        mIvType2 = (ImageView) activity.findViewById( R.id.btn_type_2 );
        mIvType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                type = "2";
                f_type();
            }
        });
    }

    private void btn_type_3()
    {
        mIvType3 = (ImageView) findViewById( R.id.btn_type_3 );
        mIvType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                type = "3";
                f_type();
            }
        });
    }

    /**
     * All three buttons are reset to their off images, then only the selected one is switched on.
     * Any other type value leaves all three off.
     */
    private void f_type()
    {
        mIvType1.setImageResource( R.drawable.btn_state1_2x );
        mIvType2.setImageResource( R.drawable.btn_state2_2x );
        mIvType3.setImageResource( R.drawable.btn_state3_2x );

        if ( type.equals( "1" ) ){
            mIvType1.setImageResource( R.drawable.btn_state1_on_2x );
        } else if ( type.equals( "2" ) ){
            mIvType2.setImageResource( R.drawable.btn_state2_on_2x );
        } else if ( type.equals( "3" ) ){
            mIvType3.setImageResource( R.drawable.btn_state3_on_2x );
        }
    }

    private void btn_save()
    {
        TextView btn_save = (TextView)findViewById( R.id.btn_save );
        btn_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The saved timestamp is start_date as it stands, so the date is always the day
                // the time was last changed, or now if nothing was changed.
                item_suyou_diaper oItem = new item_suyou_diaper( "", start_date, type );

                db_suyou_diaper oDB = new db_suyou_diaper ( activity );

                oDB.f_insert( oItem );

                // The toast is queued 100 ms ahead while finish() runs right away, so the
                // confirmation shows as the screen closes.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText( activity, "저장이 완료되었습니다.", Toast.LENGTH_SHORT ).show();
                    }
                }, 100);

                finish();
            }
        });
    }

}
