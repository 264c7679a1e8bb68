/*
 * Shows a daily feeding-record screen with five tabbed panels (all, feeding, sleep, diaper, baby
 * food) for one day held in a shared Calendar. The init method wires the header buttons, sets the
 * calendar to today, labels the date and builds the tab panels. Changing the day, returning from
 * the monthly view or returning from the backup screen all rebuild the panels through f_tab from
 * that same calendar. A banner ad is created after the layout, and its timer is paused in onStop
 * and resumed in onStart.
 */
package activity.utility.suyou.record;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;
import activity.utility.suyou.BackupSuyouRecord;
import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class Activity_Utility_Suyou_Record_Day extends Activity {

	private Activity mSelf =  null;

	Tracker mTracker;
	private RelativeLayout layout_tab_all 		= null;
	private RelativeLayout layout_tab_suyou 	= null;
	private RelativeLayout layout_tab_sleep 	= null;
	private RelativeLayout layout_tab_diaper	= null;
	private RelativeLayout layout_tab_babyfood	= null;

	/**
	 * The single date state shared by the date label, the day-step buttons and every panel built
	 * in f_tab; stepping mutates it in place.
	 */
	private Calendar calendar = Calendar.getInstance(); 
	private boolean isDailyView = true;
	
	private TextView btn_menu0;
	private TextView btn_menu1;
	private TextView btn_menu2;
	private TextView btn_menu3;
	private TextView btn_menu4;
	
	//광고
	private MomsBannerAd mMomsBannerAd; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout setup and init run together so that a failure in either is printed and the
		// activity still goes on to create the tracker and banner.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_utility_suyou_record_day);
			mSelf = this;
			init();
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
		try {
			MomsDiaryApplication application = (MomsDiaryApplication) getApplication();
			mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		Handler mHandler = new Handler();
		//배너 광고
		MomsSharedDataManager sharedManager = new MomsSharedDataManager(mSelf);
		String level = sharedManager.getMomsSharedData().getLevel();
		// Created last in onCreate, so onStart and onStop, which run afterwards, can use it
		// without a null check.
		mMomsBannerAd = new MomsBannerAd(this, level, "ca-app-pub-0000000000000000/0000000000", "suyou_pop", "inapp-bottom", mHandler);
	}
	
	protected void onStop() {
		super.onStop();
		mMomsBannerAd.setTimerStop(true);
	}
	
	protected void onStart() {
		super.onStart();
		mMomsBannerAd.setTimerStop(false);
	}

	protected void onResume() {
		//구글 트래커
		GoogleAnalyticsUtil.sendScreenTracker(mTracker, this, getClass().getSimpleName());
		//페이스북 트래커 screen view
		FacebookAnalyticsUtils.sendScreenEvent(this,"AdClick", "screen");
		
		super.onResume();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 17 triggers a panel rebuild whatever the request was, so any returning
		// screen that reports 17 causes a refresh.
		if (resultCode != RESULT_OK) {

			if (resultCode == 17) {
				try {
					f_tab();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		
		// Request 100 is the monthly view; it asks for a rebuild by returning an "act" extra equal
		// to "reload", and a missing intent or other value leaves the panels as they are.
		if (requestCode == 100) {
			if (data == null) {
				return;
			}
			try {
				String act = data.getStringExtra("act");
				if (act != null && act.equals("reload")) {
					f_tab();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each tab layout and its label text share one index, so tapping either shows the same panel
	 * and highlight.
	 */
	View.OnClickListener mClickListener_Tab = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				int id = v.getId();
				switch (id) {
					case R.id.ll_all_tab:
					case R.id.btn_menu0:
						ChangePage(0); ChangeTab(0);
						break;
	
					case R.id.ll_suyou_tab:
					case R.id.btn_menu1:
						ChangePage(1); ChangeTab(1);
						break;
	
					case R.id.ll_sleep_tab:
					case R.id.btn_menu2:
						ChangePage(2); ChangeTab(2);
						break;
	
					case R.id.ll_diper_tab:
					case R.id.btn_menu3:
						ChangePage(3); ChangeTab(3);
						break;
	
					case R.id.ll_babyfood_tab:
					case R.id.btn_menu4:
						ChangePage(4); ChangeTab(4);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The order matters: the date must be set before it is labelled, and init_layout must fill the
	 * tab fields before ChangePage, ChangeTab and f_tab use them.
	 */
	private void init() {
		
		btn_left();  //뒤로 이동
		btn_right();  //도움 웹 이동
		init_date();  //날짜
		textview_date();
		btn_date_left();  //이전 날짜로 이동
		btn_date_right();  //다음 날짜로 이동

		init_layout();
		// Tab 0 is the default view when the screen opens.
		ChangePage(0); ChangeTab(0);
		f_tab();
		
		ImageView btn_switch_daily_monthly = (ImageView)findViewById(R.id.btn_switch_daily_monthly);
		btn_switch_daily_monthly.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mSelf, Activity_Utility_Suyou_Record_Month.class);
				// Started for a result with request code 100 so that onActivityResult can reload
				// this day's panels when the monthly view returns.
				mSelf.startActivityForResult(intent, 100);
			}
		});
	}

	private void btn_left() {
		ImageButton btn_left = (ImageButton) mSelf.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void btn_right() {
		ImageButton btn_right = (ImageButton) mSelf.findViewById(R.id.btn_right);
		btn_right.setOnClickListener(new View.OnClickListener() {
			//도움말 클릭
			public void onClick(View v) {
				Intent intent = new Intent(mSelf, Activity_Webview_Public.class);
				intent.putExtra("title", "수유매니저 도움말");
				intent.putExtra("url", "https://m.babyapp.example/w/help/util/suyu");
				startActivity(intent);
			}
		});
	}
	
	private void init_date() {
		//오늘 날짜 셋팅
		Date d = new Date();
		calendar.setTime(d);
	}

	private void textview_date() {
		//날짜 셋팅
		SimpleDateFormat sdf = new SimpleDateFormat();
		// The pattern gives a dotted year.month.day followed by the short weekday name for the
		// default locale.
		sdf.applyPattern("yyyy.MM.dd EEE");
		String date = sdf.format(calendar.getTime());
		TextView textview_date = (TextView) mSelf.findViewById(R.id.textview_date);
		textview_date.setText (date);
	}
	
	private void btn_date_left() {
		ImageButton btn_date_left = (ImageButton) mSelf.findViewById(R.id.btn_date_left);
		btn_date_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Calendar.add rolls over month and year boundaries, so stepping back from the
				// first day of a month gives the last day of the previous month.
				calendar.add(Calendar.DATE, -1);
				try {
					textview_date();
					// The label is updated before the panels are rebuilt, and both read the
					// calendar that was just shifted.
					f_tab();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void btn_date_right() {
		ImageButton btn_date_right = (ImageButton) mSelf.findViewById(R.id.btn_date_right);
		btn_date_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calendar.add(Calendar.DATE, 1);
				try {
					textview_date();
					f_tab();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	private void init_layout() {
		//이벤트 처리 루틴 추가
		btn_menu0 = ((TextView) findViewById(R.id.btn_menu0));
		btn_menu0.setOnClickListener(mClickListener_Tab);

		btn_menu1 = ((TextView) findViewById(R.id.btn_menu1));
		btn_menu1.setOnClickListener(mClickListener_Tab);

		btn_menu2 = ((TextView) findViewById(R.id.btn_menu2));
		btn_menu2.setOnClickListener(mClickListener_Tab);

		btn_menu3 = ((TextView) findViewById(R.id.btn_menu3));
		btn_menu3.setOnClickListener(mClickListener_Tab);

		btn_menu4 = ((TextView) findViewById(R.id.btn_menu4));
		btn_menu4.setOnClickListener(mClickListener_Tab);

		layout_tab_all 	 	= (RelativeLayout) findViewById(R.id.layout_tab_all);
		layout_tab_suyou	= (RelativeLayout) findViewById(R.id.layout_tab_suyou);
		layout_tab_sleep 	= (RelativeLayout) findViewById(R.id.layout_tab_sleep);
		layout_tab_diaper	= (RelativeLayout) findViewById(R.id.layout_tab_diaper);
		layout_tab_babyfood = (RelativeLayout) findViewById(R.id.layout_tab_babyfood);

		Button btn_sr_day_backup = (Button)findViewById(R.id.btn_suyourecordday_backup);
		btn_sr_day_backup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent infoIntent = new Intent(Activity_Utility_Suyou_Record_Day.this, BackupSuyouRecord.class);
				// Request code 17 matches the result code that onActivityResult treats as a signal
				// to rebuild the panels.
				startActivityForResult(infoIntent, 17);
			}
		});
	}


	/**
	 * Hides all five panels first, so exactly one is visible for an index from 0 to 4; any other
	 * index leaves every panel hidden.
	 */
	private void ChangePage(int tabindex) {
		try {
			layout_tab_all.setVisibility(View.GONE);
			layout_tab_suyou.setVisibility(View.GONE);
			layout_tab_sleep.setVisibility(View.GONE);
			layout_tab_diaper.setVisibility(View.GONE);
			layout_tab_babyfood.setVisibility(View.GONE);

			switch (tabindex) {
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
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The btn_menu fields must already be set by init_layout; otherwise the label array holds
	 * nulls and the resulting exception is only printed.
	 */
	private void ChangeTab(int tabindex) {
		try {
			LinearLayout tab_all	= (LinearLayout) findViewById(R.id.ll_all_tab);
			LinearLayout tab_suyou	= (LinearLayout) findViewById(R.id.ll_suyou_tab);
			LinearLayout tab_sleep	= (LinearLayout) findViewById(R.id.ll_sleep_tab);
			LinearLayout tab_diaper	= (LinearLayout) findViewById(R.id.ll_diper_tab);
			LinearLayout tab_babyfood	= (LinearLayout) findViewById(R.id.ll_babyfood_tab);

			LinearLayout[] ll_tab	= {tab_all, tab_suyou, tab_sleep, tab_diaper, tab_babyfood};
			TextView[] txt_menu		= {btn_menu0, btn_menu1, btn_menu2,  btn_menu3,  btn_menu4};

			int tabLength = ll_tab.length;
			for (int i = 0; i < tabLength; i++) {
				// Every tab is reset to the plain background and given the shared listener on each
				// call, so the listener is reattached whenever the highlight changes.
				ll_tab[i].setBackgroundResource(R.drawable.t_bg_2x);
				ll_tab[i].setOnClickListener(mClickListener_Tab);
			}

			for (int i = 0; i < tabLength; i++) {
				txt_menu[i].setTextColor(Color.WHITE);
				// Only the tab matching the index gets the highlight background and text color; an
				// index outside 0 to 4 leaves every tab unhighlighted.
				if (i ==  tabindex) {
					ll_tab[i].setBackgroundColor(0xFF9B94E7);
					txt_menu[i].setTextColor(0xFFFFD307);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one helper per tab from this activity and the current calendar; the references are
	 * not kept, so any visible effect comes from the constructors themselves.
	 */
	private void f_tab() {
		lib_day_all	lib_all	=  new lib_day_all(mSelf,calendar);
		lib_day_suyou lib_sy	=  new lib_day_suyou(mSelf,calendar);
		lib_day_sleep lib_sp	=  new lib_day_sleep(mSelf,calendar);
		lib_day_diaper lib_dp	=  new lib_day_diaper(mSelf,calendar);
		lib_day_babyfood lib_bf	=  new lib_day_babyfood(mSelf,calendar);
	}
}
