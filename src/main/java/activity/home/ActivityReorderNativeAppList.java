/*
 * Lets the user drag the first four entries of the stored app order into a new sequence and
 * returns that sequence to the caller. onCreate splits the semicolon-separated order from
 * MomsUtilAppsData, keeps four names and decodes each one's icon from the file path that
 * findAppData returns at index 1. The drop listener reorders names and icons together in the
 * shared arrays and refreshes the adapter, which reads both by position. Leaving through the close
 * button or back recycles the icons and sets the joined order as the result.
 */
package activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlevex.momsdiary.R;

import lib.util.MomsUtilAppsData;
import lib.util.TouchInterceptor;

public class ActivityReorderNativeAppList extends Activity {
	/**
	 * Names and icons stay index-aligned, so every move must shift both arrays the same way.
	 */
	private String[] mData = null;
	Bitmap[] mBitmap = null;
	private TouchInterceptor mReOrderList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		setContentView(R.layout.activity_reorder_native_app_list);
        
		MomsUtilAppsData appsData = new MomsUtilAppsData(this);
		String appOrder = appsData.getMomsUtilAppOrder();
		
		// Assumes at least four entries; fewer would throw when the first four are copied below.
		String[] tempList = appOrder.split(";");
		mData = new String[4];
		

		mData[0] = tempList[0];
		mData[1] = tempList[1];
		mData[2] = tempList[2];
		mData[3] = tempList[3];
		
		Bitmap[] tempBitmap = new Bitmap[tempList.length];
		
		String[] iconInfo = appsData.findAppData(tempList[0]);
		tempBitmap[0] = BitmapFactory.decodeFile(iconInfo[1]);
		iconInfo = appsData.findAppData(tempList[1]);
		tempBitmap[1] = BitmapFactory.decodeFile(iconInfo[1]);
		iconInfo = appsData.findAppData(tempList[2]);
		tempBitmap[2] = BitmapFactory.decodeFile(iconInfo[1]);
		iconInfo = appsData.findAppData(tempList[3]);
		tempBitmap[3] = BitmapFactory.decodeFile(iconInfo[1]);
		
		this.mBitmap = tempBitmap;
		
        mReOrderList = (TouchInterceptor) findViewById(R.id.lv_reorderlist_view);
        mReOrderList.setDropListener(mDropListener);
        registerForContextMenu(mReOrderList);
        CustomAdapter mAdapter = new CustomAdapter();
        mReOrderList.setAdapter(mAdapter);
        
        ImageButton close = (ImageButton) findViewById(R.id.ib_reorderlist_close);
        close.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		close();
        		finish();
        	}
        });
        
        mReOrderList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(ActivityReorderNativeAppList.this, mData[position], Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        super.onCreate(savedInstanceState);
	}
	
	
	
	@Override
	public void onBackPressed() {
		// the result has to be set before finishing, or it is not delivered
		close();
		super.onBackPressed();
	}

	private void close() {
		try {
			// Recycling makes the icons unusable, so this runs only as the screen is being left.
			for(Bitmap bitmap : mBitmap)
				bitmap.recycle();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Intent intent = new Intent();
		// Joined in the current order, e.g. names A, C, D, B give "A;C;D;B".
		String extras = mData[0] + ";" + mData[1] + ";" + mData[2] + ";" + mData[3];
		intent.putExtra("app_list_order", extras);
		ActivityReorderNativeAppList.this.setResult(Activity.RESULT_OK, intent);
	}

	private TouchInterceptor.DropListener mDropListener = 
	        new TouchInterceptor.DropListener() {
	    // Removes the item at from, shifts the items between one step toward from, then puts the
	    // item at to. Example: from 1, to 3 on A,B,C,D copies C to 1 and D to 2, then B to 3,
	    // giving A,C,D,B. When from equals to, the step stays 0, the loop is skipped and the item
	    // is written back in place.
	    public void drop(int from, int to) {
	        String item = mData[from];
	        Bitmap bitmap = mBitmap[from];
	        
	        int i = 0;
	        int tempFrom = from;
	        
	        if (from < to) {
	        	
	        	i = 1;
	        	
	        } else if (from > to) {
	        	
	        	i = -1;
	        	
	        }
	        
	        while(tempFrom != to) {
	        	mData[tempFrom] = mData[tempFrom + i];
	        	mBitmap[tempFrom] = mBitmap[tempFrom + i];
	        	tempFrom = tempFrom + i;
	        }
	        
	        mData[to] = item;
	        mBitmap[to] = bitmap;
	        // The list has to be redrawn because getView reads both arrays by position.
	        CustomAdapter adapter = (CustomAdapter) mReOrderList.getAdapter();
	        adapter.notifyDataSetChanged();
	    }
	};
	
	static class CustomHolder {

		ImageView image;
		TextView title;

	}

	private class CustomAdapter extends BaseAdapter {

		public CustomAdapter() {
		}

		@Override
		public int getCount() {
			return mData.length;
		}

		@Override
		public Object getItem(int position) {
			return mData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Context mContext = parent.getContext();

			LayoutInflater li = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a new row on each call and binds the name and icon stored at that position.
			convertView = li.inflate(R.layout.reorder_natvie_app_list_row_layout, parent, false);
			TextView tv_title = (TextView) convertView
			.findViewById(R.id.tv_reorderlistrow_title);
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_reorderlistrow_icon);
			
			tv_title.setText(mData[position]);
			image.setImageBitmap(mBitmap[position]);
			
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
