/*
 * Runs the lullaby player screen by binding to LullabyService, wiring the player controls to it,
 * and reflecting the service's events in the views. onCreateView inflates the layout, starts and
 * binds the service, and creates MessageHandler. When LullabyServiceConnection connects, it stores
 * the service, registers this fragment and the handler, and posts MSG_LULLABY_LIST_UPDATE, which
 * builds the song adapters. From then on, the service and player send Messages that MessageHandler
 * turns into view updates, simulated play taps and background fades. Most click handlers
 * dereference mLullabyService or mAdapter, so they rely on that connection having completed. The
 * ringer mode found at creation is saved as the origin, the user's chosen mode is applied on play,
 * and the origin is written back on stop and on destroy.
 */
package activity.utility.lullaby;

import activity.utility.FacebookAnalyticsUtils;
import activity.utility.GoogleAnalyticsUtil;
import activity.utility.common.Constant;
import activity.utility.common.DBHandler;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.torlevex.support.library.config.PrefConfig;
import com.torlevex.support.library.util.PreferenceWrapper;
import activity.utility.common.lib_dir_utils;
import activity.utility.common.lib_sharePreferences;
import activity.utility.sound.Activity_Utility_Jajanga;
import activity.utility.whitenoise.NoisePagerAdapter;
import activity.webview.Activity_Webview_Public;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.MomsDiaryApplication;

import com.google.android.gms.analytics.Tracker;
import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import lib.util.MomsRuntimePermission;

/**
 * Its fields are shared state between view setup, the click handlers, the service connection and
 * MessageHandler. The three interfaces are served by onNoisePlaying, onClick and
 * onLullabyChackChange.
 */
public class MainFragment extends Fragment implements NoiseTimerListener, View.OnClickListener, LullabyChangeListener {

    /**
     * Passed to the host activity's startActivityForResult when opening the notification policy
     * access settings, so the activity, not this fragment, receives that result.
     */
    public static final int REQUEST_CODE_SILENT = 8193;
    private Tracker mTracker;
    /**
     * Path of the app's pictures directory; MSG_BACK_TIMER_CHANGE reads mFolder to rebuild
     * mFolderFileList on every tick.
     */
    public String mFolderPath;
    /**
     * Names only, relative to mFolderPath, of files whose names end in ".jpeg", because the filter
     * suffix comes from CompressFormat.JPEG.name() lowercased; files ending in ".jpg" are not
     * listed.
     */
    public String[] mFolderFileList;
    public File mFolder;
    /**
     * The initial value is replaced in onCreateView from the stored timer index before any play
     * tap can use it; it is refreshed again on connect and when the countdown reaches zero.
     */
    public int mLullabyTimerTime = 99;
    /**
     * Created in onCreateView on the main thread, so its messages are handled there and view
     * updates from service callbacks end up on the UI thread.
     */
    public MessageHandler mMessageHandler = null;
    /**
     * Holds the built-in backgrounds that the default rotation in MSG_BACK_TIMER_CHANGE cycles
     * through, in the order they were added.
     */
    public ArrayList<Drawable> mDefaultBackImages;
    public BackgroundDialog mBackgroundDialog;
    public LullabyTimerDialog mLullabyTimerDialog;
    public SensitiveDialog mSensitiveDialog;
    /**
     * Stays null until onServiceConnected runs; handlers that call mLullabyService before then
     * would fail.
     */
    public LullabyServiceConnection mLullabyServiceConn;
    public LullabyService mLullabyService;
    /**
     * The default rotation wraps on this number rather than on mDefaultBackImages.size(), so it
     * must equal the number of drawables added in onCreateView.
     */
    public int mDefaultBackSize = 5;
    /**
     * Shared by the default and folder rotations; each tick increments it first and then wraps it,
     * so a value left over from the other mode is corrected on the next tick.
     */
    public int mPictureIndex = 0;
    /**
     * Set in onDetach and cleared in onServiceConnected; while true, MessageHandler drops every
     * message so it never touches views or the activity of a detached fragment.
     */
    private boolean isFragmentDetach = false;
    /**
     * True means the front layer was the last one faded in, so the next tick loads the new image
     * into the back layer, and false means the reverse.
     */
    private boolean isAniFadeIn = false;
    private View rootView;

    public ImageView mIV_L_Shuffle;
    public ImageView mIV_L_Vibrate;
    /**
     * The user's song list; onDrop reorders it, and listRecalculation sizes it to its full content
     * height.
     */
    protected DragSortListView mLullabyList;


    private ListView mLvRecommendLullabyList;
    public ImageView mIV_L_Timer;
    public ImageView mIV_L_PlayList;
    public ImageView mIV_L_Before;
    public ImageView mIV_L_Play;
    public ImageView mIV_L_Next;
    public ImageView mIV_L_Sleep;
    public ImageView mIV_L_Picture;

    //시계 타이머
    public TextView mTV_N_Timer;
    public TextView mTV_L_Time_Curr;
    public TextView mTV_L_Time_Total;
    public SeekBar mSB_L_PlayBar;

    //슬립 미디어 플레이어
    public TextView mTV_L_Timer;
    public TextView mTV_L_MusicTitle;
    public TextView mTV_L_SelSongCount;
    public TextView mTV_L_TotalSongCount;
    public LinearLayout mLL_L_SongCount;
    public LinearLayout mLL_L_CountTimer;
    public LinearLayout mLL_L_MiddleArea;
    public ScrollView mSV_L_PlayList;

    //곡 선택 다이얼로그
    private RecommandLullabyAdapter mRecommandLullabyAdapter;
    /**
     * Created in setLullabyAdapter, so it is null until the first MSG_LULLABY_LIST_UPDATE; onDrop
     * and the play branch read it.
     */
    private MusicListAdapter mAdapter; //자장가 음악 어댑터
    public AlertDialog mAlertDialog;
    public LullabyDownloadDialog mLullabyDownloadDialog;

    /**
     * Built over mLullabyList in onCreateView and also installed as the list's touch listener, so
     * touches on the list drive the dragging.
     */
    protected DragSortController mDragController;
    //리스트 아이템 위치 이동하기 함수
    protected DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // The target index is applied after removal; for example, moving from 0 to 2 in
            // [A,B,C,D] removes A to give [B,C,D] and then inserts it at 2, giving [B,C,A,D].
            ArrayList<LullabyVo> mVoList = mAdapter.getMusicList();
            LullabyVo item = mVoList.get(from);
            mVoList.remove(item);
            mVoList.add(to, item);
            mAdapter.setMusicList(mVoList);
            mAdapter.notifyDataSetChanged();

            // Rewrites the stored order of every row to its new position, matching rows by file
            // name; single quotes are doubled so a name such as Baby's becomes the SQL literal
            // 'Baby''s'.
            DBHandler dbHandler = new DBHandler(getActivity());
            for(int i = 0; i < mVoList.size(); i++) {
                String fName = mVoList.get(i).getFileName();
                ContentValues values = new ContentValues();
                values.put(LullabyTable.COL_LIST_ORDER, i);
                dbHandler.update(LullabyTable.TABLE_NAME, values, LullabyTable.COL_FILE_NAME + " = '" + fName.replace("'", "''") + "'");
            }
            // The handler is opened for this drop only and closed after the loop, so each drop
            // costs one update per song.
            dbHandler.close();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the application cast or the tracker lookup throws, the exception is only printed and
        // mTracker stays null for the later analytics calls.
        try {
            MomsDiaryApplication application = (MomsDiaryApplication) getActivity().getApplication();
            mTracker = application.getTracker(MomsDiaryApplication.TrackerName.APP_TRACKER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // The same directory and ".jpeg" filter are used again by setBackground and by the folder
        // rotation, so all three see the same set of files.
        mFolderPath = lib_dir_utils.getPicturesDirPath(getActivity());
        mFolder = new File(mFolderPath);

        mFolderFileList = mFolder.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith("." + Bitmap.CompressFormat.JPEG.name().toLowerCase());
            }
        });

        //내부 아름다운 배경화면 설정
        mDefaultBackImages = new ArrayList<>();
        // The order added here is the cycling order of the default rotation, and mDefaultBackSize
        // must stay equal to this count.
        mDefaultBackImages.add(getResources().getDrawable(R.drawable.bg1));
        mDefaultBackImages.add(getResources().getDrawable(R.drawable.bg2));
        mDefaultBackImages.add(getResources().getDrawable(R.drawable.bg3));
        mDefaultBackImages.add(getResources().getDrawable(R.drawable.bg4));
        mDefaultBackImages.add(getResources().getDrawable(R.drawable.bg5));

        // Needs the host activity to be Activity_Utility_Jajanga, since setBackground casts
        // getActivity() to reach its mFL_Front and mFL_Back layers.
        setBackground();

        // 전화 권한 체크
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog();
        }

        // The service is started and bound before the handler exists, which works because the
        // connection callback is delivered on the main thread only after onCreateView returns.
        startLullabyService();
        mMessageHandler = new MessageHandler();

        //탑 타이머
        mTV_L_Timer = rootView.findViewById(R.id.tv_lullaby_play_time);
        mTV_L_Time_Curr = rootView.findViewById(R.id.tv_l_time_curr);

        // The stored position indexes LullabyTimerDialog.mTimeList, defaulting to 6, and must be
        // within that array's bounds; the parsed entry is shown later as minutes with 00 seconds.
        int nTimerIdx = lib_sharePreferences.getAppPreferences_int(getContext(), "_code_lullaby_timer_time_position", 6);

        mLullabyTimerTime = Integer.parseInt(LullabyTimerDialog.mTimeList[nTimerIdx]);

        // A stored index of 0 hides the countdown row, and any positive index shows it.
        if(nTimerIdx > 0) {
            rootView.findViewById(R.id.ll_l_count_timer).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_l_count_timer).setVisibility(View.INVISIBLE);
        }

        mTV_L_Time_Total = rootView.findViewById(R.id.tv_l_time_total);
        mTV_L_MusicTitle = rootView.findViewById(R.id.tv_l_music_title);
        mTV_L_SelSongCount = rootView.findViewById(R.id.tvSelSong);
        mTV_L_TotalSongCount = rootView.findViewById(R.id.tvTotalSong);
        mLL_L_SongCount = rootView.findViewById(R.id.ll_l_song_count);
        mLL_L_CountTimer = rootView.findViewById(R.id.ll_l_count_timer);
        mLL_L_MiddleArea = rootView.findViewById(R.id.ll_middle_area);
        mSV_L_PlayList = rootView.findViewById(R.id.sv_playlist);

        //하단
        mIV_L_Shuffle = rootView.findViewById(R.id.iv_l_shuffle);
        mIV_L_Vibrate = rootView.findViewById(R.id.iv_l_vibrate);

        mIV_L_Timer = rootView.findViewById(R.id.iv_l_timer);
        mIV_L_PlayList = rootView.findViewById(R.id.iv_l_list);

        mIV_L_Before = rootView.findViewById(R.id.iv_l_back);
        mIV_L_Play = rootView.findViewById(R.id.iv_l_play);
        mIV_L_Next = rootView.findViewById(R.id.iv_l_next);
        mIV_L_Sleep = rootView.findViewById(R.id.iv_l_sleep);
        mIV_L_Picture = rootView.findViewById(R.id.iv_l_picture);

        mIV_L_Shuffle.setOnClickListener(this);
        mIV_L_Vibrate.setOnClickListener(this);

        mIV_L_Timer.setOnClickListener(this);
        mTV_L_Timer.setOnClickListener(this);
        mIV_L_PlayList.setOnClickListener(this);

        mIV_L_Before.setOnClickListener(this);
        mIV_L_Play.setOnClickListener(this);
        mIV_L_Next.setOnClickListener(this);
        mIV_L_Sleep.setOnClickListener(this);
        mIV_L_Picture.setOnClickListener(this);
        rootView.findViewById(R.id.iv_top_timer).setOnClickListener(this);

        // Progress is in seconds, so 125 is shown as "02:05", and the same value is passed to
        // seekTo.
        SeekBar.OnSeekBarChangeListener pbLsr = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player, so the setProgress calls made by
                // MSG_UPDATE_MUSIC_TIME do not seek the song back to where it already is.
                if (fromUser) {
                    // fromUser인지 프로그램으로 바꾼 progress인지 확인
                    mTV_L_Time_Curr.setText(String.format(Locale.getDefault(),"%02d:%02d", progress / 60, progress % 60));
                    mLullabyService.getLullaby().seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mSB_L_PlayBar = rootView.findViewById(R.id.sb_l_play_bar);
        mSB_L_PlayBar.setOnSeekBarChangeListener(pbLsr);

        //추천 자장가 리스트
        mLvRecommendLullabyList = rootView.findViewById(R.id.lv_recommend_lullaby);
        // The item click listener on the recommended list is empty, so taps on those rows do
        // nothing here; the adapter receives this fragment and may handle its own row events.
        mLvRecommendLullabyList.setDuplicateParentStateEnabled(true);
        mLvRecommendLullabyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            }
        });
        //곡 선택 다이얼로그 리스트
        mLullabyList = rootView.findViewById(android.R.id.list);
        // A drop calls onDrop, which reorders the adapter and saves the new order to the database.
        mLullabyList.setDropListener(onDrop);
        mDragController = new DragSortController(mLullabyList);
        mDragController.setDragInitMode(2);
        mLullabyList.setOnTouchListener(mDragController);
        mLullabyList.setDragEnabled(true);

        // When Do Not Disturb access is granted, saves the current ringer mode as the origin that
        // restoreOriginRingerMode, exitForLogin and MSG_SOUND_RESET write back, and shows an icon
        // for the device's current mode.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager && notificationManager.isNotificationPolicyAccessGranted()) { //방해금지 권한 허용이 되어있다면 동장되도록
            AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = am.getRingerMode();
            PreferenceWrapper.putInt(getActivity(), PrefConfig.PREF_KEY_ORIGIN_RINGER_MODE, ringerMode);
            // Any ringer value other than these three leaves the icon as laid out.
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                mIV_L_Vibrate.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_sound));
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                mIV_L_Vibrate.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_vibrate));
            } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                mIV_L_Vibrate.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_mute));
            }
        }

        //--------------------------------------------
        //상위 타이틀 설정
        //--------------------------------------------
        initRightButtoninTopbar();

        ((ImageButton) rootView.findViewById(R.id.btn_left)).setOnClickListener(new View.OnClickListener() {
            // The back button calls close() on the host activity instead of popping the fragment.
            @Override
            public void onClick(View v) {
                ((Activity_Utility_Jajanga) getActivity()).close();
            }
        });
        ((ImageButton) rootView.findViewById(R.id.btn_error)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the error-report page in the app's web view activity with an empty title.
                Intent intent = new Intent(getActivity(), Activity_Webview_Public.class);
                intent.putExtra("title", "");
                intent.putExtra("url", "https://m.app-help.example/w/help/util/bug.moms?loc=lullaby");
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * Binds the top bar's right button to the lullaby help page in the same web view activity.
     */
    private void initRightButtoninTopbar() {
        ((ImageButton) rootView.findViewById(R.id.btn_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_Webview_Public.class);
                intent.putExtra("title", "자장가 도움말");
                intent.putExtra("url", "https://m.app-help.example/w/help/util/lullaby.moms");
                startActivity(intent);
            }
        });

    }

    //환경설정에서 설정한 타이머 시간을 가져온다.
    private int getTimerTimeWithUserSetup() {
        // Same lookup as onCreateView; for instance, with a stored index of 2 and mTimeList[2]
        // holding "15", this returns 15, and it throws if the entry is not a number.
        int nTimerIdx = lib_sharePreferences.getAppPreferences_int(getContext(), "_code_lullaby_timer_time_position", 6);
        return Integer.parseInt(LullabyTimerDialog.mTimeList[nTimerIdx]);
    }

    /**
     * Forwards a new countdown length to the service, so the service must already be bound.
     */
    public void setTimeOfTimer(int nTimerTime) {
        mLullabyService.setLullabyTime(nTimerTime);
    }

    public void setBackground() {
        // When the default flag is set, bg1 is used on the front layer and no files are read; the
        // flag defaults to true on first run.
        if (PreferenceWrapper.getBoolean(getActivity(), "pf_key_is_set_default_back", true)) {
            Objects.requireNonNull(((Activity_Utility_Jajanga) getActivity())).mFL_Front.setBackgroundResource(R.drawable.bg1);
            return;
        }
        // Looks for a saved custom background, meaning the first ".jpeg" name that also contains
        // "back_" in any case.
        String file_path = lib_dir_utils.getPicturesDirPath(getActivity());
        String[] lst = new File(file_path).list(new FilenameFilter() {
            public boolean accept(File directory, String fileName) {
                return fileName.endsWith("." + Bitmap.CompressFormat.JPEG.name()
                        .toLowerCase());
            }
        });

        FrameLayout frontLayout = ((Activity_Utility_Jajanga) getActivity()).mFL_Front;
        FrameLayout backLayout = ((Activity_Utility_Jajanga) getActivity()).mFL_Back;

        // The rotation may have left the back layer visible, so the front layer is brought back
        // before it receives the chosen image.
        if (frontLayout.getVisibility() == View.INVISIBLE) {
            frontLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.INVISIBLE);
        }

        if (lst.length != 0) {
            File f = null;
            for (String name : lst) {
                if (name.toLowerCase()
                        .contains(Bitmap.CompressFormat.JPEG.name()
                                .toLowerCase()) == true && name.toLowerCase()
                        .contains("back_") == true) {
                    // The path is built from the lowercased name, the same form that was tested.
                    f = new File(file_path + File.separator + name.toLowerCase());
                    break;
                }
            }
            // 저장된 배경 파일이 없으면 기본 배경으로 되돌린다
            if (f != null) {
                ((Activity_Utility_Jajanga) getActivity()).mFL_Front.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(f.getAbsolutePath())));
                return;
            }
        }
        // With no matching file, the flag is switched back to default, so later rotation ticks use
        // the built-in images instead of the folder.
        PreferenceWrapper.putBoolean(getActivity(), "pf_key_is_set_default_back", true);
        ((Activity_Utility_Jajanga) getActivity()).mFL_Front.setBackgroundResource(R.drawable.bg1);
    }

    public void showPermissionDialog() {
        // Uses the fragment's requestPermissions, so the result comes back to this fragment's
        // onRequestPermissionsResult under PERMISSION_REQUEST_CODE_PHONE.
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};
        requestPermissions(permissions, MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE);
    }

    public void showPermissionDialog2() {
        // Goes through ActivityCompat with the activity, so the result for request code 2 is
        // delivered to the host activity and not to this fragment's switch.
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        ActivityCompat.requestPermissions(getActivity(), permissions, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the phone request code is handled; any other code falls through and does nothing.
        switch (requestCode) {
            case MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE:
                // An empty result array comes from an interrupted request and is ignored;
                // otherwise only the first entry, READ_PHONE_STATE, decides the outcome.
                if (grantResults.length == 0) {
                    return;
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Needs a bound service; starts its call-state monitoring so calls can stop
                    // and resume playback through MSG_LULLABY_CALL_START and
                    // MSG_LULLABY_CALL_STOP.
                    mLullabyService.startTelephonyManager();                                    //허용 후 전화 상태 감지 받자
                } else {
                    // On denial, shows a dialog that cannot be cancelled, whose positive button
                    // opens this app's system details page so the permission can be granted there.
                    getActivity().runOnUiThread(() -> new android.app.AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle).setTitle("권한 요청")
                            .
                            setMessage("이 앱은 수신 여부를 확인하기 위해 전화 정보 접근 권한이 필요합니다. \n\n설정 버튼을 눌러 전화 정보 사용 권한을 허용으로 변경해 주세요.\n\n또한, 닫기 버튼을 눌러도 제한된 기능으로 진행할 수 있습니다.")
                            .setCancelable(false).setPositiveButton("설정", (dialog, which) -> {
                                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getContext().getPackageName())), 303174162);
                            }).setNegativeButton("닫기", (dialog, which) -> dialog.cancel()).show());
                }
                return;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Also pushed to the service, so it too knows the fragment is gone.
        isFragmentDetach = true;
        if (mLullabyService != null) mLullabyService.isFragmentDetach = isFragmentDetach;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the settings page, so an open
        // sensitivity dialog selects and enables radio1 only while the phone permission is held.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (mSensitiveDialog != null) {
                mSensitiveDialog.checkRadioBtn(R.id.radio1, true);
                mSensitiveDialog.checkRadioBtn(R.id.radio0, false);
                mSensitiveDialog.enableRadio1Btn();
            }
        } else {
            if (mSensitiveDialog != null) {
                mSensitiveDialog.checkRadioBtn(R.id.radio0, true);
                mSensitiveDialog.checkRadioBtn(R.id.radio1, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With no bound service, the connection from startLullabyService is still unbound and the
        // service is stopped.
        if (mLullabyService == null) {
            stopLullabyService();
        } else if (!isLullabyPlayingInLullabyService()) { //자장가가 재생 중이 아니라면 서비스를 종료한다.
            stopSoundMeterInLullabyService();
            stopLullabyService();
        } else {
            // While a lullaby plays, the fragment only unbinds, and the service, started by
            // startService, keeps playing.
            unbindLullabyService();
        }
        // The origin ringer mode is restored on every destroy, and the service is told the
        // activity is gone through the reference this fragment still holds.
        restoreOriginRingerMode();
        setActivityAliveInLullabyService(false);
    }

    public void setActivityAliveInLullabyService(boolean isAlive) {
        if (mLullabyService != null) mLullabyService.isActivityAlive = isAlive;
    }

    public void restoreOriginRingerMode() {
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager && notificationManager.isNotificationPolicyAccessGranted()) { //방해금지 권한 허용이 되어있다면 동장되도록
            AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // Falls back to RINGER_MODE_NORMAL when no origin was ever saved, which happens when
            // access was not granted at creation.
            int originRingerMode = PreferenceWrapper.getInt(getActivity(), PrefConfig.PREF_KEY_ORIGIN_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
            am.setRingerMode(originRingerMode);
        }
    }

    /**
     * Restores the origin ringer mode the same way restoreOriginRingerMode does, then finishes the
     * host activity with a fixed result code for its caller.
     */
    public void exitForLogin() {
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager && notificationManager.isNotificationPolicyAccessGranted()) { //방해금지 권한 허용이 되어있다면 동장되도록
            AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            int originRingerMode = PreferenceWrapper.getInt(getActivity(), PrefConfig.PREF_KEY_ORIGIN_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
            am.setRingerMode(originRingerMode);
        }
        getActivity().setResult(34935);
        getActivity().finish();
    }

    public void startLullabyService() {
        Intent lullabyServiceIntent = new Intent(getActivity(), LullabyService.class);
        // startService runs first so the service outlives this binding; bindService with flags 0
        // does not create the service itself.
        getActivity().startService(lullabyServiceIntent);

        mLullabyServiceConn = new LullabyServiceConnection();
        // A failed bind is only logged, which leaves mLullabyService null and leads onDestroy to
        // its first branch.
        if (!getActivity().bindService(lullabyServiceIntent, mLullabyServiceConn, 0)) {
            android.util.Log.d("TAG", "binding lullaby service is failed...");
        }
    }

    public void clickPlayButtonForce() {
        // Runs the same path as a user tap on play, so it toggles between playing and stopped.
        mIV_L_Play.performClick();
    }

    public void stopLullabyService() {
        // Unbinds before stopping; together these end the service even though it was both started
        // and bound.
        getActivity().unbindService(mLullabyServiceConn);
        getActivity().stopService(new Intent(getActivity(), LullabyService.class));
    }

    public void unbindLullabyService() {
        getActivity().unbindService(mLullabyServiceConn);
    }

    /**
     * Both helpers dereference mLullabyService without a null check, so they need the connection
     * to be in place.
     */
    public void stopSoundMeterInLullabyService() {
        mLullabyService.stopSoundMeter();
    }

    public boolean isLullabyPlayingInLullabyService() {
        return mLullabyService.isLullabyPlaying();
    }

    //인터페이스 NoiseTimerListener 의 함수
    //자장가 서비스에서 전달된 값을 핸들러로 넘겨 UI에 반영한다.
    @Override
    public void onNoisePlaying(int what, int min, int sec) {
        android.util.Log.w("TAG", "onNoisePlaying : " + min + " : " + sec);
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = min;
        msg.arg2 = sec;
        mMessageHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        // The top timer icon, the countdown text and iv_l_timer all open the same timer dialog
        // with the same analytics events.
        switch (v.getId()) {
            case R.id.iv_top_timer:
            case R.id.tv_lullaby_play_time:

                GoogleAnalyticsUtil.sendScreenTracker(mTracker, "tracker_lullaby_time");
                FacebookAnalyticsUtils.sendScreenEvent(getActivity(), "AdClick", "tracker_lullaby_time");

                mLullabyTimerDialog = new LullabyTimerDialog(getActivity(), this, "play_type_lullaby");
                mLullabyTimerDialog.show();
                break;
            case R.id.iv_l_shuffle:
                // The icon shows the mode that is now in effect: the cycle icon when random is
                // turned off, and the shuffle icon when it is turned on.
                if (mLullabyService.getLullaby().getRandomMode()) {
                    mIV_L_Shuffle.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_cycle));
                    mLullabyService.getLullaby().setRandomMode(false);
                } else {
                    mIV_L_Shuffle.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_shuffle));
                    mLullabyService.getLullaby().setRandomMode(true);
                }
                break;
            case R.id.iv_l_vibrate:
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Changing the ringer needs Do Not Disturb access; without it, the user is sent to
                // the access settings.
                if (null != notificationManager && notificationManager.isNotificationPolicyAccessGranted()) { //방해금지 권한 허용이 되어있다면 동장되도록
                    setUserDesiredRingerMode();
                } else {
                    Toast.makeText(getActivity(), "방해 금지 권한을 활성화 해주세요.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    List intentList = getActivity().getPackageManager().queryIntentActivities(intent, 0);
                    // Opens the settings page only if some activity resolves the intent, so
                    // devices without that screen get just the toast.
                    if (!intentList.isEmpty()) {
                        getActivity().startActivityForResult(intent, REQUEST_CODE_SILENT);
                    }
                }
                break;
            case R.id.iv_l_timer:
                GoogleAnalyticsUtil.sendScreenTracker(mTracker, "tracker_lullaby_time");
                FacebookAnalyticsUtils.sendScreenEvent(getActivity(), "AdClick", "tracker_lullaby_time");

                mLullabyTimerDialog = new LullabyTimerDialog(getActivity(), this, "play_type_lullaby");
                mLullabyTimerDialog.show();
                break;
            case R.id.iv_l_list:
                // The song count row and the playlist are shown and hidden together.
                if (mSV_L_PlayList.getVisibility() == View.VISIBLE) {
                    mLL_L_SongCount.setVisibility(View.INVISIBLE);
                    mSV_L_PlayList.setVisibility(View.INVISIBLE);
                } else {
                    mLL_L_SongCount.setVisibility(View.VISIBLE);
                    mSV_L_PlayList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_l_back:
                // Moves the player's index back by one; when stopped, only the title of the new
                // index is shown, and when playing, the music restarts at that index.
                mLullabyService.getLullaby().setNextSongPos(Constant.LULLABY_POS_BEFORE);
                if (!mLullabyService.isLullabyPlaying()) {
                    ArrayList<LullabyVo> voList = mLullabyService.getLullaby().getLullabyPlayList();
                    // The title is read only from a non-empty list, because the playing index
                    // means nothing on an empty one.
                    if (voList != null && voList.size() > 0) {
                        String playTitle = voList.get(mLullabyService.getLullaby().getPlayingSongIdx()).getTitle();
                        mTV_L_MusicTitle.setText(playTitle);
                    }
                } else {
                    mLullabyService.getLullaby().startMusic();
                }
                break;
            case R.id.iv_l_next:
                // Same as the back button, but it moves the index forward.
                mLullabyService.getLullaby().setNextSongPos(Constant.LULLABY_POS_NEXT);
                if (!mLullabyService.isLullabyPlaying()) {
                    ArrayList<LullabyVo> voList = mLullabyService.getLullaby().getLullabyPlayList();
                    if (voList != null && voList.size() > 0) {
                        String playTitle = voList.get(mLullabyService.getLullaby().getPlayingSongIdx()).getTitle();
                        mTV_L_MusicTitle.setText(playTitle);
                    }
                } else {
                    mLullabyService.getLullaby().startMusic();
                }
                break;
            case R.id.iv_l_play:
                GoogleAnalyticsUtil.sendScreenTracker(mTracker, "tracker_lullaby_play");
                FacebookAnalyticsUtils.sendScreenEvent(getActivity(), "AdClick", "tracker_lullaby_play");
                // Stops the white-noise and healing sound services first, so only one sound source
                // plays at a time.
                MomsDiaryApplication.getInstance().bindAndStopWhiteNoiseSoundService(getActivity());
                MomsDiaryApplication.getInstance().bindAndStopHealingSoundService(getActivity());
                if (mLullabyService.isLullabyPlaying()) { //재생 중이면 정지한다
                    mIV_L_Play.setSelected(false);
                    mLL_L_SongCount.setVisibility(View.VISIBLE);
                    mSV_L_PlayList.setVisibility(View.VISIBLE);
                    mLullabyService.stopLullabySound();
                    mLullabyService.cancleNotification("play_type_lullaby");
                    // After a user stop, the countdown is reset to the stored timer length; after
                    // a call-caused stop, it is left alone so the remaining time can continue.
                    if (!mLullabyService.isCallStopedLullaby) {
                        int nTimerTime = getTimerTimeWithUserSetup();
                        mTV_L_Timer.setText(String.format("%02d:%02d", nTimerTime, 0));
                        mLullabyService.setLullabyTime(nTimerTime);
                    }
                    restoreOriginRingerMode();
                } else {
                    // Playback needs at least one selected song; with none, a toast is shown and
                    // nothing else changes.
                    if (mAdapter.getMaxMusicCount() == 0) { //선택된 곡이 0개라면
                        String strError = getActivity().getResources().getString(R.string.err_no_sel_lullaby);
                        Toast.makeText(getActivity(), strError,
                                Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // changePhoneRingMode returns true in every case, so this branch is always
                    // taken once a song is selected.
                    if (changePhoneRingMode()) {
                        mIV_L_Play.setSelected(true);
                        mLL_L_SongCount.setVisibility(View.INVISIBLE);
                        mSV_L_PlayList.setVisibility(View.INVISIBLE);
                        mLullabyService.showNotification("play_type_lullaby", "", "");
                        mLullabyService.playLullaby();
                        // When play resumes after a call, the flag is cleared and the countdown
                        // keeps its remaining time instead of restarting at mLullabyTimerTime.
                        if (mLullabyService.isCallStopedLullaby) { //전화 끊은 후에 경우이다
                            mLullabyService.isCallStopedLullaby = false;
                            return;
                        }
                        mLullabyService.setLullabyTime(mLullabyTimerTime);
                    }
                }
                break;

            case R.id.iv_l_sleep:
                // Sleep detection needs RECORD_AUDIO; when it is missing, the permission is
                // requested and the dialog is not opened.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog2();
                } else {
                    startSleepDialog();
                }

                break;
            case R.id.iv_l_picture:
                GoogleAnalyticsUtil.sendScreenTracker(mTracker, "tracker_lullaby_background");
                FacebookAnalyticsUtils.sendScreenEvent(getActivity(), "AdClick", "tracker_lullaby_background");
                // Passes this fragment to the dialog, which can then call back into it, for
                // example to setBackground.
                mBackgroundDialog = new BackgroundDialog(getActivity(), this);
                mBackgroundDialog.setTitle("배경화면 설정");
                mBackgroundDialog.show();
                break;
        }
    }

    public void startSleepDialog() {
        GoogleAnalyticsUtil.sendScreenTracker(mTracker, "tracker_lullaby_sleep");
        FacebookAnalyticsUtils.sendScreenEvent(getActivity(), "AdClick", "tracker_lullaby_sleep");
        // Acts as a toggle: when sleep auto-play is armed, it disarms it in the preference and in
        // the service and clears the icon selection.
        if (PreferenceWrapper.getBoolean(getActivity(), "pf_key_lullaby_auto_play", false)) {
            PreferenceWrapper.putBoolean(getActivity(), "pf_key_lullaby_auto_play", false);
            mLullabyService.setIsSleepMode(false);
            mLullabyService.setIsSleepOnLullaby(false);
            mIV_L_Sleep.setSelected(false);
        } else {
            // Arming is refused while a lullaby already plays, because auto-play is meant to start
            // playback when sleep detection fires.
            if (mLullabyService.isLullabyPlaying()) {
                Toast.makeText(getActivity(), "이미 자장가가 실행중입니다.",
                        Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            mSensitiveDialog = new SensitiveDialog(getActivity(), this);
            mSensitiveDialog.show();
        }
    }

    private void setUserDesiredRingerMode() {
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Cycles the stored desired mode NORMAL to VIBRATE to SILENT and back to NORMAL; for
        // example, a stored VIBRATE shows the mute icon and stores SILENT.
        int ringerMode = PreferenceWrapper.getInt(getActivity(), PrefConfig.PREF_KEY_CHANGE_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            mIV_L_Vibrate.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_vibrate));
            PreferenceWrapper.putInt(getActivity(), PrefConfig.PREF_KEY_CHANGE_RINGER_MODE, AudioManager.RINGER_MODE_VIBRATE);
            // The new mode reaches the device at once only during playback; otherwise
            // changePhoneRingMode applies it on the next play.
            if (mLullabyService.isLullabyPlaying()) {
                am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            mIV_L_Vibrate.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_mute));
            PreferenceWrapper.putInt(getActivity(), PrefConfig.PREF_KEY_CHANGE_RINGER_MODE, AudioManager.RINGER_MODE_SILENT);
            if (mLullabyService.isLullabyPlaying()) {
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            mIV_L_Vibrate.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_sound));
            PreferenceWrapper.putInt(getActivity(), PrefConfig.PREF_KEY_CHANGE_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
            if (mLullabyService.isLullabyPlaying()) {
                am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        }
    }

    public boolean changePhoneRingMode() {
        int userDesiredRingerMode = PreferenceWrapper.getInt(getActivity(), PrefConfig.PREF_KEY_CHANGE_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
        // On releases above M, the desired mode is applied only with Do Not Disturb access; on M
        // and below, it is set directly. Any other stored value leaves the ringer unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager && notificationManager.isNotificationPolicyAccessGranted()) { //방해금지 권한 허용이 되어있다면 동장되도록
                AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                if (userDesiredRingerMode == AudioManager.RINGER_MODE_NORMAL) { //일반 벨
                    if (null != am) {
                        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }
                } else if (userDesiredRingerMode == AudioManager.RINGER_MODE_VIBRATE) { //진동
                    if (null != am) {
                        am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    }
                } else if (userDesiredRingerMode == AudioManager.RINGER_MODE_SILENT) { //무음
                    if (null != am) {
                        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                }
            }
        } else {
            AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            if (userDesiredRingerMode == AudioManager.RINGER_MODE_NORMAL) { //일반 벨
                am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } else if (userDesiredRingerMode == AudioManager.RINGER_MODE_VIBRATE) { //진동
                am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else if (userDesiredRingerMode == AudioManager.RINGER_MODE_SILENT) { //무음
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        }
        return true;
    }

    /* ▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶ [자장가 재생목록 설정 다이얼로그] ◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀ */
    public void setLullabyAdapter() {

        // Needs a bound service, since both adapters are filled from the service's player lists;
        // the list adapter receives this fragment as two separate arguments.
        mRecommandLullabyAdapter = new RecommandLullabyAdapter(getActivity(), mLullabyService.getLullaby()
                .getLullabyRecommandList(), this);
        mLvRecommendLullabyList.setAdapter(mRecommandLullabyAdapter);
        mAdapter = new MusicListAdapter(getActivity(), mLullabyService.getLullaby()
                .getLullabyRawList(), this, this);
        mLullabyList.setAdapter(mAdapter);
        // The playlist scroll view is shown whenever adapters are rebuilt; MSG_LULLABY_LIST_UPDATE
        // may hide the inner list afterwards if music is playing.
        mSV_L_PlayList.setVisibility(View.VISIBLE);
    }

    public void listRecalculation() {
        // Sets the list's height to cover every row so it lays out fully inside the scroll view;
        // each row counts 1.5 times its measured height, plus a divider except after the last row.
        int totalHeight = 0;
        View item;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            item = mAdapter.getView(i, null, mLullabyList);
            // measure(0, 0) measures unbounded in both directions; compound += truncates each 1.5
            // product, so a 41px row adds 61. Three 40px rows with a 2px divider give 60+2+60+2+60
            // = 184.
            item.measure(0, 0);
            if (i == mAdapter.getCount() - 1) //마지막 아이템인 경우 boundline의 높이를 무시하자
                totalHeight += (item.getMeasuredHeight() * 1.5);
            else totalHeight += (item.getMeasuredHeight() * 1.5) + mLullabyList.getDividerHeight();
        }

        ViewGroup.LayoutParams lb = mLullabyList.getLayoutParams();
        lb.height = totalHeight;
        mLullabyList.setLayoutParams(lb);
        mLullabyList.requestLayout();
    }

    public void recommandLustRecalculation() {
        // Same height calculation as listRecalculation, applied to the recommended list and its
        // adapter.
        int totalHeight = 0;
        View item;
        for (int i = 0; i < mRecommandLullabyAdapter.getCount(); i++) {
            item = mRecommandLullabyAdapter.getView(i, null, mLvRecommendLullabyList);
            item.measure(0, 0);
            if (i == mRecommandLullabyAdapter.getCount() - 1) //마지막 아이템인 경우 boundline의 높이를 무시하자
                totalHeight += (item.getMeasuredHeight() * 1.5);
            else
                totalHeight += (item.getMeasuredHeight() * 1.5) + mLvRecommendLullabyList.getDividerHeight();
        }
        ViewGroup.LayoutParams lb = mLvRecommendLullabyList.getLayoutParams();
        lb.height = totalHeight;
        mLvRecommendLullabyList.setLayoutParams(lb);
        mLvRecommendLullabyList.requestLayout();
    }

    public void hideRecommendList() {
        // GONE, not INVISIBLE, so the middle area and the recommended list take no space in the
        // layout.
        mLL_L_MiddleArea.setVisibility(View.GONE);
        mLvRecommendLullabyList.setVisibility(View.GONE);
    }

    @Override
    public void onLullabyChackChange(ArrayList<LullabyVo> lilist) {
        // Checkbox changes in the list adapter replace the player's playlist with the checked
        // songs.
        mLullabyService.getLullaby()
                .setPlayList(lilist);
    }

    public void setLullabyListUpdate() {
        // Reloads the player's file data before refreshing, then shows the selected count beside
        // the total size of the adapter's list.
        mLullabyService.getLullaby()
                .initFileData();
        mAdapter.notifyDataSetChanged();
        mTV_L_SelSongCount.setText(mAdapter.getMaxMusicCount() + "");
        mTV_L_TotalSongCount.setText(mAdapter.mLullabyList.size() + "");
    }

    /* ▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶▶ [메시지 핸들러] ◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀◀ */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages that arrive after onDetach are dropped until the service reconnects and
            // clears the flag.
            if (isFragmentDetach) {
                return;
            }

            int curr = 0;
            int total = 0;
            int min = 0;
            int sec = 0;
            String playTitle = "";
            switch (msg.what) {
                case Constant.MSG_NOTI_STOP: //재생 버튼 클릭
                    // A stop from the notification reuses the play button's toggle, which stops
                    // playback when a song is playing.
                    mIV_L_Play.performClick();
                    break;

                case Constant.MSG_UPDATE_MUSIC_TIME: //재생 위치 갱신
                    curr = msg.arg1;
                    total = msg.arg2;
                    // Updates only when both values are non-zero; the values are seconds, so curr
                    // 75 and total 200 show "01:15" and "03:20".
                    if (curr != 0 && total != 0) {
                        mTV_L_Time_Curr.setText(String.format("%02d:%02d", curr / 60, curr % 60));
                        mTV_L_Time_Total.setText(String.format("%02d:%02d", total / 60, total % 60));
                        mSB_L_PlayBar.setMax(total);
                        mSB_L_PlayBar.setProgress(curr);
                    }
                    break;
                case Constant.MSG_LULLABY_AUTO_PLAY: //수면 감지 시 처리
                    // When auto-call is enabled, detection places a call to the stored number
                    // instead of playing; otherwise it starts a lullaby if none is playing. Either
                    // way, sleep mode is then disarmed.
                    if (PreferenceWrapper.getBoolean(getActivity(), "pf_key_auto_call_enable", false)) {
                        String number = PreferenceWrapper.getString(getActivity(), "pf_key_auto_call_phone_num", "");
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + number));
                        startActivity(intent);
                    } else {
                        if (!mLullabyService.isLullabyPlaying()) {
                            mIV_L_Play.performClick();
                        }
                    }
                    mIV_L_Sleep.setSelected(false);
                    mLullabyService.stopSoundMeter();
                    mLullabyService.setIsSleepMode(false);
                    mLullabyService.setIsSleepOnLullaby(false);
                    PreferenceWrapper.putBoolean(getActivity(), "pf_key_lullaby_auto_play", false);
                    break;
                case Constant.MSG_LULLABY_TIMER_CHANGE: //남은 타이머 시간 표시
                    min = msg.arg1;
                    sec = msg.arg2;
                    TextView tv = (TextView) rootView.findViewById(R.id.tv_lullaby_play_time);
                    tv.setText(String.format(Locale.getDefault(),"%02d:%02d", min, sec));
                    // At 00:00, the countdown text is reset to the stored minutes and the play
                    // toggle is tapped, which stops a playing lullaby.
                    if (min == 0 && sec == 0) { //타이머 타임 세팅
                        mLullabyTimerTime = getTimerTimeWithUserSetup();
                        mTV_L_Timer.setText(String.format(Locale.getDefault(),"%02d:%02d", mLullabyTimerTime, 0));
                        mIV_L_Play.performClick();
                    }
                    break;
                case Constant.MSG_LULLABY_UPDATE_TIMER_TIME_TEXT: //설정된 타이머 시간 표시
                    min = msg.arg1;
                    // The set timer length is shown as minutes with 00 seconds.
                    mTV_L_Timer.setText(String.format(Locale.getDefault(),"%02d:%02d", min, 0));
                    break;
                case Constant.MSG_SOUND_RESET: //원래 벨소리 모드 복원
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (null != notificationManager && notificationManager.isNotificationPolicyAccessGranted()) { //방해금지 권한 허용이 되어있다면 동장되도록
                        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                        int originRingerMode = PreferenceWrapper.getInt(getActivity(), PrefConfig.PREF_KEY_ORIGIN_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
                        // Restores the origin ringer only with Do Not Disturb access, with the
                        // same NORMAL fallback as restoreOriginRingerMode.
                        am.setRingerMode(originRingerMode);
                    }
                    break;
                // Calls and audio focus loss reuse the play toggle: a call or focus loss during
                // play stops it, and the call-stop message plays again, skipping the timer reset
                // when isCallStopedLullaby is set.
                case Constant.MSG_LULLABY_CALL_STOP:
                case Constant.MSG_LULLABY_CALL_START:
                case Constant.MSG_LULLABY_AUDIO_FOCUS_LOSS:
                    mIV_L_Play.performClick();
                    break;
                case Constant.MSG_LULLABY_PLAYING_TITLE: //재생 곡 제목 갱신
                    // Reads the title of the song the player now marks as playing.
                    playTitle = mLullabyService.getLullaby().getPlayingLullaby().getTitle();
                    mTV_L_MusicTitle.setText(playTitle);
                    break;
                case Constant.MSG_LULLABY_LIST_UPDATE: //자장가 UI 갱신
                    // Runs on every connect; when stopped, the current ringer is stored as the
                    // origin, and while playing, the song list is hidden.
                    setLullabyAdapter();
                    if (mLullabyService.isLullabyPlaying()) {
                        mIV_L_Play.setSelected(true);
                    } else {
                        NoisePagerAdapter.storeOriginRingerMode(getActivity());
                    }
                    setLullabyListUpdate();
                    hideRecommendList();
                    listRecalculation();
                    if (isLullabyPlayingInLullabyService()) {
                        mLullabyList.setVisibility(View.INVISIBLE);
                    }
                    break;

                case Constant.MSG_BACK_TIMER_CHANGE: //배경화면 교체
                    FrameLayout mFL_Back = ((Activity_Utility_Jajanga) getActivity()).mFL_Back;
                    FrameLayout mFL_Front = ((Activity_Utility_Jajanga) getActivity()).mFL_Front;

                    boolean bSetDefaultBack = PreferenceWrapper.getBoolean(getActivity(), "pf_key_is_set_default_back", true);
                    // Default mode cycles the five built-in images; for example, index 4
                    // increments to 5 and wraps to 0.
                    if (bSetDefaultBack) {
                        Animation fadeOut = AnimationUtils.loadAnimation(getActivity()
                                .getApplicationContext(), R.anim.fade_out);
                        Animation fadeIn = AnimationUtils.loadAnimation(getActivity()
                                .getApplicationContext(), R.anim.fade_in);

                        mPictureIndex++;
                        if (mPictureIndex >= mDefaultBackSize) {
                            mPictureIndex = 0;
                        }
                        //백그라운드 배경화면 교체 [페이드 아웃, 페이드 인]
                        if (isAniFadeIn) {
                            isAniFadeIn = false;
                            mFL_Back.setBackground(mDefaultBackImages.get(mPictureIndex));
                            mFL_Front.startAnimation(fadeOut);
                            mFL_Back.startAnimation(fadeIn);
                            mFL_Front.setVisibility(View.INVISIBLE);
                            mFL_Back.setVisibility(View.VISIBLE);
                            mFL_Back.bringChildToFront(mFL_Front);
                        } else {
                            isAniFadeIn = true;
                            mFL_Front.setBackground(mDefaultBackImages.get(mPictureIndex));
                            mFL_Back.startAnimation(fadeOut);
                            mFL_Front.startAnimation(fadeIn);
                            mFL_Back.setVisibility(View.INVISIBLE);
                            mFL_Front.setVisibility(View.VISIBLE);
                            mFL_Front.bringChildToFront(mFL_Back);
                        }

                    } else {
                        // Folder mode rescans the pictures directory on every tick, so added or
                        // removed files take effect without a restart.
                        mFolderFileList = mFolder.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return name.endsWith("." + Bitmap.CompressFormat.JPEG.name()
                                        .toLowerCase());
                            }
                        });

                        // With zero or one image there is nothing to alternate, so the tick is
                        // skipped.
                        if (mFolderFileList.length == 0 || mFolderFileList.length == 1) return;

                        Animation fadeOut = AnimationUtils.loadAnimation(getActivity()
                                .getApplicationContext(), R.anim.fade_out);
                        Animation fadeIn = AnimationUtils.loadAnimation(getActivity()
                                .getApplicationContext(), R.anim.fade_in);

                        mPictureIndex++;
                        // Wraps on the current file count; for example, with 3 files, index 2
                        // increments to 3 and wraps to 0.
                        if (mPictureIndex >= mFolderFileList.length) {
                            mPictureIndex = 0;
                        }
                        //백그라운드 배경화면 교체 [페이드 아웃, 페이드 인]
                        if (isAniFadeIn) {
                            isAniFadeIn = false;
                            Bitmap newImg = BitmapFactory.decodeFile(new File(lib_dir_utils.getPicturesDirPath(getActivity()
                                    .getApplicationContext()) + "/" + mFolderFileList[mPictureIndex]).getAbsolutePath());
                            mFL_Back.setBackground(new BitmapDrawable(getResources(), newImg));

                            mFL_Front.startAnimation(fadeOut);
                            mFL_Back.startAnimation(fadeIn);
                            mFL_Front.setVisibility(View.INVISIBLE);
                            mFL_Back.setVisibility(View.VISIBLE);
                            mFL_Back.bringChildToFront(mFL_Front);
                        } else {
                            isAniFadeIn = true;
                            Bitmap newImg = BitmapFactory.decodeFile(new File(lib_dir_utils.getPicturesDirPath(getActivity()
                                    .getApplicationContext()) + "/" + mFolderFileList[mPictureIndex]).getAbsolutePath());
                            mFL_Front.setBackground(new BitmapDrawable(getResources(), newImg));

                            mFL_Back.startAnimation(fadeOut);
                            mFL_Front.startAnimation(fadeIn);
                            mFL_Back.setVisibility(View.INVISIBLE);
                            mFL_Front.setVisibility(View.VISIBLE);
                            mFL_Front.bringChildToFront(mFL_Back);
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Sole ServiceConnection for LullabyService; it runs on the main thread after binding and
     * wires the service to this fragment and its handler.
     */
    private class LullabyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mLullabyService = ((LullabyService.ServiceBinder) service).getService();
            mLullabyService.setOnNoisePlaying(MainFragment.this);
            mLullabyService.getLullaby()
                    .setHandler(mMessageHandler);
            mLullabyService.isFragmentDetach = false;
            mLullabyService.isActivityAlive = true;
            isFragmentDetach = false;
            // A delay of 0 queues the list update behind the rest of this callback instead of
            // running it inline.
            mMessageHandler.sendEmptyMessageDelayed(Constant.MSG_LULLABY_LIST_UPDATE, 0);
            // Only when stopped is the countdown reset to the stored length and its text
            // refreshed; a playing service keeps its remaining time.
            if (!mLullabyService.isLullabyPlaying()) {
                mLullabyTimerTime = getTimerTimeWithUserSetup();
                mLullabyService.setLullabyTime(mLullabyTimerTime);
                Message msg = new Message();
                msg.what = Constant.MSG_LULLABY_UPDATE_TIMER_TIME_TEXT;
                msg.arg1 = getTimerTimeWithUserSetup();
                mMessageHandler.sendMessage(msg);
            }
        }

        /**
         * Nothing is cleared on disconnect, so mLullabyService keeps its last reference.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
