/*
 * Shows a menu of three buttons whose normal and pressed icons are loaded from image files on
 * storage, with the paths supplied by MomsBottomMoreMenuData. Tapping a button broadcasts a home
 * action naming which of the three was picked, then closes the screen. Tapping the root layout
 * closes it without a broadcast. onCreate sets the layout and stores the activity in mSelf before
 * init runs, since every button method reads mSelf. Any exception or error during setup is printed
 * and swallowed, so the screen stays open with whatever was wired before the failure.
 */
package activity.noti;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.torlevex.momsdiary.R;

import lib.etc.lib_broadcastReceiver;
import lib.util.MomsBottomMoreMenuData;

public class Activity_Noti_Main_More extends Activity {

	//field
	private Activity mSelf = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// requestWindowFeature must come before setContentView, or the framework throws and
			// the catch below hides it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_noti_main_more);
			mSelf = this;
			init();
		}catch(Exception e) {e.printStackTrace();
		} catch (Throwable e) {e.printStackTrace();}
	}

	//init
	private void init() throws Exception, Throwable {
		btn_left();
		initButtons();
	}

	//btn left
	private void btn_left() throws Exception, Throwable {
		// The whole root layout serves as the dismiss area: a tap on it that no child consumes
		// finishes the activity.
		RelativeLayout layout_root = (RelativeLayout)mSelf.findViewById(momsdiary.R.id.layout_root);	//back
		layout_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initButtons() throws Exception, Throwable {
		btnFirst();
		btnSecond();
		btnThird();
	}

	private void btnFirst() throws Exception, Throwable {
		ImageButton btn = (ImageButton)mSelf.findViewById(R.id.btn_first_more_menu);
		MomsBottomMoreMenuData bmmData = new MomsBottomMoreMenuData(mSelf);
		// A fresh data object is made for each button. Entries 1 and 2 of the returned array are
		// used below as file paths for the normal and pressed icons, and entries 0 and 3 are not
		// read here.
		String [] info = bmmData.getData("", "first_menu_icon_path", "first_menu_icon_click_path", "");

		StateListDrawable states = new StateListDrawable();

		// decodeFile returns null when the path is missing or does not hold a decodable image.
		Bitmap bitmapDefault = BitmapFactory.decodeFile(info[1]);
		Drawable mDrawable = new BitmapDrawable(mSelf.getResources(), bitmapDefault);
		// StateListDrawable picks the first added spec that matches the current state. This spec
		// matches only when the button is neither focused, pressed nor selected, so while the
		// button is pressed it fails and the next entry is used.
		states.addState(new int [] {-android.R.attr.state_focused, -android.R.attr.state_pressed, -android.R.attr.state_selected }, mDrawable);

		Bitmap bitmapClicked = BitmapFactory.decodeFile(info[2]);
		Drawable mDrawable1 = new BitmapDrawable(mSelf.getResources(), bitmapClicked);
		states.addState(new int []{ android.R.attr.state_pressed }, mDrawable1);

		btn.setBackground(states);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				intent.putExtra("act", "first_more_menu");
				// The home receiver tells the three menus apart only by this act extra:
				// first_more_menu, second_more_menu or third_more_menu.
				mSelf.sendBroadcast( intent) ;
				// onBackPressed is not overridden here, so it finishes this screen right after the
				// broadcast is sent.
				Activity_Noti_Main_More.this.onBackPressed();
			}
		});
	}

	private void btnSecond() throws Exception, Throwable {
		ImageButton btn = (ImageButton)mSelf.findViewById(R.id.btn_second_more_menu);
		MomsBottomMoreMenuData bmmData = new MomsBottomMoreMenuData(mSelf);
		// Follows the same steps as btnFirst with the second menu's keys; only the key names and
		// the act extra differ.
		String [] info = bmmData.getData("", "second_menu_icon_path", "second_menu_icon_click_path", "");
		StateListDrawable states = new StateListDrawable();

		Bitmap bitmapDefault = BitmapFactory.decodeFile(info[1]);
		Drawable mDrawable = new BitmapDrawable(mSelf.getResources(), bitmapDefault);
		states.addState(new int [] {-android.R.attr.state_focused, -android.R.attr.state_pressed, -android.R.attr.state_selected }, mDrawable);

		Bitmap bitmapClicked = BitmapFactory.decodeFile(info[2]);
		Drawable mDrawable1 = new BitmapDrawable(mSelf.getResources(), bitmapClicked);
		states.addState(new int [] { android.R.attr.state_pressed }, mDrawable1);

		btn.setBackground(states);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				intent.putExtra("act", "second_more_menu");
				mSelf.sendBroadcast( intent) ;
				Activity_Noti_Main_More.this.onBackPressed();
			}
		});
	}

	private void btnThird() throws Exception, Throwable {
		ImageButton btn = (ImageButton)mSelf.findViewById(R.id.btn_third_more_menu);
		MomsBottomMoreMenuData bmmData = new MomsBottomMoreMenuData(mSelf);
		// Follows the same steps again with the third menu's keys and the third_more_menu act.
		String [] info = bmmData.getData("", "third_menu_icon_path", "third_menu_icon_click_path", "");
		StateListDrawable states = new StateListDrawable();

		Bitmap bitmapDefault = BitmapFactory.decodeFile(info[1]);
		Drawable mDrawable = new BitmapDrawable(mSelf.getResources(), bitmapDefault);
		states.addState(new int [] {-android.R.attr.state_focused, -android.R.attr.state_pressed, -android.R.attr.state_selected }, mDrawable);

		Bitmap bitmapClicked = BitmapFactory.decodeFile(info[2]);
		Drawable mDrawable1 = new BitmapDrawable(mSelf.getResources(), bitmapClicked);
		states.addState(new int [] { android.R.attr.state_pressed }, mDrawable1);
		btn.setBackground(states);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(lib_broadcastReceiver.act_flag_home);
				intent.putExtra("act", "third_more_menu");
				mSelf.sendBroadcast( intent) ;
				Activity_Noti_Main_More.this.onBackPressed();
			}
		});
	}
}
