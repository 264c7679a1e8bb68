/*
 * Slides a bottom menu bar in and out with 500 ms vertical translate animations and records its
 * state in the static ISOPEN. open() and close() first report ING, then start the animation on the
 * outer layout. The matching animation listener reports OPEN or CLOSE when the animation ends.
 * viewSetting is the one place that stores the state, notifies the optional listener and toggles
 * the inner bar's visibility. The constructor looks up both layouts from the activity, so the
 * activity's content view must already contain them.
 */
package activity.home;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.torlevex.momsdiary.R;

/**
 * 슬라이드 바텀 메뉴
 *
 */
public class Slide_BottomBar {

    private Activity activity = null;
    private HomeWebView lib_web = null;

    private RelativeLayout rootBar;
    private RelativeLayout bottombar;

    private setOnBarStateListener barStateListener;
    /**
     * Static, so every instance reads and writes the same value; the constructor sets it to OPEN
     * without animating or notifying the listener.
     */
    public static int ISOPEN;

    public Slide_BottomBar(Activity act, HomeWebView hwv) {
        ISOPEN = Schema.OPEN;
        setActivity(act);
        setLib_web(hwv);
        layoutinit(act);
    }

    /**
     * 바가 보여지고 숨겨지는 애니매이션 설정에 대한 기본 스키마
     */
    public static class Schema {
        public static final int OPENDURATION = 500;
        public static final int CLOSEDURATION = 500;

        /**
         * 상태값 설정
         */
        public static final int INIT = -1;
        /**
         * ISOPEN takes CLOSE, OPEN or ING here; a listener sees ING when an animation starts and
         * then OPEN or CLOSE when it ends.
         */
        public static final int CLOSE = 0;
        public static final int OPEN = 1;
        public static final int ING = 2;

        public static final int END = 0;
        public static final int START = 1;

        public static final int MOMROOM = 0;
        public static final int CHILDROOM = 1;
    }

    /**
     * 서브메뉴 상태 리스너
     */
    public interface setOnBarStateListener {
        public void OnBarState(int state);
    }

    /**
     * 서브메뉴 상태 확인
     */
    public setOnBarStateListener getBarStateListener() {
        return barStateListener;
    }

    /**
     * 서브메뉴 상태 확인
     */
    public void setBarStateListener(setOnBarStateListener barStateListener) {
        this.barStateListener = barStateListener;
    }

    /**
     * 메뉴가 펼쳐지는 애니메이션
     */
    private Animation.AnimationListener animationOpenListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            viewSetting(Schema.OPEN); // 속성 설정
        }
    };

    /**
     * 메뉴가 접히는 애니메이션
     */
    private Animation.AnimationListener animationCloseListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            viewSetting(Schema.CLOSE); // 속성 설정
        }
    };

    /**
     * Height of the inner bar, used as the slide distance, while the outer layout is the view that
     * moves.
     */
    public int getHeight() {
        return bottombar.getHeight();
    }

    /**
     * 서브메뉴를 오픈한다.
     */
    public void open() {
        viewSetting(Schema.ING);
        //애니매이션 적용
        TranslateAnimation ani = new TranslateAnimation(0, 0, getHeight(), 0);
        ani.setAnimationListener(animationOpenListener);
        ani.setDuration(Schema.OPENDURATION);
        rootBar.startAnimation(ani);
    }

    /**
     * 서브메뉴를 클로즈한다.
     */
    public void close() {
        viewSetting(Schema.ING);
        //애니매이션 적용
        TranslateAnimation ani = new TranslateAnimation(0, 0, 0, getHeight());
        ani.setAnimationListener(animationCloseListener);
        ani.setDuration(Schema.OPENDURATION);
        rootBar.startAnimation(ani);
    }

    /**
     * 메뉴를 초기설정한다.
     */
    private void layoutinit(Activity act) {
        rootBar = (RelativeLayout) act.findViewById(R.id.layout_bottombar);
        bottombar = (RelativeLayout) act.findViewById(R.id.bottombar);
    }

    /**
     * Stores the state and notifies the listener before changing visibility, so a listener reading
     * ISOPEN sees the new value. Values other than OPEN, ING and CLOSE are stored and reported but
     * leave visibility unchanged.
     */
    private void viewSetting(int type) {
        ISOPEN = type;
        if (getBarStateListener() != null) {
            getBarStateListener().OnBarState(type);
        }
        switch (type) {
            case Schema.OPEN :
                bottombar.setVisibility(View.VISIBLE);
                break;
            // ING makes the bar visible before the slide starts, so the slide-in can be seen.
            case Schema.ING :
                bottombar.setVisibility(View.VISIBLE);
                break;
            case Schema.CLOSE :
                bottombar.setVisibility(View.GONE);
                break;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public HomeWebView getLib_web() {
        return lib_web;
    }

    public void setLib_web(HomeWebView lib_web) {
        this.lib_web = lib_web;
    }

}
