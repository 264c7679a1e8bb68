// Stand-in for SlidingMenu (jfeinstein, old com.slidingmenu.lib package): SlidingFragmentActivity, only the members
// this app calls plus toggle/showMenu/showContent. The activity's content and the behind view live in one SlidingMenu.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached now, so fragment containers in the behind view exist before fragments are added.
        slidingMenu = new SlidingMenu(this);
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) { slidingMenu.setContent(view); }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) { slidingMenu.setContent(view); }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() { return slidingMenu; }

    public void toggle() { slidingMenu.toggle(); }

    public void showMenu() { slidingMenu.showMenu(); }

    public void showContent() { slidingMenu.showContent(); }

    @Override
    public void onBackPressed() {
        if (slidingMenu != null && slidingMenu.isMenuShowing()) slidingMenu.showContent();
        else super.onBackPressed();
    }
}
