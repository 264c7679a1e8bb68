/*
 * Binds device lullaby entries to list rows, each with a title, an album name and a toggle that
 * shows the entry's play order. Checking a toggle appends the entry to the service playlist with
 * the next order number. Unchecking removes it and shifts later numbers down so the remaining
 * orders close the gap. Tapping a row sets currPos and refreshes the list, and the rebuilt row
 * then clicks its own toggle, which runs the same handler. After each change, every entry's order
 * and checked flag are written to the database and the fragment's selected and total counters are
 * updated.
 */
package activity.utility.lullaby;

import activity.utility.common.DBHandler;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

/**
 * 기기 내 음악파일 아답터
 */
public class MusicListAdapter extends ArrayAdapter<LullabyVo> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Context mContext;
    /**
     * Position of the row whose toggle gets clicked on the next rebind after a row tap; -1 means
     * there is none.
     */
    private int currPos = -1;

    public ArrayList<LullabyVo> mLullabyList;
    public MainFragment mMainFragment;
    public LullabyChangeListener mLullabyChangeListener;

    /**
     * 음악파일 아답터 생성자
     */
    public MusicListAdapter(Context c, ArrayList<LullabyVo> lullabyList, LullabyChangeListener lullabyChangeListener, MainFragment mainFragment) {
        super(c, R.layout.list_item_music, R.id.txt_dday_title, lullabyList);
        this.mContext = c;
        mLullabyList = lullabyList;
        mLullabyChangeListener = lullabyChangeListener;
        this.mMainFragment = mainFragment;
        // The selected counter starts at the highest stored order number, which is 0 when nothing
        // is selected.
        mMainFragment.mTV_L_SelSongCount.setText(String.format("%d", getMaxMusicCount()));
        mMainFragment.mTV_L_TotalSongCount.setText(String.format("%d", mLullabyList.size()));

    }

    public ArrayList<LullabyVo> getMusicList() {
        return mLullabyList;
    }

    /**
     * Only this field changes; the row count is taken from this list.
     */
    public void setMusicList(ArrayList<LullabyVo> musicFileList) {
        this.mLullabyList = musicFileList;
    }

    @Override
    public int getCount() {
        return mLullabyList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater li = LayoutInflater.from(mContext);
        // A new row is inflated on every call, and convertView is not reused.
        final View rowView = li.inflate(R.layout.list_item_music, parent, false);

        TextView tv_title = (TextView) rowView.findViewById(R.id.txt_dday_title);
        TextView tv_msg = (TextView) rowView.findViewById(R.id.txt_dday_msg);
        ToggleButton tb_select = (ToggleButton) rowView.findViewById(R.id.toggleButton);
        LinearLayout linearLayout = (LinearLayout) rowView.findViewById(R.id.ll_row);
        if (mLullabyList.get(position).getCount() == 0) {
            tb_select.setChecked(false);
            tb_select.setText("" + mLullabyList.get(position).getCount());
        } else {
            tb_select.setChecked(true);
            tb_select.setText("" + mLullabyList.get(position).getCount());
        }

        LullabyVo music = mLullabyList.get(position);
        Log.i("TAG", "info : " + music.getTitle());

        // Each clickable view carries its position as a tag, so the shared onClick and
        // onCheckedChanged handlers can find the entry.
        linearLayout.setTag(position);
        linearLayout.setOnClickListener(this);

        tv_title.setText(music.getTitle());
        tv_title.setOnClickListener(this);
        tv_title.setTag(position);
        tv_msg.setTag(position);

        tv_msg.setText(music.getAlbumTitle());
        tv_msg.setOnClickListener(this);

        // The listener is attached after setChecked, so restoring the state while binding does not
        // fire onCheckedChanged.
        tb_select.setOnCheckedChangeListener(this);
        tb_select.setTag((Integer) position);

        // 행을 누른 경우 해당 토글 버튼을 대신 눌러준다.
        if (currPos == position) {
            // This is cleared first so that later rebinds of this row do not click the toggle
            // again.
            currPos = -1;
            // Posting delays the click until after the row has been returned and laid out. The
            // click flips the toggle and runs onCheckedChanged.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    tb_select.performClick();
                }
            });
        }

        return rowView;
    }

    @Override
    public synchronized void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        int pos = (Integer) buttonView.getTag();
        mLullabyList.get(pos).setIsChecked(isChecked);

        ArrayList<LullabyVo> lullabyVoArrayList = mMainFragment.mLullabyService.getLullaby().getLullabyPlayList();
        int remCount = 0;
        if (isChecked) {
            // The order is the playlist size plus one, so with two songs already queued the new
            // one gets 3.
            mLullabyList.get(pos).setCount((lullabyVoArrayList.size() + 1));
            lullabyVoArrayList.add(mLullabyList.get(pos));
        } else {
            lullabyVoArrayList.remove(mLullabyList.get(pos));
            remCount = mLullabyList.get(pos).getCount();
            mLullabyList.get(pos).setCount(0);
        }

        mMainFragment.mLullabyService.getLullaby().setPlayList(lullabyVoArrayList);

        // This closes the gap in the order numbers. With orders 1, 2 and 3, unchecking 2 gives
        // remCount 2, sets that entry to 0 and turns 3 into 2. Entries at 0 are untouched.
        if (isChecked == false) {
            for (int i = 0; i < mLullabyList.size(); i++) {
                if (mLullabyList.get(i).getCount() > remCount) {
                    mLullabyList.get(i).minusCount();
                }
            }
        }

        this.notifyDataSetChanged();

        mMainFragment.mTV_L_SelSongCount.setText(String.valueOf(lullabyVoArrayList.size()));
        mMainFragment.mTV_L_TotalSongCount.setText(String.valueOf(mLullabyList.size()));

        // Every row is saved, not just the toggled one, because the renumbering can change many
        // counts. Rows are matched by file name.
        DBHandler db = new DBHandler(mContext);

        for (int i = 0; i < mLullabyList.size(); i++) {
            String fileName = mLullabyList.get(i).getFileName();
            int count = mLullabyList.get(i).getCount();
            boolean checked = mLullabyList.get(i).getIsChecked();

            ContentValues values = new ContentValues();
            values.put(LullabyTable.COL_COUNT, count);
            values.put(LullabyTable.COL_IS_CHECKED, String.valueOf(checked));
            // Single quotes in the name are doubled so the name stays inside the quoted SQL
            // literal.
            db.update(LullabyTable.TABLE_NAME, values, LullabyTable.COL_FILE_NAME + " = '" + String.valueOf(fileName).replace("'", "''") + "'");
        }

        db.close();
    }

    /**
     * Returns the largest order number, or 0 for an empty list or when nothing is selected.
     */
    public int getMaxMusicCount() {
        int currCount = 0;
        for (int i = 0; i < mLullabyList.size(); i++) {
            int count = mLullabyList.get(i).getCount();
            if (count > currCount) {
                currCount = count;
            }
        }

        return currCount;
    }

    @Override
    public void onClick(View v) {
        // Stores the tapped row's position; the refresh then makes getView click that row's
        // toggle.
        currPos = (int) v.getTag();
        notifyDataSetChanged();
    }
}
