/*
 * Lists notification entries. Each row shows a profile image, a message rendered from HTML, and a
 * date. A tap is routed by apptarget: "outwin" opens the device's default browser, "appwin" opens
 * the in-app web view, and any other value finishes this activity and broadcasts the target URL to
 * the home screen. mFlag_edit is public and is not read in this class. If binding a row throws,
 * its text is cleared and its click listener removed, so a recycled row shows nothing from an
 * earlier entry.
 */
package lib.adapter;

import activity.webview.Activity_Webview_Public;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

import lib.etc.lib_broadcastReceiver;
import lib.item.item_noti_alim;
import lib.nostra13.lib_set;
import lib.util.MomsUtils;

// ===================================================
// 어댑터 / view를 생성해주는 역활
// ===================================================
public class adapter_noti_alim extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<item_noti_alim> arItem = new ArrayList<item_noti_alim>();
	private Activity activity;
	
	// 수정모드 변수
	public boolean mFlag_edit = false;
	
	public adapter_noti_alim(Activity activity ,ArrayList<item_noti_alim> arItem) {
	  mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  // Keeps the caller's list, so getCount and getView follow its current contents.
	  this.arItem = arItem;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
	  return arItem.size();
	}
	
	@Override
	public item_noti_alim getItem(int index) {
	  return arItem.get(index);
	}
	
	@Override
	public long getItemId(int position) {
	  return position;
	}

	/**
	 * Every row uses the same layout, so getView can reuse any recycled view without checking its
	 * type.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
	  //영역
    View view = v;

	  try{
		  if(view == null) {
		    view = mInflater.inflate(R.layout.listview_widget_noti_alim , parent, false);
		  }

      //이미지
      ImageView imageview_thumb = view.findViewById(R.id.imageview_thumb);
      lib_set mLib_set = new lib_set();
      mLib_set.setOnImageLoadListener(new lib_set.SetOnImageLoadListener() {
          @Override
          public void OnImageLoad(int position) {
          }
      });
      // The image is loaded through lib_set with an empty load listener.
      mLib_set.f_set_img(activity, arItem.get(position).profile_image, imageview_thumb);
      //이미지

      //메시지
      TextView textview_msg = view.findViewById(R.id.textview_msg);
      // The message is parsed as HTML, so tags in msg change styling instead of showing as text.
      textview_msg.setText(Html.fromHtml(arItem.get(position).msg));

      //날짜
      TextView textview_date = view.findViewById(R.id.textview_date);
      textview_date.setText(arItem.get(position).reg_date);

		  //레이아웃
      LinearLayout layout_root = view.findViewById(R.id.layout_root);
      layout_root.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The comparison is exact, so an apptarget other than "outwin" or "appwin", including
            // different case, falls to the last branch.
            if(arItem.get(position).apptarget.equals("outwin")){
              String str_LinkAlim = arItem.get(position).target;
              MomsUtils.useDefaultWebBrowser(activity, str_LinkAlim);
            }else if(arItem.get(position).apptarget.equals("appwin")){
              Intent intent = new Intent(activity, Activity_Webview_Public.class);
              intent.putExtra("title", "");
              intent.putExtra("url", arItem.get(position).target);
              activity.startActivityForResult(intent,100);
            }else{
                // This activity is finished before the broadcast; the home screen then receives
                // "url" and loads the target.
                activity.finish();
                Intent intent = new Intent();
                intent.setAction(lib_broadcastReceiver.act_flag_home);
                intent.putExtra("act", "url");
                intent.putExtra("url", arItem.get(position).target);
                activity.sendBroadcast(intent);
            }
          }
      });//레이아웃

	  }catch(Throwable e){
      // Clears the text and the click listener on the fallback path, so a row that failed to bind
      // shows nothing and does nothing on tap.
      e.printStackTrace();
      if(view != null){
        TextView textview_msg = view.findViewById(R.id.textview_msg);
        if(textview_msg != null) textview_msg.setText("");
        TextView textview_date = view.findViewById(R.id.textview_date);
        if(textview_date != null) textview_date.setText("");
        View layout_root = view.findViewById(R.id.layout_root);
        if(layout_root != null) layout_root.setOnClickListener(null);
      }
    }

	  return view;
	}
}
