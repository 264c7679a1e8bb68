/*
 * An Android screen for editing five diary options: category, weather, emoticon, align and open.
 * Each arrives as a string extra on the launching intent. init reads those extras into fields,
 * then wires each section; each section's method paints the current field value and installs its
 * listeners. Every selection handler updates one field and re-runs that section's method to
 * repaint it. The complete button copies all five fields back onto the launching intent with act
 * "option_change" and returns RESULT_OK, while cancel only calls onBackPressed and sets no result
 * here.
 */
package activity.write;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torlevex.momsdiary.R;

/**
 * 앱 일기 작성 옵션
 */
public class Activity_App_Diary_Write_Option extends Activity {
	/**
	 * Set in onCreate before init runs. It serves as the dialog context and, in the two top
	 * buttons, as the view lookup target. Listeners that use it only fire after it is assigned.
	 */
	private Activity mSelf = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any throw during setup is logged here and the screen is closed, since every section after
		// the failing one would be left without text or listeners.
		try {
			// Window features must be requested before setContentView, or the platform throws.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.activity_appdiarywrite_option);

			// Must be assigned before init, because btn_cancle and btn_complete call findViewById
			// through mSelf and would throw on null.
			mSelf = this;

			init(); // 초기화
		} catch (Throwable e) {
			e.printStackTrace();
			finish();
		}
	}

	// 초기화
	private void init() throws Exception, Throwable {
		// Runs first because every later section reads the option fields it fills. An absent extra
		// leaves a field null, so the equals calls in init_align or init_open throw, and onCreate
		// then closes the screen.
		f_get_parm();
		btn_cancle();
		btn_complete();
		textview_category();
		init_weather();
		init_emoticon();
		init_align();
		init_open();
	}

	/**
	 * These empty defaults are always overwritten by f_get_parm, which stores whatever
	 * getStringExtra returns, including null.
	 */
	private String category = "";
	private String weather = "";
	private String emoticon = "";
	private String align = "";
	private String open = "";

	// 인텐트로 전달받은 옵션값
	private void f_get_parm() throws Exception, Throwable {
		Intent intent = this.getIntent();
		category = intent.getStringExtra("category");
		weather = intent.getStringExtra("weather");
		emoticon = intent.getStringExtra("emoticon");
		align = intent.getStringExtra("align");
		open = intent.getStringExtra("open");
	}

	// 상단 컨텐츠 구간 - 취소
	private void btn_cancle() throws Exception, Throwable {
		ImageButton mImagebuttonBack = (ImageButton) mSelf.findViewById(R.id.btn_cancle);
		mImagebuttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed(); // 취소
			}
		});
	}

	// 상단 컨텐츠 구간 - 완료
	private void btn_complete() throws Exception, Throwable {
		ImageButton mImagebutton_Ok = (ImageButton) mSelf.findViewById(R.id.btn_complete);
		mImagebutton_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reuses the launching intent, so any other extras it carried are returned
				// alongside the five options.
				Intent intent = getIntent();
				intent.putExtra("act", "option_change");
				intent.putExtra("category", category);
				intent.putExtra("weather", weather);
				intent.putExtra("emoticon", emoticon);
				intent.putExtra("align", align);
				intent.putExtra("open", open);

				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	// 콘텐츠1 - 카테고리 선택
	private void textview_category() throws Exception, Throwable {
		TextView textview_category = findViewById(R.id.textview_category);
		// The label is computed from the stored category through lib_item's category table, so the
		// field holds the table's key form rather than the displayed text.
		textview_category.setText(new lib_item().f_get_value_from_key(new lib_item().f_get_category(), category));
		textview_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog shows this array in order. mClickEdit_category indexes a freshly
				// built array from the same call with the clicked position, so both calls must
				// yield the same order.
				String[] items = new lib_item().f_get_arr_value(new lib_item().f_get_category());
				new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle) // AppCompatAlertDialogStyle 적용
						.setItems(items, mClickEdit_category).show();
			}
		});

		// 화살표 눌러도 실행
		ImageView imageview_arrow_category = (ImageView) findViewById(R.id.imageview_arrow_category);
		imageview_arrow_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The arrow and the label open the same dialog with the same handler.
				String[] items = new lib_item().f_get_arr_value(new lib_item().f_get_category());
				new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle) // AppCompatAlertDialogStyle 적용
						.setItems(items, mClickEdit_category).show();
			}
		});
	}

	/**
	 * Turns the clicked index into a value and then back into a key, stores that key in category,
	 * and re-runs textview_category. The re-run refreshes the label and re-attaches both click
	 * listeners, replacing the previous ones.
	 */
	DialogInterface.OnClickListener mClickEdit_category = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialogInterface, int i) {
			String[] arr_value = new lib_item().f_get_arr_value(new lib_item().f_get_category());
			String value = arr_value[i]; // 선택한 값
			category = new lib_item().f_get_key_from_value(new lib_item().f_get_category(), value);

			// A failure while repainting is only logged, so the dialog still closes and the new
			// category is kept.
			try {
				textview_category();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			dialogInterface.dismiss();
		}
	};

	// 콘텐츠1 - 날씨
	private void init_weather() throws Exception, Throwable {
		TextView textview_weather = findViewById(R.id.textview_weather);
		ImageView imageview_weather = findViewById(R.id.imageview_weather);
		LinearLayout layout_weather = findViewById(R.id.layout_weather);

		// Text and icon are both derived from the weather key, so a single repaint keeps them in
		// step.
		textview_weather.setText(new lib_item().f_get_value_from_key(new lib_item().f_get_weather(), weather));
		imageview_weather.setBackgroundResource(new lib_item().f_get_icon_from_key(new lib_item().f_get_weather(), weather));

		layout_weather.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String[] items = new lib_item().f_get_arr_value(new lib_item().f_get_weather());
				new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle) // AppCompatAlertDialogStyle 적용
						.setItems(items, mClickEdit_weather).show();
			}
		});

	}

	/**
	 * Same flow as the category handler: index to value, value to key, store it in weather, then
	 * repaint through init_weather.
	 */
	DialogInterface.OnClickListener mClickEdit_weather = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialogInterface, int i) {
			String[] arr_value = new lib_item().f_get_arr_value(new lib_item().f_get_weather());
			String value = arr_value[i]; // 선택한 값
			weather = new lib_item().f_get_key_from_value(new lib_item().f_get_weather(), value);

			try {
				init_weather();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			dialogInterface.dismiss();
		}
	};

	// 콘텐츠1 - 이모티콘
	private void init_emoticon() throws Exception, Throwable {
		TextView textview_emoticon = findViewById(R.id.textview_emoticon);
		ImageView imageview_emoticon = findViewById(R.id.imageview_emoticon);
		LinearLayout layout_emoticon = findViewById(R.id.layout_emoticon);

		// Like weather, both the label and the background icon come from the current emoticon key.
		textview_emoticon.setText(new lib_item().f_get_value_from_key(new lib_item().f_get_emoticon(), emoticon));
		imageview_emoticon.setBackgroundResource(new lib_item().f_get_icon_from_key(new lib_item().f_get_emoticon(), emoticon));

		layout_emoticon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String[] items = new lib_item().f_get_arr_value(new lib_item().f_get_emoticon());
				new AlertDialog.Builder(mSelf, R.style.AppCompatAlertDialogStyle) // AppCompatAlertDialogStyle 적용
						.setItems(items, mClickEdit_emoticon).show();
			}
		});

	}

	/**
	 * Stores the selected emoticon key and calls init_emoticon, which redraws the text and icon
	 * and re-registers the layout click listener.
	 */
	DialogInterface.OnClickListener mClickEdit_emoticon = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialogInterface, int i) {
			String[] arr_value = new lib_item().f_get_arr_value(new lib_item().f_get_emoticon());
			String value = arr_value[i]; // 선택한 값
			emoticon = new lib_item().f_get_key_from_value(new lib_item().f_get_emoticon(), value);

			try {
				init_emoticon();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			dialogInterface.dismiss();
		}
	};

	// 콘텐츠2 - 정렬
	private void init_align() throws Exception, Throwable {
		TextView textview_align = findViewById(R.id.textview_align);
		ImageView imageview_align_left = findViewById(R.id.imageview_align_left);
		ImageView imageview_align_center = findViewById(R.id.imageview_align_center);
		ImageView imageview_align_right = findViewById(R.id.imageview_align_right);

		// All three buttons are reset to their unselected image first, so after a change only the
		// newly chosen one shows as selected.
		imageview_align_left.setBackgroundResource(R.drawable.btn_listright);
		imageview_align_center.setBackgroundResource(R.drawable.btn_listcenter);
		imageview_align_right.setBackgroundResource(R.drawable.btn_listleft);

		// A value other than left, center or right highlights nothing and leaves the label text
		// unchanged.
		if (align.equals("left")) {
			imageview_align_left.setBackgroundResource(R.drawable.btn_listright_select);
			textview_align.setText("왼쪽");
		} else if (align.equals("center")) {
			imageview_align_center.setBackgroundResource(R.drawable.btn_listcenter_select);
			textview_align.setText("가운데");
		} else if (align.equals("right")) {
			imageview_align_right.setBackgroundResource(R.drawable.btn_listleft_select);
			textview_align.setText("오른쪽");
		}

		imageview_align_left.setOnClickListener(mClickListener_align);
		imageview_align_center.setOnClickListener(mClickListener_align);
		imageview_align_right.setOnClickListener(mClickListener_align);
	}

	// 좌우 정렬 클릭시
	View.OnClickListener mClickListener_align = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// An id outside the three cases leaves align unchanged, but init_align still repaints.
			switch (view.getId()) {
				case R.id.imageview_align_left:
					align = "left";
					break;
				case R.id.imageview_align_center:
					align = "center";
					break;
				case R.id.imageview_align_right:
					align = "right";
					break;
			}

			try {
				init_align();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	// 콘텐츠3 - 모든사용자공개, 친구공개, 비공개
	private TextView textview_open = null;

	/**
	 * Looks up the views on every call, so each repaint after a click uses the same layout views.
	 */
	private void init_open() throws Exception, Throwable {
		textview_open = findViewById(R.id.textview_open);
		ImageView imageview_open_all = (ImageView) findViewById(R.id.imageview_open_all);
		ImageView imageview_open_friend_open = (ImageView) findViewById(R.id.imageview_open_friend_open);
		ImageView imageview_open_notopen = (ImageView) findViewById(R.id.imageview_open_notopen);

		// Clears any earlier highlight before one icon is marked selected below.
		imageview_open_all.setBackgroundResource(R.drawable.btn_allopen);
		imageview_open_friend_open.setBackgroundResource(R.drawable.btn_friendopen);
		imageview_open_notopen.setBackgroundResource(R.drawable.btn_notopen);

		// Codes: "1" is public to all, "2" is friends only, "0" is not open. For example, open "2"
		// highlights the friend icon here and sets the label to 친구공개 in the next chain.
		if (open.equals("1")) { // 모든사용자
			imageview_open_all.setBackgroundResource(R.drawable.btn_allopen_select);
		} else if (open.equals("2")) { // 친구공개
			imageview_open_friend_open.setBackgroundResource(R.drawable.btn_friendopen_select);
		} else if (open.equals("0")) { // 비공개
			imageview_open_notopen.setBackgroundResource(R.drawable.btn_notopen_select);
		}

		// This separate chain sets the label. Any other code leaves both the icons unselected and
		// the label as it was.
		if (open.equals("1")) { // 모든사용자
			textview_open.setText("전체공개");
		} else if (open.equals("2")) { // 친구공개
			textview_open.setText("친구공개");
		} else if (open.equals("0")) { // 비공개
			textview_open.setText("비공개");
		}

		imageview_open_all.setOnClickListener(mClickListener_open);
		imageview_open_friend_open.setOnClickListener(mClickListener_open);
		imageview_open_notopen.setOnClickListener(mClickListener_open);
	}

	// 모든사용자공개, 친구공개, 비공개 클릭시
	View.OnClickListener mClickListener_open = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Maps the tapped image to its code, then init_open repaints icons and label from that
			// code.
			switch (view.getId()) {
				case R.id.imageview_open_all:
					open = "1";
					break;
				case R.id.imageview_open_friend_open:
					open = "2";
					break;
				case R.id.imageview_open_notopen:
					open = "0";
					break;
			}

			try {
				init_open();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	};
}
