package fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.etc.lib_sharePreferences;
import widget.MomsWidgetSettingDlg;

/**
 * Drag-sort list of the six widget bottom-bar entries, shown in the widget settings dialog. The
 * first four rows are the icons the widget shows. The icons follow the widget colour
 * (setBottombarBlackorWhite) and the icon set (setBottombarStyle); getOrderList returns the order
 * the user left.
 */
public class BoardFragment extends Fragment {

    private static final String DEFAULT_ORDER = "자장가;백색소음;수유;힐링;이벤트;쇼핑몰;";

    /**
     * Widget colour: 0 black, 1 white.
     */
    private int mBlackOrWhite = 0;

    /**
     * Icon set: 0 mono, 1 colour, 2 colour2, the same numbering as the widget's icon sets.
     */
    private int mBottombarStyle = 0;

    private ArrayList<String> mItems = null;
    private IconAdapter mAdapter = null;

    public static BoardFragment newInstance() {
        return new BoardFragment();
    }

    public void setBottombarBlackorWhite(int blackOrWhite) {
        mBlackOrWhite = blackOrWhite;
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    public void setBottombarStyle(int style) {
        mBottombarStyle = style;
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * The current order as ';'-terminated labels, for example "자장가;백색소음;수유;힐링;이벤트;쇼핑몰;".
     */
    public String getOrderList() {
        if (mItems == null) {
            return DEFAULT_ORDER;
        }
        StringBuilder sb = new StringBuilder();
        for (String item : mItems) {
            sb.append(item).append(";");
        }
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String order = lib_sharePreferences.getAppPreferences_str(getActivity(), MomsWidgetSettingDlg.KEY_BOTTOMBAR_ICON_ORDER, DEFAULT_ORDER);
        if (TextUtils.isEmpty(order)) order = DEFAULT_ORDER;

        mItems = new ArrayList<>();
        for (String item : order.split(";")) {
            if (!TextUtils.isEmpty(item)) mItems.add(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DragSortListView listView = new DragSortListView(getActivity(), null);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mAdapter = new IconAdapter(getActivity());
        listView.setAdapter(mAdapter);

        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Moves the dragged entry, e.g. dragging 0 to 2 in [A,B,C] gives [B,C,A].
                String item = mItems.remove(from);
                mItems.add(to, item);
                mAdapter.notifyDataSetChanged();
            }
        });

        // The whole row is the drag handle, and rows cannot be removed.
        DragSortController controller = new DragSortController(listView);
        controller.setDragInitMode(DragSortController.ON_DOWN);
        controller.setRemoveEnabled(false);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDragEnabled(true);

        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter = null;
    }

    /**
     * Icon of one entry for the current colour and set: mono icons are variant 2 on the black
     * widget and 3 on the white one, colour icons variant 1, colour2 icons variant 4. An unknown
     * label shows the lullaby icon.
     */
    private int getIcon(String tagName) {
        int[] icons; // variant 1, 2, 3, 4
        if (TextUtils.equals("수유", tagName)) {
            icons = new int[]{R.drawable.icon_feeding_2x, R.drawable.icon_feeding2_2x, R.drawable.icon_feeding3_2x, R.drawable.icon_feeding4_2x};
        } else if (TextUtils.equals("힐링", tagName)) {
            icons = new int[]{R.drawable.icon_prenatal_music_2x, R.drawable.icon_prenatal_music2_2x, R.drawable.icon_prenatal_music3_2x, R.drawable.icon_prenatal_music4_2x};
        } else if (TextUtils.equals("백색소음", tagName)) {
            icons = new int[]{R.drawable.icon_whitenoise_2x, R.drawable.icon_whitenoise2_2x, R.drawable.icon_whitenoise3_2x, R.drawable.icon_whitenoise4_2x};
        } else if (TextUtils.equals("이벤트", tagName)) {
            icons = new int[]{R.drawable.icon_event_2x, R.drawable.icon_event2_2x, R.drawable.icon_event3_2x, R.drawable.icon_event4_2x};
        } else if (TextUtils.equals("쇼핑몰", tagName)) {
            icons = new int[]{R.drawable.icon_shop_2x, R.drawable.icon_shop2_2x, R.drawable.icon_shop3_2x, R.drawable.icon_shop4_2x};
        } else {
            icons = new int[]{R.drawable.icon_lullaby_2x, R.drawable.icon_lullaby2_2x, R.drawable.icon_lullaby3_2x, R.drawable.icon_lullaby4_2x};
        }

        if (mBottombarStyle == 1) return icons[0];
        if (mBottombarStyle == 2) return icons[3];
        return mBlackOrWhite == 0 ? icons[1] : icons[2];
    }

    private class IconAdapter extends BaseAdapter {
        private final Context mContext;

        IconAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            ImageView icon;
            TextView label;
            if (convertView == null) {
                int padding = dp(8);
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padding, padding, padding, padding);

                icon = new ImageView(mContext);
                row.addView(icon, new LinearLayout.LayoutParams(dp(32), dp(32)));

                label = new TextView(mContext);
                label.setPadding(padding, 0, 0, 0);
                row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            } else {
                row = (LinearLayout) convertView;
                icon = (ImageView) row.getChildAt(0);
                label = (TextView) row.getChildAt(1);
            }

            String item = mItems.get(position);
            icon.setImageResource(getIcon(item));
            label.setText(item);
            // Only the first four entries appear on the widget; the rest are dimmed.
            row.setAlpha(position < 4 ? 1f : 0.4f);
            return row;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
        }
    }
}
