/*
 * Drives the feeding-manager screen: it wires buttons that open entry screens with request code
 * 100, keeps a recent-input header refreshed every 990 ms, and runs a countdown for a feeding
 * timer. The timer's state lives in shared preferences as a start-time string, or "N" when idle,
 * plus a duration in milliseconds, so the countdown can be rebuilt from preferences each time the
 * views are set up. When the timer picker returns, onActivityResult stores that state, redraws the
 * timer views, then starts and binds SuyouTimerService, whose connection passes the duration to
 * the service's alarm. Lifecycle callbacks stop the refresh loops, toggle the banner ad's timer
 * and unbind or stop the service.
 */
package activity.utility.suyou;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;
import activity.utility.suyou.record.Activity_Utility_Suyou_Record_Day;
import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import application.MomsDiaryApplication;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.ad.MomsBannerAd;
import com.torlevex.support.library.data.MomsSharedDataManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.date.lib_get_date;
import lib.date.lib_util_date;
import lib.etc.lib_sharePreferences;

public class Activity_Utility_Suyou_Main extends Activity {

	public static String TAG = "Activity_Utility_Suyou_Main";
	
	// 광고
	private MomsBannerAd mMomsBannerAd;

	// 타이머 관련 변수
	private long mTimerTime = 0L;
	/**
	 * Countdown label; assigned in initBtnFeedingTimer, so f_check_timer and init_time need that
	 * method to have run before they call setText on it.
	 */
	private TextView mTvTimerText = null;
	private Activity mSelf = null;

	/**
	 * Both stay null until bindService connects; each use of the service checks for null first or
	 * sits inside a try block, because the service may never have been bound.
	 */
	private SuyouTimerConnection mSuyouTimerConnection = null;
	private SuyouTimerService mSuyouTimerService = null;

	/**
	 * Posts updateTimerThread_timer; every path that ends the countdown calls removeCallbacks on
	 * this handler so no stale tick keeps redrawing.
	 */
	private Handler customHandler_timer = new Handler();
	private Tracker mTracker = null;
	/**
	 * True only between f_start_timer and either a confirmed stop or expiry in init_time; the
	 * three timer views read it to choose between the stop dialog and the timer picker.
	 */
	private boolean isTimerStarted = false;
	/**
	 * Holds the last result of init_resent_suyou: true shows title1 and title2, false shows title3
	 * instead.
	 */
	private boolean isShowTitle = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before init, because init looks up every view by id; a failure
		// here is printed and onCreate carries on to the tracker and ad setup.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_utility_suyou_main);

			this.mSelf = this;

			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Kept in its own try so a tracker failure does not stop the banner ad from being created;
		// if it fails mTracker stays null and is passed to the screen tracker as is.
		try {
			MomsDiaryApplication application = (MomsDiaryApplication) getApplication();
			mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
		} catch (Exception e) {
			e.printStackTrace();
		}


		// 광고 설정
		Handler mHandler = new Handler();
		// The user's level is read from shared data and handed to the banner ad along with this
		// screen's placement names and a handler.
		MomsSharedDataManager mDataManager = new MomsSharedDataManager(mSelf);
		String user_level = mDataManager.getMomsSharedData().getLevel();

		mMomsBannerAd = new MomsBannerAd(this, user_level, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", "suyou", "inapp-bottom", mHandler);

		// Airbridge
        try {
			// Fires a single analytics event on each creation; any exception from the SDK is
			// printed and ignored.
			Airbridge.trackEvent(new Event("momsdiary", "", "inapp_suyu", 1234));
        } catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the header immediately and marks the feeding screen as active with "Y";
	 * onBackPressed writes "N" to the same key.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			isShowTitle = init_resent_suyou();
			initTitleVisibility(isShowTitle);

			lib_sharePreferences.setAppPreferences_str(mSelf, lib_sharePreferences.KEY_APP_SUYOU_STATE, "Y");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Removing first means exactly one refresh loop runs even though init also posted one with
		// no delay during onCreate.
		customHandler_recent.removeCallbacks(updateTimerThread_recent);
		customHandler_recent.postDelayed(updateTimerThread_recent, 990);

		GoogleAnalyticsUtil.sendScreenTracker(mTracker, getClass().getSimpleName());
		FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
	}

	/**
	 * Lets the banner ad's timer run only while the activity is visible; onStop sets it back to
	 * stopped.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mMomsBannerAd.setTimerStop(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mMomsBannerAd.setTimerStop(true);
	}

	/**
	 * If a bound service reports no running alarm, it is unbound and stopped so it does not
	 * outlive the screen; a service with a live alarm is left running. The header refresh stops
	 * here and restarts in onResume.
	 */
	@Override
	protected void onPause() {
		try {
			if(mSuyouTimerService != null && !mSuyouTimerService.isSuyouAlarmStarted()) {
				stopSuyouTimerService();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		customHandler_recent.removeCallbacks(updateTimerThread_recent);
		super.onPause();
	}

	/**
	 * Only the countdown ticker is cancelled here; the recent loop was already removed in onPause.
	 * Unbinding is guarded so an unbound connection is never passed to unbindService.
	 */
	@Override
	protected void onDestroy() {
		customHandler_timer.removeCallbacks(updateTimerThread_timer);
		try {
			if (mSuyouTimerService != null && mSuyouTimerConnection != null) {
				unbindService(mSuyouTimerConnection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Stops both loops and writes "N" to the feeding-screen state before the default back handling
	 * finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		customHandler_timer.removeCallbacks(updateTimerThread_timer);
		customHandler_recent.removeCallbacks(updateTimerThread_recent);

		lib_sharePreferences.setAppPreferences_str(mSelf, lib_sharePreferences.KEY_APP_SUYOU_STATE, "N");
		
		super.onBackPressed();
	}

	/**
	 * Every child screen is opened with request code 100, so the "act" extra is what tells a timer
	 * result apart; any other value, a null extra or missing data does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (requestCode == 100 && data != null) {
			try {
				String act = data.getStringExtra("act"); 
				if(act != null && act.equals("timer")) {
					int feed_timer_value_hour = data.getIntExtra("hour", 0);
					int feed_timer_value_min = data.getIntExtra("minute", 0);
					
					// The current time is stored in lib_util_date.format_base, the same pattern
					// f_check_timer and init_time use to parse it back.
					String cur_date = new lib_get_date().f_get_todate_format(lib_util_date.format_base);
					
					lib_sharePreferences.setAppPreferences_str(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_START_TIME, cur_date);

					// 1분 = 60 * 1000 ms
					// 1시간 = 60 * 60 * 1000 ms
					// 1시간 10분 = 1 * 60 * 60 * 1000 ms  +  10 * 60 * 1000 ms
					// = timer_value_hour * 60 * 60 * 1000 ms  +  timer_value_min * 60 * 1000 ms

					long mTimeInMillis = feed_timer_value_hour * 60 * 60 * 1000 + feed_timer_value_min * 60 * 1000;
					
					// For example hour 1 and minute 10 give 3,600,000 + 600,000 = 4,200,000 ms,
					// saved as the duration the countdown subtracts elapsed time from.
					lib_sharePreferences.setAppPreferences_long(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_TIME, mTimeInMillis);
					
					// Preferences must be written first: init_timer reads them, sees a start time
					// other than "N" and starts the ticker while the duration is still ahead.
					init_timer();

					startSuyouTimerService();

					// Assigned after the service is started, but the connection callback runs
					// later on the main thread, after this method returns, so it reads this value.
					mTimerTime = mTimeInMillis;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * startService keeps the service running after unbinding, while bindService with flags 0 only
	 * connects if the service exists and does not create it by itself.
	 */
	private void startSuyouTimerService() {
        // 알람 시작
        Intent intent = new Intent(this, SuyouTimerService.class);
        startService(intent);

        mSuyouTimerConnection = new SuyouTimerConnection();

        // bindService returns false when the binding cannot be made; the result is only logged and
        // mSuyouTimerService stays null.
        if (!bindService(intent, mSuyouTimerConnection, 0)) {
            Log.d(TAG, "Suyou timer service failed...");
        } else {
            Log.d(TAG, "Suyou timer service is started...");
        }
    }

	/**
	 * Unbinds first, then stops; each step has its own try so a failed unbind does not skip
	 * stopService.
	 */
	private void stopSuyouTimerService() {
        try {
            if (mSuyouTimerService != null && mSuyouTimerConnection != null) {
                unbindService(mSuyouTimerConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent intent = new Intent(this, SuyouTimerService.class);
            stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	// 수유매니저 초기화
	private void init() throws Exception {
		btn_left();
		btn_right();
		btn_breast_right();
		btn_breast_left();
		btn_suyou_bunyou();
		btn_food_check();
		btn_diaper_check();
		btn_sleep_check();
		initBtnFeedingTimer();
		btn_record();

		// 최근 입력시각
		isShowTitle = init_resent_suyou();

		// 타이머 초기화
		init_timer();
		
		// Draws the header once right away; later cycles repost themselves every 990 ms from the
		// runnable.
		customHandler_recent.postDelayed(updateTimerThread_recent, 0);

		// 도움말 세팅
		f_help_check();

		ImageButton ib_backup = (ImageButton) findViewById(R.id.ib_backup);
		ib_backup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBackupActivity();
			}
		});

		TextView tv_backup = (TextView) findViewById(R.id.tv_backup);
		tv_backup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBackupActivity();
			}
		});

		ImageButton btn_error = (ImageButton) findViewById(R.id.btn_error);
		btn_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mSelf,  Activity_Webview_Public.class);
				it.putExtra("title", "");
				it.putExtra("url", "https://m.momsdiary.co.kr/w/help/util/bug.moms?loc=suyou");
				startActivity(it);
			}
		});

		// Applies the value computed above, after every view has been wired.
		initTitleVisibility(isShowTitle);
	}

	/**
	 * All three views are looked up on each call, and any exception, such as a missing view, is
	 * swallowed silently.
	 */
	private void initTitleVisibility(boolean isShowTitle) {
		try {
			TextView title1 = (TextView) findViewById(R.id.title1);
			TextView title2 = (TextView) findViewById(R.id.title2);
			LinearLayout title3 = (LinearLayout) findViewById(R.id.title3);

			if (!isShowTitle) {
				title1.setVisibility(View.GONE);
				title2.setVisibility(View.GONE);
				title3.setVisibility(View.VISIBLE);
			} else {
				title1.setVisibility(View.VISIBLE);
				title2.setVisibility(View.VISIBLE);
                title3.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	private void startBackupActivity() {
		Intent intent = new Intent(mSelf, BackupActivity.class);
		startActivity(intent);
	}

	// 왼쪽 버튼 초기화
	private void btn_left() {
		ImageButton btn_left = (ImageButton) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	// 오른쪽 버튼 초기화
	private void btn_right() {
		ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mSelf,  Activity_Webview_Public.class);
				it.putExtra("title", "수유매니저 도움말");
				it.putExtra("url", "https://m.momsdiary.co.kr/w/help/util/suyu.moms");

				startActivity(it);
			}
		});
	}

	// 유방수유(왼쪽) 버튼 초기화
	private void btn_breast_left() {
		ImageButton ib_left_feeding = (ImageButton) findViewById(R.id.ib_left_feeding);
		ib_left_feeding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mSelf,  Activity_Utility_Suyou_Breast_Feeding.class);
				it.putExtra("direction", "L");
				mSelf.startActivityForResult(it, 100);
			}
		});
	}

	// 유방수유(오른쪽) 버튼 초기화
	private void btn_breast_right() {
		ImageButton ib_right_feeding = (ImageButton) findViewById(R.id.ib_right_feeding);
		ib_right_feeding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mSelf,  Activity_Utility_Suyou_Breast_Feeding.class);
				it.putExtra("direction", "R");
				mSelf.startActivityForResult(it, 100);
			}
		});
	}

	// 수유(분유) 버튼 초기화
	private void btn_suyou_bunyou() {
		ImageButton ib_bottle_feeding = (ImageButton) findViewById(R.id.ib_bottle_feeding);
		ib_bottle_feeding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mSelf,  Activity_Utility_Suyou_Bottle_Feeding.class);
				mSelf.startActivityForResult(it, 100);
			}
		});
	}

	// 이유식 버튼 초기화
	private void btn_food_check() {
		ImageButton ib_babyfood = (ImageButton) findViewById(R.id.ib_babyfood);
		ib_babyfood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mSelf,  Activity_Utility_Suyou_Babyfood.class);
				mSelf.startActivityForResult(it, 100);
			}
		});
		
	}

	// 기저귀 버튼 초기화
	private void btn_diaper_check() {
		ImageButton ib_diaper = (ImageButton) findViewById(R.id.ib_diaper);
		ib_diaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mSelf,  Activity_Utility_Suyou_Diaper_Check.class);
				mSelf.startActivityForResult(it, 100);
			}
		});
		
	}

	// 수면 버튼 초기화
	private void btn_sleep_check() {
		ImageButton ib_sleep = (ImageButton) findViewById(R.id.ib_sleep);
		ib_sleep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mSelf,  Activity_Utility_Suyou_Sleep.class);
				mSelf.startActivityForResult(it, 100);
			}
		});
		
	}

	// 하루기록 버튼 초기화
	private void btn_record() {
		ImageButton ib_day_record = (ImageButton) findViewById(R.id.ib_record);
		ib_day_record.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent it = new Intent(mSelf, Activity_Utility_Suyou_Record_Day.class);
				startActivityForResult(it, 100);
			}
		});

		TextView tv_day_record = (TextView) findViewById(R.id.tv_record);
		tv_day_record.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent it = new Intent(mSelf, Activity_Utility_Suyou_Record_Day.class);
				startActivityForResult(it, 100);
			}
		});
	}

	/**
	 * Returns whatever lib_resent_suyou.init reports; the callers use it only to choose which
	 * title views are shown.
	 */
	private boolean init_resent_suyou() throws Exception {
		return new lib_resent_suyou(mSelf).init();
	}

	/**
	 * Safe to call repeatedly, because setOnClickListener replaces earlier listeners, so each view
	 * keeps one listener while f_check_timer redraws from the current preferences.
	 */
	private void init_timer() throws Exception {
		initBtnFeedingTimer();
		btn_feed_timer_on();
		f_check_timer();
	}

	// 버튼 초기화
	private void initBtnFeedingTimer() {
		// Both this button and the countdown label share the same logic: stop with confirmation
		// when running, otherwise open the timer picker with request code 100.
		ImageButton tv_feeding_timer = (ImageButton) findViewById(R.id.tv_feeding_timer);
		tv_feeding_timer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isTimerStarted)
				{
					// 이미 동작 중이라면 팝업창 노출 하여 물어봄
					new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle)
							.setTitle("종료")
							.setMessage("타이머를 종료하시겠습니까?")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								// Confirming clears the in-memory flag, the ticker and the two
								// stored keys, then stops the alarm and service, and finally
								// redraws from the cleared preferences, which shows 00:00:00.
								public void onClick(DialogInterface dialog, int which) {
									// 종료
									isTimerStarted = false;

									customHandler_timer.removeCallbacks(updateTimerThread_timer);

									// "N" is the idle marker that f_check_timer and init_time test
									// for; the duration is reset to 0 alongside it.
									lib_sharePreferences.setAppPreferences_str(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_START_TIME, "N");
									lib_sharePreferences.setAppPreferences_long(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_TIME, 0L);

									try {
										// When the service was never bound this throws; it is
										// printed and the following steps still run.
										mSuyouTimerService.stopSuyouAlarm();
									} catch (Exception e) {
										e.printStackTrace();
									}

									try {
										stopSuyouTimerService();
									} catch (Exception e) {
										e.printStackTrace();
									}

									try {
										// Runs last so the redraw reads the already cleared
										// preferences.
										init_timer();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							})
							.setNegativeButton(android.R.string.cancel, null).show();
				} else {
					Intent it = new Intent(mSelf, Activity_Utility_Suyou_Timer.class);
					startActivityForResult(it, 100);
				}
			}
		});

		// The label is kept in a field because the countdown methods write the remaining time into
		// it.
		mTvTimerText = (TextView) findViewById(R.id.tv_timer_text);
		mTvTimerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isTimerStarted)
				{
					// 이미 동작 중이라면 팝업창 노출 하여 물어봄
					new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle)
							.setTitle("종료")
							.setMessage("타이머를 종료하시겠습니까?")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// 종료
									isTimerStarted = false;

									customHandler_timer.removeCallbacks(updateTimerThread_timer);

									lib_sharePreferences.setAppPreferences_str(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_START_TIME, "N");
									lib_sharePreferences.setAppPreferences_long(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_TIME, 0L);

									try {
										mSuyouTimerService.stopSuyouAlarm();
									} catch (Exception e) {
										e.printStackTrace();
									}

									try {
										stopSuyouTimerService();
									} catch (Exception e) {
										e.printStackTrace();
									}

									try {
										init_timer();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							})
							.setNegativeButton(android.R.string.cancel, null).show();
				} else {
					Intent it = new Intent(mSelf, Activity_Utility_Suyou_Timer.class);
					startActivityForResult(it, 100);
				}
			}
		});
	}

	// 타이머 ON/OFF 버튼 설정
	private void btn_feed_timer_on() {
		// A third entry point with the same stop-or-pick behaviour as the two views wired in
		// initBtnFeedingTimer.
		TextView tv_feeding_timer_on = (TextView) mSelf.findViewById(R.id.tv_timer_on);
		tv_feeding_timer_on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isTimerStarted)
				{
					// 이미 동작 중이라면 팝업창 노출 하여 물어봄
					new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle)
							.setTitle("종료")
							.setMessage("타이머를 종료하시겠습니까?")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// 종료
									isTimerStarted = false;

									customHandler_timer.removeCallbacks(updateTimerThread_timer);

									lib_sharePreferences.setAppPreferences_str(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_START_TIME, "N");
									lib_sharePreferences.setAppPreferences_long(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_TIME, 0L);

									try {
										mSuyouTimerService.stopSuyouAlarm();
									} catch (Exception e) {
										e.printStackTrace();
									}

									try {
										stopSuyouTimerService();
									} catch (Exception e) {
										e.printStackTrace();
									}

									try {
										init_timer();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							})
							.setNegativeButton(android.R.string.cancel, null).show();
				} else {
					Intent it = new Intent(mSelf, Activity_Utility_Suyou_Timer.class);
					startActivityForResult(it, 100);
				}
			}
		});
	}

	// 타이머 확인
	private void f_check_timer() throws Exception {
		// Chooses between an idle display and a live countdown based only on the stored start-time
		// marker.
		String timer_start_date = lib_sharePreferences.getAppPreferences_str(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_START_TIME, "N");
		
		// With no timer running the stored duration is normally 0, so the label reads 00:00:00.
		if(timer_start_date.equals("N")) {
			long timer_time = lib_sharePreferences.getAppPreferences_long(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_TIME, 0L);

			
			// Hours, minutes and seconds all come from division of the same millisecond value.
			// Example: 4,200,000 ms gives 01:10:00.
			int timer_hour = (int) (timer_time / (60 * 60 * 1000));
			int timer_min = (int) (timer_time / (60 * 1000) % 60);
			int timer_sec = (int) (timer_time / 1000 % 60);
			
			DecimalFormat decimalFormat = new DecimalFormat("00");
			String str_hour = decimalFormat.format(timer_hour);
			String str_min = decimalFormat.format(timer_min);
			String str_sec = decimalFormat.format(timer_sec);

			mTvTimerText.setText(str_hour + ":" + str_min + ":" + str_sec);
		} else {
			// A start string that does not match format_base makes parse throw, and the exception
			// reaches the caller.
			SimpleDateFormat formatter = new SimpleDateFormat();
			formatter.applyPattern(lib_util_date.format_base);
			
			Date currentDate = new Date();
			Date startDate = formatter.parse(timer_start_date);
			
			long diff = currentDate.getTime() - startDate.getTime();
			
			long alarm_time = lib_sharePreferences.getAppPreferences_long(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_TIME, 0L);
			// For example a 3,600,000 ms timer started 600,000 ms ago is still ahead and starts
			// the ticker; once elapsed time reaches the duration both keys are reset instead.
			if(alarm_time > diff) {
				f_start_timer();
			} else {
				lib_sharePreferences.setAppPreferences_str(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_START_TIME, "N");
				lib_sharePreferences.setAppPreferences_long(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_TIME, 0L);
			}
		}
	}

	/**
	 * The first tick is posted with no delay and runs on a later main-thread pass; the flag is set
	 * immediately so clicks already see the timer as running.
	 */
	private void f_start_timer() {
		customHandler_timer.postDelayed(updateTimerThread_timer, 0);

		isTimerStarted = true;
	}

	/**
	 * Each tick redraws through init_time and reposts itself 990 ms later; if init_time throws,
	 * the repost is skipped and the loop ends.
	 */
	private Runnable updateTimerThread_timer = new Runnable() {

		@Override
		public void run() {
			try {
				init_time();
				customHandler_timer.postDelayed(updateTimerThread_timer, 990);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Recomputes the remaining time from the stored start and duration on every tick rather than
	 * counting down in memory, so ticks that arrive late do not add drift.
	 */
	private void init_time() throws Exception {
		String timer_start_date = lib_sharePreferences.getAppPreferences_str(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_START_TIME, "N");
		
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.applyPattern(lib_util_date.format_base);
		
		Date currentDate = new Date();
		// Parsing "N" throws, which ends the tick loop in the runnable's catch block.
		Date startDate = formatter.parse(timer_start_date);
		
		long diff = currentDate.getTime() - startDate.getTime();
		
		long alarm_time = lib_sharePreferences.getAppPreferences_long(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_TIME, 0L);
		if(alarm_time > diff) {
			// For example duration 3,600,000 ms and 600,000 ms elapsed leave 3,000,000 ms, shown
			// as 00:50:00.
			long timer_time = alarm_time - diff;

			int timer_hour = (int)(timer_time / (60 * 60 * 1000));
			int timer_min = (int) (timer_time / (60 * 1000) % 60);
			int timer_sec = (int) (timer_time / 1000 % 60);
			
			DecimalFormat decimalFormat = new DecimalFormat("00");
			String str_hour = decimalFormat.format(timer_hour);
			String str_min = decimalFormat.format(timer_min);
			String str_sec = decimalFormat.format(timer_sec);

			mTvTimerText.setText(str_hour + ":" + str_min + ":" + str_sec);
		} else {
			// On expiry the ticker callbacks are removed, both keys reset and the views redrawn to
			// the idle state before the flag is cleared.
			customHandler_timer.removeCallbacks(updateTimerThread_timer);
			lib_sharePreferences.setAppPreferences_str(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_START_TIME, "N");
			lib_sharePreferences.setAppPreferences_long(mSelf, lib_sharePreferences.KEY_SUYOU_TIMER_TIME, 0L);
			init_timer();

			isTimerStarted = false;
		}
	}
	
	/**
	 * Separate from customHandler_timer so the header loop and the countdown can be cancelled
	 * independently.
	 */
	private Handler customHandler_recent = new Handler();

	/**
	 * Refreshes the recent-input title about once per second while this screen is in the foreground.
	 */
	private Runnable updateTimerThread_recent = new Runnable() {

		@Override
		public void run() {
			try {
				isShowTitle = init_resent_suyou();
				initTitleVisibility(isShowTitle);

				customHandler_recent.postDelayed(updateTimerThread_recent, 990);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Empty, so init's help step has no effect.
	 */
	private void f_help_check() {
	}
	
	/**
	 * Bridges the asynchronous bind back to this activity; it relies on the binder being
	 * SuyouTimerService.ServiceBinder, and any other binder type would throw ClassCastException.
	 */
	class SuyouTimerConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stored so onPause, onDestroy and the stop dialogs can reach the service.
            mSuyouTimerService = ((SuyouTimerService.ServiceBinder) service).getService();

            // 백그라운드에서 알람 추가
            mSuyouTimerService.playNotification();
            // Passes the duration computed in onActivityResult; if the service reconnects later,
            // the same field value is sent again.
            mSuyouTimerService.startSuyouAlarm(mTimerTime);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) { }
    }
}
