/*
 * Lets the user pick a whole value from 0 to 60, starting at 30, by holding left or right buttons,
 * and returns it to the caller. Each button's touch listener posts a self-reposting Runnable on
 * press and removes it on release or cancel. Each Runnable steps time by one every 100 ms, holds
 * at the bound while still reposting, and shows the value through the str_min format string. The
 * OK button returns the chosen value with an "act" extra of "time_setting".
 */
package activity.utility.sound;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

public class Activity_Utility_Timer_Setting extends Activity {

    /**
     * Each direction has its own Handler, so releasing one button removes only its own loop; both
     * are static and shared by every instance, which is why onDestroy clears them.
     */
    private static Handler customHandler_down   = new Handler();
    private static Handler customHandler_up     = new Handler();

    private Activity    activity        = null;
    private TextView    textview_time   = null;
    /**
     * Current value, kept between 0 and 60 by the two runnables.
     */
    private int         time            = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.activity_utility_timer_setting);
            activity = this;
            init();

        }catch (Exception e){e.printStackTrace();}
        catch (Throwable e){e.printStackTrace();}
    }

    @Override
    protected void onDestroy() {
        // Removes both loops before destruction so a button held while the screen closes does not
        // keep reposting.
        customHandler_down.removeCallbacks(updateTimerThread_down);
        customHandler_up.removeCallbacks(updateTimerThread_up);
        super.onDestroy();
    }

    //초기화
    private void init() throws Exception, Throwable{
        textview_time();
        btn_close();
        btn_left();
        btn_right();
        btn_ok();
    }

    //시간 텍스트뷰
    private void textview_time() throws Exception, Throwable{
        textview_time = activity.findViewById(R.id.textview_time);
        textview_time.setText(String.format(getResources().getString(R.string.str_min), time));
    }

    //닫기버튼
    private void btn_close() throws Exception, Throwable{
        ImageButton btn = activity.findViewById(R.id.btn_close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //누르고 있는 동안 시간 감소
    private void btn_left() throws Exception, Throwable{
        ImageButton btn = activity.findViewById(R.id.btn_left);
        // Hold to repeat: ACTION_DOWN runs a step at once, then every 100 ms until ACTION_UP or ACTION_CANCEL.
        // Holding for one second lowers the value by about 11.
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    customHandler_down.postDelayed(updateTimerThread_down, 0);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    customHandler_down.removeCallbacks(updateTimerThread_down);
                }

                // Consuming the event is what makes ACTION_UP and ACTION_CANCEL reach this
                // listener; returning false on ACTION_DOWN would stop further events and leave the
                // loop running.
                return true;
            }
        });
    }

    //누르고 있는 동안 시간 증가
    private void btn_right() throws Exception, Throwable{
        ImageButton btn = activity.findViewById(R.id.btn_right);
        // Mirrors the left button, driving the increasing loop instead.
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    customHandler_up.postDelayed(updateTimerThread_up, 0);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    customHandler_up.removeCallbacks(updateTimerThread_up);
                }
                return true;
            }
        });
    }

    //설정완료 버튼
    private void btn_ok() throws Exception, Throwable{
        ImageButton btn = activity.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //이전 액티비티에 설정 시간 전달
                Intent intent = getIntent();
                intent.putExtra("act", "time_setting");
                intent.putExtra("time", time);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////무한루프
    //시간감소
    private Runnable updateTimerThread_down = new Runnable() {
        public void run() {
            try {
                // At 0 nothing changes, but the loop keeps reposting until the button is released.
                if(time>0){
                    time--;
                    textview_time.setText(String.format(getResources().getString(R.string.str_min), time));
                }
                customHandler_down.postDelayed(updateTimerThread_down, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //시간증가
    private Runnable updateTimerThread_up = new Runnable() {
        public void run() {
            try {
                // Upper bound 60: starting from 30, the immediate step plus 29 more at 100 ms
                // intervals reaches 60 about 2.9 seconds into a hold.
                if(time<60){
                    time++;
                    textview_time.setText(String.format(getResources().getString(R.string.str_min), time));
                }
                customHandler_up.postDelayed(updateTimerThread_up, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
