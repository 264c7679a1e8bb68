/*
 * Lets the user pick up to five cropped pictures as custom backgrounds, or fall back to a default
 * background, and saves the choice. The pictures folder holds the saved set and the downloads
 * folder holds working copies, both named back_201 to back_205. After onCreate a posted message
 * shows the saved set and copies it into the working folder. Picks and deletes then change only
 * the working copies, and the positive button replaces the saved set with them. The
 * default-or-custom choice lives in mode state mirrored to the "pf_key_is_set_default_back"
 * preference, while the radio group enables or dims the five slots.
 */
package activity.utility.whitenoise;

import com.torlevex.support.library.util.PreferenceWrapper;
import activity.utility.common.lib_device_utils;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Each of the five slots is an image view paired with a delete icon. All slots share this class as
 * their click listener, and onClick dispatches on the view id.
 */
public class BackgroundDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Set only by the two-argument constructor; the confirm, pick and crop paths call through it.
	 */
	private MainFragment mMainFragment = null;
	
	private Button			mBtnNegative;
	private Button			mBtnPositive;
	private ImageView		mIVBack1;
	private ImageView		mIVBack2;
	private ImageView		mIVBack3;
	private ImageView		mIVBack4;
	private ImageView		mIVBack5;
	private ImageView		mIVDel1;
	private ImageView		mIVDel2;
	private ImageView		mIVDel3;
	private ImageView		mIVDel4;
	private ImageView		mIVDel5;
	/**
	 * radio0 selects the default background and radio1 selects custom pictures.
	 */
	public RadioGroup		mRadioGroup;
	
	/**
	 * Saved set; its file listing decides whether a custom choice can be confirmed.
	 */
	private String			mFolderPath;
	/**
	 * Working copies; every edit lands here until the positive button copies them back.
	 */
	private String			mTempFolderPath;
	/**
	 * Saved paths 1 to 5 line up with working paths 1 to 5 in the copy and delete helpers.
	 */
	private String			mPicturePath1;
	private String			mPicturePath2;
	private String			mPicturePath3;
	private String			mPicturePath4;
	private String			mPicturePath5;
	private String			mTempPicturePath1;
	private String			mTempPicturePath2;
	private String			mTempPicturePath3;
	private String			mTempPicturePath4;
	private String			mTempPicturePath5;
	/**
	 * Reread after the copy in the positive branch, so the value taken in onCreate is overwritten
	 * before it is checked.
	 */
	private String[]		mFolderFileList;
	private File 			mPictureFolder;
	
	/**
	 * True means the default background is used and the five slots are locked; this value is
	 * written to the preference on confirm.
	 */
	private boolean			isDefaultBackSet	= true;
	private Context			mContext;
	
	/**
	 * Stores the context for resources, toasts and the preference calls made later.
	 */
	public BackgroundDialog( Context context, int theme )
	{
		super( context, theme );
		mContext = context;
	}

	/**
	 * The paths must be built before setContentView and the handler message, because initFirst and
	 * copyTempFolder read them.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Log.w( "TAG", "onCreate" );

		/* 어떠한 Activity 에서도 다이얼로그 형태로 돔 */
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// A fresh LayoutParams replaces the window's attributes, dimming what is behind the dialog
		// to 70 percent.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.7f;
		getWindow().setAttributes( lpWindow );

		mTempFolderPath		= lib_dir_utils.getDownloadsDirPath(mContext);
		mFolderPath			= lib_dir_utils.getPicturesDirPath(mContext);
		mPictureFolder		= new File(mFolderPath);
		mFolderFileList		= mPictureFolder.list();
		// Fixed names such as back_201.jpeg tie each slot to one file in each folder.
		mPicturePath1		= mFolderPath + "/back_201.jpeg";
		mPicturePath2		= mFolderPath + "/back_202.jpeg";
		mPicturePath3		= mFolderPath + "/back_203.jpeg";
		mPicturePath4		= mFolderPath + "/back_204.jpeg";
		mPicturePath5		= mFolderPath + "/back_205.jpeg";
		mTempPicturePath1	= mTempFolderPath + "/back_201.jpeg";
		mTempPicturePath2	= mTempFolderPath + "/back_202.jpeg";
		mTempPicturePath3	= mTempFolderPath + "/back_203.jpeg";
		mTempPicturePath4	= mTempFolderPath + "/back_204.jpeg";
		mTempPicturePath5	= mTempFolderPath + "/back_205.jpeg";		
		
		// Every view is set up once here, and listeners are attached to all ten images before
		// uiChange later swaps the back-image listeners.
		setContentView( R.layout.dialog_background );

		mBtnNegative	= (Button) findViewById( R.id.btnNegative );
		mBtnPositive	= (Button) findViewById( R.id.btnPositive );

		mBtnNegative.setOnClickListener( this );
		mBtnPositive.setOnClickListener( this );

		mIVBack1 = (ImageView) findViewById( R.id.iv_back_1 );
		mIVBack2 = (ImageView) findViewById( R.id.iv_back_2 );
		mIVBack3 = (ImageView) findViewById( R.id.iv_back_3 );
		mIVBack4 = (ImageView) findViewById( R.id.iv_back_4 );
		mIVBack5 = (ImageView) findViewById( R.id.iv_back_5 );
		mIVDel1	= (ImageView) findViewById( R.id.iv_del_1 );
		mIVDel2	= (ImageView) findViewById( R.id.iv_del_2 );
		mIVDel3	= (ImageView) findViewById( R.id.iv_del_3 );
		mIVDel4	= (ImageView) findViewById( R.id.iv_del_4 );
		mIVDel5	= (ImageView) findViewById( R.id.iv_del_5 );
		
		mIVBack1.setOnClickListener( this );
		mIVBack2.setOnClickListener( this );
		mIVBack3.setOnClickListener( this );
		mIVBack4.setOnClickListener( this );
		mIVBack5.setOnClickListener( this );
		mIVDel1.setOnClickListener( this );
		mIVDel2.setOnClickListener( this );
		mIVDel3.setOnClickListener( this );
		mIVDel4.setOnClickListener( this );
		mIVDel5.setOnClickListener( this );
		
		// The stored mode is applied by hand here, because the radio listener is attached only
		// later and so does not fire for this setChecked call. A missing preference counts as
		// default.
		if( PreferenceWrapper.getBoolean(mContext, "pf_key_is_set_default_back",true ) )
		{
			isDefaultBackSet = true;
			RadioButton iRadioBtn0 = (RadioButton) findViewById( R.id.radio0 );
			iRadioBtn0.setChecked( true );
			
			// A disabled view does not deliver clicks, so in default mode neither picking nor
			// deleting can start.
			mIVBack1.setEnabled( false );
			mIVBack2.setEnabled( false );
			mIVBack3.setEnabled( false );
			mIVBack4.setEnabled( false );
			mIVBack5.setEnabled( false );
			
			mIVDel1.setEnabled( false );
			mIVDel2.setEnabled( false );
			mIVDel3.setEnabled( false );
			mIVDel4.setEnabled( false );
			mIVDel5.setEnabled( false );
			
			// The translucent black filter dims the slot images to show they are locked.
			mIVBack1.setColorFilter( mContext.getResources().getColor( R.color.black_77000000 ) );
			mIVBack2.setColorFilter( mContext.getResources().getColor( R.color.black_77000000 ) );
			mIVBack3.setColorFilter( mContext.getResources().getColor( R.color.black_77000000 ) );
			mIVBack4.setColorFilter( mContext.getResources().getColor( R.color.black_77000000 ) );
			mIVBack5.setColorFilter( mContext.getResources().getColor( R.color.black_77000000 ) );
		}
		else
		{
			// Custom mode: the slots are enabled and the dimming filter is cleared.
			isDefaultBackSet = false;
			RadioButton iRadioBtn1 = (RadioButton) findViewById( R.id.radio1 );
			iRadioBtn1.setChecked( true );
	
			mIVBack1.setEnabled( true );
			mIVBack2.setEnabled( true );
			mIVBack3.setEnabled( true );
			mIVBack4.setEnabled( true );
			mIVBack5.setEnabled( true );
			
			mIVDel1.setEnabled( true );
			mIVDel2.setEnabled( true );
			mIVDel3.setEnabled( true );
			mIVDel4.setEnabled( true );
			mIVDel5.setEnabled( true );
			
			mIVBack1.setColorFilter( null );
			mIVBack2.setColorFilter( null );
			mIVBack3.setColorFilter( null );
			mIVBack4.setColorFilter( null );
			mIVBack5.setColorFilter( null );
		}
		
		mRadioGroup = (RadioGroup) findViewById( R.id.radioGroup1 );
		// Only these two ids are handled; the same lock and unlock steps are repeated here when
		// the user switches mode.
		mRadioGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged( RadioGroup group, int checkedId )
			{
				switch( checkedId )
				{
				case R.id.radio0:
					isDefaultBackSet = true;
					
					mIVBack1.setEnabled( false );
					mIVBack2.setEnabled( false );
					mIVBack3.setEnabled( false );
					mIVBack4.setEnabled( false );
					mIVBack5.setEnabled( false );
					
					mIVDel1.setEnabled( false );
					mIVDel2.setEnabled( false );
					mIVDel3.setEnabled( false );
					mIVDel4.setEnabled( false );
					mIVDel5.setEnabled( false );
					
					mIVBack1.setColorFilter( mContext.getResources().getColor( R.color.black_77000000 ) );
					mIVBack2.setColorFilter( mContext.getResources().getColor( R.color.black_77000000 ) );
					mIVBack3.setColorFilter( mContext.getResources().getColor( R.color.black_77000000 ) );
					mIVBack4.setColorFilter( mContext.getResources().getColor( R.color.black_77000000 ) );
					mIVBack5.setColorFilter( mContext.getResources().getColor( R.color.black_77000000 ) );
					break;
				case R.id.radio1:
					isDefaultBackSet = false;
					
					mIVBack1.setEnabled( true );
					mIVBack2.setEnabled( true );
					mIVBack3.setEnabled( true );
					mIVBack4.setEnabled( true );
					mIVBack5.setEnabled( true );
					
					mIVDel1.setEnabled( true );
					mIVDel2.setEnabled( true );
					mIVDel3.setEnabled( true );
					mIVDel4.setEnabled( true );
					mIVDel5.setEnabled( true );
					
					mIVBack1.setColorFilter( null );
					mIVBack2.setColorFilter( null );
					mIVBack3.setColorFilter( null );
					mIVBack4.setColorFilter( null );
					mIVBack5.setColorFilter( null );
					break;
				}
			}
		});
		
		// A Handler made with no arguments binds to this thread's looper, so the message is
		// handled after onCreate returns, on the UI thread.
		mMessageHandler = new MessageHandler();
		
		// Message 100 is the only what value the handler acts on.
		mMessageHandler.sendEmptyMessage( 100 );
		Log.w( "TAG", "onCreate" );
	}

	/**
	 * Uses a translucent theme with no title bar, so only the dialog layout and the dimmed window
	 * show.
	 */
	public BackgroundDialog(Context context, MainFragment mainFragment )
	{
		this( context, android.R.style.Theme_Translucent_NoTitleBar );
		mMainFragment = mainFragment;
	}
	
	/**
	 * Shows the saved set, before copyTempFolder makes the working copies.
	 */
	public void initFirst()
	{
		uiChange( new File(mPicturePath1), new File(mPicturePath2), new File(mPicturePath3), new File(mPicturePath4), new File(mPicturePath5) );
	}
	
	/**
	 * Shows the working copies, so it reflects deletes and any picker output written to the temp
	 * paths.
	 */
	public void init()
	{
		uiChange( new File(mTempPicturePath1), new File(mTempPicturePath2), new File(mTempPicturePath3), new File(mTempPicturePath4), new File(mTempPicturePath5) );
	}
	
	/**
	 * The five files fill slots one to five in order. Each slot follows only whether its file
	 * exists and is not empty.
	 */
	public void uiChange( File file1, File file2, File file3, File file4, File file5 )
	{
		if( file1.exists() && file1.length() > 0 )
		{
			mIVBack1.setVisibility( View.VISIBLE);
			// A filled slot drops its click listener so tapping it does not reopen the picker; a
			// picture is replaced only by deleting it first.
			mIVBack1.setImageBitmap(BitmapFactory.decodeFile(file1.getAbsolutePath()));
			mIVBack1.setOnClickListener( null );
			mIVDel1.setVisibility( View.VISIBLE );
		}
		else
		{
			// An empty slot gets the placeholder and this class as its listener again, so a tap on
			// it starts a pick.
			mIVBack1.setImageDrawable( mContext.getResources().getDrawable(R.drawable.bg_background_no) );
			mIVBack1.setOnClickListener( (View.OnClickListener) this );
			mIVDel1.setVisibility( View.GONE );
		}
		if( file2.exists() && file2.length() > 0 )
		{
			mIVBack2.setVisibility( View.VISIBLE);
			mIVBack2.setImageBitmap(BitmapFactory.decodeFile(file2.getAbsolutePath()));
			mIVBack2.setOnClickListener( null );
			mIVDel2.setVisibility( View.VISIBLE );
		}
		else
		{
			mIVBack2.setImageDrawable( mContext.getResources().getDrawable(R.drawable.bg_background_no) );
			mIVBack2.setOnClickListener( (View.OnClickListener) this );
			mIVDel2.setVisibility( View.GONE );
		}
		if( file3.exists() && file3.length() > 0 )
		{
			mIVBack3.setVisibility( View.VISIBLE);
			mIVBack3.setImageBitmap(BitmapFactory.decodeFile(file3.getAbsolutePath()));
			mIVBack3.setOnClickListener( null );
			mIVDel3.setVisibility( View.VISIBLE );
		}
		else
		{
			mIVBack3.setImageDrawable( mContext.getResources().getDrawable(R.drawable.bg_background_no) );
			mIVBack3.setOnClickListener( (View.OnClickListener) this );
			mIVDel3.setVisibility( View.GONE );
		}
		if( file4.exists() && file4.length() > 0 )
		{
			mIVBack4.setVisibility( View.VISIBLE);
			mIVBack4.setImageBitmap(BitmapFactory.decodeFile(file4.getAbsolutePath()));
			mIVBack4.setOnClickListener( null );
			mIVDel4.setVisibility( View.VISIBLE );
		}
		else
		{
			mIVBack4.setImageDrawable( mContext.getResources().getDrawable(R.drawable.bg_background_no) );
			mIVBack4.setOnClickListener( (View.OnClickListener) this );
			mIVDel4.setVisibility( View.GONE );
		}
		if( file5.exists() && file5.length() > 0 )
		{
			mIVBack5.setVisibility( View.VISIBLE);
			mIVBack5.setImageBitmap(BitmapFactory.decodeFile(file5.getAbsolutePath()));
			mIVBack5.setOnClickListener( null );
			mIVDel5.setVisibility( View.VISIBLE );
		}
		else
		{
			mIVBack5.setImageDrawable( mContext.getResources().getDrawable(R.drawable.bg_background_no) );
			mIVBack5.setOnClickListener( (View.OnClickListener) this );
			mIVDel5.setVisibility( View.GONE );
		}
	}
	
	/**
	 * The confirm and cancel buttons, the five pick slots and the five delete icons all route
	 * here.
	 */
	@Override
	public void onClick( View v )
	{
		switch( v.getId() )
		{
			case R.id.btnNegative:
				// Cancel throws away the working copies, so the saved set stays as it was.
				dismiss();
				delAllTempFile();
				break;
				
			case R.id.btnPositive:
			{
				// The saved set is cleared first, so a slot emptied in the working folder also
				// disappears from the saved one.
				delAllPicturcFile();
				copyPictureFolder();
				
				// Lists every file in the pictures folder, not just the back_20x names.
				mFolderFileList = mPictureFolder.list();
				
				// Example: custom mode with all five working slots empty leaves the folder empty,
				// so the length is 0; the user gets a toast and the dialog stays open.
				if( isDefaultBackSet == false && mFolderFileList.length == 0 )
				{
					String msg = mContext.getResources().getString(R.string.err_no_photo);
					
					Toast.makeText( mContext, msg, Toast.LENGTH_SHORT ).show();
					
					// The dialog stays open with the working copies intact, so the user can still
					// pick a picture or switch to default.
					delAllPicturcFile();
				}
				else
				{
					// The mode is stored before setBackground is called, so that call sees the new
					// choice.
					PreferenceWrapper.putBoolean(mContext, "pf_key_is_set_default_back",isDefaultBackSet);
					mMainFragment.setBackground();
					delAllTempFile();
					dismiss();
				}
			}
				break;
	
			case R.id.iv_back_1:
			{
				// The picker writes its result to the working path for this slot, and the request
				// code tells the activity which slot was filled.
				Intent cropIntent = getCropIntent();
				cropIntent.putExtra("output", getFileUri(mTempPicturePath1) );
				
	    		mMainFragment.getActivity().startActivityForResult(cropIntent, Constant.ACT_RESULT_BACKGROUND_1);
			}
			break;
			
			case R.id.iv_back_2:
			{
				Intent cropIntent = getCropIntent();
				cropIntent.putExtra("output", getFileUri(mTempPicturePath2) );
				
	    		mMainFragment.getActivity().startActivityForResult(cropIntent, Constant.ACT_RESULT_BACKGROUND_2);
			}
			break;
			
			case R.id.iv_back_3:
			{
				Intent cropIntent = getCropIntent();
				cropIntent.putExtra("output", getFileUri(mTempPicturePath3) );
				
	    		mMainFragment.getActivity().startActivityForResult(cropIntent, Constant.ACT_RESULT_BACKGROUND_3);
			}
			break;
			
			case R.id.iv_back_4:
			{
				Intent cropIntent = getCropIntent();
				cropIntent.putExtra("output", getFileUri(mTempPicturePath4) );
				
	    		mMainFragment.getActivity().startActivityForResult(cropIntent, Constant.ACT_RESULT_BACKGROUND_4);
			}
			break;
			
			case R.id.iv_back_5:
			{
				Intent cropIntent = getCropIntent();
				cropIntent.putExtra("output", getFileUri(mTempPicturePath5) );
				
	    		mMainFragment.getActivity().startActivityForResult(cropIntent, Constant.ACT_RESULT_BACKGROUND_5);
			}
			break;
			
			case R.id.iv_del_1:
			{
				// Deletes only the working copy; the saved picture goes away only on confirm.
				File file = new File( mTempPicturePath1 );
				if( file.exists() )
				{
					file.delete();
					// Refreshing from the temp folder turns this slot back into an empty, pickable
					// placeholder.
					init();
				}
			}
			break;
			
			case R.id.iv_del_2:
			{
				File file = new File( mTempPicturePath2 );
				if( file.exists() )
				{
					file.delete();
					init();
				}
			}
			break;
			
			case R.id.iv_del_3:
			{
				File file = new File( mTempPicturePath3 );
				if( file.exists() )
				{
					file.delete();
					init();
				}
			}
			break;
			
			case R.id.iv_del_4:
			{
				File file = new File( mTempPicturePath4 );
				if( file.exists() )
				{
					file.delete();
					init();
				}
			}
			break;
			
			case R.id.iv_del_5:
			{
				File file = new File( mTempPicturePath5 );
				if( file.exists() )
				{
					file.delete();
					init();
				}
			}
			break;
		}
	}

	/**
	 * Builds the picker request that is shared by all five slots; the caller adds the output Uri.
	 */
	public Intent getCropIntent()
	{
		int[]	winSize		= lib_device_utils.getDisplayWidthHeight( getWindow().getWindowManager() );
		Intent intent		= new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
		intent.setType		( "image/*" );
		// The first two entries of the display size become the crop aspect, so the crop matches
		// the screen's proportions.
		intent.putExtra		( "aspectX", winSize[0] );
		intent.putExtra		( "aspectY", winSize[1] );
		intent.putExtra		( "crop", "true" );
		intent.putExtra		( "outputFormat", Bitmap.CompressFormat.JPEG.toString() );

		return intent;
	}
	
	/**
	 * Creates the file ahead of time so the Uri points at an existing path. createNewFile leaves
	 * an existing file as it is.
	 */
	private Uri getFileUri( String path )
	{
		File newFile = null;

		try
		{
			newFile = new File( path );
			// A new file made here is empty, so until the picker writes to it, uiChange shows the
			// slot as empty and copyFile skips it.
			newFile.createNewFile();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}

		return Uri.fromFile( newFile );
	}
	
	/**
	 * Called once from the handler, so editing starts from a copy of the saved set.
	 */
	private void copyTempFolder()
	{
		copyFile( mPicturePath1, mTempPicturePath1 );
		copyFile( mPicturePath2, mTempPicturePath2 );
		copyFile( mPicturePath3, mTempPicturePath3 );
		copyFile( mPicturePath4, mTempPicturePath4 );
		copyFile( mPicturePath5, mTempPicturePath5 );
	}
	
	/**
	 * Runs only after delAllPicturcFile, so only slots with a non-empty working copy end up saved.
	 */
	private void copyPictureFolder()
	{
		copyFile( mTempPicturePath1, mPicturePath1 );
		copyFile( mTempPicturePath2, mPicturePath2 );
		copyFile( mTempPicturePath3, mPicturePath3 );
		copyFile( mTempPicturePath4, mPicturePath4 );
		copyFile( mTempPicturePath5, mPicturePath5 );
	}
	
	/**
	 * This copies byte by byte with a 1 KB buffer and overwrites the destination. A missing or
	 * empty source leaves the destination untouched.
	 */
	private void copyFile( String currFilePath, String copyFilePath )
	{
		Log.w( "TAG","copyFile currFilePath : "+currFilePath);
		Log.w( "TAG","copyFile copyFilePath : "+copyFilePath);
		
		File currFile = new File( currFilePath );
		File copyFile = new File( copyFilePath );
		
		try
		{
			if( currFile.exists() && currFile.length() > 0 )
			{
				FileInputStream in	= new FileInputStream( currFile );
				FileOutputStream out= new FileOutputStream( copyFile );

				// Each read returns at most 1024 bytes, and only numRead bytes are written, so the
				// last partial chunk is not padded.
				byte[] buf = new byte[1024];
				int numRead = 0;

				while( (numRead = in.read(buf, 0, buf.length)) != -1 )
				{
					out.write(buf, 0, numRead);
				}
				
				// The output is closed first so its data is flushed before the input is released.
				out.close();
				in.close();
			}
		}
		catch( FileNotFoundException fnofe )
		{
			fnofe.printStackTrace();
		}
		catch( IOException ioe )
		{
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Clears the saved set before a confirm copies over it, and again when a custom choice fails.
	 */
	private void delAllPicturcFile()
	{
		delFile( mPicturePath1 );
		delFile( mPicturePath2 );
		delFile( mPicturePath3 );
		delFile( mPicturePath4 );
		delFile( mPicturePath5 );
	}
	
	/**
	 * Called on cancel and after a successful confirm, so working copies last only while the
	 * dialog is in use.
	 */
	private void delAllTempFile()
	{
		delFile( mTempPicturePath1 );
		delFile( mTempPicturePath2 );
		delFile( mTempPicturePath3 );
		delFile( mTempPicturePath4 );
		delFile( mTempPicturePath5 );
	}
	
	/**
	 * This is used for both folders. A missing file is ignored.
	 */
	private void delFile( String path )
	{
		// The exists check skips absent files, and the result of delete is ignored.
		File file = new File(path);
		if( file.exists() )
		file.delete();
	}

	/**
	 * 
	 * 이미지를 화면에 셋팅하는 부분
	 *
	 */
	public MessageHandler mMessageHandler = null;
	
	/**
	 * Defers the first fill and copy until after onCreate, on the thread that created the dialog.
	 */
	public class MessageHandler extends Handler
	{
		public MessageHandler()
		{
		}

		@Override
		public void handleMessage( Message msg )
		{
			if( msg.what == 100 )
			{
				// The slots are drawn from the saved set before the copy, and both read the same
				// five saved paths.
				initFirst();
				copyTempFolder();
			}
		}
	}
}
