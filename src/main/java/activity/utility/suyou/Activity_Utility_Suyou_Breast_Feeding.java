/*
 * Runs a breast-feeding timer screen that adds up milliseconds for each side, counts how often
 * each side was used, and shows an ongoing notification while a session is active. Button taps go
 * through MessageHandler to executeLeftClick or executeRightClick. Those change direction and
 * flag_play, start or stop the once-per-second updateTimerThread, and redraw through
 * updateUILayout and init_time. A session survives leaving the screen: onPause writes every
 * counter and a wall-clock end time to shared preferences, init reads them back, and onResume adds
 * the time that passed meanwhile. The finish button inserts one db_suyou_breast record; finishing
 * or cancelling then wipes the stored session through cleanPreviousSettings.
 */
package activity.utility.suyou;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.ad.MomsBannerAd;
import com.torlevex.support.library.data.MomsSharedDataManager;
import com.torlevex.support.library.util.MomsTimeUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;

import lib.date.lib_get_date;
import lib.date.lib_util_date;
import lib.db.db_suyou_breast;
import lib.etc.lib_sharePreferences;
import lib.item.item_suyou_breast;

public class Activity_Utility_Suyou_Breast_Feeding extends Activity {

	public static final String TAG = "Activity_Utility_Suyou_Breast_Feeding";
	
	/**
	 * True when preferences hold an unfinished session stored by onPause; init uses it to choose
	 * between the launching Intent and the stored values.
	 */
	private boolean isRestarted;

	private Activity mSelf = null;

	private String start_date = "";

	/**
	 * Whether the timer is running. It starts true, so a fresh session begins counting in the
	 * first onResume; a restarted session overwrites it from preferences in init.
	 */
	private boolean flag_play = true;

	/**
	 * Total running time in milliseconds. onResume uses the stored copy only to decide whether a
	 * saved session had any time; the displayed total is left_time plus right_time.
	 */
	private int timer_time = 0;
	/**
	 * Milliseconds credited to each side, plus how many times each side was started; these are the
	 * values the finish button saves.
	 */
	private int right_time = 0;
	private int left_time = 0;
	private int right_cnt = 0;
	private int left_cnt = 0;

	private NotificationManager mNotificationManager = null;
	private NotificationCompat.Builder mBuilder = null;
	
	/**
	 * Current side: empty when paused, L or R for a single side, LR after switching from left to
	 * right, RL after switching from right to left. R and LR credit time to the right side; every
	 * other value, including empty, credits the left.
	 */
	private String direction = "";
	/**
	 * Side that was last paused, so restarting that same side after a pause is not counted as a
	 * new use.
	 */
	private String oldDirection = "";

	/**
	 * Fixed id, so each post from playNotification replaces the earlier notification and
	 * cancleNotification removes it.
	 */
	private int id_noti_feeding = 34343823;

	/**
	 * Button clicks are posted here as message 1 (left) or 2 (right) and handled later on this
	 * handler's looper.
	 */
	private MessageHandler mMessageHandler = null;
	/**
	 * Created when the activity is constructed on the main thread, so updateTimerThread runs on
	 * the UI thread and may touch views.
	 */
	private Handler customHandler = new Handler();

	
	/**
	 * Animations started for the running side, kept so they can be stopped when that side pauses
	 * or the other side takes over.
	 */
	private AnimationDrawable mLeftBackgroundDrawable;
	private AnimationDrawable mRightBackgroundDrawable;
	
	private boolean isFirstStart;
	
	private Tracker mTracker;
	private MomsBannerAd mMomsBannerAd;
	
	private TextView tvDirection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.activity_utility_suyou_breast_feeding);

			mSelf = this;
			
			// Must exist before init, because init installs click listeners that post to it.
			mMessageHandler = new MessageHandler(this);

			// Clearing the finish flag lets onPause save this session. cleanPreviousSettings sets
			// it back to 1, so a finished or cancelled session is not stored again.
			lib_sharePreferences.setAppPreferences_int(mSelf,
					"KEY_BREAST_FEEDING_FINISH", 0);

			// Read before init, which relies on it to choose between Intent state and stored
			// state.
			isRestarted = isRestart();

			tvDirection = (TextView) findViewById(R.id.tv_direction);
			
			// init runs before playNotification, so direction is already known when the
			// notification text is chosen.
			init();

			playNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {

			mTracker = ((MomsDiaryApplication) getApplication()).getTracker(
					MomsDiaryApplication.TrackerName.APP_TRACKER);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Handler for the banner ad on the main looper; the ad setup runs even if the blocks above
		// threw.
		Handler handler = new Handler();

		MomsSharedDataManager sharedDataManager = new MomsSharedDataManager(
				mSelf);
		String level = sharedDataManager.getMomsSharedData().getLevel();
		
		String bannerAdUnitId = "ca-app-pub-0000000000000000/0000000000";
		String popAdUnitId = "suyou_pop";
		String inAppAdId = "inapp-bottom";
		mMomsBannerAd = new MomsBannerAd(this, level, bannerAdUnitId, popAdUnitId,
				inAppAdId, handler);
		
	}

	private boolean isRestart() {
		// Defaults to false when no session has been stored.
		return lib_sharePreferences.get(mSelf, "KEY_BREAST_FEEDING_RESTARTED",
				false);
	}

	/**
	 * N is the marker for no session in progress. In that case the current time becomes the start
	 * and is stored at once; otherwise the stored start is reused, so a session reopened after the
	 * activity was destroyed keeps its first start time.
	 */
	private void setStartDate() {
		
		String time = lib_sharePreferences.getAppPreferences_str(this,
				lib_sharePreferences.KEY_SUYOU_BREAST_FEEDING_START_TIME, "N");

		if (TextUtils.equals(time, "N")) {
			start_date = new lib_get_date()
					.f_get_todate_format(lib_util_date.format_base);
			
			lib_sharePreferences.setAppPreferences_str_apply(this,
					lib_sharePreferences.KEY_SUYOU_BREAST_FEEDING_START_TIME,
					start_date);
		} else {
			start_date = time;
		}
	}


	@Override
	protected void onPause() {
		
		// Only an unfinished session is saved here and its ticking stopped. The time spent away is
		// added back in onResume from the saved end time, not by the runnable.
		if (lib_sharePreferences.getAppPreferences_int(mSelf,
				"KEY_BREAST_FEEDING_FINISH", 0) == 0) {
			storePreviousSettings();
			customHandler.removeCallbacks(updateTimerThread);
		}
		isFirstStart = false;
		
		super.onPause();
	}

	/**
	 * Stores the whole session with the current wall-clock time as its end time. The RESTARTED
	 * flag makes the next onCreate and onResume restore from these keys instead of starting fresh.
	 */
	private void storePreviousSettings() {
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_TIMER_TIME", timer_time);
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_LEFT_TIME", left_time);
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_RIGHT_TIME", right_time);
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_RIGHT_COUNT", right_cnt);
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_LEFT_COUNT", left_cnt);
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_DIRECTION", direction);
		lib_sharePreferences.setAppPreferences_long(mSelf,
				"KEY_BREAST_FEEDING_END_TIME", System.currentTimeMillis());
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_FLAG_PLAY", flag_play);
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_RESTARTED", true);
	}

	/**
	 * Resets every session key to its empty value, including the start-time marker N, and marks
	 * the session finished so later onPause calls store nothing.
	 */
	private void cleanPreviousSettings() {
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_TIMER_TIME", 0);
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_FINISH", 1);
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_LEFT_TIME", 0);
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_RIGHT_TIME", 0);
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_FLAG_PLAY", false);
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_RIGHT_COUNT", 0);
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_LEFT_COUNT", 0);
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_DIRECTION", "");
		lib_sharePreferences.setAppPreferences_long(mSelf,
				"KEY_BREAST_FEEDING_END_TIME", 0L);
		lib_sharePreferences.apply(mSelf,
				lib_sharePreferences.KEY_SUYOU_BREAST_FEEDING_START_TIME, "N");
		lib_sharePreferences.apply(mSelf,
				"KEY_BREAST_FEEDING_RESTARTED", false);
	}

	/**
	 * Milliseconds from endTime to now; for example, an end time saved 90000 ms ago gives 90000.
	 */
	private int elapsedTime(long endTime) {
		return (int) (System.currentTimeMillis() - endTime);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Pauses the banner ad's timer while the screen is not visible; onStart resumes it.
		mMomsBannerAd.setTimerStop(true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		mMomsBannerAd.setTimerStop(false);
	}
	
	@Override
	protected void onResume() {
		
		// Restores time for a stored session. If the timer was playing, the gap since onPause
		// counts as feeding time; if it was paused, endTime is now and the gap is about zero.
		if (isRestart()) {
			int previousTimerTime = lib_sharePreferences.getAppPreferences_int(
					mSelf, "KEY_BREAST_FEEDING_TIMER_TIME", 0);
			// A stored total of zero means nothing was timed, so all times restart at zero.
			if (previousTimerTime > 0) {
				long endTime = flag_play ? lib_sharePreferences.getAppPreferences_long(
						mSelf, "KEY_BREAST_FEEDING_END_TIME", System.currentTimeMillis())
						: System.currentTimeMillis();
				
				// Example: a stored 60000 ms with the timer running, reopened 30000 ms later,
				// gives timer_time 90000, and for direction L, left_time becomes the stored left
				// time plus 30000.
				timer_time = previousTimerTime + elapsedTime(endTime);
				
				// The gap goes to the side that was running, using the same split as
				// updateTimerThread: R and LR go right, anything else goes left.
				if (direction != null) {
					if (direction.equals("R") || direction.equals("LR")) {
						int previousRightTimerTime = lib_sharePreferences.getAppPreferences_int(
								mSelf, "KEY_BREAST_FEEDING_RIGHT_TIME", 0);
						right_time = previousRightTimerTime + elapsedTime(endTime);
					} else {
						int previousLeftTimerTime = lib_sharePreferences.getAppPreferences_int(
								mSelf, "KEY_BREAST_FEEDING_LEFT_TIME", 0);
						left_time = previousLeftTimerTime + elapsedTime(endTime);
					}
				} else {
					direction = "";
					int previousLeftTimerTime = lib_sharePreferences.getAppPreferences_int(
							mSelf, "KEY_BREAST_FEEDING_LEFT_TIME", 0);
					left_time = previousLeftTimerTime + elapsedTime(endTime);
				}
				
			} else {
				right_time = 0;
				left_time = 0;
				timer_time = 0;
			}
		}
		
		// Only the two switch states get a direction label; an empty, L or R value leaves the
		// label as it is.
		String preDirection = lib_sharePreferences.getAppPreferences_str(
				mSelf, "KEY_BREAST_FEEDING_DIRECTION", "");
		
		if (!TextUtils.isEmpty(preDirection)) {
			if (TextUtils.equals(preDirection, "LR")) {
				tvDirection.setText(" (왼쪽 -> 오른쪽)");
			} else if (TextUtils.equals(preDirection, "RL")) {
				tvDirection.setText(" (왼쪽 <- 오른쪽)");
			}
		}
		
		// A resume starts ticking again only if the session was playing before.
		try {
			if (flag_play) {
				f_start_timer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GoogleAnalyticsUtil.sendScreenTracker(mTracker, this.getClass().getSimpleName());
		FacebookAnalyticsUtils.sendScreenEvent(this, "AdClick", "screen");
		
		super.onResume();
	}

	/**
	 * 알림 메시지 노출하고 터치시 앱이동
	 */
	public void playNotification() {
		// The notification is ongoing, so it cannot be swiped away while a session runs; tapping
		// it reopens this activity.
		mNotificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this, MomsDiaryApplication.getSuyouManagerChannelId());

		mBuilder.setSmallIcon(R.drawable.ic_launcher_small);
		mBuilder.setColor(Color.parseColor("#e94e62"));
		mBuilder.setColorized(true);
		
		mBuilder.setContentTitle("수유 매니저");
		mBuilder.setOngoing(true);

		PendingIntent resultIntent = PendingIntent
				.getActivity(this, 0, new Intent(this,
						Activity_Utility_Suyou_Breast_Feeding.class),
						PendingIntent.FLAG_IMMUTABLE);

		mBuilder.setContentIntent(resultIntent);

		// Side text is set only for L or R; LR, RL and empty leave it blank. Within this class the
		// notification is posted only from onCreate, so the text reflects the direction at that
		// moment.
		String side = "";
		if (direction.equals("L")) {
			side = "왼쪽";
		} else if (direction.equals("R")) {
			side = "오른쪽";
		}
		mBuilder.setContentText(side + " 수유 기록 중입니다...");
		Notification noti = mBuilder.build();
		
		// The custom layout replaces the builder's default content view, so the title and message
		// shown come from these two texts.
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_noti_bar_suyou);

		contentView.setTextViewText(R.id.tvTitle, "수유 매니저가 동작 중입니다.");
		contentView.setTextViewText(R.id.tvMsg, side + " 수유 기록 중입니다...");
		
		noti.contentView = contentView;
		
		mNotificationManager.notify(id_noti_feeding, noti);
	}

	public void cancleNotification() {
		mNotificationManager.cancel(id_noti_feeding);
	}

	@Override
	public void onBackPressed() {
		// Back only closes the screen. onPause then saves the session and the ongoing notification
		// stays, so reopening the screen continues the same session.
		finish();
	}

	/**
	 * Order matters. The direction is read from the Intent before counts are set, and stored
	 * values are loaded before the buttons are drawn, because btn_play_left, btn_play_right and
	 * init_time render from these fields.
	 */
	private void init() {
		if (!isRestarted) {
			f_get_parm();
		}
		
		closeUI();

		init_start_time();
		
		TextView tvStartingTime = (TextView) findViewById(R.id.tv_starting_time);
		String startingTime = MomsTimeUtils.getHourAndMin(start_date,
				"yyyy-mm-dd HH:mm:ss");
		tvStartingTime.setText(startingTime);
		
		// A fresh session counts its first side once; for example, an Intent direction of R makes
		// right_cnt 1, and any other value counts the left.
		if (!isRestarted) {
			timer_time = 0;
			
			f_cnt_check();
		}

		// direction and flag_play are restored here so onResume knows which side to credit and
		// whether to restart the timer.
		if (isRestarted) {
			right_time = lib_sharePreferences.getAppPreferences_int(mSelf,
					"KEY_BREAST_FEEDING_RIGHT_TIME", 0);
			left_time = lib_sharePreferences.getAppPreferences_int(mSelf,
					"KEY_BREAST_FEEDING_LEFT_TIME", 0);
			flag_play = lib_sharePreferences.get(mSelf,
					"KEY_BREAST_FEEDING_FLAG_PLAY", false);
			right_cnt = lib_sharePreferences.getAppPreferences_int(mSelf,
					"KEY_BREAST_FEEDING_RIGHT_COUNT", 0);
			left_cnt = lib_sharePreferences.getAppPreferences_int(mSelf,
					"KEY_BREAST_FEEDING_LEFT_COUNT", 0);
			direction = lib_sharePreferences.getAppPreferences_str(mSelf,
					"KEY_BREAST_FEEDING_DIRECTION", "");
		}

		btn_play_left();

		btn_play_right();

		btn_eatend();

		init_time();

		// 취소
		((TextView) findViewById(R.id.tv_cancle))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle);
						
						dialog.setMessage("수유내용을 저장하지 않았습니다. 그대로 종료하시겠습니까?");
						// Confirming stops the ticking, removes the notification and wipes the
						// stored session without saving a record.
						dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								stopUpdatingTimer();

								cancleNotification();

								cleanPreviousSettings();

								finish();
							}
						});
						dialog.setNegativeButton(android.R.string.cancel, null);
						dialog.show();
					}
				});
	}
	
	private void stopUpdatingTimer() {
		if (customHandler != null && updateTimerThread != null) {
			customHandler.removeCallbacks(updateTimerThread);
		}
	}

	private void f_get_parm() {
		// A missing extra becomes empty, which later counts and credits the left side.
		direction = getIntent().getStringExtra("direction");

		if (direction == null) {
			direction = "";
		} else {
			TextView title = (TextView) findViewById(R.id.textview_navi);

			if (TextUtils.equals(direction, "L")) {
				title.setText("왼쪽 수유");
			} else if (TextUtils.equals(direction, "R")) {
				title.setText("오른쪽 수유");
			}
		}
	}


	private void closeUI() {
		ImageButton ib_left = (ImageButton) mSelf.findViewById(R.id.btn_left);

		ib_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Called only on a side switch. It counts the side being switched to through f_cnt_check and
	 * redraws buttons and times; for example, running L then a right tap makes direction LR and
	 * adds one to right_cnt.
	 */
	private void updateUILayout() {
		f_cnt_check();
		btn_play_left();
		btn_play_right();
		btn_eatend();
		init_time();
	}

	/**
	 * [ 좌측 버튼 ]
	 */
	private void btn_play_left() {
		ImageButton btn_feed_left = (ImageButton) findViewById(R.id.ib_feed_left);
		btn_feed_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is posted rather than handled directly, so it is processed as a separate
				// message on the looper.
				mMessageHandler.sendEmptyMessage(1);
			}
		});
		
		updateLeftButton();
	}
	
	/**
	 * A left tap while the right side runs switches to RL without pausing; otherwise the tap
	 * toggles between running on the left and paused.
	 */
	private void executeLeftClick() {
		
		Log.i(TAG, "left button clicked...");

		TextView tv_left = (TextView) findViewById(R.id.tv_feeding_left);
		ImageView iv_left_background = (ImageView) findViewById(R.id.iv_left_background);
		ImageButton ib_feed_left = (ImageButton) findViewById(R.id.ib_feed_left);

		if (flag_play && TextUtils.equals("R", direction)
				|| flag_play && TextUtils.equals("LR", direction)) {
			
			direction = "RL";
			
			// Removing before posting keeps only one tick chain scheduled, and the delay of 0
			// makes the first tick happen right away.
			customHandler.removeCallbacks(updateTimerThread);
			customHandler.postDelayed(updateTimerThread, 0);

			updateUILayout();
			
			Log.i(TAG, "left-1");
			tvDirection.setText(" (왼쪽 <- 오른쪽)");

			return;
		}

		flag_play = !flag_play;

		if (flag_play) {
			customHandler.removeCallbacks(updateTimerThread);
			customHandler.postDelayed(updateTimerThread, 0);

			iv_left_background.setImageResource(R.drawable.background_animation);

			AnimationDrawable background = (AnimationDrawable) iv_left_background
					.getDrawable();
			mLeftBackgroundDrawable = background;
			background.start();

			ib_feed_left.setImageResource(R.drawable.icon_big_left_feeding_on_2x);
			tv_left.setVisibility(View.VISIBLE);
			// A new left use is counted only when starting from pause and the last paused side was
			// not left. For example, pausing left then tapping left again does not recount, but
			// pausing right then tapping left does.
			if (TextUtils.isEmpty(direction)
					&& !TextUtils.equals("L", oldDirection)) {
				left_cnt = left_cnt + 1;
			}
			direction = "L";
		} else {
			customHandler.removeCallbacks(updateTimerThread);

			if (mLeftBackgroundDrawable != null) {
				mLeftBackgroundDrawable.stop();
				mLeftBackgroundDrawable = null;
			}
			iv_left_background.setImageResource(R.drawable.icon_big_bg_2x);

			ib_feed_left.setImageResource(R.drawable.icon_big_left_feeding_2x);
			tv_left.setVisibility(View.INVISIBLE);
			// Remembered so the next left start after this pause is not counted as a new use.
			oldDirection = "L";
			direction = "";
		}
		
		Log.d(TAG, "direction: " + direction);
	}
	
	/**
	 * Draws the left button from direction and flag_play: animated when left is the running side,
	 * idle when paused. After a switch to RL it also resets the right button to idle.
	 */
	private void updateLeftButton() {
		ImageView iv_left_background = (ImageView) findViewById(R.id.iv_left_background);
		ImageButton ib_feed_left = (ImageButton) findViewById(R.id.ib_feed_left);
		TextView tv_left = (TextView) findViewById(R.id.tv_feeding_left);
		
		if (TextUtils.equals("L", direction)
				|| TextUtils.equals("RL", direction)) {
			if (flag_play) {
				iv_left_background.setImageResource(R.drawable.background_animation);

				AnimationDrawable background = (AnimationDrawable) iv_left_background
						.getDrawable();
				mLeftBackgroundDrawable = background;
				ib_feed_left
						.setImageResource(R.drawable.icon_big_left_feeding_on_2x);
				background.start();
				tv_left.setVisibility(View.VISIBLE);
			} else {
				if (mLeftBackgroundDrawable != null) {
					mLeftBackgroundDrawable.stop();
				}
				iv_left_background.setImageResource(R.drawable.icon_big_bg_2x);

				ib_feed_left
						.setImageResource(R.drawable.icon_big_left_feeding_2x);
				tv_left.setVisibility(View.INVISIBLE);
			}
		}

		if (TextUtils.equals("RL", direction)) {
			ImageView iv_Right_background = (ImageView) findViewById(R.id.iv_Right_background);
			ImageButton ib_feed_Right = (ImageButton) findViewById(R.id.ib_feed_right);

			if (mRightBackgroundDrawable != null) {
				mRightBackgroundDrawable.stop();
			}
			iv_Right_background.setImageResource(R.drawable.icon_big_bg_2x);

			ib_feed_Right
					.setImageResource(R.drawable.icon_big_right_feeding_2x);
			TextView tv_feeding_right = (TextView) findViewById(R.id.tv_feeding_right);
			tv_feeding_right.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Mirror of updateLeftButton for the right side; after a switch to LR it resets the left
	 * button to idle.
	 */
	private void updateRightButton() {
		ImageView iv_Right_background = (ImageView) findViewById(R.id.iv_Right_background);
		ImageButton ib_feed_Right = (ImageButton) findViewById(R.id.ib_feed_right);
		TextView tv_feeding_right = (TextView) findViewById(R.id.tv_feeding_right);
		
		if (TextUtils.equals("R", direction)
				|| TextUtils.equals("LR", direction)) {
			if (flag_play) {
				iv_Right_background.setImageResource(R.drawable.background_animation);
				
				AnimationDrawable background = (AnimationDrawable) iv_Right_background
						.getDrawable();
				mRightBackgroundDrawable = background;
				ib_feed_Right.setImageResource(R.drawable.icon_big_right_feeding_on_2x);
				background.start();
				tv_feeding_right.setVisibility(View.VISIBLE);
			} else {
				if (mRightBackgroundDrawable != null) {
					mRightBackgroundDrawable.stop();
				}
				iv_Right_background.setImageResource(R.drawable.icon_big_bg_2x);
				
				ib_feed_Right
						.setImageResource(R.drawable.icon_big_right_feeding_2x);
				tv_feeding_right.setVisibility(View.INVISIBLE);
			}
		}
		
		if (TextUtils.equals("LR", direction)) {
			ImageView iv_left_background = (ImageView) findViewById(R.id.iv_left_background);
			ImageButton ib_feed_left = (ImageButton) findViewById(R.id.ib_feed_left);
			
			if (mLeftBackgroundDrawable != null) {
				mLeftBackgroundDrawable.stop();
			}
			iv_left_background.setImageResource(R.drawable.icon_big_bg_2x);
			
			ib_feed_left.setImageResource(R.drawable.icon_big_left_feeding_2x);
			TextView tv_feeding_left = (TextView) findViewById(R.id.tv_feeding_left);
			tv_feeding_left.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * [ 우측 버튼 ]
	 */
	private void btn_play_right() {
		ImageButton btn_feed_right = (ImageButton) findViewById(R.id.ib_feed_right);
		btn_feed_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMessageHandler.sendEmptyMessage(2);
			}
		});
		
		updateRightButton();
	}
	/**
	 * Mirror of executeLeftClick: a right tap while the left side runs switches to LR; otherwise
	 * the tap toggles running on the right.
	 */
	private void executeRightClick() {
		
		Log.i(TAG, "right button clicked...");

		TextView tv_right = (TextView) findViewById(R.id.tv_feeding_right);
		ImageView iv_Right_background = (ImageView) findViewById(R.id.iv_Right_background);
		ImageButton ib_feed_right = (ImageButton) findViewById(R.id.ib_feed_right);

		if (flag_play && TextUtils.equals("L", direction)
				|| flag_play && TextUtils.equals("RL", direction)) {
			direction = "LR";

			customHandler.removeCallbacks(updateTimerThread);
			customHandler.postDelayed(updateTimerThread, 0);

			updateUILayout();
			
			Log.i(TAG, "right-1");
			tvDirection.setText(" (왼쪽 -> 오른쪽)");
			
			return;
		}

		flag_play = !flag_play;

		if (flag_play) {
			customHandler.removeCallbacks(updateTimerThread);
			customHandler.postDelayed(updateTimerThread, 0);

			iv_Right_background
					.setImageResource(R.drawable.background_animation);

			AnimationDrawable background = (AnimationDrawable) iv_Right_background
					.getDrawable();
			mRightBackgroundDrawable = background;
			background.start();

			ib_feed_right
					.setImageResource(R.drawable.icon_big_right_feeding_on_2x);
			tv_right.setVisibility(View.VISIBLE);
			// Counts a new right use only when starting from pause and the last paused side was
			// not right.
			if (TextUtils.isEmpty(direction)
					&& !TextUtils.equals("R", oldDirection)) {
				right_cnt = right_cnt + 1;
			}
			direction = "R";
		} else {
			if (mRightBackgroundDrawable != null) {
				mRightBackgroundDrawable.stop();
				mRightBackgroundDrawable = null;
			}
			customHandler.removeCallbacks(updateTimerThread);
			iv_Right_background.setImageResource(R.drawable.icon_big_bg_2x);

			ib_feed_right
					.setImageResource(R.drawable.icon_big_right_feeding_2x);
			tv_right.setVisibility(View.INVISIBLE);
			oldDirection = "R";
			direction = "";
		}
		
		Log.d(TAG, "direction: " + direction);
	}

	/**
	 * [ 수유 종료 버튼 ]
	 */
	private void btn_eatend() {

		ImageView eatend = (ImageView) findViewById(R.id.iv_eatend);

		eatend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The start time is reset first so the next session gets a new start.
				lib_sharePreferences.setAppPreferences_str_apply(mSelf,
						lib_sharePreferences.KEY_SUYOU_BREAST_FEEDING_START_TIME, "N");

				// The record holds the direction at save time and both per-side times and counts;
				// its first argument is passed empty.
				item_suyou_breast item = new item_suyou_breast("", start_date,
						direction, right_time, left_time, right_cnt, left_cnt);
				new db_suyou_breast(mSelf).f_insert(item);

				customHandler.removeCallbacks(updateTimerThread);

				AlertDialog.Builder dialog = new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle);
				
				dialog.setMessage("기록을 저장했습니다.");
				dialog.setCancelable(false);
				dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						cancleNotification();

						cleanPreviousSettings();

						finish();
					}
				}).show();
			}
		});
	}

	/**
	 * Adds one use to the side that direction credits: R or LR to the right, any other value,
	 * including empty, to the left.
	 */
	private void f_cnt_check() {
		if (direction.equals("R") || direction.equals("LR")) {
			right_cnt = right_cnt + 1;
		} else {
			left_cnt = left_cnt + 1;
		}
	}

	private void init_start_time() {
		setStartDate();
	}

	private void init_time() {
		// 모든 시간 설정
		DecimalFormat df = new DecimalFormat("00");
		int total_time = 0;

		// Total is left plus right in ms. The "00" format pads each field, so 125000 ms shows
		// min 2 and sec 5 as "02:05".
		total_time = left_time + right_time;
		Date d2 = new Date();
		d2.setTime(total_time);

		// Each field is taken from the millisecond count itself, independent of the time zone.
		// The hour part is shown only when it is positive.
		int hour = total_time / 3600000;
		int min = total_time / 60000 % 60;
		int sec = total_time / 1000 % 60;

		String strMin = df.format(min);
		String strSec = df.format(sec);
		String strHour = df.format(hour);

		TextView totel = (TextView) findViewById(R.id.textview_total_time);
		if (hour > 0) {
			totel.setText(strHour + ":" + strMin + ":" + strSec);
		} else {
			totel.setText(strMin + ":" + strSec);
		}
		Date d = new Date();
		d.setTime(left_time);

		// Each side's timer uses the same split and drops the hour part when under an hour; for
		// example, 3725000 ms gives hour 1, min 2, sec 5 and shows 01:02:05.
		int hour_left = left_time / 3600000;
		int min_left = left_time / 60000 % 60;
		int sec_left = left_time / 1000 % 60;

		String strHour_left = df.format(hour_left);
		String strMin_left = df.format(min_left);
		String strSec_left = df.format(sec_left);

		Date d3 = new Date();
		d3.setTime(right_time);

		int hour_Right = right_time / 3600000;
		int min_Right = right_time / 60000 % 60;
		int sec_Right = right_time / 1000 % 60;

		String strHour_right = df.format(hour_Right);
		String strMin_right = df.format(min_Right);
		String strSec_right = df.format(sec_Right);

		((TextView) findViewById(R.id.tv_left_count)).setText(" "
				+ String.valueOf(left_cnt) + "회");
		((TextView) findViewById(R.id.tv_right_count)).setText(String.format(
				Locale.getDefault(), " %d회", right_cnt));
		((TextView) findViewById(R.id.tv_timer_left))
				.setText(hour_left > 0 ? strHour_left + ":" + strMin_left
						+ ":" + strSec_left : strMin_left + ":" + strSec_left);
		((TextView) findViewById(R.id.tv_timer_right))
				.setText(hour_Right > 0 ? strHour_right + ":" + strMin_right
						+ ":" + strSec_right : strMin_right + ":" + strSec_right);
	}

	/**
	 * Forces the playing state and restarts the single tick chain.
	 */
	private void f_start_timer() {

		flag_play = true;
		customHandler.removeCallbacks(updateTimerThread);
		customHandler.postDelayed(updateTimerThread, 0);
	}
	
	/**
	 * Each tick adds 1000 ms to the total and to one side, redraws, and schedules itself again
	 * after 1000 ms. Time is counted in ticks, and any removeCallbacks call stops the chain.
	 */
	private Runnable updateTimerThread = new Runnable() {

		@Override
		public void run() {

			try {

				timer_time += 1000;

				if (direction.equals("R") || direction.equals("LR")) {
					right_time += 1000;
				} else {
					left_time += 1000;
				}

				init_time();
				customHandler.postDelayed(updateTimerThread, 1000);
				Log.d("abcd", "qqqq");
			} catch (Exception e) {
				// A tick that throws is not rescheduled, so the timer stays stopped until it is
				// started again.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Holds the activity weakly, so pending messages do not keep a destroyed activity reachable;
	 * messages that arrive after it is gone are dropped.
	 */
	private static class MessageHandler extends Handler {

		private final WeakReference<Activity_Utility_Suyou_Breast_Feeding> mActivity;

		public MessageHandler(Activity_Utility_Suyou_Breast_Feeding activity) {
			mActivity = new WeakReference<Activity_Utility_Suyou_Breast_Feeding>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Activity_Utility_Suyou_Breast_Feeding activity = mActivity.get();
			if (activity == null) return;
			// Message 1 comes from the left button and 2 from the right; any other value does
			// nothing.
			switch (msg.what) {
				case 1: {
					activity.executeLeftClick();
					break;
				}
				case 2: {
					activity.executeRightClick();
					break;
				}
				default:
					break;
			}
		}
	}
	
}
