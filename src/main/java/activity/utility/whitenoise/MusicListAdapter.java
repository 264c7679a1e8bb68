/*
 * Shows each LullabyVo as a row with its title, album title and a toggle whose checked state and
 * label come from the item's count. getCount, getItem and getView all read mLullabyList, which
 * setMusicList can replace, while the superclass keeps the list given to the constructor. Toggle
 * changes come back to onCheckedChanged, which only logs the row position and new state.
 * getMaxMusicCount scans the same list for the highest count.
 */
package activity.utility.whitenoise;

import activity.utility.lullaby.LullabyVo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

public class MusicListAdapter extends ArrayAdapter<LullabyVo> implements CompoundButton.OnCheckedChangeListener {

	private Context mContext;
	public ArrayList<LullabyVo> mLullabyList;
	public LullabyChangeListener mLullabyChangeListener;
	public NoisePagerAdapter mPagerAdapter;
	
	
	
	public MusicListAdapter(Context context, ArrayList<LullabyVo> info, LullabyChangeListener lullabyChange, NoisePagerAdapter pagerAdapter) {
		super(context, R.layout.list_item_music, R.id.txt_dday_title, info);
		mContext = context;
		mLullabyList = info;
		mLullabyChangeListener = lullabyChange;
		mPagerAdapter = pagerAdapter;
	}

	public ArrayList<LullabyVo> getMusicList() {
		return mLullabyList;
	}

	public void setMusicList(ArrayList<LullabyVo> musicList) {
		this.mLullabyList = musicList;
	}

	@Override
	public int getCount() {
		return mLullabyList.size();
	}

	@Override
	public LullabyVo getItem(int position) {
		return mLullabyList.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so each returned view
		// is built fresh from the current item.
		View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_music, parent, false);
		
		
		TextView tvTitle = (TextView) view.findViewById(R.id.txt_dday_title);
		TextView tvMsg = (TextView) view.findViewById(R.id.txt_dday_msg);
		ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.toggleButton);
		// A count of 0 leaves the toggle unchecked and any other count checks it; either way the
		// label is the count itself, so a count of 3 shows a checked toggle reading 3.
		if(mLullabyList.get(position).getCount() == 0) {
			toggleButton.setChecked(false);
			toggleButton.setText("" + mLullabyList.get(position).getCount());
		} else {
			toggleButton.setChecked(true);
			toggleButton.setText("" + mLullabyList.get(position).getCount());
		}
		
		LullabyVo info = mLullabyList.get(position);
		Log.w("TAG", "info : " + info.getTitle());
		tvTitle.setText(info.getTitle());
		tvMsg.setText(info.getAlbumTitle());
		// The listener is attached after setChecked, so setting the initial state does not call
		// onCheckedChanged; the tag carries the row position into that callback.
		toggleButton.setOnCheckedChangeListener(this);
		toggleButton.setTag(position);
		
		return view;
	}

	@Override
	public synchronized void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.w("TAG",""+buttonView.getTag());
		Log.w("TAG", "isChecked : " + isChecked);
	}

	public int getMaxMusicCount() {
		// Starting at 0 means an empty list, or one whose counts are all 0 or negative, returns 0;
		// counts 2, 5 and 3 return 5.
		int compareCount = 0;
		for(int index = 0; index < mLullabyList.size(); index++) {
			int currentCount = mLullabyList.get(index).getCount();
			if(currentCount > compareCount) {
				compareCount = currentCount;
			}
		}
		
		return compareCount;
	}
}
