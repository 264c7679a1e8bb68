/*
 * Builds the single page of the white-noise screen and turns every tap on it into calls on the
 * fragment's white-noise service, mMainFragment.mWhiteNoiseService. Each of the eight noise
 * buttons toggles its own sound, and the button's selected state and animated background are kept
 * in step with playback. The play button either stops everything or resumes the noises marked as
 * last played, falling back to a random one, by simulating clicks through playNoise. Ringer
 * handling relies on two preference keys: PREF_KEY_ORIGIN_RINGER_MODE holds the device's mode
 * before playback, for storeOriginRingerMode and restoreOriginRingerMode, and
 * PREF_KEY_CHANGE_RINGER_MODE holds the user's chosen mode, which changeRingMode applies when
 * playback starts. Every ringer change is gated on notification-policy access.
 */
package activity.utility.whitenoise;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;
import com.mobeta.android.dslv.DragSortController;
import com.torlevex.support.library.config.PrefConfig;
import com.torlevex.support.library.util.PreferenceWrapper;
import activity.utility.common.lib_dir_utils;
import activity.utility.common.lib_sharePreferences;
import activity.utility.lullaby.AlertDialog;
import activity.utility.lullaby.LullabyDownloadDialog;
import activity.utility.lullaby.LullabyVo;
import activity.webview.Activity_Webview_Public;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;
import com.torlevex.support.library.util.MomsRuntimePermission;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as a one-page PagerAdapter and as the shared click listener for every button on that page.
 * The LullabyChangeListener callback is implemented as a no-op.
 */
public class NoisePagerAdapter extends PagerAdapter implements View.OnClickListener, LullabyChangeListener {
	public static final String TAG = "NoisePagerAdapter";

	/**
	 * Request code used when the user is sent to the notification-policy access settings screen;
	 * the activity's result handler receives the result under this value.
	 */
	public static final int REQUEST_CODE_SILENT = 8193;

	/**
	 * getCount returns this value, so the pager only ever asks for position 0, and instantiateItem
	 * builds content for that position alone.
	 */
	private static final int PAGER_COUNT = 1;
	/**
	 * Equals the number of built-in backgrounds the constructor adds to mDefaultBackImages.
	 */
	public int mDefaultBackSize = 5;
	public int mPictureIndex = 0;
	private LayoutInflater mInflater;

	public View mLullabyView;
	/**
	 * Set to the inflated page root in instantiateItem.
	 */
	public View mNoiseView;

	private Context mContext;
	private Activity mActivity;

	/**
	 * Its icon shows the chosen ringer mode: sound, vibrate or mute.
	 */
	public ImageView mIV_N_Vibrate;
	public ImageView mIV_N_Sleep;
	/**
	 * Its selected state tracks whether any noise is playing; noise toggles and the play button
	 * set and clear it.
	 */
	public ImageView mIV_N_Play;
	public AlertDialog mAlertDialog;

	public BackgroundDialog mBackgroundDialog;

	/**
	 * A new dialog is created on each timer tap, replacing the previous reference.
	 */
	private WhiteNoiseTimerDialog mLullabyTimerDialog;
	public LullabyDownloadDialog mLullabyDownloadDialog;

	public LinearLayout mLL_N_CountTimer;

	/**
	 * Each noise button's selected state means "this noise is playing". onClick reads that state
	 * to decide between start and stop.
	 */
	private ImageView mIV_N_VinylBag;
	private ImageView mIV_N_Shower;
	private ImageView mIV_N_VaccumCleaner;
	private ImageView mIV_N_HairDryer;
	private ImageView mIV_N_TV;
	private ImageView mIV_N_HeartBeat;
	private ImageView mIV_N_Pee;
	private ImageView mIV_N_RecodedSound;

	/**
	 * Each holds the AnimationDrawable last taken from its button's background. Once assigned, it
	 * stays non-null even after the background is cleared, which is why the play button checks
	 * isRunning rather than relying on null alone.
	 */
	private AnimationDrawable mBackAniVinylBak;
	private AnimationDrawable mBackAniShower;
	private AnimationDrawable mBackAniVaccumCleaner;
	private AnimationDrawable mBackAniHairDryer;
	private AnimationDrawable mBackAniTV;
	private AnimationDrawable mBackAniHeartBeat;
	private AnimationDrawable mBackAniPee;
	private AnimationDrawable mBackAniRecodeSound;

	/**
	 * Shows the timer; when playback stops it is reset to the full time as "MM:00".
	 */
	public TextView mTV_N_Timer;

	private RecommandLullabyAdapter mRecommandLullabyAdapter;

	protected DragSortController mDragController;
	private MusicListAdapter mAdapter;

	// for Wallpaper
	public File mFolder;
	/**
	 * Snapshot of the names in the pictures folder, taken once at construction. File.list returns
	 * null when the folder is missing or cannot be read.
	 */
	public String[] mFolderFileList;
	/**
	 * The five built-in backgrounds, in resource order bg1 to bg5.
	 */
	public ArrayList<Drawable> mDefaultBackImages;
	public MainFragment mMainFragment;
	/**
	 * Stays null if the tracker lookup throws. The analytics helpers receive it either way.
	 */
	private Tracker mTracker;

	/**
	 * Stores the activity, context and fragment; onClick uses all three to reach the service,
	 * start screens and show dialogs. Also lists the wallpaper folder and preloads the default
	 * backgrounds before any page is built.
	 */
	NoisePagerAdapter(Activity activity, Context context, MainFragment tfm) {

		Log.d("WhiteNoiseSound","NoisePagerAdapter") ;
		mContext = context;
		mActivity = activity;
		mMainFragment = tfm;
		mInflater = LayoutInflater.from(context);
		// The path comes from lib_dir_utils. Nothing in this adapter refreshes the list
		// afterwards.
		String strWallPaperFolder = lib_dir_utils.getPicturesDirPath(mContext);
		mFolder = new File(strWallPaperFolder);
		mFolderFileList = mFolder.list();

		mDefaultBackImages = new ArrayList<Drawable>();
		mDefaultBackImages.add(mMainFragment.getResources().getDrawable(R.drawable.bg1));
		mDefaultBackImages.add(mMainFragment.getResources().getDrawable(R.drawable.bg2));
		mDefaultBackImages.add(mMainFragment.getResources().getDrawable(R.drawable.bg3));
		mDefaultBackImages.add(mMainFragment.getResources().getDrawable(R.drawable.bg4));
		mDefaultBackImages.add(mMainFragment.getResources().getDrawable(R.drawable.bg5));
		// The application is cast to MomsDiaryApplication. Any failure, including a failed cast,
		// is caught and printed, so the adapter is still built but without a tracker.
		try {
			mTracker = ((MomsDiaryApplication) activity.getApplication()).getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getCount() {
		return PAGER_COUNT;
	}

	/**
	 * Inflates the page only for position 0 and caches its views in fields that onClick, playNoise
	 * and the init methods all dereference. It also sets the vibrate icon from the ringer mode
	 * actually in effect, so these fields are only usable after the page has been instantiated.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;
		if (position == 0) {
			// Inflated without a parent; the view is attached to the container at the end of this
			// method.
			v = mInflater.inflate(R.layout.pager_fragment_white_noise, null);
			mNoiseView = v;
			mTV_N_Timer = (TextView) v.findViewById(R.id.tv_noise_play_time);

			// Reads the stored timer position, which defaults to 6 when absent. Any positive value
			// shows the countdown area; 0 or less hides it with INVISIBLE, which keeps its layout
			// space. For example, a stored 0 hides the area and a stored 3 shows it.
			int n_timer_position = lib_sharePreferences.getAppPreferences_int(mContext, "_code_whitenoise_timer_time_position", 6);
			if (n_timer_position > 0) {
				v.findViewById(R.id.ll_n_count_timer).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.ll_n_count_timer).setVisibility(View.INVISIBLE);
			}

			mLL_N_CountTimer = (LinearLayout) v.findViewById(R.id.ll_n_count_timer);
			// Tapping the countdown area opens the same timer dialog, with the same analytics
			// events, as the iv_n_timer button.
			mLL_N_CountTimer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoogleAnalyticsUtil.sendScreenTracker(mTracker, "tracker_babysound_time_noise");
					FacebookAnalyticsUtils.sendScreenEvent(mActivity, "AdClick", "tracker_babysound_time_noise");
					mLullabyTimerDialog = new WhiteNoiseTimerDialog(mContext, mMainFragment, "play_type_noise");
					mLullabyTimerDialog.show();
				}
			});


			// The error button opens the bug-report help page in the in-app web view with an empty
			// title.
			v.findViewById(R.id.btn_error).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mActivity, Activity_Webview_Public.class);
					intent.putExtra("title", "");
					intent.putExtra("url", "https://m.babyapp.example/w/help/util/bug.html?loc=whitenoise");
					mActivity.startActivity(intent);
				}
			});

			mIV_N_VinylBag = (ImageView) v.findViewById(R.id.iv_noise_vinyl_bag); // 효과음 300
			mIV_N_Shower = (ImageView) v.findViewById(R.id.iv_noise_shower); // "" 301
			mIV_N_VaccumCleaner = (ImageView) v.findViewById(R.id.iv_noise_vaccum_cleaner); // "" 302
			mIV_N_HairDryer = (ImageView) v.findViewById(R.id.iv_noise_hair_dryer); // "" 303
			mIV_N_TV = (ImageView) v.findViewById(R.id.iv_noise_tv); // "" 304
			mIV_N_HeartBeat = (ImageView) v.findViewById(R.id.iv_noise_heart_beat); // "" 305
			mIV_N_Pee = (ImageView) v.findViewById(R.id.iv_noise_pee); // "" 306
			mIV_N_RecodedSound = (ImageView) v.findViewById(R.id.iv_noise_recoded_sound); // "" 307

			ImageView ivRecord = (ImageView) v.findViewById(R.id.iv_monkey_record);
			ImageView ivTimer = (ImageView) v.findViewById(R.id.iv_n_timer);
			mIV_N_Play = (ImageView) v.findViewById(R.id.iv_n_play);
			mIV_N_Sleep = (ImageView) v.findViewById(R.id.iv_n_sleep);
			mIV_N_Vibrate = (ImageView) v.findViewById(R.id.iv_n_vibe);
			ImageButton mBtnLeft = (ImageButton) v.findViewById(R.id.btn_left);
			ImageButton mBtnRight = (ImageButton) v.findViewById(R.id.btn_right);

			// All fifteen buttons below route to this adapter's onClick, which dispatches on the
			// view id.
			mIV_N_VinylBag.setOnClickListener(this);
			mIV_N_Shower.setOnClickListener(this);
			mIV_N_VaccumCleaner.setOnClickListener(this);
			mIV_N_HairDryer.setOnClickListener(this);
			mIV_N_TV.setOnClickListener(this);
			mIV_N_HeartBeat.setOnClickListener(this);
			mIV_N_Pee.setOnClickListener(this);
			mIV_N_RecodedSound.setOnClickListener(this);
			ivRecord.setOnClickListener(this);
			ivTimer.setOnClickListener(this);
			mIV_N_Play.setOnClickListener(this);
			mIV_N_Sleep.setOnClickListener(this);
			mIV_N_Vibrate.setOnClickListener(this);
			mBtnLeft.setOnClickListener(this);
			mBtnRight.setOnClickListener(this);

			// Starts at 0, which is the value of RINGER_MODE_SILENT. If AudioManager is
			// unavailable, 0 is what gets stored and the mute icon is shown.
			int ringerMode = 0;
			// 무음모드권한체크
			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				// AudioManager.RINGER_MODE_NORMAL : 2
				// AudioManager.RINGER_MODE_VIBRATE : 1
				// AudioManager.RINGER_MODE_SILENT : 0
				// 무음 권한이 있을 때
				if (notificationManager.isNotificationPolicyAccessGranted()) {
					AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
					if (audioManager != null)
						ringerMode = audioManager.getRingerMode();
					// Seeds the user's chosen mode with the device's current mode, so the vibrate
					// button's cycle starts from the mode in effect. Without access, the
					// preference keeps its earlier value and the icon stays at the layout default.
					PreferenceWrapper.putInt(mContext, PrefConfig.PREF_KEY_CHANGE_RINGER_MODE, ringerMode);

					if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
						mIV_N_Vibrate.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_bt_n_sound));
					} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
						mIV_N_Vibrate.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_bt_n_vibe));
					} else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
						mIV_N_Vibrate.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_bt_n_mute));
					}
				}
			}

		}
		// The view itself is the page key that isViewFromObject compares by identity and
		// destroyItem removes.
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Restores the saved ringer mode before finishing, so leaving through the back button undoes
	 * any mode this screen applied.
	 */
	private void exit() {
		restoreOriginRingerMode();
		mActivity.finish();
	}

	/**
	 * Reads the mode saved by storeOriginRingerMode, falling back to RINGER_MODE_NORMAL if none
	 * was saved. Android limits ringer changes that affect Do Not Disturb to apps with
	 * notification-policy access, so nothing happens without that access.
	 */
	private void restoreOriginRingerMode() {
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			if (notificationManager.isNotificationPolicyAccessGranted()) {
				AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				int bell = PreferenceWrapper.getInt(mContext, PrefConfig.PREF_KEY_ORIGIN_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
				if (audioManager != null) audioManager.setRingerMode(bell);
			}
		}
	}

	/**
	 * Dispatches by view id. All eight noise toggles follow one pattern, documented on the vinyl
	 * bag case; the play, sleep, vibrate, record and timer buttons each have their own branch.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_left: // 원도우 백버튼
			exit();
			break;
		case R.id.btn_right: // 화살표
			// The help screen is the web view with a fixed title and help URL.
			Intent helpIntent = new Intent(mActivity, Activity_Webview_Public.class);
			helpIntent.putExtra("title", "백색소음 도움말");
			helpIntent.putExtra("url", "https://m.babyapp.example/w/help/util/whitenoise.html");
			mActivity.startActivity(helpIntent);
			break;
		// Cycles the chosen mode NORMAL(2) to VIBRATE(1) to SILENT(0) and back to NORMAL, storing
		// it, updating the icon and toasting. For example, a stored 1 becomes 0, the mute icon is
		// shown and, if noise is playing, the device goes silent. When nothing is playing, only
		// the preference changes and changeRingMode applies it at the next playback start. A
		// stored value outside these three does nothing.
		case R.id.iv_l_vibrate:
		case R.id.iv_n_vibe:
			// set user defined vibrate/slient/mute mode AudioManager.
			// RINGER_MODE_NORMAL : 2;
			// RINGER_MODE_VIBRATE : 1;
			// RINGER_MODE_SILENT : 0;
			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// 무음 권한이 있을 때
			if (notificationManager != null && notificationManager.isNotificationPolicyAccessGranted()) {
				// May be null; each setRingerMode below is guarded separately.
				AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

				int n_chosen_mode = PreferenceWrapper.getInt(mContext, PrefConfig.PREF_KEY_CHANGE_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
				if (n_chosen_mode == AudioManager.RINGER_MODE_NORMAL) {
					mIV_N_Vibrate.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_bt_n_vibe));
					PreferenceWrapper.putInt(mContext, PrefConfig.PREF_KEY_CHANGE_RINGER_MODE, AudioManager.RINGER_MODE_VIBRATE);
					if (mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
						if (audioManager != null)
							audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					}
					Toast.makeText(mContext, mContext.getResources().getString(R.string.lullaby_toast_ringer_mode_vibrate), Toast.LENGTH_SHORT).show();
				} else if (n_chosen_mode == AudioManager.RINGER_MODE_VIBRATE) {
					mIV_N_Vibrate.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.selector_bt_n_mute));
					PreferenceWrapper.putInt(mContext, PrefConfig.PREF_KEY_CHANGE_RINGER_MODE, AudioManager.RINGER_MODE_SILENT);
					if (mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
						if (audioManager != null)
							audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					}
					Toast.makeText(mContext, mContext.getResources().getString(R.string.lullaby_toast_ringer_mode_silent), Toast.LENGTH_SHORT).show();
				} else if (n_chosen_mode == AudioManager.RINGER_MODE_SILENT) {
					mIV_N_Vibrate.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_bt_n_sound));
					PreferenceWrapper.putInt(mContext, PrefConfig.PREF_KEY_CHANGE_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
					if (mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
						if (audioManager != null)
							audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					}
					Toast.makeText(mContext, mContext.getResources().getString(R.string.lullaby_toast_ringer_mode_normal), Toast.LENGTH_SHORT).show();
				}
			} else {
				// 권한이 없으면 설정 화면으로 보낸다.
				Toast.makeText(mContext, "방해 금지 권한을 활성화하기 위해 관련 설정으로 넘어갑니다", Toast.LENGTH_LONG).show();
				// Without notification-policy access, opens the system access screen for this
				// app's policy permission instead of cycling the mode.
				Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
				mActivity.startActivityForResult(intent, REQUEST_CODE_SILENT);
			}
			break;
		// Start path: isPlayAble can veto and return with nothing changed. If this is the first
		// sound, the service's isCallStopedNoise flag is cleared when set, keeping the service's
		// time; otherwise the time is reset to mNoiseTimerTime. Then the play button is selected,
		// the chosen ringer mode is applied, and the button animates while the noise plays.
		case R.id.iv_noise_vinyl_bag: {

			if (!mIV_N_VinylBag.isSelected()) {
				if (!mMainFragment.mWhiteNoiseService.isPlayAble("play_type_noise")) {
					return;
				}
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mMainFragment.mWhiteNoiseService.isCallStopedNoise = false;
					} else {
						mMainFragment.mWhiteNoiseService.setNoiseTime(mMainFragment.mNoiseTimerTime);
					}
					mIV_N_Play.setSelected(true);
					changeRingMode(); // 첫 재생시 사운드 모드 변경
				}
				// Selection is set before the animation and playback, so a later click on this
				// button takes the stop path.
				mIV_N_VinylBag.setSelected(true);
				mIV_N_VinylBag.setBackgroundResource(R.drawable.noise_back_animation);
				mBackAniVinylBak = (AnimationDrawable) mIV_N_VinylBag.getBackground();
				mBackAniVinylBak.start();
				directPlayNoise(Constant.NOISE_TYPE_VINYL_BAG);
			} else {
				mIV_N_VinylBag.setSelected(false);
				mIV_N_VinylBag.setBackground(null);
				// Not null here: the button can only become selected through the start path above
				// or initVinylbagStatus, and both assign this drawable.
				mBackAniVinylBak.stop();

				// Stop path: stops only this noise. If nothing else is playing and
				// isCallStopedNoise is not set, the timer text is reset and the play button
				// deselected. For example, with mNoiseTimerTime 30 the text becomes "30:00".
				mMainFragment.mWhiteNoiseService.stopNoise(Constant.NOISE_TYPE_VINYL_BAG);
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (!mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mTV_N_Timer.setText(String.format(Locale.getDefault(), "%02d:%02d", mMainFragment.mNoiseTimerTime, 0));
						mIV_N_Play.setSelected(false);
					}
				}
			}

		}
			break;

		// Same start/stop toggle as the vinyl bag case, using NOISE_TYPE_SHAWER and
		// mBackAniShower.
		case R.id.iv_noise_shower: {

			if (!mIV_N_Shower.isSelected()) {

				if (!mMainFragment.mWhiteNoiseService.isPlayAble("play_type_noise")) {
					return;
				}
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mMainFragment.mWhiteNoiseService.isCallStopedNoise = false;
					} else {
						mMainFragment.mWhiteNoiseService.setNoiseTime(mMainFragment.mNoiseTimerTime);
					}
					mIV_N_Play.setSelected(true);
					changeRingMode(); // 첫 재생시 사운드 모드 변경
				}
				mIV_N_Shower.setSelected(true);
				mIV_N_Shower.setBackgroundResource(R.drawable.noise_back_animation);
				mBackAniShower = (AnimationDrawable) mIV_N_Shower.getBackground();
				mBackAniShower.start();
				directPlayNoise(Constant.NOISE_TYPE_SHAWER);
			} else {
				mIV_N_Shower.setSelected(false);
				mIV_N_Shower.setBackground(null);
				mBackAniShower.stop();

				mMainFragment.mWhiteNoiseService.stopNoise(Constant.NOISE_TYPE_SHAWER);
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (!mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mTV_N_Timer.setText(String.format(Locale.getDefault(), "%02d:%02d", mMainFragment.mNoiseTimerTime, 0));
						mIV_N_Play.setSelected(false);
					}
				}
			}
		}
			break;


		// Same toggle pattern, using NOISE_TYPE_VACCUM_CLEANER and mBackAniVaccumCleaner.
		case R.id.iv_noise_vaccum_cleaner: {
			if (!mIV_N_VaccumCleaner.isSelected()) {

				if (!mMainFragment.mWhiteNoiseService.isPlayAble("play_type_noise")) {
					return;
				}
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mMainFragment.mWhiteNoiseService.isCallStopedNoise = false;
					} else {
						mMainFragment.mWhiteNoiseService.setNoiseTime(mMainFragment.mNoiseTimerTime);
					}
					mIV_N_Play.setSelected(true);
					changeRingMode(); // 첫 재생시 사운드 모드 변경
				}

				mIV_N_VaccumCleaner.setSelected(true);
				mIV_N_VaccumCleaner.setBackgroundResource(R.drawable.noise_back_animation);
				mBackAniVaccumCleaner = (AnimationDrawable) mIV_N_VaccumCleaner.getBackground();
				mBackAniVaccumCleaner.start();
				directPlayNoise(Constant.NOISE_TYPE_VACCUM_CLEANER);
			} else {
				mIV_N_VaccumCleaner.setSelected(false);
				mIV_N_VaccumCleaner.setBackground(null);
				mBackAniVaccumCleaner.stop();

				mMainFragment.mWhiteNoiseService.stopNoise(Constant.NOISE_TYPE_VACCUM_CLEANER);
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (!mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mTV_N_Timer.setText(String.format(Locale.getDefault(), "%02d:%02d", mMainFragment.mNoiseTimerTime, 0));
						mIV_N_Play.setSelected(false);
					}
				}
			}
		}
			break;

		// Same toggle pattern, using NOISE_TYPE_HAIR_DRYER and mBackAniHairDryer.
		case R.id.iv_noise_hair_dryer: {
			if (!mIV_N_HairDryer.isSelected()) {

				if (!mMainFragment.mWhiteNoiseService.isPlayAble("play_type_noise")) {
					return;
				}
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mMainFragment.mWhiteNoiseService.isCallStopedNoise = false;
					} else {
						mMainFragment.mWhiteNoiseService.setNoiseTime(mMainFragment.mNoiseTimerTime);
					}
					mIV_N_Play.setSelected(true);
					changeRingMode(); // 첫 재생시 사운드 모드 변경
				}
				mIV_N_HairDryer.setSelected(true);
				mIV_N_HairDryer.setBackgroundResource(R.drawable.noise_back_animation);
				mBackAniHairDryer = (AnimationDrawable) mIV_N_HairDryer.getBackground();
				mBackAniHairDryer.start();
				directPlayNoise(Constant.NOISE_TYPE_HAIR_DRYER);
			} else {
				mIV_N_HairDryer.setSelected(false);
				mIV_N_HairDryer.setBackground(null);
				mBackAniHairDryer.stop();

				mMainFragment.mWhiteNoiseService.stopNoise(Constant.NOISE_TYPE_HAIR_DRYER);
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (!mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mTV_N_Timer.setText(String.format(Locale.getDefault(), "%02d:%02d", mMainFragment.mNoiseTimerTime, 0));
						mIV_N_Play.setSelected(false);
					}
				}
			}
		}
			break;

		// Same toggle pattern, using NOISE_TYPE_TV and mBackAniTV.
		case R.id.iv_noise_tv: {
			if (!mIV_N_TV.isSelected()) {
				if (!mMainFragment.mWhiteNoiseService.isPlayAble("play_type_noise")) {
					return;
				}
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mMainFragment.mWhiteNoiseService.isCallStopedNoise = false;
					} else {
						mMainFragment.mWhiteNoiseService.setNoiseTime(mMainFragment.mNoiseTimerTime);
					}
					mIV_N_Play.setSelected(true);
					changeRingMode(); // 첫 재생시 사운드 모드 변경
				}
				mIV_N_TV.setSelected(true);
				mIV_N_TV.setBackgroundResource(R.drawable.noise_back_animation);
				mBackAniTV = (AnimationDrawable) mIV_N_TV.getBackground();
				mBackAniTV.start();
				directPlayNoise(Constant.NOISE_TYPE_TV);
			} else {
				mIV_N_TV.setSelected(false);
				mIV_N_TV.setBackground(null);
				mBackAniTV.stop();

				mMainFragment.mWhiteNoiseService.stopNoise(Constant.NOISE_TYPE_TV);
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (!mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mTV_N_Timer.setText(String.format(Locale.getDefault(), "%02d:%02d", mMainFragment.mNoiseTimerTime, 0));
						mIV_N_Play.setSelected(false);
					}
				}
			}
		}
			break;

		// Same toggle pattern, using NOISE_TYPE_HEART_BEAT and mBackAniHeartBeat.
		case R.id.iv_noise_heart_beat: {
			if (!mIV_N_HeartBeat.isSelected()) {
				if (!mMainFragment.mWhiteNoiseService.isPlayAble("play_type_noise")) {
					return;
				}
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mMainFragment.mWhiteNoiseService.isCallStopedNoise = false;
					} else {
						mMainFragment.mWhiteNoiseService.setNoiseTime(mMainFragment.mNoiseTimerTime);
					}
					mIV_N_Play.setSelected(true);
					changeRingMode(); // 첫 재생시 사운드 모드 변경
				}
				mIV_N_HeartBeat.setSelected(true);
				mIV_N_HeartBeat.setBackgroundResource(R.drawable.noise_back_animation);
				mBackAniHeartBeat = (AnimationDrawable) mIV_N_HeartBeat.getBackground();
				mBackAniHeartBeat.start();
				directPlayNoise(Constant.NOISE_TYPE_HEART_BEAT);
			} else {
				mIV_N_HeartBeat.setSelected(false);
				mIV_N_HeartBeat.setBackground(null);
				mBackAniHeartBeat.stop();

				mMainFragment.mWhiteNoiseService.stopNoise(Constant.NOISE_TYPE_HEART_BEAT);
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (!mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mTV_N_Timer.setText(String.format(Locale.getDefault(), "%02d:%02d", mMainFragment.mNoiseTimerTime, 0));
						mIV_N_Play.setSelected(false);
					}
				}
			}
		}
			break;

		// Same toggle pattern, using NOISE_TYPE_PEE and mBackAniPee.
		case R.id.iv_noise_pee: {
			if (!mIV_N_Pee.isSelected()) {
				if (!mMainFragment.mWhiteNoiseService.isPlayAble("play_type_noise")) {
					return;
				}
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mMainFragment.mWhiteNoiseService.isCallStopedNoise = false;
					} else {
						mMainFragment.mWhiteNoiseService.setNoiseTime(mMainFragment.mNoiseTimerTime);
					}
					mIV_N_Play.setSelected(true);
					changeRingMode(); // 첫 재생시 사운드 모드 변경
				}
				mIV_N_Pee.setSelected(true);
				mIV_N_Pee.setBackgroundResource(R.drawable.noise_back_animation);
				mBackAniPee = (AnimationDrawable) mIV_N_Pee.getBackground();
				mBackAniPee.start();
				directPlayNoise(Constant.NOISE_TYPE_PEE);
			} else {
				mIV_N_Pee.setSelected(false);
				mIV_N_Pee.setBackground(null);
				mBackAniPee.stop();

				mMainFragment.mWhiteNoiseService.stopNoise(Constant.NOISE_TYPE_PEE);
				if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
					if (!mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
						mTV_N_Timer.setText(String.format(Locale.getDefault(), "%02d:%02d", mMainFragment.mNoiseTimerTime, 0));
						mIV_N_Play.setSelected(false);
					}
				}
			}
		}
			break;



		case R.id.iv_monkey_record: { // 원숭이 녹음기 버튼
			// With the record-related permissions granted, stops the service's sound meter and
			// then opens the record screen from the fragment's activity.
			if (MomsRuntimePermission.isGrantedOfRecordRelatedPerm(mContext)) {
				mMainFragment.mWhiteNoiseService.stopSoundMeter();
				FragmentActivity tfa = mMainFragment.getActivity();
				// getActivity returns null while the fragment is detached; the tap then does
				// nothing.
				if (tfa != null) {
					Intent intent = new Intent(mContext, RecordActivity.class);
					// The record screen returns its result to the fragment's activity under code
					// ACT_RESULT_RECODE.
					tfa.startActivityForResult(intent, Constant.ACT_RESULT_RECODE);
				}
			} else {
				// Without permission, requests a permission set that depends on the SDK. Android
				// 13 and later ask for READ_MEDIA_AUDIO, READ_MEDIA_VIDEO and RECORD_AUDIO; older
				// versions ask for external storage read/write plus RECORD_AUDIO. The result goes
				// to the activity's permission callback under the given request code.
				ActivityCompat.requestPermissions(mActivity,
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
								new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO} :
								new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
						21554);
			}
		}
			break;

		case R.id.iv_noise_recoded_sound: {

			// The toggle runs only when the service reports that a recording exists; otherwise a
			// toast explains there is no recording file.
			if (mMainFragment.mWhiteNoiseService.isRecodeNoiseExist()) {

				// Same toggle pattern as the vinyl bag case, using NOISE_TYPE_RECODE and
				// mBackAniRecodeSound.
				if (!mIV_N_RecodedSound.isSelected()) {
					if (!mMainFragment.mWhiteNoiseService.isPlayAble("play_type_noise")) {
						return;
					}
					if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
						if (mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
							mMainFragment.mWhiteNoiseService.isCallStopedNoise = false;
						} else {
							mMainFragment.mWhiteNoiseService.setNoiseTime(mMainFragment.mNoiseTimerTime);
						}
						mIV_N_Play.setSelected(true);
						changeRingMode(); // 첫 재생시 사운드 모드 변경
					}
					mIV_N_RecodedSound.setSelected(true);
					mIV_N_RecodedSound.setBackgroundResource(R.drawable.noise_back_animation);
					mBackAniRecodeSound = (AnimationDrawable) mIV_N_RecodedSound.getBackground();
					mBackAniRecodeSound.start();
					directPlayNoise(Constant.NOISE_TYPE_RECODE);
				} else {
					mIV_N_RecodedSound.setSelected(false);
					mIV_N_RecodedSound.setBackground(null);
					mBackAniRecodeSound.stop();

					mMainFragment.mWhiteNoiseService.stopNoise(Constant.NOISE_TYPE_RECODE);
					if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
						if (!mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
							mTV_N_Timer.setText(String.format(Locale.getDefault(), "%02d:%02d", mMainFragment.mNoiseTimerTime, 0));
							mIV_N_Play.setSelected(false);
						}
					}
				}

			} else {
				String str = mContext.getResources().getString(R.string.err_no_recoding_file);
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			}

		}
			break;

		case R.id.iv_n_timer: // 타이머
			// Logs the timer tap to both analytics services, then opens a fresh timer dialog for
			// the noise play type.
			GoogleAnalyticsUtil.sendScreenTracker(mTracker, "tracker_babysound_time_noise");
			FacebookAnalyticsUtils.sendScreenEvent(mActivity, "AdClick", "tracker_babysound_time_noise");
			mLullabyTimerDialog = new WhiteNoiseTimerDialog(mContext, mMainFragment, "play_type_noise");
			mLullabyTimerDialog.show();
			break;
		case R.id.iv_n_play: // 재생버튼
			GoogleAnalyticsUtil.sendScreenTracker(mTracker, "tracker_babysound_play_noise");
			FacebookAnalyticsUtils.sendScreenEvent(mActivity, "AdClick", "tracker_babysound_play_noise");
			// When playing, stops everything: all eight buttons are deselected, any running
			// animation is stopped and its background cleared, the play button is deselected, and
			// the service stops all noises.
			if (mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
				mIV_N_VinylBag.setSelected(false);
				mIV_N_Shower.setSelected(false);
				mIV_N_VaccumCleaner.setSelected(false);
				mIV_N_HairDryer.setSelected(false);
				mIV_N_TV.setSelected(false);
				mIV_N_HeartBeat.setSelected(false);
				mIV_N_Pee.setSelected(false);
				mIV_N_RecodedSound.setSelected(false);

				// Only animations that are still running get their background cleared; a stopped
				// animation's button keeps whatever background it has.
				if (mBackAniVinylBak != null) {
					if (mBackAniVinylBak.isRunning()) {
						mBackAniVinylBak.stop();
						mIV_N_VinylBag.setBackground(null);
					}
				}
				if (mBackAniShower != null) {
					if (mBackAniShower.isRunning()) {
						mBackAniShower.stop();
						mIV_N_Shower.setBackground(null);
					}
				}
				if (mBackAniVaccumCleaner != null) {
					if (mBackAniVaccumCleaner.isRunning()) {
						mBackAniVaccumCleaner.stop();
						mIV_N_VaccumCleaner.setBackground(null);
					}
				}
				if (mBackAniHairDryer != null) {
					if (mBackAniHairDryer.isRunning()) {
						mBackAniHairDryer.stop();
						mIV_N_HairDryer.setBackground(null);
					}
				}
				if (mBackAniTV != null) {
					if (mBackAniTV.isRunning()) {
						mBackAniTV.stop();
						mIV_N_TV.setBackground(null);
					}
				}
				if (mBackAniHeartBeat != null) {
					if (mBackAniHeartBeat.isRunning()) {
						mBackAniHeartBeat.stop();
						mIV_N_HeartBeat.setBackground(null);
					}
				}
				if (mBackAniPee != null) {
					if (mBackAniPee.isRunning()) {
						mBackAniPee.stop();
						mIV_N_Pee.setBackground(null);
					}
				}
				if (mBackAniRecodeSound != null) {
					if (mBackAniRecodeSound.isRunning()) {
						mBackAniRecodeSound.stop();
						mIV_N_RecodedSound.setBackground(null);
					}
				}

				mIV_N_Play.setSelected(false);

				mMainFragment.mWhiteNoiseService.stopNoiseAll();

				// Unless isCallStopedNoise is set, both the timer text and the service's time go
				// back to mNoiseTimerTime, matching what a fresh start would use.
				if (!mMainFragment.mWhiteNoiseService.isCallStopedNoise) {
					mTV_N_Timer.setText(String.format(Locale.getDefault(), "%02d:%02d", mMainFragment.mNoiseTimerTime, 0));

					mMainFragment.mWhiteNoiseService.setNoiseTime(mMainFragment.mNoiseTimerTime);
				}

			} else {
				// When not playing and isPlayAble allows it, applies the chosen ringer mode, then
				// replays every noise marked as last played. Several may be marked, and each is
				// restarted through playNoise's simulated click.
				if (mMainFragment.mWhiteNoiseService.isPlayAble("play_type_noise")) {

					changeRingMode(); // 첫 재생시 사운드 모드 변경

					ArrayList<WhiteNoiseInfo> arr = mMainFragment.mWhiteNoiseService.mNoiseList;
					boolean b_has_select_noise = false;
					for (int i = 0; i < arr.size(); i++) {
						WhiteNoiseInfo info = arr.get(i);
						if (info.isLastPlayed()) {
							int noisetype = info.getNoiseType();
							playNoise(noisetype);
							b_has_select_noise = true;
						}
					}

					// If no noise is marked as last played, a random noise type from the service
					// is played instead.
					if (!b_has_select_noise) {
						int nRandomNoisetype = mMainFragment.mWhiteNoiseService.getRandomNoise();
						// The flag is read before playNoise because the simulated click's start
						// path clears it. The branch below then repeats the same choice: clear the
						// flag, or reset the time.
						boolean bCallStopedNoise = mMainFragment.mWhiteNoiseService.isCallStopedNoise;
						playNoise(nRandomNoisetype);
						if (bCallStopedNoise) {
							mMainFragment.mWhiteNoiseService.isCallStopedNoise = false;
						} else {
							mMainFragment.mWhiteNoiseService.setNoiseTime(mMainFragment.mNoiseTimerTime);
						}
					}
				}
			}
			// Runs after either branch, so a stop, a vetoed start, or a start that left nothing
			// playing all restore the saved ringer mode. The restore is posted to the current
			// thread's looper, so it runs after this click handling returns.
			if (!mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
				// 링모드 복구
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						restoreOriginRingerMode();
					}

				});
			}
			break;

		case R.id.iv_n_sleep: // 수면 모드
			// 마이크 체크, 자동동작모드변경
			GoogleAnalyticsUtil.sendScreenTracker(mTracker, "tracker_babysound_sleep_noise");
			FacebookAnalyticsUtils.sendScreenEvent(mActivity, "AdClick", "tracker_babysound_sleep_noise");
			// Sleep mode needs RECORD_AUDIO. When granted, the stored auto-play flag decides
			// whether this tap turns sleep mode off or tries to open the sensitivity dialog.
			int audioPermissionCheck = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
			if (audioPermissionCheck == PackageManager.PERMISSION_GRANTED) {
				boolean b_noise_auto_play = PreferenceWrapper.getBoolean(mContext, "pf_key_noise_auto_play", false);
				// This branch only turns auto-play off: it clears the preference and both sleep
				// flags on the service. Turning it on goes through startSensitiveDialog.
				if (b_noise_auto_play) { // 자동재생 중인가?
					PreferenceWrapper.putBoolean(mContext, "pf_key_noise_auto_play", false);
					mMainFragment.mWhiteNoiseService.setIsSleepMode(false);
					mMainFragment.mWhiteNoiseService.setIsSleepOnNoise(false);

					mIV_N_Sleep.setSelected(false);
				} else
				{ // 자동재생 중이아님.

					// The sensitivity dialog opens only when no noise is playing; otherwise a
					// toast says white noise is already running.
					if (mMainFragment.mWhiteNoiseService.isNoisePlaying()) {
						Toast.makeText(mContext, "이미 백색소음을 실행중입니다.", Toast.LENGTH_SHORT).show();
					} else {
						startSensitiveDialog();
					}
				}
			} else {
				// Without the permission, shows an explanatory dialog that cannot be cancelled.
				// Its confirm button requests RECORD_AUDIO with the given request code.
				androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
				alertDialog.setTitle("권한 요청");
				alertDialog.setMessage("맘스 베이비사운드 앱에서 고객님의 마이크를 사용하려 합니다.\n\n단지 슬립모드 기능을 위한 것으로 고객님의 개인정보를 저장하지 않으니 안심하셔도 됩니다.\n\n사용 권한을 허용해 주시기 바랍니다.");
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(mActivity,
								new String[] { Manifest.permission.RECORD_AUDIO },
								17);
					}
				});
				alertDialog.show();
				return;
			}
			break;

		default:
			break;
		}// end switch(v.getId())

	}// end onClick()

	/**
	 * Sets up the vinyl bag button's animated background. With isPlaying true the button stays
	 * selected and animates. With false, the selection and background are undone, but
	 * mBackAniVinylBak keeps the inflated drawable; the play button's null checks then pass while
	 * isRunning stays false.
	 */
	public void initVinylbagStatus(boolean isPlaying) {
		mIV_N_VinylBag.setSelected(true);
		mIV_N_VinylBag.setBackgroundResource(R.drawable.noise_back_animation);
		mBackAniVinylBak = (AnimationDrawable) mIV_N_VinylBag.getBackground();
		if (isPlaying) {
			mBackAniVinylBak.start();
		} else {
			mIV_N_VinylBag.setSelected(false);
			mIV_N_VinylBag.setBackground(null);
		}
	}

	/**
	 * Same contract as initVinylbagStatus, for the shower button and mBackAniShower.
	 */
	public void initShowerStatus(boolean isPlaying) {
		mIV_N_Shower.setSelected(true);
		mIV_N_Shower.setBackgroundResource(R.drawable.noise_back_animation);
		mBackAniShower = (AnimationDrawable) mIV_N_Shower.getBackground();
		if (isPlaying) {
			mBackAniShower.start();
		} else {
			mIV_N_Shower.setSelected(false);
			mIV_N_Shower.setBackground(null);
		}
	}

	/**
	 * Same contract as initVinylbagStatus, for the vacuum cleaner button and
	 * mBackAniVaccumCleaner.
	 */
	public void initVaccumStatus(boolean isPlaying) {
		mIV_N_VaccumCleaner.setSelected(true);
		mIV_N_VaccumCleaner.setBackgroundResource(R.drawable.noise_back_animation);
		mBackAniVaccumCleaner = (AnimationDrawable) mIV_N_VaccumCleaner.getBackground();
		if (isPlaying) {
			mBackAniVaccumCleaner.start();
		} else {
			mIV_N_VaccumCleaner.setSelected(false);
			mIV_N_VaccumCleaner.setBackground(null);
		}
	}

	/**
	 * Same contract as initVinylbagStatus, for the hair dryer button and mBackAniHairDryer.
	 */
	public void initHairDryerStatus(boolean isPlaying) {
		mIV_N_HairDryer.setSelected(true);
		mIV_N_HairDryer.setBackgroundResource(R.drawable.noise_back_animation);
		mBackAniHairDryer = (AnimationDrawable) mIV_N_HairDryer.getBackground();
		if (isPlaying) {
			mBackAniHairDryer.start();
		} else {
			mIV_N_HairDryer.setSelected(false);
			mIV_N_HairDryer.setBackground(null);
		}
	}

	/**
	 * Same contract as initVinylbagStatus, for the TV button and mBackAniTV.
	 */
	public void initTVStatus(boolean isPlaying) {
		mIV_N_TV.setSelected(true);
		mIV_N_TV.setBackgroundResource(R.drawable.noise_back_animation);
		mBackAniTV = (AnimationDrawable) mIV_N_TV.getBackground();
		if (isPlaying) {
			mBackAniTV.start();
		} else {
			mIV_N_TV.setSelected(false);
			mIV_N_TV.setBackground(null);
		}
	}

	/**
	 * Same contract as initVinylbagStatus, for the heart beat button and mBackAniHeartBeat.
	 */
	public void initHeartBeatStatus(boolean isPlaying) {
		mIV_N_HeartBeat.setSelected(true);
		mIV_N_HeartBeat.setBackgroundResource(R.drawable.noise_back_animation);
		mBackAniHeartBeat = (AnimationDrawable) mIV_N_HeartBeat.getBackground();
		if (isPlaying) {
			mBackAniHeartBeat.start();
		} else {
			mIV_N_HeartBeat.setSelected(false);
			mIV_N_HeartBeat.setBackground(null);
		}
	}

	/**
	 * Same contract as initVinylbagStatus, for the pee button and mBackAniPee.
	 */
	public void initPeeStatus(boolean isPlaying) {
		mIV_N_Pee.setSelected(true);
		mIV_N_Pee.setBackgroundResource(R.drawable.noise_back_animation);
		mBackAniPee = (AnimationDrawable) mIV_N_Pee.getBackground();
		if (isPlaying) {
			mBackAniPee.start();
		} else {
			mIV_N_Pee.setSelected(false);
			mIV_N_Pee.setBackground(null);
		}
	}

	/**
	 * Same contract as initVinylbagStatus, for the recorded sound button and mBackAniRecodeSound.
	 */
	public void initRecordedSoundStatus(boolean isPlaying) {
		mIV_N_RecodedSound.setSelected(true);
		mIV_N_RecodedSound.setBackgroundResource(R.drawable.noise_back_animation);
		mBackAniRecodeSound = (AnimationDrawable) mIV_N_RecodedSound.getBackground();
		if (isPlaying) {
			mBackAniRecodeSound.start();
		} else {
			mIV_N_RecodedSound.setSelected(false);
			mIV_N_RecodedSound.setBackground(null);
		}
	}

	/**
	 * Called when playback starts. It applies the user's chosen ringer mode only if
	 * notification-policy access is granted, and otherwise leaves the device mode untouched.
	 */
	private void changeRingMode() {
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			if (notificationManager.isNotificationPolicyAccessGranted()) {
				setUserSettingRingerMode();
			}
		}
	}

	/**
	 * Maps the stored choice to the matching AudioManager constant, defaulting to NORMAL when
	 * nothing is stored. A stored value outside 0, 1 and 2 leaves the device unchanged.
	 */
	private void setUserSettingRingerMode() {
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// AudioManager.RINGER_MODE_NORMAL : 2
		// AudioManager.RINGER_MODE_VIBRATE : 1
		// AudioManager.RINGER_MODE_SILENT : 0
		int nRingerMode = PreferenceWrapper.getInt(mContext, PrefConfig.PREF_KEY_CHANGE_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
		if (nRingerMode == AudioManager.RINGER_MODE_NORMAL) {
			if (audioManager != null)
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else if (nRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
			if (audioManager != null)
				audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else if (nRingerMode == AudioManager.RINGER_MODE_SILENT) {
			if (audioManager != null)
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}
	/**
	 * Saves the device's current ringer mode under the origin key, but only when access is
	 * granted. Otherwise the key keeps any earlier value, and restoreOriginRingerMode falls back
	 * to NORMAL if nothing was ever saved. The log line runs in every case.
	 */
	public static void storeOriginRingerMode(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			if (notificationManager.isNotificationPolicyAccessGranted()) {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// 재생 전 ringer mode 백업
				int n_bell = audioManager.getRingerMode();
				PreferenceWrapper.putInt(context, PrefConfig.PREF_KEY_ORIGIN_RINGER_MODE, n_bell);
			}
		}
		Log.d(TAG, "origin ringer mode가 저장됨...");
	}
	/**
	 * Stops the healing-sound and lullaby services through the application, then plays the given
	 * noise type on the white-noise service. The noise toggles call this after updating the UI.
	 */
	private void directPlayNoise(int i_noisetype) {

		MomsDiaryApplication _MomsDiaryApplication = MomsDiaryApplication.getInstance();
		// 힐링사운드 서비스 중지
		_MomsDiaryApplication.bindAndStopHealingSoundService(mActivity);
		// 자장가 서비스 중지
		_MomsDiaryApplication.bindAndStopLullabySoundService(mActivity);

		// 백색소음 시작
		mMainFragment.mWhiteNoiseService.playNoise(i_noisetype);
	}

    /**
     * Stops the other two sound services, then clicks the matching noise button with click sounds
     * disabled, so the full toggle logic in onClick runs. If that button is already selected, the
     * click stops its noise rather than starting it. An unknown type only stops the other
     * services.
     */
    public void playNoise(int i_noisetype) {

		MomsDiaryApplication _MomsDiaryApplication = MomsDiaryApplication.getInstance();
		// 힐링사운드 서비스 중지
		_MomsDiaryApplication.bindAndStopHealingSoundService(mActivity);
		// 자장가 서비스 중지
		_MomsDiaryApplication.bindAndStopLullabySoundService(mActivity);

		// 해당 소음 버튼을 효과음 없이 클릭해 재생
		if (i_noisetype == Constant.NOISE_TYPE_HAIR_DRYER) {
			mIV_N_HairDryer.setSoundEffectsEnabled(false);
			mIV_N_HairDryer.performClick();
			mIV_N_HairDryer.setSoundEffectsEnabled(true);
		} else if (i_noisetype == Constant.NOISE_TYPE_HEART_BEAT) {
			mIV_N_HeartBeat.setSoundEffectsEnabled(false);
			mIV_N_HeartBeat.performClick();
			mIV_N_HeartBeat.setSoundEffectsEnabled(true);
		} else if (i_noisetype == Constant.NOISE_TYPE_PEE) {
			mIV_N_Pee.setSoundEffectsEnabled(false);
			mIV_N_Pee.performClick();
			mIV_N_Pee.setSoundEffectsEnabled(true);
		} else if (i_noisetype == Constant.NOISE_TYPE_RECODE) {
			mIV_N_RecodedSound.setSoundEffectsEnabled(false);
			mIV_N_RecodedSound.performClick();
			mIV_N_RecodedSound.setSoundEffectsEnabled(true);
		} else if (i_noisetype == Constant.NOISE_TYPE_SHAWER) {
			mIV_N_Shower.setSoundEffectsEnabled(false);
			mIV_N_Shower.performClick();
			mIV_N_Shower.setSoundEffectsEnabled(true);
		} else if (i_noisetype == Constant.NOISE_TYPE_TV) {
			mIV_N_TV.setSoundEffectsEnabled(false);
			mIV_N_TV.performClick();
			mIV_N_TV.setSoundEffectsEnabled(true);
		} else if (i_noisetype == Constant.NOISE_TYPE_VACCUM_CLEANER) {
			mIV_N_VaccumCleaner.setSoundEffectsEnabled(false);
			mIV_N_VaccumCleaner.performClick();
			mIV_N_VaccumCleaner.setSoundEffectsEnabled(true);
		} else if (i_noisetype == Constant.NOISE_TYPE_VINYL_BAG) {
			mIV_N_VinylBag.setSoundEffectsEnabled(false);
			mIV_N_VinylBag.performClick();
			mIV_N_VinylBag.setSoundEffectsEnabled(true);
		}

	}// end playNoise(int)

	/**
	 * Stores the new sensitivity dialog in the fragment's mSensitiveDialog field, replacing any
	 * earlier reference, and shows it for the noise play type.
	 */
	private void startSensitiveDialog() {
		mMainFragment.mSensitiveDialog = new SensitiveDialog(mContext, mMainFragment, "play_type_noise");
		mMainFragment.mSensitiveDialog.show();
	}

	/**
	 * Playlist changes are ignored on this page.
	 */
	@Override
	public void onLullabyChackChange(ArrayList<LullabyVo> arrPlaylist) {
	}

}
