package activity.utility.whitenoise;

import com.torlevex.support.library.util.PreferenceWrapper;
import activity.utility.lullaby.BarLevelDrawable;
import activity.utility.lullaby.SoundMeterInput;
import activity.utility.lullaby.SoundMeterListener;
import activity.utility.sound.Activity_Utility_White_Noise;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import application.MomsDiaryApplication;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WhiteNoiseService extends Service implements AudioManager.OnAudioFocusChangeListener {
    public static final String TAG = "WhiteNoiseService";
    /**
     * Static, so it is shared by every instance of the service. stopSoundMeter nulls it so the
     * next startSoundMeter builds a new meter.
     */
    public static SoundMeterInput mSoundMeter;
    /**
     * Static and set in onCreate. getBinder returns null before any instance is created, and the
     * most recent binder after that.
     */
    public static IBinder mBinder;

    public ArrayList<WhiteNoiseInfo> mNoiseList; // 기본 노이즈 7개 + 녹음 파일
    public NotificationManager mNotificationManager;
    public Notification mNotification;
    private NotificationCompat.Builder mBuilder; // notification builder
    private NotificationReciver mNotificationReciver;
    public NoiseTimerListener mNoiseTimerListener;// 노이즈가 재생되는 상태를 전달받는 리스너
    public PhoneStateCheckListener mPhoneStateCheckListener;
    BroadcastReceiver mReceiver;

    private int mNoiseTime=0;// 타이머 돌아가는 동안의 시간
    private Timer mTimerNoise;
    public boolean isFragmentDetach = false;

    public String mNoiseSongName = null; // 현재 재생되는 노이즈 음 이름

    public boolean isShowNotiNoise = false; //노이즈 재생중인가
    public boolean isShowNotiLullaby = false; //자장가 재생중인가

    public boolean isSleepModeOn = false;//수면 모드 상태인가

    public boolean isCallStopedNoise = false;
    public boolean isCallStopedLullaby = false;
    public boolean isActivityAlive = true; //화이트 노이즈 엑티비티가 살아 있는가
    private int mSleepLevel = 4; //수면 모드 단계
    private boolean isSleepOnNoise = false; //노이즈 수면모드 상태
    private boolean isSleepOnLullaby = false; //자장가 수면모드 상태

    private double mRmsSmoothed;
    private BarLevelDrawable mBarLevel = null;
    private double decibel = 115;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public static IBinder getBinder() {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new ServiceBinder();
        initNoiseMusic(); //노이즈 리스트 생성
        addNoiseRecodeFile(); //노이즈 녹음 파일 추가
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mPhoneStateCheckListener = new PhoneStateCheckListener();
        startTelephonyManager();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MyAction");
        intentFilter.addAction("anotherAction");

        mReceiver = new MyReceiver();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }

    }

    public void startTelephonyManager(){
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // From API 31, call-state listening needs READ_PHONE_STATE. Without it no listener
                // is registered and calls do not pause playback.
                if(ContextCompat.checkSelfPermission(WhiteNoiseService.this, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED){
                    tm.listen(mPhoneStateCheckListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }else{
                tm.listen(mPhoneStateCheckListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    //수면 모드 데시벨 체크
    public void startSoundMeter(){
        if(mSoundMeter == null) {
            mSoundMeter = new SoundMeterInput(new SoundMeterListener() {
                @Override
                public void processAudioFrame(short[] audioFrame) { // 소리감지 값을 담는 배열

                    // 수면 모드가 실행 되지 않는 상황 일때는 수면 모드의 데시벨 체크를 하지 않는다.
                    // return 처리로 아래 로직을 타지 않는다.
                    if(!isSleepModeOn) {
                        return;
                    }

                    // soundmeter logic - RMS 기준 레벨
                    double rmsRefLevel = 2500.0d / Math.pow(10.0d, decibel/20.0d);

                    // Root mean square value over all samples. Square all sample value and divided it by
                    // sample length, then get sqrt.
                    double sqSum = 0;
                    for (int i = 0; i < audioFrame.length; i++) {
                        // The short-by-short product is computed in int. The largest square,
                        // 32768², is 1073741824 and fits.
                        sqSum += audioFrame[i] * audioFrame[i];
                    }
                    double rms = Math.sqrt(sqSum / audioFrame.length);

                    // Smoother mRmsSmoothed - mRmsSmoothed = mRmsSmoothed*alpha + (1-alpha)*rms
                    mRmsSmoothed = (mRmsSmoothed * 0.9) + (1 - 0.9) * rms;
                    final double rmsdB = 20.0 * Math.log10(rmsRefLevel *  mRmsSmoothed);
                    // The level score is (rmsdB + 10) / 6. With the default level 4 it must exceed
                    // 4.5, which means rmsdB above 17. The flag is cleared first, so 101 fires
                    // once per arming until setIsSleepOnNoise(true) is called again.
                    if (isSleepOnNoise && (rmsdB + 10)/60*10 > (mSleepLevel + 0.5)) {
                        isSleepOnNoise = false;
                        mNoiseTimerListener.onNoisePlaying(Constant.MSG_NOISE_AUTO_PLAY, getRandomNoise(), 0);
                    }

                    final BarLevelDrawable barLevel = mBarLevel;
                    if(barLevel != null){
                        // Bar fraction of the same dB value. For example, 13 dB gives (13 + 10) /
                        // 60 ≈ 0.38.
                        final double finalLevelPcnt = (rmsdB + 10)/60;

                        // setLevel runs later on the view's thread. mBarLevel is checked again
                        // there in case setBarLevel(null) cleared it in the meantime.
                        barLevel.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mBarLevel != null){
                                    mBarLevel.setLevel(finalLevelPcnt);
                                }
                            }
                        });
                    }
                }
            });
        }

        if (mSoundMeter.isRecoding() == AudioRecord.RECORDSTATE_STOPPED)
            mSoundMeter.start();
    }

    //수면 모드 데시벨 체크 중지
    public void stopSoundMeter(){
        if(mSoundMeter != null) {
            mSoundMeter.stop();
            mSoundMeter = null;
        }
    }

    // 노이즈 수면 모드를 설정한다.
    public void setIsSleepOnNoise(boolean value) {
        isSleepOnNoise = value;
        if(isSleepOnNoise){
            // The level is read from preferences on each arming, default 4. Both sleep modes share
            // mSleepLevel, so the later call wins.
            mSleepLevel = PreferenceWrapper.getInt(WhiteNoiseService.this, "pf_key_is_sleep_mode_level", 4);
        }
    }

    // 자장가 수면 모드를 설정한다.
    public void setIsSleepOnLullaby(boolean value) {
        isSleepOnLullaby = value;
        if(isSleepOnLullaby){
            mSleepLevel = PreferenceWrapper.getInt(WhiteNoiseService.this, "pf_key_is_sleep_mode_level", 4);
        }
    }

    // 레벨 설정 bar level 레벨을 설정한다.
    public void setBarLevel(BarLevelDrawable bardraw) {
        this.mBarLevel = bardraw;
    }


    // 수면 모드 설정
    public void setIsSleepMode(Boolean isMode) {
        isSleepModeOn = isMode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopNoiseTimer();
        stopSoundMeter();
        try {
            // cancleNotification already unregisters this receiver and clears both flags. Checking
            // the flags keeps it from being unregistered twice, which throws
            // IllegalArgumentException.
            if(mNotificationReciver!=null && (isShowNotiNoise || isShowNotiLullaby)){
                unregisterReceiver(mNotificationReciver);
            }

            TelephonyManager tm;
            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // LISTEN_NONE detaches the listener so call callbacks stop after destruction.
                tm.listen(mPhoneStateCheckListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    // 재생할 수 있는 노이즈 리스트 초기화
    public void initNoiseMusic() {
        mNoiseList = new ArrayList<WhiteNoiseInfo>();

        WhiteNoiseInfo info = new WhiteNoiseInfo(this, WhiteNoiseService.this, getResources().getString(R.string.white_noise_menu_btn_one));    //vinylbag_noise 재생 자원 바인딩
        WhiteNoiseInfo info2 = new WhiteNoiseInfo(this, WhiteNoiseService.this, getResources().getString(R.string.white_noise_menu_btn_two));    //shower_noise 재생 자원 바인딩
        WhiteNoiseInfo info3 = new WhiteNoiseInfo(this, WhiteNoiseService.this, getResources().getString(R.string.white_noise_menu_btn_three));   //vacuumcleaner_noise 재생 자원 바인딩
        WhiteNoiseInfo info4 = new WhiteNoiseInfo(this, WhiteNoiseService.this, getResources().getString(R.string.white_noise_menu_btn_four));    //hairdryer_noise 재생 자원 바인딩
        WhiteNoiseInfo info5 = new WhiteNoiseInfo(this, WhiteNoiseService.this, getResources().getString(R.string.white_noise_menu_btn_five));     //tv_noise 재생 자원 바인딩
        WhiteNoiseInfo info6 = new WhiteNoiseInfo(this, WhiteNoiseService.this, getResources().getString(R.string.white_noise_menu_btn_six));      //heartbeat_noise 재생 자원 바인딩
        WhiteNoiseInfo info7 = new WhiteNoiseInfo(this, WhiteNoiseService.this, getResources().getString(R.string.white_noise_menu_btn_seven));    //pee_noise 재생 자원 바인딩

        info.setNoise(Constant.NOISE_TYPE_VINYL_BAG,R.raw.vinylbag_noise);
        info2.setNoise(Constant.NOISE_TYPE_SHAWER,R.raw.shower_noise);
        info3.setNoise(Constant.NOISE_TYPE_VACCUM_CLEANER,R.raw.vacuumcleaner_noise);
        info4.setNoise(Constant.NOISE_TYPE_HAIR_DRYER,R.raw.hairdryer_noise);
        info5.setNoise(Constant.NOISE_TYPE_TV,R.raw.tv_noise);
        info6.setNoise(Constant.NOISE_TYPE_HEART_BEAT,R.raw.heartbeat_noise);
        info7.setNoise(Constant.NOISE_TYPE_PEE,R.raw.pee_noise);

        mNoiseList.add(info); //노이즈 리스트에 해당 노이즈 재생 자원들 리스트에 담기
        mNoiseList.add(info2); //위와 동일
        mNoiseList.add(info3); //위와 동일
        mNoiseList.add(info4); //위와 동일
        mNoiseList.add(info5); //위와 동일
        mNoiseList.add(info6); //위와 동일
        mNoiseList.add(info7); //위와 동일
    }

    // 다른 기능이 재생중이면 플레이어를 실행 시키지 않는다.
    public boolean isPlayAble(String type) {
        String msg = getResources().getString(R.string.err_no_play_together);
        boolean result = true;
        // Only a lullaby request is refused, and only while noise is playing. Every other type
        // returns true.
        if(type.equals("play_type_lullaby") && isNoisePlaying()){
            result = false;
            Toast.makeText(WhiteNoiseService.this, msg, Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    // 녹음 노이즈 파일 추가
    public void addNoiseRecodeFile(){
        if(new File(getRecoredFilePath(this)).exists()){
            // 이미 녹음 파일 항목이 있으면 새 항목으로 교체하기 위해 제거
            if(mNoiseList.size() == 8){
                mNoiseList.remove(7);
            }
            WhiteNoiseInfo info = new WhiteNoiseInfo(this, WhiteNoiseService.this, getResources().getString(R.string.white_noise_menu_btn_eight));   // 녹음파일 재생 자원 바인딩
            info.setNoise(Constant.NOISE_TYPE_RECODE, (getRecoredFilePath(this))); // 녹음파일 저장된 경로를 바인딩
            mNoiseList.add(7, info); // 노이즈 리스트 7 인덱스 쪽에 녹음 파일 노이즈 재생 정보 삽입
        }
    }

    // 재생할 수 있는 노이즈 중 하나를 실행
    public int getRandomNoise() {
        // nextInt(6) gives indexes 0 to 5, so only ids 300 to 305 are picked. 306 and the recorded
        // entry never are.
        int sp = 6; // 리스트 앞쪽 6개 노이즈 중에서 선택
        Random myRand = new Random();
        int rand = myRand.nextInt(sp);
        return mNoiseList.get(rand).getNoiseType();
    }

    // 현재 재생 되는 노이즈 카운트를 돌려준다.
    public int playingNoiseCount(){
        int ret = 0;
        for (int i=0; i<mNoiseList.size(); i++) {
            if(mNoiseList.get(i).isPlaying()){
                // 재생중인 노이즈가 있으면 카운트를 올린다
                ret++;
            }
        }
        return ret;
    }

    // 정해진 사운드 ID를 재생 상태로 변경한다.
    public void playNoise(int soundId) {
        // Timer, audio focus and notification are set up only when the first noise starts; later
        // noises join without redoing them. This check has to come before item.play(), or it would
        // already see a playing noise.
        if(!isNoisePlaying()){
            startNoiseTimer(); // 노이즈 타이머 스타트
            AudioManager mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE); //오디오 매니저 객체 생성
            mAm.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN); // 오디오 포커스를 현재 이 서비스로 가져오도록 함.
            showNotification("play_type_noise", "", ""); //알림
        }
        // No break, so every entry with this id is played. An id not in the list still starts the
        // timer and notification with nothing playing.
        for (int i=0; i<mNoiseList.size(); i++) {
            WhiteNoiseInfo item = mNoiseList.get(i);
            if(item.getNoiseType() == soundId){
                item.setLastPlayed(true);
                item.play(); //재생 진행
            }
        }
    }

    //정해진 사운드 ID를 중지 상태로 변경한다. - 사운드 타입 하나만 정지 시킨다.
    public void stopNoise(int soundId) {
        for (int i=0; i<mNoiseList.size(); i++) {
            WhiteNoiseInfo item = mNoiseList.get(i);
            if(item.getNoiseType() == soundId){
                item.setLastPlayed(false);
                item.stop(); //중지 진행
            }
        }

        // 현재 재생 되는 노이즈가 없을경우에는 notification bar를 제거 하고
        // stop 상황을 보내서 button 처리를 해준다.
        if(!isNoisePlaying()){
            stopNoiseTimer();
            AudioManager mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (mAm != null) {
                mAm.abandonAudioFocus(this);
            }
            cancleNotification("play_type_noise");
            mNoiseTimerListener.onNoisePlaying(Constant.MSG_NOISE_SOUND_RESET, 0, 0);
            mNoiseSongName = null;
        }
    }

    //재생 되는 모든 사운드를 중지한다.
    public void stopNoiseAll(){
        // Done before stopping, so afterwards lastPlayed marks exactly the noises that were
        // playing.
        for (int i = 0; i <mNoiseList.size() ; i++) {
            if(mNoiseList.get(i).isPlaying()){
                // 재생중인 노이즈는 마지막 재생 상태로 표시
                mNoiseList.get(i).setLastPlayed(true);
            }else{
                mNoiseList.get(i).setLastPlayed(false);
            }
        }
        ListIterator<WhiteNoiseInfo> iter = mNoiseList.listIterator();
        while(iter.hasNext()) {

            WhiteNoiseInfo item = iter.next();
            if(item.isPlaying()){
                item.stop();
            }
        }
        cancleNotification("play_type_noise");// 노이즈 알림 제거
        stopNoiseTimer();
        AudioManager mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAm.abandonAudioFocus(this);
        // Requires mNoiseTimerListener to be set. 116 is sent first, then 119.
        mNoiseTimerListener.onNoisePlaying(Constant.MSG_NOISE_SOUND_RESET, 0, 0); // 노이즈 정지 버튼 활성
        mNoiseSongName = null;
        mNoiseTimerListener.onNoisePlaying(Constant.MSG_SHOW_BOTTOM_SLIDE, 0, 0);
    }

    // 재생 되고 있는 사운드 중 하나라도 재생 상태면 전체 true를 리턴
    public boolean isNoisePlaying() {
        boolean returnValue = false;
        for (int i=0; i<mNoiseList.size(); i++) {
            if (mNoiseList.get(i).isPlaying()) {
                returnValue = true;
                break;
            }
        }
        return returnValue;
    }

    // 해당 ID가 재생 상태면 그 정보를, 아니면 마지막으로 확인한 정보를 리턴 (리스트가 비어 있으면 null)
    public WhiteNoiseInfo isNoisePlaying(int soundId) {
        WhiteNoiseInfo item = null;
        for (int i=0; i<mNoiseList.size(); i++) {
            item = mNoiseList.get(i);
            if(item.getNoiseType() == soundId && item.isPlaying()){
                break;
            }
        }
        return item;
    }

    // 녹음 노이즈 파일이 리스트에 있는지 리턴한다.
    public boolean isRecodeNoiseExist() {
        // Relies on the list holding 7 built-in entries plus at most one recording. Any size other
        // than 7 counts as present.
        return (mNoiseList.size() == 7) ? false : true;
    }

    // 모든 노이즈 정보를 돌려준다.
    public ListIterator<WhiteNoiseInfo> getNoiseElementIterator() {
        return mNoiseList.listIterator();
    }

    // 현재 재생 되고 있는 노이즈 정보를 notifcation bar에 show 한다.
    public void showNotification(String playService, String artist, String songName) {
        // Only the first call builds and shows the notification. Later calls, whatever their text,
        // do nothing until cancleNotification resets mBuilder.
        if (mBuilder == null) {
            // 알림을 누르면 화이트 노이즈 화면으로 이동
            Intent intent = new Intent(WhiteNoiseService.this, Activity_Utility_White_Noise.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            mBuilder = new NotificationCompat.Builder(this, MomsDiaryApplication.getWhitenoiseSoundChannelId());
            mBuilder.setSmallIcon(R.drawable.ic_launcher_small);
            mBuilder.setColor(Color.parseColor("#e94e62"));
            mBuilder.setColorized(true);

            mBuilder.setContentTitle(artist); //제목
            mBuilder.setContentText(songName);  //내용
            mBuilder.setOngoing(true);
            mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            mBuilder.setAutoCancel(false);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSound(null);


            mNotification = mBuilder.build();

            // 노이즈 재생 시 종료 버튼이 있는 알림 뷰 구성
            if(playService.equals("play_type_noise")){
                isShowNotiNoise = true;
                mNotificationReciver = new NotificationReciver();
                RemoteViews contentViews = new RemoteViews(getPackageName(), R.layout.custom_noti_bar_noise);
                // 노이즈 X버튼 클릭시
                contentViews.setOnClickPendingIntent(
                        R.id.ivClose,
                        PendingIntent.getBroadcast(
                                this,
                                1,
                                new Intent("act.noti.close.noise"),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        )
                );
                mNotification.contentView = contentViews; //화이트 노이즈 전체 중단 버튼이 있는 알림 뷰
                IntentFilter notifiFilter = new IntentFilter();
                notifiFilter.addAction("act.noti.close.noise");

                if (Build.VERSION.SDK_INT        >= Build.VERSION_CODES.O) {
                    registerReceiver(mNotificationReciver, notifiFilter,Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(mNotificationReciver, notifiFilter);
                }
            }
            // Puts the service in the foreground under id 1001. cancleNotification undoes this
            // with stopForeground(true).
            startForeground(Constant.NOTIFICATION_NOISE_ID, mNotification);
        }
    }

    public void setOnNoisePlaying(NoiseTimerListener mNoiseTimerListener) {
        this.mNoiseTimerListener = mNoiseTimerListener;
    }

    // 현재 재생되고 있는 노이즈 정보를 cancle한다.
    public void cancleNotification(String playService) {
        // Returns without doing anything unless a flag is set, so the receiver is unregistered at
        // most once per showNotification.
        if (isShowNotiNoise || isShowNotiLullaby) {

            isShowNotiNoise = false;
            isShowNotiLullaby = false;
            NotificationManager notificationManager;
            if (mNotificationReciver != null) {
                try {
                    unregisterReceiver(mNotificationReciver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // cancelAll removes every notification this app posted, not only the one for
            // playService.
            notificationManager.cancelAll();
            stopForeground(true);
            // Cleared so the next showNotification builds a fresh notification and receiver.
            mBuilder = null;
        }
    }


    // 전역변수로 설정되어 있는 NoiseTime을 변경한다.
    // 값을 초로 변경하여 저장한다.
    public void setNoiseTime (int noiseTime){
        // Minutes to seconds: 30 becomes 1800. A value of 0 leaves the timer off in
        // startNoiseTimer.
        this.mNoiseTime = noiseTime*60;
    }

    private void startNoiseTimer() {
        // The null check keeps a second Timer from starting while one is already running.
        if (mNoiseTime != 0 && mTimerNoise == null) {
            mTimerNoise = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mNoiseTime--;
                    if(!isFragmentDetach)
                        mNoiseTimerListener.onNoisePlaying(Constant.MSG_NOISE_TIMER_CHANGE, mNoiseTime/60, mNoiseTime%60);
                }
            };
            // Ticks at once, then every 999 ms rather than exactly every second. The task runs on
            // the Timer's own thread, so the listener gets 103 off the main thread. Example: from
            // 1800 the first tick reports 29 min 59 s.
            mTimerNoise.scheduleAtFixedRate(task, 0, 999);
        }
    }

    private void stopNoiseTimer() {
        // mNoiseTime is not reset here, so a later startNoiseTimer continues from the seconds
        // left.
        if (mTimerNoise == null) return;
        try {
            mTimerNoise.cancel(); //노이즈 타이머 취소
            mTimerNoise = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    public class ServiceBinder extends Binder {
        public WhiteNoiseService getService() {
            return WhiteNoiseService.this;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.d("" + TAG, "AUDIOFOCUS_GAIN");
                break;
            // No break, so a full loss also runs the LOSS_TRANSIENT branch and sends 114 while
            // noise plays. Other focus changes are ignored.
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.d("" + TAG, "AUDIOFOCUS_LOSS");
                // 아래 case로 이어서 처리
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.d("" + TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                if (isNoisePlaying()) {
                    mNoiseTimerListener.onNoisePlaying(Constant.MSG_NOISE_AUDIO_FOCUS_LOSS, 0, 0);
                }
                break;
        }
    }

    public static String getRecoredFilePath(Context context){
        return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)+ "/recorded_save.mp4";
    }

    public class NotificationReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("act.noti.close.noise")) {
                // 현재 엑티비티가 실행중이면 close 되었다고 넘김
                // 실제적인 close 처리를 해서는 안됨 (엑티비티쪽에서 처리)
                if(isActivityAlive) {
                    mNoiseTimerListener.onNoisePlaying(Constant.MSG_NOTI_STOP_NOISE, 0, 0);
                } else{
                    // 엑티비티가 destroy되어 죽은 상태라면
                    // notifi창 종료 종료버튼 눌렀을때 플레이중인 음악이 있으면 종료처리
                    cancleNotification("play_type_noise");
                    stopNoiseAll();
                    stopNoiseTimer();
                }
            }
        }
    }

    public class PhoneStateCheckListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    startMusic();
                    break;

                case TelephonyManager.CALL_STATE_RINGING: //전화벨이 울릴때
                    // Ringing and off-hook both pause the noise through 110 and mark it as stopped
                    // by a call.
                    stopMusic();
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK: //통화중일때
                    stopMusic();
                    break;
            }
        }

        public void startMusic(){
            // On idle, 112 and 113 are sent only for playback that a call had stopped.
            if (isCallStopedNoise)
                mNoiseTimerListener.onNoisePlaying(Constant.MSG_NOISE_CALL_START, 0, 0);
            if (isCallStopedLullaby)
                mNoiseTimerListener.onNoisePlaying(Constant.MSG_LULLABY_CALL_START, 0, 0);
        }

        public void stopMusic(){
            if (isNoisePlaying()){
                isCallStopedNoise = true;
                mNoiseTimerListener.onNoisePlaying(Constant.MSG_NOISE_CALL_STOP, 0, 0);
            }
        }
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, action);

            // Either registered action stops the service; the action itself is not checked.
            stopSelf();
        }
    }

}
