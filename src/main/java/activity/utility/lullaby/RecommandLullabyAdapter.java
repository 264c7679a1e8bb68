/*
 * Shows recommended lullaby entries as display-only rows with a title and an album title. getCount
 * and getView both read mItems rather than the adapter's own storage. Unlike the device music
 * adapter, rows here have no click or toggle handling.
 */
package activity.utility.lullaby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

/**
 * 기기 내 음악파일 아답터
 */
public class RecommandLullabyAdapter extends ArrayAdapter<LullabyVo> {

    private Context mContext;

    private ArrayList<LullabyVo> mItems;
    public MainFragment mMainFragment;

    /**
     * 음악파일 아답터 생성자
     */
    public RecommandLullabyAdapter(Context c, ArrayList<LullabyVo> musicFileList, MainFragment mainFragment) {
        super(c, R.layout.list_item_music, R.id.txt_dday_title, musicFileList);
        this.mContext = c;
        mItems = musicFileList;
        this.mMainFragment = mainFragment;

    }

    public ArrayList<LullabyVo> getMusicList() {
        return mItems;
    }

    /**
     * Only this field changes; the row count is taken from this list.
     */
    public void setMusicList(ArrayList<LullabyVo> musicFileList) {
        this.mItems = musicFileList;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater li = LayoutInflater.from(mContext);
        // Rows use the recommend layout rather than the layout given to super, and a new row is
        // inflated on each call.
        final View rowView = li.inflate(R.layout.list_item_recommand, parent, false);

        TextView tv_title = (TextView) rowView.findViewById(R.id.txt_dday_title);
        TextView tv_msg = (TextView) rowView.findViewById(R.id.txt_dday_msg);
        ToggleButton tb_select = (ToggleButton) rowView.findViewById(R.id.toggleButton);

        LullabyVo music = mItems.get(position);

        tv_title.setText(music.getTitle());
        tv_msg.setText(music.getAlbumTitle());
        // The toggle gets the row position as its tag, but no listener is attached here.
        tb_select.setTag((Integer) position);

        return rowView;
    }

}
