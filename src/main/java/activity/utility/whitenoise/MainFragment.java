/*
 * Drives the white-noise screen: it builds the sound pager, starts and binds the playback service,
 * and turns service callbacks into UI changes on the main thread. onCreateView starts the service
 * and then binds to it. When the binding arrives, the connection registers this fragment as the
 * service's timer listener and posts a message that copies each sound's playing state into the
 * pager. Service events arrive through onNoisePlaying and are wrapped as Messages; MessageHandler
 * then updates the timer text, taps the play button, cross-fades the background, restores the
 * ringer mode or runs the sleep alarm. A detach flag, mirrored into the service, makes the handler
 * drop messages after detach, and onDestroy either stops the service or, while noise plays, only
 * unbinds so playback goes on.
 */
package activity.utility.whitenoise;

import com.torlevex.support.library.config.PrefConfig;
import com.torlevex.support.library.util.MomsRuntimePermission;
import com.torlevex.support.library.util.PreferenceWrapper;
import activity.utility.common.lib_dir_utils;
import activity.utility.common.lib_sharePreferences;
import activity.utility.lullaby.LullabyTimerDialog;
import activity.utility.sound.Activity_Utility_White_Noise;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Implements NoiseTimerListener so the service can report events through onNoisePlaying as a
 * message type plus minutes and seconds.
 */
public class MainFragment extends Fragment implements NoiseTimerListener
{
    private View rootView;

    private Activity_Utility_White_Noise mMainActivity;
    public NoisePagerAdapter mPagerAdapter;
    public ViewPager mPager;
    /**
     * Null until onServiceConnected runs; the methods that dereference it directly expect the
     * binding to have arrived first.
     */
    public WhiteNoiseService mWhiteNoiseService;
    private WhiteNoiseServiceConnection mWhiteNoiseServiceConnection;

    /**
     * Auto-off timer length in minutes; the initial 99 is replaced in onCreateView, again on
     * service connect, and again each time the countdown reaches 00:00.
     */
    public int mNoiseTimerTime = 99;



    /**
     * Exists only after showSensitiveDialog has run; onResume updates its radio buttons only when
     * it is non-null.
     */
    public SensitiveDialog mSensitiveDialog;

    private Context mContext;

    // Handler of Message_id
    public static final int HANDLER_MSG_START_ANIMATION         = 1;

    /**
     * Receives both the fragment's own messages and the service events forwarded by
     * onNoisePlaying.
     */
    public MessageHandler mMessageHandler = null;
    /**
     * Set in onDetach and cleared again in onServiceConnected; handleMessage checks it before any
     * case.
     */
    private boolean isFragmentDetach = false;
    /**
     * Records which of the two background layers received the newest image; each background change
     * flips it, so the layers alternate.
     */
    private boolean isAniFadeIn = false;
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        Log.d( "WhiteNoiseSound", "onCreateView" );
        // Runs before the layout is inflated and casts the host activity, so this fragment must be
        // hosted by Activity_Utility_White_Noise.
        setBackground();

        mPagerAdapter = new NoisePagerAdapter( getActivity(), getActivity(), this );

        rootView = inflater.inflate( R.layout.fragment_main_whitenoise, container, false );

        // ViewPager
        mPager = rootView.findViewById( R.id.pager );
        mPager.setAdapter( mPagerAdapter );



        mContext = this.getContext();
        // Only READ_PHONE_STATE is checked here, although the request asks for both phone
        // permissions.
        boolean  permission_rs = ContextCompat.checkSelfPermission( this.getContext(), Manifest.permission.READ_PHONE_STATE ) == PackageManager.PERMISSION_GRANTED;
        if( !permission_rs )
        {
            showPermissionDialog();
        }

        // The service is started whether or not the permission was granted; only the telephony
        // listening depends on the grant.
        this.startNoiseService();



        // 타이머 초기 값 설정
        mNoiseTimerTime = getTimeOfTimerWithUserSettedup();

        // The no-argument Handler constructor ties it to the current thread's looper, which is the
        // main thread here, so its cases may touch views. It is assigned after the bind call, and
        // that order works because ServiceConnection callbacks are delivered on the main thread
        // only after this method has returned.
        mMessageHandler = new MessageHandler();


        return rootView;
    }


    /**
     * Reads the saved timer position, looks up that entry in the lullaby timer list and parses it
     * as minutes. For example, an entry of "30" returns 30, which the handler later shows as
     * 30:00.
     */
    public int getTimeOfTimerWithUserSettedup()
    {
        // 자동꺼짐 색션
        int timerTimeSetupIndex = lib_sharePreferences.getAppPreferences_int(this.getContext(), "_code_whitenoise_timer_time_position", 6);

        // The saved value is an index into the shared lullaby list, not a minute count; the
        // default position is 6 when nothing has been saved.
        String lullabyTimerTime = LullabyTimerDialog.mTimeList[timerTimeSetupIndex];

        return Integer.parseInt(lullabyTimerTime);
    }

    public void setBackground()
    {
        ((Activity_Utility_White_Noise)getActivity()).mFL_Front.setBackgroundResource(R.drawable.bg_sound_2x);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        isFragmentDetach = true;
        // mWhiteNoiseService is null until onServiceConnected; the flag is mirrored only once connected.
        if( mWhiteNoiseService != null )
            mWhiteNoiseService.isFragmentDetach = true;
    }

    public void showPermissionDialog()
    {
        // Both permissions are requested together, but the result handler reads only
        // grantResults[0], so READ_PHONE_STATE alone decides the outcome.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};
        // PERMISSION_REQUEST_CODE_PHONE must match the check in onRequestPermissionsResult.
        requestPermissions(permissions, MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which the platform returns when the request is interrupted,
        // is ignored.
        if(requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_PHONE && grantResults.length > 0)
        {
            if( grantResults[0] == PackageManager.PERMISSION_GRANTED )
            {
                // On a grant the service starts listening to telephony state right away, without
                // waiting for the next resume.
                mWhiteNoiseService.startTelephonyManager();
            }
            else
            {
                // The dialog is built inside runOnUiThread, and setCancelable(false) leaves the
                // two buttons as the only way to close it.
                getActivity().runOnUiThread( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                                .setTitle("권한 요청") // 제목
                                .setMessage("맘스 다이어리 앱은 수신 여부를 확인하기 위해 전화 정보 접근 권한이 필요합니다. \n\n설정 버튼을 눌러 전화 정보 사용 권한을 허용으로 변경해 주세요.\n\n또한, 닫기 버튼을 눌러도 제한된 기능으로 진행할 수 있습니다.") // 메세지
                                .setCancelable(false) // 뒤로가기 버튼 클릭시 취소 가능 설정
                                .setPositiveButton("설정", ( dialog, which )-> {
                                    // The "package:" URI opens this app's own details page in
                                    // system settings, where the user can grant the permission.
                                    Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS ).setData( Uri.parse( "package:" + getContext().getPackageName() ) );
                                    // onActivityResult only logs this result; the changed
                                    // permission state is read by onResume when the user returns.
                                    startActivityForResult( intent, 0x12121212 );
                                } ) // 확인 버튼 리스너
                                .setNegativeButton( "닫기", ( dialog, which )-> {
                                    dialog.cancel();
                                } )
                                .show();
                    }
                } );
            }

        }
    }

    /**
     * 전화 정보 권한 상태에 따라 감도 설정 다이얼로그의 라디오 버튼을 갱신한다.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // mContext was set in onCreateView, which runs before the first onResume.
        if( ContextCompat.checkSelfPermission( mContext, Manifest.permission.READ_PHONE_STATE ) == PackageManager.PERMISSION_GRANTED )
        {
            if( mSensitiveDialog != null )
            {
                mSensitiveDialog.checkRadioBtn( R.id.radio0, false );
                mSensitiveDialog.checkRadioBtn( R.id.radio1, true );
                mSensitiveDialog.enableRadio1Btn();
            }
        }
        else
        {
            if( mSensitiveDialog != null )
            {
                mSensitiveDialog.checkRadioBtn( R.id.radio0, true );
                mSensitiveDialog.checkRadioBtn( R.id.radio1, false );
            }
        }
    }

    /**
     * 화이트 노이즈 재생 상태에 따라 서비스를 정리한다.
     * 1. 재생 중이 아니면, 사운드 미터를 멈추고 서비스 종료.
     * 2. 재생 중이면, 서비스 바인딩만 해제.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The service never connected: unbind and stop it without asking whether it is playing.
        if( mWhiteNoiseService == null )
        {
            this.stopNoiseService();
        }
        else if( !isWhitenoisePlayingInNoiseService() )
        {
            // Nothing is playing, so the sound meter is stopped before the service itself is
            // stopped.
            this.stopSoundMeterInNoiseSound();
            this.stopNoiseService();
        }
        else
        {
            // Noise is playing: only the binding is released, and the started service keeps
            // running so playback goes on without this screen.
            this.unbindNoiseService();
        }

        // Runs in all three cases above, after the service has been stopped or unbound.
        restoreUserDefinedRingerMode();

        // Guarded because the service field stays null when the binding never arrived.
        if( mWhiteNoiseService != null )
            mWhiteNoiseService.isActivityAlive = false;
    }

    private void restoreUserDefinedRingerMode()
    {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService( Context.NOTIFICATION_SERVICE );
        // Changing the ringer mode is attempted only with notification policy access, which the
        // platform requires for ringer changes involving Do Not Disturb.
        if( notificationManager != null &&
                notificationManager.isNotificationPolicyAccessGranted() )
        {
            AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // The saved mode is written by storeOriginRingerMode in checkAnimaitionOfSound; when
            // none has been saved, the default is RINGER_MODE_NORMAL.
            int ringerMode = PreferenceWrapper.getInt(getActivity(), PrefConfig.PREF_KEY_ORIGIN_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
            if(am != null)
                am.setRingerMode(ringerMode);
        }
    }

    /**
     * Expects mWhiteNoiseService to be non-null; onDestroy calls it only after checking that.
     */
    public boolean isWhitenoisePlayingInNoiseService()
    {
        return mWhiteNoiseService.isNoisePlaying();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        // Results are only logged here; the work on captured images and recordings happens in
        // processActivityResult.
        Log.w( "TAG", "requestCode : " + requestCode );
        Log.w( "TAG", "resultCode : " + resultCode );
    }


    /**
     * Handles results passed in by the host rather than by the onActivityResult override: a
     * finished recording is added to the service, and a captured background photo is shrunk in
     * place and handed to the background dialog.
     */
    public void processActivityResult( int requestCode, int resultCode )
    {
        String downloadsDirPath;
        File   file;

        // Any Throwable, checked exceptions included, is rethrown unchanged through sneakyThrow,
        // so this method needs no throws clause.
        try
        {
            switch( requestCode )
            {
                // 녹음 완료
                case Constant.ACT_RESULT_RECODE:
                {
                    // The new recording is added first, then the sound meter is restarted.
                    mWhiteNoiseService.addNoiseRecodeFile();
                    mWhiteNoiseService.startSoundMeter();
                    break;
                }

                // 카메라로 찍은 배경 사진
                case Constant.ACT_RESULT_BACKGROUND_1:
                case Constant.ACT_RESULT_BACKGROUND_2:
                case Constant.ACT_RESULT_BACKGROUND_3:
                case Constant.ACT_RESULT_BACKGROUND_4:
                case Constant.ACT_RESULT_BACKGROUND_5:
                {
                    // Each of the five request codes has its own fixed file in the downloads
                    // directory, from back_201.jpeg to back_205.jpeg; any other code in this
                    // branch falls to back_205.jpeg.
                    downloadsDirPath = lib_dir_utils.getDownloadsDirPath(getActivity());

                    if(requestCode == Constant.ACT_RESULT_BACKGROUND_1)
                    {
                        file = new File(downloadsDirPath + "/" + "back_201.jpeg");
                    }
                    else if(requestCode == Constant.ACT_RESULT_BACKGROUND_2)
                    {
                        file = new File(downloadsDirPath + "/" + "back_202.jpeg");
                    }
                    else if(requestCode == Constant.ACT_RESULT_BACKGROUND_3)
                    {
                        file = new File(downloadsDirPath + "/" + "back_203.jpeg");
                    }
                    else if(requestCode == Constant.ACT_RESULT_BACKGROUND_4)
                    {
                        file = new File(downloadsDirPath + "/" + "back_204.jpeg");
                    }
                    else
                    {
                        file = new File(downloadsDirPath + "/" + "back_205.jpeg");
                    }

                    if(resultCode == Activity.RESULT_OK)
                    {

                        // The image is processed only while the background dialog is showing; a
                        // successful result with the dialog closed leaves the file exactly as
                        // captured.
                        if( mPagerAdapter.mBackgroundDialog != null )
                        {
                            if( mPagerAdapter.mBackgroundDialog.isShowing() )
                            {
                                Log.w( "TAG", "file size : " + file.length() );
                                // Converts bytes to megabytes; for example, 3,145,728 bytes gives
                                // 3.0.
                                float fileSize = file.length() / 1024.0f / 1024.0f;
                                Log.w( "TAG", "file size : " + fileSize );
                                boolean isCompress = false;
                                int inSampleSize = 1;
                                // The three checks run in sequence, so the last threshold passed
                                // decides. A 3.0 MB file passes 0.5 and 2.0 but not 4.0, giving
                                // inSampleSize 4; a file of 0.5 MB or less is not recompressed.
                                if( fileSize > 0.5f )
                                {
                                    isCompress = true;
                                    inSampleSize = 2;
                                }

                                if( fileSize > 2.0f )
                                {
                                    isCompress = true;
                                    inSampleSize = 4;
                                }

                                if( fileSize > 4.0f )
                                {
                                    isCompress = true;
                                    inSampleSize = 6;
                                }

                                if( isCompress )
                                {
                                    String filePath = file.getAbsolutePath();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // RGB_565 stores each pixel in 2 bytes instead of the 4 used
                                    // by ARGB_8888, which halves the decoded bitmap's memory.
                                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                                    options.inSampleSize = inSampleSize;

                                    // The image is decoded into memory before the file is deleted,
                                    // because the rewrite needs those pixels from the file it
                                    // replaces.
                                    Bitmap src = BitmapFactory.decodeFile( filePath, options );

                                    file.delete();

                                    // The path string is kept so the rewritten file lands at the
                                    // same path the dialog uses.
                                    file = new File( filePath );

                                    // 축소한 이미지를 같은 경로에 다시 저장한다.
                                    FileOutputStream outStream = null;

                                    try
                                    {
                                        file.createNewFile();
                                        outStream = new FileOutputStream( file );
                                        // Quality 100 keeps the JPEG settings high; the size
                                        // saving comes from the reduced resolution that
                                        // inSampleSize produced.
                                        src.compress( Bitmap.CompressFormat.JPEG, 100, outStream );
                                        Log.w( "TAG", "file size2 : " + file.length() );
                                        Log.w( "TAG", "file size2 : " + file.length() / 1024.0f / 1024.0f );
                                    }
                                    catch (FileNotFoundException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    finally
                                    {
                                        // The stream is closed in finally, so it is released
                                        // whether writing succeeded or threw.
                                        try
                                        {
                                            if( outStream != null )
                                                outStream.close();
                                        }
                                        catch (IOException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }


                                // Runs after any rewrite has finished, so the file at this path is
                                // in its final form when the dialog re-initialises.
                                mPagerAdapter.mBackgroundDialog.init();
                            }
                        }
                    }
                    else if(resultCode == Activity.RESULT_CANCELED)
                    {
                        // 취소(Cancel)일 경우 검색해서 파일 삭제...
                        if(file.exists())
                            file.delete();
                    }

                    break;
                }

                default:
                {
                    break;
                }

            }
        }
        catch( Throwable ex )
        {
            // Declared as returning RuntimeException so callers can write throw in front of it;
            // the call itself always throws.
            throw sneakyThrow( ex );
        }
    }

    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable ex ) throws T
    {
        // Type erasure turns the cast to T into a no-op, so the original Throwable, checked or
        // not, leaves the method unchanged.
        throw (T) ex;
    }



    public void showSensitiveDialog()
    {
        // The "play_type_noise" key is the same one the auto-play case passes to isPlayAble.
        mSensitiveDialog = new SensitiveDialog( mContext, this, "play_type_noise" );

        mSensitiveDialog.show();
    }

    public void startNoiseService()
    {
        Intent serviceIntent = new Intent( getActivity(), WhiteNoiseService.class );

        serviceIntent.addCategory( WhiteNoiseService.TAG );
        // Starting the service before binding lets it outlive the binding, which onDestroy relies
        // on while noise is playing.
        getActivity().startService( serviceIntent );

        mWhiteNoiseServiceConnection = new WhiteNoiseServiceConnection();
        // The flags are 0, without BIND_AUTO_CREATE, so the binding attaches to the service
        // started just above rather than creating it.
        if (!getActivity().bindService( serviceIntent, mWhiteNoiseServiceConnection, 0 ))
        {
            Log.d( "TAG", "Suyou timer service failed..." );
        }
    }

    public void checkAnimaitionOfSound()
    {
        // Every entry in the service's noise list sets its pager page to the entry's playing
        // state; types with no case here are skipped.
        for( WhiteNoiseInfo info : mWhiteNoiseService.mNoiseList )
        {
            switch( info.getNoiseType() )
            {
                case Constant.NOISE_TYPE_VINYL_BAG: // 비닐봉지
                {
                    mPagerAdapter.initVinylbagStatus( info.isPlaying() );
                    break;
                }
                case Constant.NOISE_TYPE_SHAWER: // 샤워
                {
                    mPagerAdapter.initShowerStatus( info.isPlaying() );
                    break;
                }
                case Constant.NOISE_TYPE_VACCUM_CLEANER: // 청소기
                {
                    mPagerAdapter.initVaccumStatus( info.isPlaying() );
                    break;
                }
                case Constant.NOISE_TYPE_HAIR_DRYER: // 헤어드라이어
                {
                    mPagerAdapter.initHairDryerStatus( info.isPlaying() );
                    break;
                }
                case Constant.NOISE_TYPE_TV: // TV
                {
                    mPagerAdapter.initTVStatus(info.isPlaying());
                    break;
                }
                case Constant.NOISE_TYPE_HEART_BEAT: // 심장 소리
                {
                    mPagerAdapter.initHeartBeatStatus( info.isPlaying() );
                    break;
                }
                case Constant.NOISE_TYPE_PEE: // 쉬 소리
                {
                    mPagerAdapter.initPeeStatus( info.isPlaying() );
                    break;
                }
                case Constant.NOISE_TYPE_RECODE: // 녹음된 소리
                {
                    mPagerAdapter.initRecordedSoundStatus( info.isPlaying() );
                    break;
                }
                default:
                {
                    break;
                }
            }
        }

        // With nothing playing, the device's current ringer mode is saved as the one to restore
        // later in onDestroy and in MSG_NOISE_SOUND_RESET.
        if( !mWhiteNoiseService.isNoisePlaying() )
        {
            // 아무것도 재생중이 아니면 단말기의 현재 벨소리 모드를 저장한다.
            NoisePagerAdapter.storeOriginRingerMode( mContext );
        }
    }

    public void stopNoiseService()
    {
        // The binding is released before stopService; a started service that still has bound
        // clients keeps running until they unbind.
        getActivity().unbindService( mWhiteNoiseServiceConnection );
        Intent serviceIntent = new Intent( getActivity(), WhiteNoiseService.class );
        getActivity().stopService( serviceIntent );
    }

    public void stopSoundMeterInNoiseSound()
    {
        mWhiteNoiseService.stopSoundMeter();
    }

    public void unbindNoiseService()
    {
        getActivity().unbindService( mWhiteNoiseServiceConnection );
    }

    // =========================================================================================================================
    private class WhiteNoiseServiceConnection implements ServiceConnection
    {
        @Override
        public void onServiceConnected( ComponentName name, IBinder service )
        {
            // The binder is cast to the service's own binder class, which works because the
            // service runs in this app's process.
            WhiteNoiseService.ServiceBinder mServiceBinder = (WhiteNoiseService.ServiceBinder) service;
            mWhiteNoiseService = mServiceBinder.getService();
            // From here on, service events reach onNoisePlaying.
            mWhiteNoiseService.setOnNoisePlaying( MainFragment.this );
            mWhiteNoiseService.isFragmentDetach = false;
            mWhiteNoiseService.isActivityAlive = true;
            // Clearing the flag re-enables the handler after a detach followed by a new binding.
            isFragmentDetach = false;

            // Queued instead of run inline, so the pager is updated on a later main-loop pass and
            // only if the fragment is still attached.
            mMessageHandler.sendEmptyMessage( HANDLER_MSG_START_ANIMATION );

            /**
             * 재생중이 아니면 타이머 설정값은 사용자 정의 값을 불러와 설정한다.
             */
            if( !mWhiteNoiseService.isNoisePlaying() )
            {
                // With nothing playing, the saved timer setting is pushed to the service and
                // shown; while playing, the service's current countdown is left untouched.
                int timerValue = getTimeOfTimerWithUserSettedup();
                mNoiseTimerTime = timerValue;
                mWhiteNoiseService.setNoiseTime( mNoiseTimerTime );



                // 타이머 초기 값 설정
                Message msg = new Message();
                msg.what = Constant.MSG_NOISE_UPDATE_TIMER_TEXT;
                msg.arg1 = timerValue;
                // arg1 carries minutes; the handler shows them with zero seconds.
                mMessageHandler.sendMessage( msg );
            }
        }

        @Override
        public void onServiceDisconnected( ComponentName name ){}
    }

    // =========================================================================================================================
    @Override
    public void onNoisePlaying( int type, int time_m, int time_s )
    {
        Log.w("TAG", "onNoisePlaying :  : type : " + type + time_m + " : " + time_s );
        Message msg = new Message();
        // The event type from the service becomes msg.what, so service event codes and the
        // fragment's own codes are handled by one switch.
        msg.what = type;
        msg.arg1 = time_m;
        msg.arg2 = time_s;
        mMessageHandler.sendMessage( msg );
    }


    // Message Handler Class
    public class MessageHandler extends Handler
    {
        @Override
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            // After detach every message is dropped, so no case below touches views or the host
            // activity.
            if( isFragmentDetach )
            {
                return;
            }
            switch( msg.what )
            {
                // Animaition START
                case HANDLER_MSG_START_ANIMATION:
                {
                    checkAnimaitionOfSound();
                    break;
                }
                // 타이머 초기 값 표시
                case Constant.MSG_NOISE_UPDATE_TIMER_TEXT:
                {
                    int timer_m = msg.arg1;   //분 ( 자동꺼짐 색션,  입력된 사용자 값 )
                    int timer_s = 0;            //초

                    // Formats minutes and seconds as two-digit fields, for example 5 minutes as
                    // 05:00.
                    mPagerAdapter.mTV_N_Timer
                    .setText( String.format( Locale.getDefault(), "%02d:%02d", timer_m, timer_s ) );
                    break;
                }
                // 재생 시간 갱신
                case Constant.MSG_NOISE_TIMER_CHANGE:
                {
                    int timer_m = msg.arg1;   //분
                    int timer_s = msg.arg2;   //초

                    ( (TextView)mPagerAdapter.mNoiseView.findViewById( R.id.tv_noise_play_time ) )
                            .setText( String.format( Locale.getDefault(), "%02d:%02d", timer_m, timer_s ) );

                    // At 00:00 the timer text goes back to the saved setting, and a tap on the
                    // play button is simulated.
                    if( timer_m == 0 && timer_s == 0 )
                    {
                        // 타이머 초기 값 설정
                        mNoiseTimerTime = getTimeOfTimerWithUserSettedup();
                        mPagerAdapter.mTV_N_Timer.setText( String.format( Locale.getDefault(), "%02d:%02d", mNoiseTimerTime, 0 ) );
                        // performClick runs the play button's own click handling rather than
                        // calling the service directly.
                        mPagerAdapter.mIV_N_Play.performClick();
                    }
                    break;
                }
                // Handled the same way as MSG_NOTI_STOP_NOISE below: a simulated tap on the play
                // button.
                case 107:
                {
                    mPagerAdapter.mIV_N_Play.performClick();
                    break;
                }
                case Constant.MSG_NOTI_STOP_NOISE:
                {
                    mPagerAdapter.mIV_N_Play.performClick();
                    break;
                }
                // 배경 이미지 전환
                case Constant.MSG_BACK_TIMER_CHANGE:
                {
                    // The two layers keep the roles set here for the whole case; the isAniFadeIn
                    // branch decides which one gets the new image.
                    FrameLayout mLayoutToHide = ((Activity_Utility_White_Noise) getActivity()).mFL_Back;
                    FrameLayout mLayoutToShow = ((Activity_Utility_White_Noise) getActivity()).mFL_Front;

                    Animation fadeOutAni = AnimationUtils.loadAnimation( getActivity().getApplicationContext(), R.anim.fade_out );
                    Animation fadeInAni = AnimationUtils.loadAnimation( getActivity().getApplicationContext(), R.anim.fade_in );

                    mLayoutToShow.startAnimation(fadeOutAni);
                    mLayoutToHide.startAnimation(fadeInAni);


                    // The picture index wraps around the number of default images; with 3 images
                    // it runs 0, 1, 2, 0.
                    mPagerAdapter.mPictureIndex++;
                    if( mPagerAdapter.mPictureIndex >= mPagerAdapter.mDefaultBackSize )
                    {
                        mPagerAdapter.mPictureIndex = 0;
                    }


                    // The layer that last received an image fades out while the other receives the
                    // next image and becomes visible, so the two layers take turns.
                    if( isAniFadeIn )
                    {
                        isAniFadeIn = false;
                        mLayoutToHide.setBackground( mPagerAdapter.mDefaultBackImages.get(mPagerAdapter.mPictureIndex) );

                        mLayoutToShow.startAnimation(fadeOutAni);
                        mLayoutToHide.startAnimation(fadeInAni);

                        mLayoutToShow.setVisibility(View.INVISIBLE);
                        mLayoutToHide.setVisibility(View.VISIBLE);
                        mLayoutToHide.bringChildToFront(mLayoutToShow);
                    }
                    else
                    {
                        isAniFadeIn = true;
                        mLayoutToShow.setBackground( mPagerAdapter.mDefaultBackImages.get(mPagerAdapter.mPictureIndex) );

                        mLayoutToHide.startAnimation(fadeOutAni);
                        mLayoutToShow.startAnimation(fadeInAni);

                        mLayoutToHide.setVisibility(View.INVISIBLE);
                        mLayoutToShow.setVisibility(View.VISIBLE);
                        mLayoutToShow.bringChildToFront(mLayoutToHide);
                    }

                    break;
                }
                // 110: a call came in (the service marked the noise as stopped by a call), 112: the
                // call ended. Both press play, which stops and then restarts the noise.
                case Constant.MSG_NOISE_CALL_STOP:
                case Constant.MSG_NOISE_CALL_START:
                {
                    mPagerAdapter.mIV_N_Play.performClick();
                    break;
                }
                // Losing audio focus is also handled with a simulated tap on the play button.
                case Constant.MSG_NOISE_AUDIO_FOCUS_LOSS:
                {
                    mPagerAdapter.mIV_N_Play.performClick();
                    break;
                }
                // 재생중이 아니면 저장해 둔 벨소리 모드로 되돌린다.
                case Constant.MSG_NOISE_SOUND_RESET:
                {
                    // return here has the same effect as break, since nothing follows the switch;
                    // the saved ringer mode is restored only when nothing is playing.
                    if( mWhiteNoiseService.isNoisePlaying() )
                    {
                        return;
                    }
                    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService( Context.NOTIFICATION_SERVICE );
                    if( notificationManager != null &&
                            notificationManager.isNotificationPolicyAccessGranted() )
                    {
                        ((AudioManager) getActivity().getSystemService( Context.AUDIO_SERVICE ))
                                .setRingerMode( PreferenceWrapper.getInt( getActivity(), PrefConfig.PREF_KEY_ORIGIN_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL ) );
                    }
                    break;
                }
                // 수면 모드 알람
                case Constant.MSG_NOISE_AUTO_PLAY:
                {
                    // When auto-call is enabled, the alarm places a call to the saved number
                    // instead of playing noise.
                    boolean autoCallPhoneEnable = PreferenceWrapper.getBoolean( getActivity(), "pf_key_auto_call_enable", false );
                    if( autoCallPhoneEnable )
                    {
                        String autoCallPhoneNum = PreferenceWrapper.getString( getActivity(), "pf_key_auto_call_phone_num", "" );
                        // ACTION_CALL places the call directly rather than opening the dialer with
                        // the number filled in.
                        Intent autoCallPhoneIntent = new Intent(Intent.ACTION_CALL);
                        autoCallPhoneIntent.setData(Uri.parse("tel:" + autoCallPhoneNum));
                        startActivity(autoCallPhoneIntent);
                    }
                    else
                    {
                        // arg1 carries the noise type to play when the alarm fires.
                        int noiseType = msg.arg1;
                        // Noise is started only if the service allows the noise play type and
                        // nothing is already playing.
                        if( mWhiteNoiseService.isPlayAble( "play_type_noise" ) )
                        {
                            if( !mWhiteNoiseService.isNoisePlaying() )
                            {
                                mPagerAdapter.playNoise( noiseType );
                            }
                        }
                    }

                    // This cleanup runs whether a call was placed or noise was started: sleep mode
                    // is switched off in the button, the service and the saved auto-play flag.
                    mPagerAdapter.mIV_N_Sleep.setSelected( false );

                    mWhiteNoiseService.stopSoundMeter();
                    mWhiteNoiseService.setIsSleepMode( false );
                    mWhiteNoiseService.setIsSleepOnNoise( false );
                    PreferenceWrapper.putBoolean( getActivity(), "pf_key_noise_auto_play", false );
                    break;
                }
            }
        } // #handleMessage



    }


}
