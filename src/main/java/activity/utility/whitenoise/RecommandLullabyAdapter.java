/*
 * Shows each LullabyVo as a row with its title and album title, inflating list_item_recommand
 * rather than the layout handed to the superclass. getCount and getView read mItems, which
 * setMusicList can replace; getItem is not overridden and so reads the list passed to the
 * constructor.
 */
package activity.utility.whitenoise;

import activity.utility.lullaby.LullabyVo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

public class RecommandLullabyAdapter extends ArrayAdapter<LullabyVo> {

	private Context mContext;
	private ArrayList<LullabyVo> mItems;
	public NoisePagerAdapter mPagerAdapter;


	public RecommandLullabyAdapter(Context context, ArrayList<LullabyVo> info, NoisePagerAdapter pagerAdapter) {
		super(context, R.layout.list_item_music, R.id.txt_dday_title, info);
		mContext = context;
		mItems = info;
		mPagerAdapter = pagerAdapter;
	}

	public ArrayList<LullabyVo> getMusicList() {
		return mItems;
	}

	public void setMusicList(ArrayList<LullabyVo> musicList) {
		this.mItems = musicList;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_recommand, parent, false);


		TextView tvTitle = (TextView) view.findViewById(R.id.txt_dday_title);
		TextView tvMsg = (TextView) view.findViewById(R.id.txt_dday_msg);
		ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.toggleButton);

		LullabyVo info = mItems.get(position);
		Log.w("TAG", "info : " + info.getTitle());
		tvTitle.setText(info.getTitle());
		tvMsg.setText(info.getAlbumTitle());
		// Only the position tag is set on the toggle; no listener and no checked state are applied
		// here.
		toggleButton.setTag(position);

		return view;
	}
}
