/*
 * Settings screen for the widget's bottom bar. Three radio buttons choose a colour style, and each
 * choice is stored at once. BoardFragment shows the icon order, which is stored only when OK is
 * pressed. The "sub_cls" extra names the widget provider class. Whether that name contains "Black"
 * picks the preference key for the style and the fragment's black or white look. OK saves the
 * order, then uses the same class name to broadcast an update to that provider's widgets.
 */
package widget;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;

import fragments.BoardFragment;

import java.util.ArrayList;
import java.util.List;

import lib.SeekbarWithIntervals;
import lib.etc.lib_sharePreferences;

public class MomsWidgetSettingDlg extends AppCompatActivity {

    public static final String TAG = MomsWidgetSettingDlg.class.getSimpleName();
    private Context mContext;
    private RadioButton mRbBottomStyleMono;
    private RadioButton mRbBottomStyleColorful1;
    private RadioButton mRbBottomStyleColorful2;
    /**
     * The field shares its type's name; getSeekbarWithIntervals fills it lazily from the layout.
     */
    private SeekbarWithIntervals SeekbarWithIntervals = null;
    private Tracker mTracker;
    /**
     * Holds icon names joined by ';' with a trailing ';', as in the default written below.
     */
    public static final String KEY_BOTTOMBAR_ICON_ORDER = "key_bottombar_icon_order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_appwidget_setting_dlg);

        mContext = this;

        //저장된 이전 아이콘 이름을 현재 이름으로 변경
        String cur = lib_sharePreferences.getAppPreferences_str(this, KEY_BOTTOMBAR_ICON_ORDER, "");
        // First run seeds six default names. Later runs rename two legacy names in place, e.g.
        // "울지마;수유;" becomes "백색소음;수유;", and "태교힐링" becomes "힐링".
        if(TextUtils.isEmpty(cur))
        {
            lib_sharePreferences.setAppPreferences_str(this, KEY_BOTTOMBAR_ICON_ORDER, "자장가;백색소음;수유;힐링;이벤트;쇼핑몰;");
        }
        else
        {
            lib_sharePreferences.setAppPreferences_str(this, KEY_BOTTOMBAR_ICON_ORDER, cur.replace("울지마", "백색소음").replace("태교힐링", "힐링"));
        }

        // The fragment must exist before the black/white setting below and the style setup further
        // down call into it; commit runs asynchronously.
        boardFragment = BoardFragment.newInstance();

        showFragment(boardFragment);

        try
        {
            // A missing sub_cls makes contains throw; the empty catch then leaves the fragment's
            // own default. For example, "widget.MomsWidgetsBlack" selects 0 and any name without
            // "Black" selects 1.
            String origin = getIntent().getStringExtra("sub_cls");
            if(origin.contains("Black")) boardFragment.setBottombarBlackorWhite(0);
            else boardFragment.setBottombarBlackorWhite(1);
        } catch (Exception e) {}

        //모노
        mRbBottomStyleMono = findViewById(R.id.rb_bottombar_style_monocolor);
        mRbBottomStyleMono.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    // The style is stored as soon as a button is checked, so Cancel does not undo
                    // it.
                    MomsWidgetSettingDlg.this.set(mContext, MomsAppWidgetBase.APPWIDET_BOTTOMBAR_STYLE_MONO);

                    // Unchecking the other two fires their listeners with isChecked false, which
                    // do nothing, so only one style stays selected.
                    mRbBottomStyleColorful1.setChecked(false);
                    mRbBottomStyleColorful2.setChecked(false);
                    ImageView demo = findViewById(R.id.iv_preview_bottom_bar);
                    demo.setImageResource(R.drawable.img_theme1_2x);
                }
            }
        });

        //컬러
        mRbBottomStyleColorful1 = findViewById(R.id.rb_bottombar_style_colorful);
        mRbBottomStyleColorful1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    MomsWidgetSettingDlg.this.set(mContext, MomsAppWidgetBase.APPWIDET_BOTTOMBAR_STYLE_COLORFUL1);

                    mRbBottomStyleMono.setChecked(false);
                    mRbBottomStyleColorful2.setChecked(false);
                    ImageView demo = findViewById(R.id.iv_preview_bottom_bar);
                    demo.setImageResource(R.drawable.img_theme2_2x);
                }
            }
        });

        //컬러
        mRbBottomStyleColorful2 = findViewById(R.id.rb_bottombar_style_colorful2);
        mRbBottomStyleColorful2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    MomsWidgetSettingDlg.this.set(mContext, MomsAppWidgetBase.APPWIDET_BOTTOMBAR_STYLE_COLORFUL2);
                    mRbBottomStyleMono.setChecked(false);
                    mRbBottomStyleColorful1.setChecked(false);

                    ImageView demo = findViewById(R.id.iv_preview_bottom_bar);
                    demo.setImageResource(R.drawable.img_theme3_2x);
                }
            }
        });

        // The listeners are attached first, so checking the stored style here also redraws the
        // preview and rewrites the same value. When nothing is stored, the value defaults to MONO.
        int styleNumber = get(mContext);

        if(styleNumber == MomsAppWidgetBase.APPWIDET_BOTTOMBAR_STYLE_MONO)
        {
            mRbBottomStyleMono.setChecked(true);
            // The fragment's style index runs in the reverse order of the constants: MONO→2,
            // COLORFUL1→1, COLORFUL2→0.
            boardFragment.setBottombarStyle(2);
        } else if(styleNumber == MomsAppWidgetBase.APPWIDET_BOTTOMBAR_STYLE_COLORFUL1)
        {
            mRbBottomStyleColorful1.setChecked(true);
            boardFragment.setBottombarStyle(1);
        } else if(styleNumber == MomsAppWidgetBase.APPWIDET_BOTTOMBAR_STYLE_COLORFUL2)
        {
            mRbBottomStyleColorful2.setChecked(true);
            boardFragment.setBottombarStyle(0);
        }

        Button ok = findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The order is saved before update() broadcasts, so the refreshed widget reads the
                // new order.
                String buff = boardFragment.getOrderList();
                lib_sharePreferences.setAppPreferences_str(mContext, KEY_BOTTOMBAR_ICON_ORDER, buff );
                MomsWidgetSettingDlg.this.update();
                MomsWidgetSettingDlg.this.finish();
            }
        });

        Button cancel = findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MomsWidgetSettingDlg.this.finish();
            }
        });

        // The colour seek bar gets three stops labelled "0", "50" and "100".
        List<String> list = getIntervals();
        getSeekbarWithIntervals().setIntervals(list);

        ImageView iv_help = findViewById(R.id.iv_help);
        iv_help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The help page opens through the AppWidgetNotification router using its
                // appwidget_popup type, with the title and url it expects.
                Intent intent = new Intent(mContext, AppWidgetNotification.class);
                intent.putExtra("type", "appwidget_popup");
                intent.putExtra("title", "위젯 도움말");
                intent.putExtra("url", "https://m.babynote.example/w/help/widget.do?wg=1");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 1);
            }
        });


        // Obtain the shared Tracker instance.
        try
        {
            // If the cast or lookup fails, mTracker stays null; onResume's analytics calls sit in
            // their own try.
            MomsDiaryApplication application = (MomsDiaryApplication) getApplication();
            mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Analytics errors are swallowed, so they cannot break resuming the screen.
            GoogleAnalyticsUtil.sendScreenTracker(mTracker, this, TAG);
            FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
        } catch (Exception e) {}
    }


    private void showFragment(Fragment f) {
        // Replaces whatever is in fl_draglist and tags the fragment "fragment"; the commit is
        // applied asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_draglist, f, "fragment").commit();
    }

    private BoardFragment boardFragment;

    /**
     * Black providers use key_appwidet_bottombar_style and all others use the _white key, so the
     * two widget themes keep separate styles. Unlike the code in onCreate, this does not catch a
     * missing sub_cls.
     */
    private void set(Context ctx, int type)
    {
        String origin = getIntent().getStringExtra("sub_cls");

        if(origin.contains("Black")) lib_sharePreferences.setAppPreferences_int(ctx, "key_appwidet_bottombar_style", type);
        else lib_sharePreferences.setAppPreferences_int(ctx, "key_appwidet_bottombar_style_white", type);
    }

    /**
     * Uses the same key choice as set, defaulting to MONO when nothing is stored.
     */
    private int get(Context ctx)
    {
        String origin = getIntent().getStringExtra("sub_cls");

        if(origin.contains("Black")) return lib_sharePreferences.getAppPreferences_int(ctx, "key_appwidet_bottombar_style", MomsAppWidgetBase.APPWIDET_BOTTOMBAR_STYLE_MONO);
        else return lib_sharePreferences.getAppPreferences_int(ctx, "key_appwidet_bottombar_style_white", MomsAppWidgetBase.APPWIDET_BOTTOMBAR_STYLE_MONO);
    }

    private void update()
    {
        Intent i = getIntent();

        try
        {
            String oriClassName = i.getStringExtra("sub_cls");
            // The extra must be a fully qualified class name; any failure is printed and no update
            // is sent.
            Class cls = Class.forName(oriClassName);
            sendBrodcastWithUpdate(mContext, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends an explicit ACTION_APPWIDGET_UPDATE to the given provider class, carrying its simple
     * name as "cls" and the ids of all its placed widgets. Before that, it marks the collection
     * data behind android.R.id.list as changed for those ids.
     */
    private void sendBrodcastWithUpdate(Context context, Class cls)
    {
        Intent intent = new Intent(context.getApplicationContext(), cls);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra("cls", cls.getSimpleName());


        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        // No placed widgets give an empty array, and the broadcast still goes out.
        int[] widgetList = widgetManager.getAppWidgetIds(new ComponentName(context, cls));
        //ID 배열 알아야 list view 업데이트가 가능.
        widgetManager.notifyAppWidgetViewDataChanged(widgetList, android.R.id.list);

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetList);
        context.sendBroadcast(intent);
    }

    /**
     * Double-brace initialisation builds a three-element list for the seek bar's interval labels.
     */
    private List<String> getIntervals()
    {
        return new ArrayList<String>()
        {
            {
                add("0");
                add("50");
                add("100");
            }
        };
    }

    private SeekbarWithIntervals getSeekbarWithIntervals()
    {
        // Looked up once and cached in the field for later calls.
        if (SeekbarWithIntervals == null)
        {
            SeekbarWithIntervals = (SeekbarWithIntervals) findViewById(R.id.seekbar_color);
        }
        return SeekbarWithIntervals;
    }
}
