/*
 * Shows a grid of healing sounds that a started and bound HealingSoundService plays, with a
 * countdown timer that can stop playback. onCreate sets up views, analytics and a banner ad, then
 * starts and binds the service. Once connected, HealingServiceConnection fills the sound list,
 * gives the service an adapter tied to this screen's callback, and registers the screen for timer
 * ticks. Adapter messages ("mp_start", "mp_stop") start or stop the service timer and
 * notification, and ticks come back through onTime, which posts label updates to the main thread.
 * mTimeOfTimer holds the chosen minutes, with 999999 standing for no limit, and the lifecycle
 * methods keep the service's isActivityAlive flag in step with the screen.
 */
package activity.utility.sound;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;
import activity.utility.common.lib_sharePreferences;
import activity.utility.healing.HealingSoundService;
import activity.utility.healing.HealingTimerDialog;
import activity.utility.healing.HealingTimerListener;
import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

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
import java.util.Locale;

import lib.date.lib_get_date;
import lib.date.lib_util_date;
import lib.etc.Callback_Method;

/**
 * Implements HealingTimerListener so the service can report each remaining minute and second to
 * onTime.
 */
public class Activity_Utility_Healing extends Activity implements HealingTimerListener {
	public static final String TAG = "Activity_Utility_Healing";

	/**
	 * Holds this activity as the Context used inside anonymous listeners and the inner connection
	 * class.
	 */
	private Activity mActivity = null;
	private Tracker mTracker;
	private TextView textview_timer_time = null;
	NotificationManager mNotificationManager = null;
	NotificationCompat.Builder mBuilder = null;
	/**
	 * Created in startSoundService and kept because stopSoundService and onDestroy need the same
	 * instance to unbind.
	 */
	private HealingServiceConnection mHealingServiceConnection;

	/**
	 * Stays null until onServiceConnected runs, so calls made before that throw; most such calls
	 * sit inside try/catch blocks that swallow the error.
	 */
	public HealingSoundService mHealingSoundService;
	private MomsBannerAd mMomsBannerAd;

	/**
	 * Refers to the same R.id.tv_timer_time view that textview_timer_time later looks up, so both
	 * fields end up showing one label.
	 */
	public TextView mTvTimerTime;

	/**
	 * Chosen length in minutes, converted to seconds for the service, so 20 becomes 1200; the
	 * value 999999 means no limit and is passed on as it is.
	 */
	private int mTimeOfTimer = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Must come before setContentView, because Android refuses window features that are
		// requested after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_utility_healing);

		mActivity = this;
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// If init fails, the error is only printed, so analytics, the ad and the service still
		// start.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			MomsDiaryApplication application = (MomsDiaryApplication) getApplication();
			mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Sends one analytics event each time this screen is created.
			Event event = new Event("momsdiary", "", "inapp_heelingsound", 1234);
			Airbridge.trackEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageButton btnError = (ImageButton) findViewById(R.id.btn_error);
		btnError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, Activity_Webview_Public.class);
				intent.putExtra("title", "");
				intent.putExtra("url", "https://m.helpdesk.example/w/help/util/bug.page?loc=healing");
				startActivity(intent);
			}
		});

		// This handler is created in onCreate, so it posts to the main thread; the banner ad uses
		// it.
		Handler handler = new Handler();
		String level = new MomsSharedDataManager(mActivity).getMomsSharedData().getLevel();
		mMomsBannerAd = new MomsBannerAd(this, level, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", "healing", "inapp-bottom", handler);
		// The service is started before it is bound, so it can outlive this screen and keep
		// playing after unbind.
		startSoundService();
	}

	public void startSoundService() {
		Intent serviceIntent = new Intent(this, HealingSoundService.class);
		startService(serviceIntent);
		mHealingServiceConnection = new HealingServiceConnection();
		// Flags 0 omits BIND_AUTO_CREATE, so the bind works only because startService has already
		// created the service; on false, mHealingSoundService stays null.
		boolean result = bindService(serviceIntent, mHealingServiceConnection, 0);
		if (!result) {
			Log.e(TAG, "Healing Sound Service failed to bind...");
		}
	}

	/**
	 * Takes minutes and stores seconds in the service, so 15 becomes 900; 999999 (no limit) is passed on as it is. This requires the
	 * service to be connected already.
	 */
	public void setTimerOfTimer(int min) {
		// set timer min to activity variable
		mTimeOfTimer = min;
		// set timer min to notification
		mHealingSoundService.setTimeOfTimerInSecond(min == 999999 ? min : min * 60);
	}

	/**
	 * Needs a connected service. It unbinds first, so stopService leaves no bound client and the
	 * service can be destroyed.
	 */
	public void stopSoundService() {
		mHealingSoundService.f_check_play();
		unbindService(mHealingServiceConnection);
		boolean result = stopService(new Intent(this, HealingSoundService.class));
		Log.d(TAG, "close :" + result);
	}

	/**
	 * Cancels two other notifications by their fixed ids so only this screen's sound notification
	 * stays shown; any failure is ignored.
	 */
	private void stopAnotherNotification() {
		try {
			mNotificationManager.cancel(141414);
			mNotificationManager.cancel(151515);
		} catch (Exception e) {}
	}

    @Override
	public void onBackPressed() {
		finish();
	}

    @Override
	public void onActivityResult(int req, int res, Intent data) {
		if (req == 100 && data != null) {
			try {
				String act = data.getStringExtra("act");
				if (act != null && act.equals("time_setting")) {
					timer_minute = data.getIntExtra("time", 0);
					mTimeOfTimer = data.getIntExtra("time", 0);
					// set timer min to notification
					mHealingSoundService.setTimeOfTimerInSecond(mTimeOfTimer * 60);
					timer_start_date = new lib_get_date().f_get_todate_format(lib_util_date.format_base);
					timer_mode = "setting";

					DecimalFormat decimalFormat = new DecimalFormat("00");
					String strTimer_timer_min = decimalFormat.format(timer_minute);

					textview_timer_time.setText(String.format("%s:00", strTimer_timer_min));
					mHealingSoundService.f_check_play();
				}
			} catch (Exception e) {
                e.printStackTrace();
			}
		}
	}

    @Override
	protected void onResume() {
		super.onResume();
		try {
			init_gridview(mHealingSoundService);
			mHealingSoundService.getAdapter().notifyDataSetChanged();
		} catch (Exception e) {}
		GoogleAnalyticsUtil.sendScreenTracker(mTracker, this, "Activity_Utility_Healing");
		FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
	}

    @Override
	protected void onStop() {
		super.onStop();
		mMomsBannerAd.setTimerStop(true);
		// Tells the service this screen is no longer in the foreground. The screen may stop before
		// the service is connected.
		if (mHealingSoundService != null) {
			mHealingSoundService.isActivityAlive = false;
		}
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// if sound is not running, stop service
			if (!mHealingSoundService.f_check_play()) {
				// stopSoundService unbinds before stopping the service.
				stopSoundService();
			} else {
				unbindService(mHealingServiceConnection);
			}
		} catch (Exception e) {}

		// Runs even after unbinding, so a service that keeps playing knows that no screen is
		// attached.
		if (mHealingSoundService != null) {
			mHealingSoundService.isActivityAlive = false;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (mHealingSoundService != null) {
			mHealingSoundService.isActivityAlive = true;
		}
		mMomsBannerAd.setTimerStop(false);
	}

	/**
	 * Static, so these values are shared by every instance of this screen in the process;
	 * onActivityResult and the callback write timer_minute.
	 */
	private static int timer_minute = 0;
	private static String timer_mode = "";
	private static String timer_start_date = "";
	private static String timer_state = "N";
	/**
	 * Created while the activity is built on the main thread, so everything posted to it runs
	 * there; onTime and the callback use it to touch views.
	 */
	private Handler customHandler = new Handler();

	private Runnable updateTimerThread = new Runnable() {

		public void run() {

			try {

				if (mHealingSoundService.f_check_play() == false) {
					timer_minute = 0;
					timer_mode = "";
					return;
				}

				SimpleDateFormat dateFormat = new SimpleDateFormat();
				dateFormat.applyPattern(lib_util_date.format_base);
				Date date_now = new Date();
				Date date_start = dateFormat.parse(timer_start_date);

				int time_interval = (int) (date_now.getTime() - date_start.getTime());
				long timer_left_time = (timer_minute * 60 * 1000) - time_interval;

				if (timer_left_time > 0) {
					int cur_min = (int) (timer_left_time / 60000);
					int cur_second = (int) (timer_left_time / 1000 % 60);

					DecimalFormat decimalFormat = new DecimalFormat("00");
					String strTimer_min = decimalFormat.format(cur_min);
					String strTimer_second = decimalFormat.format(cur_second);

					textview_timer_time.setText(String.format("%s:%s", strTimer_min, strTimer_second));
					Log.d("_abcdefg_", strTimer_min + ":" + strTimer_second);
					mTvTimerTime.setText(String.format("%s:%s", strTimer_min, strTimer_second));

					customHandler.postDelayed(updateTimerThread, 1000);
				} else {
					timer_state = "N";

					DecimalFormat decimalFormat = new DecimalFormat("00");
					String time = decimalFormat.format(timer_minute);

					textview_timer_time.setText(String.format("%s:00", time));
					mTvTimerTime.setText(String.format("%s:00", time));

					mHealingSoundService.setSoundStop();
					mHealingSoundService.stopNotification();
					if (mHealingSoundService.getAdapter() != null) {
						mHealingSoundService.getAdapter().notifyDataSetChanged();
					}
					customHandler.removeCallbacks(updateTimerThread);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void f_timer_start() {

		if (timer_minute > 0) {
			if (timer_state.equals("N")) {
				timer_start_date = new lib_get_date().f_get_todate_format(lib_util_date.format_base);

				// call timer couting...
				customHandler.removeCallbacks(updateTimerThread);
				customHandler.postDelayed(updateTimerThread, 0);
				timer_state = "Y";
			}
		}
	}

	private void f_timer_stop() {

		if (mHealingSoundService.f_check_play() == false) {

			customHandler.removeCallbacks(updateTimerThread);
			timer_state = "N";

			DecimalFormat decimalFormat = new DecimalFormat("00");
			String time = decimalFormat.format(timer_minute);
			textview_timer_time.setText(String.format("%s:00", time));
			mTvTimerTime.setText(String.format("%s:00", time));
		}
	}

	/**
	 * Four views (timer button, timer label, top icon and bottom bar text) all open
	 * HealingTimerDialog, and the play button drives the service adapter.
	 */
	private void init() {

		LinearLayout layout_root = (LinearLayout) mActivity.findViewById(R.id.layout_root);

		btn_left();
		btn_right();
		init_title();
		init_btn_timer();

		ImageButton btnTimer = (ImageButton) findViewById(R.id.btn_timer);
		btnTimer.setOnClickListener(view -> new HealingTimerDialog(mActivity).show());

		mTvTimerTime = (TextView) findViewById(R.id.tv_timer_time);
		mTvTimerTime.setOnClickListener(view -> new HealingTimerDialog(mActivity).show());

		ImageView ivTimerOnTop = (ImageView) findViewById(R.id.iv_timer_on_top);
		ivTimerOnTop.setOnClickListener(view -> new HealingTimerDialog(mActivity).show());

		TextView tvBottombarTimerText = (TextView) findViewById(R.id.tvBottombarTimerText);
		tvBottombarTimerText.setOnClickListener(view -> new HealingTimerDialog(mActivity).show());

		// The icon shows "on" only when the adapter's isPlaying() returns "healing"; the callback
		// repeats the same check after each adapter message.
		ibPlay = (ImageButton) findViewById(R.id.ib_play);
		ibPlay.setOnClickListener(view -> {
			mHealingSoundService.getAdapter().playWithPlayButton();
			if (TextUtils.equals(mHealingSoundService.getAdapter().isPlaying(), "healing")) {
				ibPlay.setImageResource(R.drawable.icon_play_on_2x);
			} else {
				ibPlay.setImageResource(R.drawable.icon_play_2x);
			}
		});
	}

	private ImageButton ibPlay;
	private void layout_root() {

	}

	private void f_help_check() {
	}

	/**
	 * Back arrow goes through onBackPressed, so it follows the same finish-then-onDestroy path as
	 * the system back key.
	 */
	private void btn_left() {

		ImageButton btn_left = (ImageButton) mActivity.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	/**
	 * Opens the healing help page in the shared in-app web view screen.
	 */
	private void btn_right() {

		ImageButton btn_right = (ImageButton) mActivity.findViewById(R.id.btn_right);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(mActivity, Activity_Webview_Public.class);
				intent.putExtra("title", "힐링 사운드 도움말");
				intent.putExtra("url", "https://m.helpdesk.example/w/help/util/healing.page");
				startActivity(intent);
			}
		});
	}

	/**
	 * The selected state is what lets a TextView with marquee ellipsizing scroll its text.
	 */
	private void init_title() {
		TextView textview_navi = (TextView) findViewById(R.id.textview_navi);
		textview_navi.setText(getResources().getString(R.string.str_healing_title));
		textview_navi.setSelected(true);
	}

	/**
	 * Loads the default sound list only when the service's list is empty, so a service that
	 * outlived an earlier screen keeps its list.
	 */
	private void init_item(HealingSoundService service) {

		if (service.getSoundList().size() == 0) {
			service.setSoundList(new lib_utility_sound_item().f_get_healing());
		}
	}

	/**
	 * Called from both onServiceConnected and onResume, so a resumed screen attaches to the
	 * service's current adapter again.
	 */
	private void init_gridview(HealingSoundService service) {

		GridView gridview = (GridView) findViewById(R.id.gridview);

		// The adapter lives on the service; onServiceConnected has made this screen's own.
		gridview.setAdapter(service.getAdapter());
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	private void init_btn_timer() {
	}

	/**
	 * Receives the adapter's messages. The bundle's "act" picks the branch: "mp_start" arms the
	 * timer and notification, and "mp_stop" tears them down once nothing plays.
	 */
	private Callback_Method callback = new Callback_Method() {

		@Override
		public void messageReceived(Message msg) {

			try {

				if (TextUtils.equals(mHealingSoundService.getAdapter().isPlaying(), "healing")) {
					ibPlay.setImageResource(R.drawable.icon_play_on_2x);
				} else {
					ibPlay.setImageResource(R.drawable.icon_play_2x);
				}

				String act = msg.getData().getString("act");

				if (TextUtils.equals(act, "mp_start")) {

					// Takes the minutes part of the shown label, so "15:00" sets timer_minute to
					// 15.
					if (mTvTimerTime != null) {
						String remainingTimeString = mTvTimerTime.getText().toString();
						String[] remainingTimes = remainingTimeString.split(":");
						timer_minute = Integer.parseInt(remainingTimes[0]);
					}

					// start notification timer
					mHealingSoundService.setTimeOfTimerInSecond(mTimeOfTimer == 999999 ? mTimeOfTimer : mTimeOfTimer * 60);
					// The length is set just before startTimer, so each play counts from the full
					// selected length: 15 minutes gives 900 seconds, and 999999 is passed
					// unchanged.
					mHealingSoundService.startTimer();
					mHealingSoundService.startNotification();
					// stop other notification
					stopAnotherNotification();

					// music_number is zero-based and is shifted by one for the tag, so position 0
					// gives "h_music01".
					int position = msg.getData().getInt("music_number");
					position++;
					String tag = "h_music0" + String.valueOf(position);
					MomsDiaryApplication.setTracker(mActivity, "healing", "btn_click", tag, "1");

				} else if (TextUtils.equals(act, "mp_stop")) {

					// A stop message can arrive while other sounds are still playing, so teardown
					// happens only when f_check_play reports that nothing plays.
					if (mHealingSoundService.f_check_play() == false) {

						mHealingSoundService.stopTimer();
						customHandler.post(new Runnable() {

							@Override
							public void run() {
								// Resets the label to the stored length and gives the service the
								// full length again for the next play.
								textview_timer_time(false);
								mHealingSoundService.setTimeOfTimerInSecond(mTimeOfTimer == 999999 ? mTimeOfTimer : mTimeOfTimer * 60);
								mHealingSoundService.stopNotification();
								mHealingSoundService.getAdapter().notifyDataSetChanged();
							}
						});
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Its order matters: the sound list must exist before createAdapter, the adapter before the
	 * grid and the phone state check, and mTimeOfTimer, which textview_timer_time sets, before the
	 * final setTimeOfTimerInSecond.
	 */
	private class HealingServiceConnection implements ServiceConnection  {
        @Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "Healing Service Connected...");
			mHealingSoundService = ((HealingSoundService.ServiceBinder) service).getService();
			// check soundlist and adapter null check
			init_item(mHealingSoundService);
			// This screen's own adapter: one that an earlier instance left on the service would
			// still call back to that instance.
			mHealingSoundService.createAdapter(mActivity, callback);
			init_gridview(mHealingSoundService);
			// check phone state when phone is busy
			lib_phone_state_check phone_state = new lib_phone_state_check();
			phone_state.init_phone_state(mActivity, mHealingSoundService.getAdapter());
			// set activity alive
			mHealingSoundService.isActivityAlive = true;

			// If the service's timer is already running, from sound that kept playing after an
			// earlier screen, the label and length are left alone and onTime ticks will overwrite
			// the label.
			if (mHealingSoundService.isTimerActivated()) {
				textview_timer_time(true);
			} else {
				textview_timer_time(false);
			}
			// set listener to sound service
			mHealingSoundService.setOnHealingTimerListner(Activity_Utility_Healing.this);
			// init timer in second of notification
			if (!mHealingSoundService.isTimerActivated()) {
				// This runs only when the timer is idle, so a running countdown keeps its
				// remaining time.
				if(mTimeOfTimer == 999999){//무제한 호출확인
					mHealingSoundService.setTimeOfTimerInSecond(mTimeOfTimer);
				}else{
					mHealingSoundService.setTimeOfTimerInSecond(mTimeOfTimer * 60);
				}
			}
		}

        @Override
		public void onServiceDisconnected(ComponentName className) {
			Log.i(TAG, "Healing Service Disconnected...");
		}
	}

	/**
	 * The saved dialog position (default 6) indexes HealingTimerDialog.mTimeList. Position 0 means
	 * no limit, and any other position holds minutes, so an entry "30" shows "30:00" and sets
	 * mTimeOfTimer to 30. With isPlaying true, the method only looks up the view again.
	 */
	private void textview_timer_time(boolean isPlaying) {

		// Also fills the field that onTime and onActivityResult write to.
		textview_timer_time = (TextView) findViewById(R.id.tv_timer_time);

		if (!isPlaying) {
			textview_timer_time.setVisibility(View.VISIBLE);
		}

		int position = lib_sharePreferences.getAppPreferences_int(mActivity, "_code_healing_timer_time_position", 6);
		String time_string = HealingTimerDialog.mTimeList[position];

		if (position > 0) {
			if (!isPlaying) {
				textview_timer_time.setText(String.format(Locale.getDefault(), "%02d:%02d", Integer.parseInt(time_string), 0));
				mTimeOfTimer = Integer.parseInt(time_string);
			}
		} else {// 무제한
			if (!isPlaying) {
				// INVISIBLE hides the timer area but keeps its space in the layout.
				findViewById(R.id.ll_timer_space).setVisibility(View.INVISIBLE);
				// set time of timer to unlimited
				mTimeOfTimer = 999999;
			}
		}
	}

	private void init_timer() {
		if (timer_state.equals("N")) {
			DecimalFormat decimalFormat = new DecimalFormat("00");
			decimalFormat.format(timer_minute);
		} else {
			customHandler.postDelayed(updateTimerThread, 0);
		}
	}

	@Override
	public void onTime(final int min, final int second) {
		Log.d(TAG, "min: " + min + ", second: " + second);
		// 0:00 means the timer ran out. Sound, notification and the service timer are stopped, and
		// the timer length is reset to the full selected length for the next play.
		if (min == 0 && second == 0) {
			// The service timer is stopped right away, while everything that touches views is
			// posted.
			mHealingSoundService.stopTimer();
			// The end runs on the main thread like the ticks: it touches views, and it must come
			// after the last tick's posted label.
			customHandler.post(new Runnable() {
				@Override
				public void run() {
					mHealingSoundService.setSoundStop();
					mHealingSoundService.stopNotification();
					if (mHealingSoundService.getAdapter() != null) {
						mHealingSoundService.getAdapter().notifyDataSetChanged();
					}
					textview_timer_time(false);
					mHealingSoundService.setTimeOfTimerInSecond(mTimeOfTimer == 999999 ? mTimeOfTimer : mTimeOfTimer * 60);
				}
			});
		} else {
			// Each tick is padded to two digits before posting, so 4 minutes 7 seconds shows
			// "04:07"; the label is made visible as well, in case an earlier idle state left it
			// hidden.
			DecimalFormat decimalFormat = new DecimalFormat("00");
			final String s_min = decimalFormat.format(min);
			final String s_sec = decimalFormat.format(second);
			customHandler.post(new Runnable() {
				@Override
				public void run() {
					textview_timer_time.setVisibility(View.VISIBLE);
					textview_timer_time.setText(String.format(Locale.getDefault(), "%s:%s", s_min, s_sec));
				}
			});
		}
	}
}
