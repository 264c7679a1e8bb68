/*
 * List adapter over strings that marks one selected row in blue and the rest in dark gray.
 * Selection lives in a boolean array sized to the list, plus the last selected index. f_mExpanded
 * moves the selection and refreshes, and getView colours rows from the array.
 */
package lib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;
import java.util.Arrays;

public class adapter_area extends BaseAdapter {
	Context context;
	LayoutInflater mInflater;
	public ArrayList<String> arItem;
	/**
	 * One flag per row; f_mExpanded clears the flag at pos before setting a new one.
	 */
	private boolean[] mExpanded;
	/**
	 * Index of the last selected row, starting at 0.
	 */
	int pos = 0;

	public adapter_area(Context c, ArrayList<String> ar) {
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arItem = ar;
		context = c;
		f_init_mExpanded();
	}

	@Override
	public int getCount() {
		return arItem.size();
	}

	@Override
	public String getItem(int position) {
		return arItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	public void f_init_mExpanded() {

		// An empty list leaves the array null, and getView then skips colouring. f_mExpanded grows
		// the array if the list gains items later.
		if (arItem.size() != 0) {
			mExpanded = new boolean[arItem.size()];
		}

	}

	/**
	 * Grows the array to the list size, clears the previous selection and sets the new one: with
	 * row 2 selected, calling with 5 clears flag 2 and sets flag 5. A position outside the array
	 * clears the old flag but then throws into the empty catch before recording the new index or
	 * refreshing.
	 */
	public void f_mExpanded(int pos) {

		try {
			if (mExpanded == null) {
				mExpanded = new boolean[arItem.size()];
			} else if (mExpanded.length < arItem.size()) {
				mExpanded = Arrays.copyOf(mExpanded, arItem.size());
			}
			if (this.pos < mExpanded.length) mExpanded[this.pos] = false;
			mExpanded[pos] = true;

			this.pos = pos;
			notifyDataSetChanged();
		} catch (Exception e) {

		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_widget_area,
					parent, false);

		}

		try {

			TextView textview_name = (TextView) convertView
					.findViewById(R.id.textview_name);
			textview_name.setText(arItem.get(position));

			if (mExpanded != null) {
				// Rows beyond the array, such as ones added since the last f_mExpanded call, show
				// dark gray.
				if (position < mExpanded.length && mExpanded[position]) {
					textview_name.setTextColor(Color.BLUE);
				} else {
					textview_name.setTextColor(Color.DKGRAY);
				}
			}

		} catch (Exception e) {

		}

		return convertView;
	}

}
