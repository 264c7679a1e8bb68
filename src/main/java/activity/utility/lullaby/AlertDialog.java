/*
 * Shows a full-screen, translucent, non-cancelable dialog that dims what lies behind it and
 * displays a message string resource rendered as HTML. The dialog has a close icon and two
 * buttons. The icon only dismisses the dialog. Each button dismisses it and then calls
 * exitForLogin on the fragment given to the two-argument constructor.
 */
package activity.utility.lullaby;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

public class AlertDialog extends Dialog implements View.OnClickListener {

	/*
	 * mTvMsg.setText(Html.fromHtml(msg)); 를 이용해 text 부분을
	 * html 적용하여 style-color 을 적용할 수 있게 함.
	 */
    private TextView mTvMsg;

	private Context mContext;
	private LayoutInflater mInflater;
	private ImageView mIvNegative = null;
	private Button mBtnNegative = null;
	private Button mBtnPositive = null;

	/**
	 * Only the fragment constructor sets this field. It must be non-null before either button is
	 * clicked, because both button cases call exitForLogin on it.
	 */
	private MainFragment mMainFragment = null;

	public AlertDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 뒷 화면을 어둡게 하기 위해 dimAmount 설정
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// A fresh LayoutParams replaces the window's attributes, so FLAG_DIM_BEHIND is the only
		// flag set. A dim amount of 0.7 on the 0 to 1 scale darkens the screen behind the dialog
		// heavily.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = (float) 0.7;
		this.getWindow().setAttributes(layoutParams);

		setCancelable(false);
		// 해당 diloag가 백키로 취소되거나 바깥부분 터치로 취소 되지않도록 한다.

		setContentView(R.layout.dialog_lullaby_alert);

		String msg = mContext.getResources().getString(R.string.str_pop_download_text_4);
		mTvMsg = (TextView) findViewById(R.id.tv_msg);
		mTvMsg.setText(Html.fromHtml(msg));

		mIvNegative = (ImageView) findViewById(R.id.ivNegative);
		mBtnNegative = (Button) findViewById(R.id.btnNegative);
		mBtnPositive = (Button) findViewById(R.id.btnPositive);

		mIvNegative.setOnClickListener(this);
		mBtnNegative.setOnClickListener(this);
		mBtnPositive.setOnClickListener(this);
	}

	/**
	 * Chains to the theme constructor with a translucent, title-less theme.
	 */
	public AlertDialog(Context _context, MainFragment _fragmentInstance) {
		this(_context, android.R.style.Theme_Translucent_NoTitleBar);
		mMainFragment = _fragmentInstance;
	}

	@Override
	public void onClick(View v) {
		// Clicks on any view id not listed here are ignored.
		switch (v.getId()) {
		case R.id.ivNegative:
			dismiss();
			break;
		case R.id.btnNegative:
			dismiss();
			mMainFragment.exitForLogin();
			break;
		case R.id.btnPositive:
			dismiss();
			mMainFragment.exitForLogin();
			break;
		}
	}
}
