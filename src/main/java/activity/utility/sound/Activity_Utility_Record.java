/*
 * Records up to 120 seconds of microphone audio into a temporary file, lets the user play it back,
 * and copies it to a save path when they confirm. Setup waits for the RECORD_AUDIO permission:
 * either the check in onCreate or the permission callback calls run, which wires up the views
 * through init. The record button toggles a MediaRecorder on and off, while a shared Handler
 * reposts a one-second Runnable that advances the counter and progress bar and ends the recording
 * by itself at the limit. The flag_record field links these paths: back navigation is refused and
 * the play and save buttons stay hidden while it is true. A successful save deletes the temporary
 * file and returns an "act" extra of "mic_complete" to the caller.
 */
package activity.utility.sound;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

import lib.etc.lib_dialog;
import lib.file.lib_util_file;
import lib.util.MomsRuntimePermission;

public class Activity_Utility_Record extends Activity {

    /**
     * The Handler is static, so every instance of this activity shares it; onDestroy removes this
     * instance's timer runnable so ticks do not keep firing after the screen closes.
     */
    private static Handler customHandler = new Handler();

    private Activity        thisActivity        = null;
    private TextView        textview_time       = null;
    /**
     * Seconds counted in the current recording: reset to 0 when recording starts, raised by one on
     * each tick and compared with max_record_time.
     */
    private int             time                = 0;
    /**
     * True only between a successful recorder.start() and a stop. record reads it to choose
     * between starting and stopping, and onBackPressed reads it to refuse leaving mid-recording.
     */
    private boolean         flag_record         = false;
    private MediaPlayer     player              = null;
    private MediaRecorder   recorder            = null;
    /**
     * Both paths stay empty until init_path runs, which happens only after the permission has been
     * granted.
     */
    private String          RECORDED_FILE_TMP   = "";
    private String          RECORDED_FILE_SAVE  = "";

    /**
     * Also used as the progress bar maximum, so the bar is full exactly when the timer stops at
     * 120 ticks.
     */
    private final int max_record_time = 120;//제한시간 120초
    private String title = "";
    private ImageButton btn_record = null;
    private ProgressBar progress = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_utility_record);
        thisActivity = this;

        // Decides whether the views are wired now or later, from onRequestPermissionsResult.
        checkRecordPermission();
    }

    /**
     * Any exception during view setup is printed and swallowed, so later setup steps after the
     * failing one are skipped.
     */
    private void run(){
        try{
            init();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void checkRecordPermission(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            run();

        } else {
            // The dialog cannot be dismissed, so the only way forward is the confirm button, which
            // raises the system request; its answer arrives in onRequestPermissionsResult.
            AlertDialog.Builder ab = new AlertDialog.Builder(Activity_Utility_Record.this, R.style.AppCompatAlertDialogStyle);
            ab.setTitle("권한 요청");
            ab.setMessage("사용자 백색 소음을 녹음하기 위해서 오디오 녹음 기능을 사용하고자 합니다.\n\n오디오 녹음 권한을 허용해 주시기 바랍니다.");
            ab.setCancelable(false);
            ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(Activity_Utility_Record.this, new String[]{Manifest.permission.RECORD_AUDIO}, MomsRuntimePermission.PERMISSION_REQUEST_CODE_RECORD_AUDIO);
                }
            });
            ab.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this request code is handled. grantResults may be empty when the request is
        // interrupted, hence the length check; denial shows a toast and closes the screen.
        if(requestCode == MomsRuntimePermission.PERMISSION_REQUEST_CODE_RECORD_AUDIO){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                run();
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(thisActivity, "사용자 백색소음을 녹음하는 필수 권한을 허가하지 않았으므로 녹음을 종료합니다", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending timer ticks so the runnable no longer touches views, then releases any
        // player or recorder still held, including a recorder that was still recording.
        customHandler.removeCallbacks(updateTimerThread);
        if(player!=null){
            player.release();
            player = null;
        }
        if(recorder!=null){
            recorder.release();
            recorder = null;
        }
    }

    //Back button
    @Override
    public void onBackPressed() {
        try{
            // While recording, back only shows a message and the user must stop first; otherwise
            // playback is stopped, the unsaved temporary recording is deleted and the screen
            // closes.
            if (flag_record) {
                new lib_dialog().f_dialog_msg(thisActivity, getResources().getString(R.string.str_recording));

            } else {
                if(player!=null&&player.isPlaying()){
                    player.stop();
                }
                new lib_util_file().f_del_file(thisActivity, RECORDED_FILE_TMP);
                finish();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    //초기화
    private void init() throws Exception{
        // Order matters: the title extra is read before it is shown, and the paths are filled
        // before the listeners that read them are attached. The progress bar is assigned last, but
        // the timer only runs after a record click, by which point it is set.
        f_get_parm();
        init_title();
        init_path();
        textview_time();
        btn_close();
        btn_play();
        btn_record();
        btn_save();
        progress();
    }

    //파라메터
    private void f_get_parm() throws Exception{
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
    }

    //제목
    private void init_title() throws Exception{
        ((TextView)findViewById(R.id.textview_title)).setText(title);
    }

    //Path
    private void init_path(){
        RECORDED_FILE_TMP   = new lib_util_file().f_get_path_record_tmp(thisActivity);
        RECORDED_FILE_SAVE  = new lib_util_file().f_get_path_record_save(thisActivity);
    }

    //시간 텍스트뷰
    private void textview_time() throws Exception{
        textview_time = thisActivity.findViewById(R.id.textview_time);
        // The pattern "00" pads to two digits, and the minutes part is the literal "00:", so
        // seconds are shown as a plain count: 7 shows as 00:07.
        DecimalFormat df = new DecimalFormat("00");
        textview_time.setText("00:"+df.format(time));
    }

    //닫기버튼
    private void btn_close() throws Exception{
        ImageButton btn = thisActivity.findViewById(R.id.btn_close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the back logic, so the close button has the same recording guard and
                // temporary-file deletion.
                onBackPressed();
            }
        });
    }

    //미리듣기
    private void btn_play() throws Exception{
        final  ImageButton btn = thisActivity.findViewById(R.id.btn_play);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    final File file = new File(RECORDED_FILE_TMP);

                    // Playback is offered only when a temporary recording exists; otherwise a
                    // no-recording message is shown.
                    if(file.isFile()&&file.exists()){
                        //실행중이라면 중지시킴
                        if(player!=null&&player.isPlaying()){
                            player.stop();
                            btn.setBackgroundResource(R.drawable.btn_play);

                        //실행중이 아니라면 시작
                        }else{
                            // A stopped MediaPlayer cannot start again without being prepared, so
                            // each new play releases the old player and builds a fresh one;
                            // prepare here is synchronous.
                            if(player!=null){
                                player.release();
                            }
                            player = new MediaPlayer();
                            player.setDataSource(RECORDED_FILE_TMP);
                            player.prepare();
                            player.start();
                            btn.setBackgroundResource(R.drawable.btn_stop);

                            // Resets the button to the play icon when the clip ends by itself, so
                            // the next press starts playback again.
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    try{
                                        //재생 버튼으로 변경
                                        btn.setBackgroundResource(R.drawable.btn_play);

                                    }catch (Exception e){e.printStackTrace();}
                                }
                            });
                        }

                    }else{
                        new lib_dialog().f_dialog_msg(thisActivity, getResources().getString(R.string.str_no_recording));
                    }

                }catch (Exception e){e.printStackTrace();}
            }
        });
    }

    //녹음 버튼
    private void btn_record() throws Exception{
        btn_record = thisActivity.findViewById(R.id.btn_record);
        btn_record.setOnClickListener(new View.OnClickListener() {//녹화 버튼
            @Override
            public void onClick(View v) {
                record();
            }
        });
    }

    /**
     * Toggles on flag_record: the first press starts recording and the next one stops it.
     */
    private void record(){
        try{
            //녹화 시작
            if(flag_record==false){
                //녹음 시작 세팅
                recorder = new MediaRecorder();
                // MediaRecorder requires this order: source, format, encoder and output file, then
                // prepare and start. Calling them out of order throws IllegalStateException.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                // Every recording writes to the same temporary path, so a new recording replaces
                // an unsaved earlier one.
                recorder.setOutputFile(RECORDED_FILE_TMP);

                recorder.prepare();
                recorder.start();

                // The counter and flag are set only after start succeeds. If prepare or start
                // throws, flag_record stays false and the catch below releases the half-built
                // recorder.
                time = 0;
                flag_record = true;
                btn_record.setBackgroundResource(R.drawable.btn_stop_on);
                // A delay of 0 runs the first tick at once, so time becomes 1 immediately; the
                // 120th tick comes about 119 seconds after start and ends the recording.
                customHandler.postDelayed(updateTimerThread, 0);

                //녹음 중에는 재생, 저장 버튼 숨김
                ImageButton btn_play  = thisActivity.findViewById(R.id.btn_play);
                ImageButton btn_save  = thisActivity.findViewById(R.id.btn_save);
                btn_play.setVisibility(View.INVISIBLE);
                btn_save.setVisibility(View.INVISIBLE);

            //녹화 중지
            }else {
                //재생, 저장 버튼 표시
                ImageButton btn_play  = thisActivity.findViewById(R.id.btn_play);
                ImageButton btn_save  = thisActivity.findViewById(R.id.btn_save);
                btn_play.setVisibility(View.VISIBLE);
                btn_save.setVisibility(View.VISIBLE);

                flag_record = false;
                btn_record.setBackgroundResource(R.drawable.btn_record);
                customHandler.removeCallbacks(updateTimerThread);
                // Release sits in finally so the recorder is freed even if stop throws, as
                // MediaRecorder does when it has captured no valid data yet.
                try{
                    recorder.stop();
                }finally{
                    recorder.release();
                    recorder = null;
                }
                sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

        }catch (Exception e){
            e.printStackTrace();
            // Releases only when flag_record is false, which covers a failure while starting.
            // After a stop the finally block has already cleared the recorder.
            if(!flag_record&&recorder!=null){
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Each tick raises time, updates the label and the bar, and reposts itself every 1000 ms until
     * the limit. At the limit it repeats the stop steps of record's stop branch.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            try {
                time++;

                //타이머 갱신
                DecimalFormat df = new DecimalFormat("00");
                textview_time.setText("00:"+df.format(time));
                progress.setProgress(time);

                //타이머 종료
                if(time<max_record_time){
                    customHandler.postDelayed(updateTimerThread, 1000);

                //기능 정지
                }else{
                    //재생, 저장 버튼 표시
                    ImageButton btn_play  = thisActivity.findViewById(R.id.btn_play);
                    ImageButton btn_save  = thisActivity.findViewById(R.id.btn_save);
                    btn_play.setVisibility(View.VISIBLE);
                    btn_save.setVisibility(View.VISIBLE);

                    flag_record = false;
                    btn_record.setBackgroundResource(R.drawable.btn_record);
                    customHandler.removeCallbacks(updateTimerThread);
                    try{
                        recorder.stop();
                    }finally{
                        recorder.release();
                        recorder = null;
                    }
                    sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    //저장
    private void btn_save() throws Exception{
        // Saving requires the temporary file. If a saved file already exists, the user must
        // confirm an overwrite, and cancelling leaves both files untouched.
        ImageButton btn_save  = thisActivity.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final File file_tmp     = new File(RECORDED_FILE_TMP);
                final File file_save    = new File(RECORDED_FILE_SAVE);

                if(file_tmp.isFile()&&file_tmp.exists()){

                    //기존 파일이 있으면 덮어쓸 쓸지 확인
                    if(file_save.isFile()&&file_save.exists()){
                        AlertDialog.Builder ab = new AlertDialog.Builder(thisActivity, R.style.AppCompatAlertDialogStyle);
                        ab.setTitle("녹음 덮어쓰기");
                        ab.setMessage(getResources().getString(R.string.str_recording_popup_msg));
                        ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //파일 복사
                                if (copyFile(file_tmp, RECORDED_FILE_SAVE)) {
                                    //저장 완료
                                    AlertDialog.Builder ab = new AlertDialog.Builder(thisActivity, R.style.AppCompatAlertDialogStyle);
                                    ab.setMessage(getResources().getString(R.string.str_save_complete));
                                    ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The temporary file is deleted only after the user
                                            // confirms the completion dialog; the caller receives
                                            // its own launching Intent back with the "act" extra
                                            // added.
                                            new lib_util_file().f_del_file(thisActivity, RECORDED_FILE_TMP);//삭제
                                            //이전 액티비티에 녹음 완료 결과 전달
                                            Intent intent = getIntent();
                                            intent.putExtra("act", "mic_complete");
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    });
                                    ab.show();

                                } else {
                                    new lib_dialog().f_dialog_msg(thisActivity, getResources().getString(R.string.str_recording_error));
                                }
                            }
                        });
                        ab.setNegativeButton(android.R.string.cancel, null);
                        ab.show();

                    }else{
                        //파일 복사
                        if (copyFile(file_tmp, RECORDED_FILE_SAVE)) {
                            //저장 완료
                            AlertDialog.Builder ab = new AlertDialog.Builder(thisActivity, R.style.AppCompatAlertDialogStyle);
                            ab.setTitle("녹음 파일 저장");
                            ab.setMessage(getResources().getString(R.string.str_save_complete));
                            ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same completion path as the overwrite case: delete the
                                    // temporary file, return "mic_complete" and close.
                                    new lib_util_file().f_del_file(thisActivity, RECORDED_FILE_TMP);//삭제
                                    //이전 액티비티에 녹음 완료 결과 전달
                                    Intent intent = getIntent();
                                    intent.putExtra("act", "mic_complete");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                            ab.show();

                        } else {
                            // On copy failure the temporary file is kept, so the user can try
                            // saving again.
                            AlertDialog.Builder ab = new AlertDialog.Builder(thisActivity, R.style.AppCompatAlertDialogStyle);
                            ab.setTitle("녹음 파일");
                            ab.setMessage(getResources().getString(R.string.str_recording_error));
                            ab.setPositiveButton(android.R.string.ok, null);
                            ab.show();
                        }
                    }

                }else{
                    //저장할 매체 녹음 없음
                    new lib_dialog().f_dialog_msg(thisActivity, getResources().getString(R.string.str_no_recording));
                }
            }
        });
    }

    /**
     * Sets the bar's range to 0 to max_record_time so each one-second tick moves it one step.
     */
    private void progress() throws Exception{
        progress = findViewById(R.id.progress);
        progress.setMax(max_record_time);
        progress.setProgress(0);
    }

    //파일 복사
    private boolean copyFile(File file, String outputPath) {
        // Stays false unless the whole copy finishes; a null or missing source returns false
        // without touching the output path.
        boolean result = false;

        if (file != null && file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                // FileOutputStream truncates an existing file at outputPath, which is how the
                // overwrite choice replaces the earlier recording.
                FileOutputStream newfos = new FileOutputStream(outputPath);

                int readcount = 0;
                byte[] buffer = new byte[1024];

                // Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte file
                // goes over as 1024, 1024 and 452 bytes.
                while ((readcount = fis.read(buffer, 0, 1024)) != -1) {
                    newfos.write(buffer, 0, readcount);
                }

                newfos.close();
                fis.close();

                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
