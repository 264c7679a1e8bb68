/*
 * Runs a dialog where the user chooses between the default background and up to five custom
 * pictures, saved as back_201.jpeg to back_205.jpeg in the pictures directory. Edits happen on
 * working copies with the same names in the downloads directory: onCreate seeds those copies from
 * the saved pictures, and delete icons remove them. The OK button deletes the saved set, copies
 * the working set back, stores the radio choice and calls the fragment's setBackground. Cancel
 * only deletes the working copies. Tapping an empty slot opens the gallery through the fragment's
 * activity with a per-slot request code.
 */
package activity.utility.lullaby;

import com.torlevex.support.library.util.PreferenceWrapper;
import activity.utility.common.Constant;
import activity.utility.common.lib_dir_utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Objects;

import lib.util.MomsFile;

/*
 * 배경화면 설정 다이얼로그 (백그라운드 변경)
 */
public class BackgroundDialog extends Dialog implements View.OnClickListener
{

	private Context mContext;

	/**
	 * Set in onCreate to the .jpeg names in the pictures folder. The OK button overwrites it with
	 * an unfiltered listing before reading it.
	 */
	private String[] mFolderFileList;

	// 그림파일이 저장된 폴더위치모두를 변수설정
	private File mPictureFolder;

	// 백그라운드 이미지를 저장한 경로
	// getPicturesDirPath()/back_201.jpeg
	public String mPicturePath1;
	public String mPicturePath2;
	public String mPicturePath3;
	public String mPicturePath4;
	public String mPicturePath5;

	/**
	 * Working copies that share file names with the saved paths, so a slot is the same file name
	 * in both directories. For example, slot 3 is back_203.jpeg in each. All ten paths stay null
	 * until onCreate builds them.
	 */
	public String mTempPicturePath1;
	public String mTempPicturePath2;
	public String mTempPicturePath3;
	public String mTempPicturePath4;
	public String mTempPicturePath5;

	/**
	 * Created in onCreate. Its message 100 performs the first display of the slots.
	 */
	public MessageHandler mMessageHandler = null;

	// 백그라운드 이미지 설정화면 View 화면상 뷰컴포넌트
	private ImageView mIVBack1;
	private ImageView mIVBack2;
	private ImageView mIVBack3;
	private ImageView mIVBack4;
	private ImageView mIVBack5;

	private ImageView mIVDel1;
	private ImageView mIVDel2;
	private ImageView mIVDel3;
	private ImageView mIVDel4;
	private ImageView mIVDel5;

	/**
	 * Receives the gallery requests and the final setBackground call. It is set only by the
	 * package-level constructor, which callers must use because the theme constructor is private.
	 */
	private MainFragment mMainFragment = null;

	// 기본배경사용여부 라디오버튼 변수
	private boolean isDefaultBackSet = true;

	private BackgroundDialog(Context context, int theme)
	{
		super(context, theme);
		mContext = context;
	}

	BackgroundDialog(Context context, MainFragment _fragmentInstance) {
		this(context, android.R.style.Theme_Translucent_NoTitleBar);
		mMainFragment = _fragmentInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 뒷 화면을 어둡게 하기 위해 dimAmount 설정
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = (float) 0.7;
		// requireNonNull throws right here if the dialog has no window, rather than failing later
		// inside setAttributes.
		Objects.requireNonNull(this.getWindow()).setAttributes(layoutParams);

		String tempDirPath = lib_dir_utils.getDownloadsDirPath(mContext);
		String pictureDirPath = lib_dir_utils.getPicturesDirPath(mContext);

		// 그림 폴더 가져오기
		mPictureFolder = new File(pictureDirPath);

		// 가져오고자 하는 파일의 확장자명(jpeg)으로 골라 가져오기
		mFolderFileList = mPictureFolder.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// The suffix is built from the JPEG enum name in lower case, so only names ending
				// in ".jpeg" pass; ".jpg" files are left out.
				return name.endsWith("." + Bitmap.CompressFormat.JPEG.name().toLowerCase());
			}
		});

		mPicturePath1 = pictureDirPath + "/back_201.jpeg";
		mPicturePath2 = pictureDirPath + "/back_202.jpeg";
		mPicturePath3 = pictureDirPath + "/back_203.jpeg";
		mPicturePath4 = pictureDirPath + "/back_204.jpeg";
		mPicturePath5 = pictureDirPath + "/back_205.jpeg";
		mTempPicturePath1 = tempDirPath + "/back_201.jpeg";
		mTempPicturePath2 = tempDirPath + "/back_202.jpeg";
		mTempPicturePath3 = tempDirPath + "/back_203.jpeg";
		mTempPicturePath4 = tempDirPath + "/back_204.jpeg";
		mTempPicturePath5 = tempDirPath + "/back_205.jpeg";
		// Seeds the working copies from the saved pictures before any view exists. A slot with
		// no saved picture ends with no copy.
		copyTempFolder();	// copy picture images *.jpeg into the temporary folder

		setContentView(R.layout.dialog_background);
		Button btnNegative = (Button) findViewById(R.id.btnNegative);
		Button btnPositive = (Button) findViewById(R.id.btnPositive);
		btnNegative.setOnClickListener(this);
		btnPositive.setOnClickListener(this);

		mIVBack1 = (ImageView) findViewById(R.id.iv_back_1);
		mIVBack2 = (ImageView) findViewById(R.id.iv_back_2);
		mIVBack3 = (ImageView) findViewById(R.id.iv_back_3);
		mIVBack4 = (ImageView) findViewById(R.id.iv_back_4);
		mIVBack5 = (ImageView) findViewById(R.id.iv_back_5);

		mIVDel1 = (ImageView) findViewById(R.id.iv_del_1);
		mIVDel2 = (ImageView) findViewById(R.id.iv_del_2);
		mIVDel3 = (ImageView) findViewById(R.id.iv_del_3);
		mIVDel4 = (ImageView) findViewById(R.id.iv_del_4);
		mIVDel5 = (ImageView) findViewById(R.id.iv_del_5);

		mIVBack1.setOnClickListener(this);
		mIVBack2.setOnClickListener(this);
		mIVBack3.setOnClickListener(this);
		mIVBack4.setOnClickListener(this);
		mIVBack5.setOnClickListener(this);

		mIVDel1.setOnClickListener(this);
		mIVDel2.setOnClickListener(this);
		mIVDel3.setOnClickListener(this);
		mIVDel4.setOnClickListener(this);
		mIVDel5.setOnClickListener(this);

		// The preference defaults to true, so a first launch starts in default-background mode.
		// The state is applied by hand here because the change listener is attached only further
		// down, and setChecked at this point does not reach it.
		boolean isSettedDefaultBack = PreferenceWrapper.getBoolean(mContext, "pf_key_is_set_default_back", true);
		if (isSettedDefaultBack)
		{
			isDefaultBackSet = true;
			RadioButton radio0 = (RadioButton) findViewById(R.id.radio0);
			radio0.setChecked(true);
			mIVBack1.setEnabled(false);
			mIVBack2.setEnabled(false);
			mIVBack3.setEnabled(false);
			mIVBack4.setEnabled(false);
			mIVBack5.setEnabled(false);

			mIVDel1.setEnabled(false);
			mIVDel2.setEnabled(false);
			mIVDel3.setEnabled(false);
			mIVDel4.setEnabled(false);
			mIVDel5.setEnabled(false);

			// In default mode the five pictures are disabled and tinted so they read as inactive.
			// Delete icons are disabled but not tinted.
			int dimColor = mContext.getResources().getColor(R.color.black_77000000);
			mIVBack1.setColorFilter(dimColor);
			mIVBack2.setColorFilter(dimColor);
			mIVBack3.setColorFilter(dimColor);
			mIVBack4.setColorFilter(dimColor);
			mIVBack5.setColorFilter(dimColor);
		}
		else
		{
			isDefaultBackSet = false;
			RadioButton radio1 = (RadioButton) findViewById(R.id.radio1);
			radio1.setChecked(true);

			mIVBack1.setEnabled(true);
			mIVBack2.setEnabled(true);
			mIVBack3.setEnabled(true);
			mIVBack4.setEnabled(true);
			mIVBack5.setEnabled(true);

			mIVDel1.setEnabled(true);
			mIVDel2.setEnabled(true);
			mIVDel3.setEnabled(true);
			mIVDel4.setEnabled(true);
			mIVDel5.setEnabled(true);

			mIVBack1.setColorFilter(null);
			mIVBack2.setColorFilter(null);
			mIVBack3.setColorFilter(null);
			mIVBack4.setColorFilter(null);
			mIVBack5.setColorFilter(null);
		}

		// Each radio switch changes only isDefaultBackSet and the views. The preference is written
		// only when OK is pressed, so Cancel discards the switch.
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio0:
					isDefaultBackSet = true;
					mIVBack1.setEnabled(false);
					mIVBack2.setEnabled(false);
					mIVBack3.setEnabled(false);
					mIVBack4.setEnabled(false);
					mIVBack5.setEnabled(false);

					mIVDel1.setEnabled(false);
					mIVDel2.setEnabled(false);
					mIVDel3.setEnabled(false);
					mIVDel4.setEnabled(false);
					mIVDel5.setEnabled(false);

					int dimColor = mContext.getResources().getColor(R.color.black_77000000);
					mIVBack1.setColorFilter(dimColor);
					mIVBack2.setColorFilter(dimColor);
					mIVBack3.setColorFilter(dimColor);
					mIVBack4.setColorFilter(dimColor);
					mIVBack5.setColorFilter(dimColor);

					break;
				case R.id.radio1:
					isDefaultBackSet = false;
					mIVBack1.setEnabled(true);
					mIVBack2.setEnabled(true);
					mIVBack3.setEnabled(true);
					mIVBack4.setEnabled(true);
					mIVBack5.setEnabled(true);

					mIVDel1.setEnabled(true);
					mIVDel2.setEnabled(true);
					mIVDel3.setEnabled(true);
					mIVDel4.setEnabled(true);
					mIVDel5.setEnabled(true);

					mIVBack1.setColorFilter(null);
					mIVBack2.setColorFilter(null);
					mIVBack3.setColorFilter(null);
					mIVBack4.setColorFilter(null);
					mIVBack5.setColorFilter(null);

					break;
				}
			}
		});

		// The no-argument Handler binds to the looper of the thread running onCreate. The message
		// is therefore handled after onCreate returns, once every view used by initFirst has been
		// looked up.
		mMessageHandler = new MessageHandler();
		// Sending a message that is identified by the identifier 100
		// handleMessage() method will be then called when does
		mMessageHandler.sendEmptyMessage(100);
	}

	/**
	 * Fills the slots from the saved pictures, not from the working copies.
	 */
	private void initFirst()
	{
		uiChange(new File(mPicturePath1), new File(mPicturePath2), new File(mPicturePath3), new File(mPicturePath4),
				 new File(mPicturePath5));
	}

	/**
	 * Redraws all five slots from the working copies, so the screen shows pending edits, such as a
	 * deleted picture, before OK is pressed.
	 */
	public void init()
	{
		uiChange(new File(mTempPicturePath1), new File(mTempPicturePath2), new File(mTempPicturePath3), new File(mTempPicturePath4),
				 new File(mTempPicturePath5));
	}

	/**
	 * Picks the slot by searching the whole path for "201" to "205", and the first match wins. For
	 * example, ".../back_204.jpeg" maps to slot 4, and a path containing none of these falls back
	 * to slot 1. Directory names are searched too. The filled slot loses its click listener, so
	 * tapping it no longer opens the gallery; only its delete icon acts.
	 */
	public void uiChange(Bitmap bitmap, String path)
	{
		ImageView backView;
		ImageView delView;
		if (path.contains("201"))
		{
			backView = this.mIVBack1;
			delView = this.mIVDel1;
		}
		else if (path.contains("202"))
		{
			backView = this.mIVBack2;
			delView = this.mIVDel2;
		}
		else if (path.contains("203"))
		{
			backView = this.mIVBack3;
			delView = this.mIVDel3;
		}
		else if (path.contains("204"))
		{
			backView = this.mIVBack4;
			delView = this.mIVDel4;
		}
		else if (path.contains("205"))
		{
			backView = this.mIVBack5;
			delView = this.mIVDel5;
		}
		else
		{
			backView = this.mIVBack1;
			delView = this.mIVDel1;
		}
		backView.setVisibility(View.VISIBLE);
		backView.setImageBitmap(bitmap);
		backView.setOnClickListener(null);
		delView.setVisibility(View.VISIBLE);
	}

	/**
	 * For each slot, an existing file is decoded and shown with its delete icon visible and no
	 * click listener on the picture. A missing file shows the placeholder drawable, reattaches the
	 * gallery listener and hides the delete icon.
	 */
	private void uiChange(File file1, File file2, File file3, File file4, File file5)
	{
		if (file1.exists())
		{
			mIVBack1.setVisibility(View.VISIBLE);
			mIVBack1.setImageBitmap(BitmapFactory.decodeFile(file1.getAbsolutePath()));
			mIVBack1.setOnClickListener(null);
			mIVDel1.setVisibility(View.VISIBLE);
		}
		else
		{
			mIVBack1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_background_no));
			mIVBack1.setOnClickListener(this);
			mIVDel1.setVisibility(View.GONE);
		}

		if (file2.exists())
		{
			mIVBack2.setVisibility(View.VISIBLE);
			mIVBack2.setImageBitmap(BitmapFactory.decodeFile(file2.getAbsolutePath()));
			mIVBack2.setOnClickListener(null);
			mIVDel2.setVisibility(View.VISIBLE);
		}
		else
		{
			mIVBack2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_background_no));
			mIVBack2.setOnClickListener(this);
			mIVDel2.setVisibility(View.GONE);
		}

		if (file3.exists())
		{
			mIVBack3.setVisibility(View.VISIBLE);
			mIVBack3.setImageBitmap(BitmapFactory.decodeFile(file3.getAbsolutePath()));
			mIVBack3.setOnClickListener(null);
			mIVDel3.setVisibility(View.VISIBLE);
		}
		else
		{
			mIVBack3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_background_no));
			mIVBack3.setOnClickListener(this);
			mIVDel3.setVisibility(View.GONE);
		}

		if (file4.exists())
		{
			mIVBack4.setVisibility(View.VISIBLE);
			mIVBack4.setImageBitmap(BitmapFactory.decodeFile(file4.getAbsolutePath()));
			mIVBack4.setOnClickListener(null);
			mIVDel4.setVisibility(View.VISIBLE);
		}
		else
		{
			mIVBack4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_background_no));
			mIVBack4.setOnClickListener(this);
			mIVDel4.setVisibility(View.GONE);
		}

		if (file5.exists())
		{
			mIVBack5.setVisibility(View.VISIBLE);
			mIVBack5.setImageBitmap(BitmapFactory.decodeFile(file5.getAbsolutePath()));
			mIVBack5.setOnClickListener(null);
			mIVDel5.setVisibility(View.VISIBLE);
		}
		else
		{
			mIVBack5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_background_no));
			mIVBack5.setOnClickListener(this);
			mIVDel5.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		File delFile;
		Intent intent;
		switch (id)
		{
		// Cancel removes only the working copies, so the saved pictures and the preference stay as
		// they were.
		case R.id.btnNegative:
			delAllTempFile();
			dismiss();
			break;
		case R.id.btnPositive:
			// The saved set is wiped before the copy-back because copyFile skips missing sources.
			// Without the wipe, a picture deleted during editing would survive in the pictures
			// folder.
			delAllPicturcFile();
			copyPictureFolder();
			// This unfiltered listing counts every entry in the pictures folder, not only the five
			// slot files.
			mFolderFileList = mPictureFolder.list();

			// Custom mode with no pictures shows an error and keeps the dialog open without saving
			// the preference. Default mode is accepted even when the folder is empty.
			if (!isDefaultBackSet && mFolderFileList.length == 0)
			{
				String noPhoto = mContext.getResources().getString(R.string.err_no_photo);
				Toast.makeText(mContext, noPhoto, Toast.LENGTH_SHORT).show();
				delAllPicturcFile();
			}
			else
			{
				// The preference is written and setBackground called only after the saved files
				// are in place, so the fragment sees the new set.
				PreferenceWrapper.putBoolean(mContext, "pf_key_is_set_default_back", isDefaultBackSet);
				mMainFragment.setBackground();

				delAllTempFile();
				dismiss();
			}
			break;
		// The pick result is delivered to the fragment's activity, not to this dialog, with a
		// request code that identifies the slot.
		case R.id.iv_back_1:
			intent = getPickImageIntent();
		mMainFragment.getActivity().startActivityForResult(intent, Constant.ACT_RESULT_BACKGROUND_1);
			break;
		case R.id.iv_back_2:
			intent = getPickImageIntent();
		mMainFragment.getActivity().startActivityForResult(intent, Constant.ACT_RESULT_BACKGROUND_2);
			break;
		case R.id.iv_back_3:
			intent = getPickImageIntent();
		mMainFragment.getActivity().startActivityForResult(intent, Constant.ACT_RESULT_BACKGROUND_3);
			break;
		case R.id.iv_back_4:
			intent = getPickImageIntent();
		mMainFragment.getActivity().startActivityForResult(intent, Constant.ACT_RESULT_BACKGROUND_4);
			break;
		case R.id.iv_back_5:
			intent = getPickImageIntent();
		mMainFragment.getActivity().startActivityForResult(intent, Constant.ACT_RESULT_BACKGROUND_5);
			break;
		case R.id.iv_del_1:
			// Deletes only the working copy; the saved picture remains until OK copies the working
			// set back. Nothing happens if the slot is already empty.
			delFile = new File(mTempPicturePath1);
			if (delFile.exists())
			{
				delFile.delete();
				init();
			}
			break;
		case R.id.iv_del_2:
			delFile = new File(mTempPicturePath2);
			if (delFile.exists())
			{
				delFile.delete();
				init();
			}
			break;
		case R.id.iv_del_3:
			delFile = new File(mTempPicturePath3);
			if (delFile.exists())
			{
				delFile.delete();
				init();
			}
			break;
		case R.id.iv_del_4:
			delFile = new File(mTempPicturePath4);
			if (delFile.exists())
			{
				delFile.delete();
				init();
			}
			break;
		case R.id.iv_del_5:
			delFile = new File(mTempPicturePath5);
			if (delFile.exists())
			{
				delFile.delete();
				init();
			}
			break;
		}
	}

	private Intent getPickImageIntent()
	{
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		return intent;
	}

	/*
	 * path 의 경로을 갖는 File instance 의 Uri 반환하는데 쓰임...
	 */
	private Uri getFileUri(Context context, String path) {
		File file = null;
		try {
			file = new File(path);
			file.createNewFile();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return Uri.fromFile(file);
	}

	/**
	 * Working copies are cleared first so that a slot with no saved picture ends with no copy,
	 * instead of keeping a leftover from an earlier session.
	 */
	private void copyTempFolder()
	{
		delAllTempFile();
		copyFile(mPicturePath1, mTempPicturePath1);
		copyFile(mPicturePath2, mTempPicturePath2);
		copyFile(mPicturePath3, mTempPicturePath3);
		copyFile(mPicturePath4, mTempPicturePath4);
		copyFile(mPicturePath5, mTempPicturePath5);
	}

	private void copyPictureFolder()
	{
		copyFile(mTempPicturePath1, mPicturePath1);
		copyFile(mTempPicturePath2, mPicturePath2);
		copyFile(mTempPicturePath3, mPicturePath3);
		copyFile(mTempPicturePath4, mPicturePath4);
		copyFile(mTempPicturePath5, mPicturePath5);
	}

	/**
	 * Does nothing when the source is missing, leaving any existing destination untouched. Copies
	 * in chunks of up to 1024 bytes and writes only the count read, so a 2500-byte file goes out
	 * as 1024, 1024 and 452 bytes before read returns -1. An IOException is printed and swallowed
	 * and can leave a partial destination. The finally block closes both streams again, which has
	 * no effect on streams already closed.
	 */
	private void copyFile(String currFilePath, String copyFilePath)
	{
		Log.w("TAG", "copyFile currFilePath : " + currFilePath);
		Log.w("TAG", "copyFile copyFilePath : " + copyFilePath);
		FileInputStream fis = null;
		FileOutputStream fos = null;
		int read = -1;
		byte[] buffer = new byte[1024];
		File currFile = new File(currFilePath);
		File copyFile = new File(copyFilePath);
		try
		{
			if (currFile.exists())
			{
				fis = new FileInputStream(currFile);
				fos = new FileOutputStream(copyFile);
				while (true)
				{
					read = fis.read(buffer, 0, 1024); //read up to 1024 bytes
					if (read == -1)
					{
						break;
					}
					fos.write(buffer, 0, read);
				}
				fos.close();
				fis.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			MomsFile.closeQuietly(fos);
			MomsFile.closeQuietly(fis);
		}
	}

	private void delAllPicturcFile()
	{
		delFile(mPicturePath1);
		delFile(mPicturePath2);
		delFile(mPicturePath3);
		delFile(mPicturePath4);
		delFile(mPicturePath5);
	}

	private void delAllTempFile()
	{
		delFile(mTempPicturePath1);
		delFile(mTempPicturePath2);
		delFile(mTempPicturePath3);
		delFile(mTempPicturePath4);
		delFile(mTempPicturePath5);
	}

	/**
	 * Missing files are skipped, and the result of delete is ignored.
	 */
	private void delFile(String filePath)
	{
		File file = new File(filePath);
		if (file.exists())
		{
			file.delete();
		}
	}

	/**
	 * As an inner class it holds a reference to the dialog, which it needs to call initFirst and
	 * copyTempFolder.
	 */
	public class MessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 100:
				initFirst();
				// Seeds the working copies again from the saved pictures, with the same result as
				// the copy in onCreate unless the working files changed in between.
				copyTempFolder();
				break;
			}
		}
	}

}
