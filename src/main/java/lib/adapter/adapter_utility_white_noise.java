/*
 * Binds a list of sound items to list rows and drives their playback with MediaPlayer, offering to
 * download any audio file that is not yet stored. getView fills each row, registers its play
 * button through findView, and picks icons from whether the item's file exists or it has a bundled
 * resource id, and whether its state is "Y". A play tap goes through play(), which stops every
 * player in this list and in the two activities' static lists when a different kind of sound is
 * playing, then starts a looping player and reports "mp_start" or "mp_stop" to the callback. The
 * state string of each item is shared by all these methods: "N" idle, "Y" playing, and "R" paused
 * by pause() until f_replay() resumes it.
 */
package lib.adapter;

import activity.utility.sound.Activity_Utility_Jajanga;
import activity.utility.sound.Activity_Utility_Record;
import activity.utility.sound.Activity_Utility_White_Noise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torlevex.momsdiary.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;

import lib.etc.Callback_Method;
import lib.file.lib_util_file;
import lib.item.item_utility_sound;
import lib.util.MomsFile;

public class adapter_utility_white_noise extends BaseAdapter
{
	public final static String TAG = adapter_utility_white_noise.class.getSimpleName();
	private ArrayList<item_utility_sound> arItem = new ArrayList<>();
	public boolean mFlag_edit = false; 
	private Callback_Method callback = null;
	private LayoutInflater mInflater;
	private Activity activity;
	private String mDirnameForDownload="";
	private String mActivityName="";
	/**
	 * Play buttons indexed by row position; findView pads the list with nulls so any position can
	 * be set.
	 */
	private ArrayList<ImageButton> mPlayButtons;
	private int mCurrPos;

	/*****************************************************************
	 * 외부에서 해당 어답터 생성시 호출
	 *****************************************************************/
	public adapter_utility_white_noise (Activity context, Callback_Method callbackMethod, ArrayList<item_utility_sound> ar, String dirnameForDownload)
	{
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list object itself is kept, so items the caller adds or changes show up in
		// getCount and getView after notifyDataSetChanged().
		arItem 					= ar;
		activity       = context;
		callback				= callbackMethod;		
		mDirnameForDownload = dirnameForDownload;
		mActivityName        = context.getClass().getSimpleName();
	}

	@Override
	public int getCount()
	{
		return arItem.size();
	}

	@Override
	public item_utility_sound getItem(int position)
	{
		return arItem.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		return 1;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{	
		// A recycled row is reused as is, so every step below must reset every view it touches, or
		// a recycled row would keep another item's icons.
		View v = convertView;
		try 
		{
			if (convertView == null)
			{
				v = mInflater.inflate(R.layout.listview_widget_utility_sound, parent, false);
			}

			final ImageButton btn_play = v.findViewById(R.id.btn_play);
			// The click listener is registered again on every bind, because a recycled button
			// would otherwise still play the position it was first bound to.
			findView(v, pos);

			String path_check = "";

			// The record row has one fixed save path for the recording, not a file named after a
			// download URL.
			if(arItem.get(pos).tag.equals("record"))
				path_check = new lib_util_file().f_get_path_record_save(activity);
			else
				path_check = getPathName2(activity.getApplicationContext(), arItem.get(pos).resource_url, mDirnameForDownload);

			TextView tv = v.findViewById(R.id.tv_name);
			tv.setText(arItem.get(pos).songName);		

			final ImageView iv = v.findViewById(R.id.iv_background);			
			iv.setImageResource(R.drawable.background_healing_animation);
			AnimationDrawable animation = (AnimationDrawable)iv.getDrawable();

			File checkFile = new File(path_check);
			// && binds tighter than ||, so an item with a bundled resource id (not -1) counts as
			// playable even when no file exists.
			if(checkFile.isFile() && checkFile.exists() || arItem.get(pos).getFileID() != -1)
			{
				// State "R" also lands in the else branch, so a paused item shows the play_off
				// icon and a still background.
				if(TextUtils.equals("Y", arItem.get(pos).state))
				{					
					btn_play.setBackgroundResource(arItem.get(pos).image_play_on);			
					animation.start();
				}
				else
				{		
					animation.stop();
					iv.setImageResource(R.drawable.icon_bg_2x);
					btn_play.setBackgroundResource(arItem.get(pos).image_play_off);
				}
			}
			else
			{
				iv.setImageResource(R.drawable.icon_bg);
				btn_play.setBackgroundResource(arItem.get(pos).image_not_file);
			}

			// The random row has no sound of its own; it is shown as playable once any item in the
			// list is playable. For example, with items [missing file, file id 5, random], the
			// scan stops at the second item and sets play_off.
			if(arItem.get(pos).tag.equals("random"))
			{
				for(item_utility_sound item : arItem)
				{
					path_check = getPathName2(activity.getApplicationContext(), item.resource_url, mDirnameForDownload);					
					checkFile = new File(path_check);
					if((checkFile.isFile() && checkFile.exists() || item.getFileID() != -1))
					{
						iv.setImageResource(R.drawable.icon_bg);
						btn_play.setBackgroundResource(arItem.get(pos).image_play_off);
						break;
					}
					else
					{
						iv.setImageResource(R.drawable.icon_bg);
						btn_play.setBackgroundResource(arItem.get(pos).image_not_file);
					}
				}
			}

			final ImageButton btn_mic = v.findViewById(R.id.btn_mic);
			btn_mic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					try 
					{
						Intent intent=new Intent(activity, Activity_Utility_Record.class);
						intent.putExtra("title", "2분동안 녹음가능합니다.");
						// Request code 100 is the same one play() uses when no recording exists
						// yet.
						activity.startActivityForResult(intent, 100);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			});

			if(arItem.get(pos).tag.equals("record"))
				btn_mic.setVisibility(View.VISIBLE);
			else
				btn_mic.setVisibility(View.INVISIBLE);

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return v;
	}
	
	private void findView(View v, final int pos)
	{
		if(mPlayButtons == null)
			mPlayButtons = new ArrayList<ImageButton>();
				
		ImageButton btn_play = v.findViewById(R.id.btn_play);
		btn_play.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				play(pos, false);
			}

		});
		
		// Without the padding, set() would throw for a position past the end. For example, if row
		// 3 binds first on an empty list, four nulls are added and index 3 is then replaced.
		while(mPlayButtons.size() <= pos)
			mPlayButtons.add(null);
		mPlayButtons.set(pos, btn_play);
	}
	
	public void playWithPlayButton()
	{
		boolean isPlaying = false;
		// Only "Y" counts as playing here; items paused to "R" are ignored, so a paused list
		// starts a random sound instead of stopping.
		for(item_utility_sound item : arItem)
		{
			if(TextUtils.equals(item.state, "Y"))
			{
				isPlaying = true;
				break;
			}
		}

		if(isPlaying)
		{
			f_all_stop();
			notifyDataSetChanged();
			Message msg    = new Message();
			Bundle  bundle = new Bundle();
			bundle.putString("act", "mp_stop");
			msg.setData(bundle);
			callback.messageReceived(msg);
		}
		else
			f_play_random();
	}

	/**
	 * Toggles one item: state "N" starts it, and any other state ("Y" or "R") pauses it and sets
	 * it to "N". Every path ends with notifyDataSetChanged() so the row icons follow the new
	 * states.
	 */
	private void play(int pos, boolean isRandom)
	{
		mCurrPos = pos;
		try 
		{
			if(arItem.get(pos).state.equals("N"))
			{	
				String path_check = "";

				if(arItem.get(pos).tag.equals("record"))
				{
					path_check = new lib_util_file().f_get_path_record_save(activity);
					File checkFile = new File(path_check);
					if(checkFile.isFile() && checkFile.exists())
					{
						// A previous recording player is released before a new one is built, so
						// the newest recording file is always the one played.
						if(arItem.get(pos).mp != null)
							arItem.get(pos).mp.release();
						arItem.get(pos).mp = new MediaPlayer();
						arItem.get(pos).mp.setDataSource(new lib_util_file().f_get_path_record_save(activity));
						// prepare() runs on the calling thread and must finish before start().
						arItem.get(pos).mp.prepare();
						Log.d(TAG, "recoded file prepared...");
						arItem.get(pos).isPlayingwithMP = true;
						arItem.get(pos).mp.setLooping(true);
						arItem.get(pos).mp.start();
						arItem.get(pos).state = "Y";						
						Message msg    = new Message();
						Bundle  bundle = new Bundle();
		    			bundle.putString("act", "mp_start");
		    			// The record item always reports music number 7, while other items report
		    			// their position.
		    			bundle.putInt("music_number", 7);
		    			msg.setData(bundle);
		    			callback.messageReceived(msg);
					}
					else
					{
						Intent intent=new Intent(activity, Activity_Utility_Record.class);
						intent.putExtra("title", "녹음해주세요");
						activity.startActivityForResult(intent, 100);						
					}
				}

				else				
				{
					path_check = getPathName2(activity, arItem.get(pos).resource_url, mDirnameForDownload);
					File checkFile = new File(path_check);	
					final String finalPath = path_check;

					// Random rows and rows with a bundled resource id skip the file check; only a
					// missing download leads to the dialog below.
					if((checkFile.isFile() && checkFile.exists()) || arItem.get(pos).tag.equals("random") || arItem.get(pos).getFileID() != -1)
					{
						// Sounds of the same kind mix: if white noise is playing and a white_noise
						// item is tapped, the players keep running. Any other pairing, such as
						// healing playing and a white_noise item tapped, stops every player in all
						// three lists first.
						String playType = f_play_check(pos);
						boolean playTypeIsSame = false;
						if(playType.equals("white_noise") && isWhiteNoise(pos))
							playTypeIsSame = true;
						if(playType.equals("healing") && isHealing(pos))
							playTypeIsSame = true;
						if(!playTypeIsSame)
							f_all_stop();

						// f_play_random() starts nothing while any item in this list is still "Y",
						// which can happen when the check above skipped f_all_stop().
						if(arItem.get(pos).tag.equals("random"))
						{
							for(item_utility_sound item : arItem)
							{
								path_check = getPathName2(activity.getApplicationContext(), item.resource_url, mDirnameForDownload);	
								checkFile = new File(path_check);
								if((checkFile.isFile() && checkFile.exists() || item.getFileID() != -1))
								{
									f_play_random();
									break;
								}
							}
						}
						else
						{
							// After f_all_stop() mp is null, so a new player is built from the
							// resource id, or from the downloaded file when there is none. A paused
							// player is rewound and reused.
							if(arItem.get(pos).mp == null)
							{
								if(arItem.get(pos).getFileID() != -1)
									arItem.get(pos).mp = MediaPlayer.create(activity, arItem.get(pos).getFileID());
								else
									arItem.get(pos).mp = MediaPlayer.create(activity, Uri.fromFile(new File(finalPath)));
								Log.d(TAG, "media player created...: " + arItem.get(pos).resource_url);
							}
							else
							{
								arItem.get(pos).mp.seekTo(0);
							}
							arItem.get(pos).mp.setLooping(true);
							arItem.get(pos).mp.start();
							arItem.get(pos).isPlayingwithMP = true;
							arItem.get(pos).state = "Y";
							
							Message msg    = new Message();
							Bundle  bundle = new Bundle();
			    			bundle.putString("act", "mp_start");							
			    			bundle.putInt("music_number", pos);
			    			msg.setData(bundle);
			    			callback.messageReceived(msg);
						}
					}
					else
					{
						// Pressing OK downloads into finalPath; when the download ends, the
						// handler refreshes the list, and the user must tap again to play.
						new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
							.setTitle("다운로드")
							.setMessage("음원을 다운로드합니다.")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {    
								@Override
								public void onClick(DialogInterface dialog, int whichButton)
								{
									init_thread_download(arItem.get(pos).resource_url, finalPath);
								}})
							.setNegativeButton(android.R.string.cancel, null).show();
					}
				}
			}
			else
			{
				arItem.get(pos).mp.pause();
				arItem.get(pos).state = "N";
				Message msg    = new Message();
				Bundle  bundle = new Bundle();
    			bundle.putString("act", "mp_stop");
    			msg.setData(bundle);
    			callback.messageReceived(msg);
			}		

			notifyDataSetChanged();
		} 
		catch(Exception e){e.printStackTrace();}		
		catch(Throwable e) {}
	}
	
	private boolean isWhiteNoise(int pos)
	{
		return TextUtils.equals("white_noise", arItem.get(pos).tag);
	}
	
	private boolean isHealing(int pos)
	{
		return TextUtils.equals("healing", arItem.get(pos).tag);
	}

	/**
	 * Collects the positions whose sound is available (the record row is checked against its save
	 * path) and notes whether any item is "Y". Only when none is playing does it pick one
	 * candidate uniformly at random and start it through play(). The return value is an index into
	 * the candidate list, not into arItem: with candidates [0, 2, 5] and a draw of 1, item 2 plays
	 * and 1 is returned. While something plays it returns -1.
	 */
	public int f_play_random()
	{
		int number= -1;
		try
		{
			int isPlaying = 0, indexForArray = 0;
			String path_check = "";
			ArrayList<Integer> ar = new ArrayList<Integer>();
			for(item_utility_sound item : arItem)
			{
				if(item.tag.equals("record"))
					path_check = new lib_util_file().f_get_path_record_save(activity);
				else
					path_check = getPathName2(activity.getApplicationContext(), item.resource_url, mDirnameForDownload);
				File checkFile = new File(path_check);
				if((checkFile.isFile() && checkFile.exists() || item.getFileID() != -1))
				{
					ar.add(indexForArray);
				}

				if(item.state.equals("Y"))
				{
					isPlaying = 1;
				}
				indexForArray++;
			}

			if(isPlaying == 0)
			{
				Random random = new Random();
				number = random.nextInt(ar.size());
				play(ar.get(number), true);
			}
		}
		catch(Exception e){e.printStackTrace();}		
		catch(Throwable e) {}
		return number;
    }
	
	/**
	 * Searches from currPos + 1 to the end, then wraps to 0 through currPos, skipping the record
	 * row, and plays the first item with a file or resource id. With five items and currPos 3, the
	 * order checked is 4, 0, 1, 2, 3.
	 */
	private void f_play_next(int currPos)
	{
		try
		{			
			String path_check = "";
			int oldPos = currPos + 1;
			for(currPos = oldPos; currPos < arItem.size(); currPos++)
			{
				if(!arItem.get(currPos).tag.equals("record"))
				{
					path_check = getPathName2(activity.getApplicationContext(), arItem.get(currPos).resource_url, mDirnameForDownload);
					File checkFile = new File(path_check);
					if((checkFile.isFile() && checkFile.exists() || arItem.get(currPos).getFileID() != -1))
					{
						play(currPos, false);
						return;
					}
				}
			}
			
			for(int i=0; i < oldPos; i++)
			{
				if(!arItem.get(i).tag.equals("record"))
				{
					path_check = getPathName2(activity.getApplicationContext(), arItem.get(i).resource_url, mDirnameForDownload);
					File checkFile = new File(path_check);
					if((checkFile.isFile() && checkFile.exists() || arItem.get(i).getFileID() != -1))
					{
						play(i, false);
						return;
					}
				}
			}
		}
		catch(Exception e){e.printStackTrace();}		
	}
	
	/**
	 * Resets every item in all three lists, this adapter's and the two activities' static ones, so
	 * no sound from another screen keeps playing.
	 */
	private void f_all_stop()
	{
		for(item_utility_sound item : Activity_Utility_White_Noise.arItem)
		{
			if(item.timer != null)
			{
				item.timer.cancel();
				item.timerTask.cancel();
			}
			if(item.mp != null)
			{
				// stop, reset and release free the native player, and nulling the field makes
				// play() build a new one instead of calling a released player.
				item.mp.stop();
				item.mp.reset();
				item.mp.release();
				item.mp = null;
				Log.d(TAG, "media player destroyed...: " + item.resource_url);
			}
			if(item.mp2 != null)
			{
				item.mp2.stop();
				item.mp2.reset();
				item.mp2.release();
				item.mp2 = null;
			}
			// All items end in "N", including ones that were paused ("R").
			item.state = "N";
		}
	
		for(item_utility_sound item : arItem)
		{
			if(item.timer != null)
			{
				item.timer.cancel();
				item.timerTask.cancel();
			}
			if(item.mp != null)
			{
				item.mp.stop();
				item.mp.reset();
				item.mp.release();
				item.mp = null;
				Log.d(TAG, "media player destroyed...: " + item.resource_url);
			}
			if(item.mp2 != null)
			{
				item.mp2.stop();
				item.mp2.reset();
				item.mp2.release();
				item.mp2 = null;
			}
			item.state = "N";
		}
		
		for(item_utility_sound item : Activity_Utility_Jajanga.arItem)
		{
			if(item.timer != null)
			{
				item.timer.cancel();
				item.timerTask.cancel();
			}
			if(item.mp != null)
			{
				item.mp.stop();
				item.mp.reset();
				item.mp.release();
				item.mp = null;
				Log.d(TAG, "media player destroyed...: " + item.resource_url);
			}
			if(item.mp2 != null)
			{
				item.mp2.stop();
				item.mp2.reset();
				item.mp2.release();
				item.mp2 = null;
			}
			item.state = "N";			
		}		
	}

	// later lists take precedence: jajanga over healing over white_noise
	private String f_play_check(int pos)
	{
		// Returns "N" when no item in any of the three lists is "Y"; paused "R" items do not
		// count.
		String playingType = "N";
		for(item_utility_sound item : Activity_Utility_White_Noise.arItem)
			if(item.state.equals("Y"))
			{
				playingType = "white_noise";
				break;
			}

		for(item_utility_sound item : arItem)
			if(item.state.equals("Y"))
			{
				playingType = "healing";
				break;
			}

		for(item_utility_sound item : Activity_Utility_Jajanga.arItem)
			if(item.state.equals("Y"))
			{
				playingType = "jajanga";
				break;
			}

		return playingType;
   }
	
	public String isPlaying()
	{
		// Returns one of "N", "white_noise", "healing" or "jajanga"; f_play_check does not read
		// the position it is given.
		return f_play_check(100);
	}

	private String f_get_path(String filename)
	{
		// Only the last path segment is kept, so "x/y/rain.mp3" becomes rain.mp3 in the app's
		// external music directory, where the download is first written.
		String ar[] = filename.split(File.separator);
		filename = ar[ar.length-1];
		final String path_desc = activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC)+ File.separator;

		return path_desc+filename;
	}

	public static String getPathName2(Context context, String filename, String dirnameForDownload)
	{
		File dir;
		String[] ar = filename.split(File.separator);
		filename = ar[ar.length-1];

		// getDir creates the directory when it is missing, so the empty-string branch below is
		// reached only if that creation fails.
		dir= context.getDir(dirnameForDownload, Context.MODE_PRIVATE);

		if (dir.exists())
		{
			return new File(dir.getAbsolutePath() + File.separator + filename).getAbsolutePath();
		}
		else
		{
			return "";
		}
	}
	
	private void init_thread_download(String resource_url, String path)
	{
		final String finalPath    = path;
		final String finalUrl = resource_url;
		
	    // The dialog shows a 0–100 horizontal bar fed by the worker thread through the handler
	    // below.
	    final ProgressDialog pDialog = new ProgressDialog(activity);
	    pDialog.setMessage("다운로드중입니다. 잠시만 기다려 주십시오");
	    pDialog.setIndeterminate(false);
	    pDialog.setMax(100);
	    pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    pDialog.setCancelable(true);
	    pDialog.show();
	    
       // The handler runs on the thread that builds it, here the UI thread from the dialog click,
       // so the dialog and the list are only touched there. arg1 of 0 means finished and closes
       // the dialog; any other value moves the bar to arg2.
       final Handler mHandler = new Handler() 
       {
           @Override
           public void handleMessage(Message msg)
           {
                if (msg.arg1==0)
                {
    							pDialog.dismiss(); 		        		
    							notifyDataSetChanged();
               }
               else
               {
                  pDialog.setProgress(msg.arg2);
               }
           }
       };
       
       new Thread(new Runnable()
       {
           @Override
           public void run()
           {
               BufferedInputStream input = null;
               OutputStream output = null;
               try
               {
               	int count;
               	
               	URL url = new URL(finalUrl);
               	URLConnection conection = url.openConnection();
               	// This connection is opened only to read the content length; the bytes are read
               	// from a second request through url.openStream().
               	conection.connect();
                   // getting file length
                   int lenghtOfFile = conection.getContentLength();

                   // input stream to read file - with 8k buffer
                   input = new BufferedInputStream(url.openStream(), 8192);

               	// The file is written to the external music directory first, not to the private
               	// path that getView checks.
               	String totalPath=f_get_path(finalPath);           	

                   // Output stream to write file
                   output = new FileOutputStream(totalPath);

                   byte data[] = new byte[1024];

                   long total = 0;

                   while ((count = input.read(data)) != -1)
               	 {
               		 // Each chunk sends a progress message before it is written, so the bar can
               		 // run slightly ahead of the bytes on disk.
               		 total += count;
               	 // publishing the progress....
                       Message msg=mHandler.obtainMessage();
                       msg.arg1=1;   // Progress Started.
                       // total is a long, so total * 100 cannot overflow an int. For example,
                       // 512000 of 1024000 bytes gives 50. An unknown (-1) or zero length gives 0.
                       msg.arg2= lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0;   // Where the Progress.
                       mHandler.sendMessage(msg);
                       output.write(data, 0, count);
               	}

               	// flushing output
                   output.flush();

                   // closing streams
                   output.close();
                   input.close();

       	          String[] ar_temp = finalPath.split(File.separator);
                   String fileName=ar_temp[ar_temp.length-1];
                   // The external copy is passed with the download directory name and the bare
                   // file name, which is the name getPathName2 builds its path from.
                   MomsFile.moveToPrivateStorage(activity.getApplicationContext(),
											 mDirnameForDownload, fileName, "", totalPath);

               	Message msg=mHandler.obtainMessage();
                   msg.arg1=0;   // 진행 완료
                   mHandler.sendMessage(msg);
               }
               catch (Exception e)
               {
                   e.printStackTrace();
                   
               }
               finally
               {
                   MomsFile.closeQuietly(output);
                   MomsFile.closeQuietly(input);
               }
               // This runs after success or failure, so the dialog is closed and the list
               // refreshed even when the download throws.
               mHandler.sendEmptyMessage(0);
           }
       }).start();
    		    		   	
	}
		
	/**
	 * Pauses only this adapter's items; each playing item becomes "R" so that f_replay() can tell
	 * it apart from an item the user stopped.
	 */
	public void pause()
	{
		for(item_utility_sound item : arItem)
		{
			if(item.state.equals("Y"))
			{
				if(item.mp != null)
				{						
					item.mp.pause();
				}
				if(item.mp2 != null)
				{						
					item.mp2.pause();
				}
				item.state = "R";
			}
		}
	}
	
	public void f_replay()
	{
		for(item_utility_sound item : arItem)
		{
			if(item.state.equals("R"))
			{				
			  	// isPlayingwithMP chooses which of the two players was the active one; play() sets
			  	// it for every player it starts through mp.
			  	if(item.isPlayingwithMP)
			   {
					if(item.mp != null)
					{						
						item.mp.start();
					}					
				}
			  	else
			  	{
					if(item.mp2 != null)
					{						
						item.mp2.start();
					}
			  	}
			  	// The state goes back to "Y" even when the chosen player is null, so the row shows
			  	// as playing again.
			  	item.state = "Y";
			}
		}
	}

}
