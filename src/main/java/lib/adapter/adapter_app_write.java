/*
 * List adapter that renders a post draft as rows from a shared list of typed items. Items typed
 * "text" show an EditText whose edits replace the item at that position; its first focus opens
 * Activity_App_write_Edittext for result code 100, guarded by that class's static flag. "video"
 * items render as an empty View. Any other type is an image row showing a thumbnail and caption
 * from a URL or local file path, with buttons to delete the item or open it in LargeImageActivity.
 * Every change writes straight into mItems, which is the caller's list.
 */
package lib.adapter;

import activity.write.Activity_App_write_Edittext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.io.File;
import java.util.ArrayList;

import lib.etc.image.lib_image_get_scale;
import lib.item.item_suda_comment;
import lib.nostra13.lib_set;

import net.fendanex.imagepicker.ui.LargeImageActivity;

public class adapter_app_write extends BaseAdapter {

    private Activity mActivity;
    /**
     * Replaced in the constructor by the caller's list itself, so edits and deletions made here
     * are seen through the caller's reference.
     */
    public ArrayList<item_suda_comment> mItems = new ArrayList<item_suda_comment>();
    private LayoutInflater mInflater;


    public adapter_app_write(Activity activity, ArrayList<item_suda_comment> items) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = items;
        mActivity = activity;
    }

    public int getCount() {
        return mItems.size();
    }

    public item_suda_comment getItem(int i) {
        return mItems.get(i);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Types map to 0 for text, 1 for video and 2 for anything else, so recycled views match their
     * row kind.
     */
    @Override
    public int getViewTypeCount() {

        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        // A null type throws here.
        String type = mItems.get(position).type;
        if (type.equals("text")) {
            return 0;
        }
        return type.equals("video") ? 1 : 2;
    }

    /**
     * Any exception while binding is logged, and whatever view was reached is still returned.
     */
    public View getView(final int pos, View convertView, ViewGroup parent) {

        try {

            String type = mItems.get(pos).type;

            if (type.equals("text")) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.listview_widget_app_write_text, parent, false);
                }
                f_text(convertView, pos);
            } else if (!type.equals("video")) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.listview_widget_app_write_img, parent, false);
                }

                f_img(convertView, pos);

            } else if (convertView == null) {
                // Video rows get a blank view; a recycled one is returned untouched.
                convertView = new View(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    private void f_text(View convertView, final int pos) throws Exception {
        final EditText edittext = (EditText) convertView.findViewById(R.id.edittext);
        // The watcher from an earlier binding is kept in the tag. Removing it before setText stops
        // a recycled EditText from writing into the item at its old position and from treating the
        // new text as an edit.
        TextWatcher oldWatcher = (TextWatcher) edittext.getTag();
        if (oldWatcher != null) {
            edittext.removeTextChangedListener(oldWatcher);
        }
        edittext.setText(mItems.get(pos).value);

        final TextWatcher watcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replaces the item with a new text item instead of changing it, so the row keeps
                // only the type and the current text.
                mItems.remove(pos);
                mItems.add(pos, new item_suda_comment("text", s.toString()));
            }
        };
        edittext.addTextChangedListener(watcher);
        edittext.setTag(watcher);


        // On gaining focus with the static flag clear, the flag is set and the editor is started
        // with the position, current value and cursor position, without a transition animation.
        // While the flag stays true, further focus gains start nothing.
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int selectionStart = edittext.getSelectionStart();


                String value = mItems.get(pos).value;


                if (hasFocus && !Activity_App_write_Edittext.flag) {
                    Activity_App_write_Edittext.flag = true;
                    Intent intent = new Intent(mActivity, Activity_App_write_Edittext.class);
                    intent.putExtra("pos", pos);
                    intent.putExtra("value", mItems.get(pos).value);
                    intent.putExtra("SelectionStart", selectionStart);
                    mActivity.startActivityForResult(intent, 100);
                    mActivity.overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, so this must run on a looper
     * thread such as the main one. A worker thread sleeps and then asks the handler to focus the
     * EditText on that looper thread.
     */
    private void init_thread_edittext(final EditText edittext) {
        final Handler mHandler;
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    edittext.requestFocus();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        new Thread(new Runnable() {
            public void run() {
                try {
                    // 0.5초 딜레이
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 핸들러에게 일 처리 알림
                mHandler.sendEmptyMessage(0);
            }
        }).start();

    }

    private void f_img(View convertView, final int pos) throws Exception {

        if (mItems.get(pos).value.startsWith("http://") || mItems.get(pos).value.startsWith("https://")) {
            final ImageView imageview_thumb = (ImageView) convertView.findViewById(R.id.imageview_thumb);
            lib_set set = new lib_set();
            // The load result code is ignored.
            set.setOnImageLoadListener(new lib_set.SetOnImageLoadListener() {

                @Override
                public void OnImageLoad(int code) {

                }
            });
            set.f_set_img(mActivity, mItems.get(pos).value, imageview_thumb);

            TextView textview = (TextView) convertView.findViewById(R.id.textview);
            textview.setText("");
        } else {


            final ImageView imageview_thumb = (ImageView) convertView.findViewById(R.id.imageview_thumb);


            File file = new File(mItems.get(pos).value);
            Uri uri = Uri.fromFile(file);
            imageview_thumb.setImageURI(uri);

            int w = lib_image_get_scale.getBitmapOfWidth(mItems.get(pos).value);
            int h = lib_image_get_scale.getBitmapOfHeight(mItems.get(pos).value);

            // Integer division truncates: 524,288 bytes give 512kb and 1,000 bytes give 0kb.
            // File.length is 0 for a missing file.
            long kb = file.length() / 1024;
            TextView textview = (TextView) convertView.findViewById(R.id.textview);
            // 너비, 높이, 용량
            textview.setText(w + "*" + h + " (" + kb + "kb)");

        }


        final ImageButton btn_del = (ImageButton) convertView.findViewById(R.id.btn_del);
        // Deletes the item at the position captured when this row was bound, then refreshes so
        // later items move up one position and rebind.
        btn_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItems.remove(pos);
                adapter_app_write.this.notifyDataSetChanged();
            }
        });

        // Half transparent; opens the item's absolutePath, not its value, after clearing
        // LargeImageActivity's static imageEntries.
        final ImageButton btn_large = (ImageButton) convertView.findViewById(R.id.btn_large);
        btn_large.setAlpha(0.5f);
        btn_large.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                item_suda_comment item = mItems.get(pos);

                Intent mIntent = new Intent();
                mIntent.putExtra("path", item.absolutePath);
                LargeImageActivity.imageEntries = null;
                mIntent.setClass(mActivity, LargeImageActivity.class);
                mActivity.startActivity(mIntent);
            }
        });

    }

}
