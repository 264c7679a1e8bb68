/*
 * Shows the images of one folder, or of all folders, in a grid and lets the user pick up to five
 * into the shared selection list. The folder key arrives as the "id" extra and filters the
 * MediaStore query. The resulting cursor feeds a CursorAdapter. Scroll callbacks record whether
 * the grid is idle: bindView starts a background thumbnail task only when it is, and blanks cells
 * while the grid moves. Each finished task checks that its cell still shows the same position,
 * then sets the thumbnail, the check mark and a click handler. The click handler toggles the
 * selection, refreshes the grid and header, or raises a limit dialog through MessageHandler. The
 * right button reports "complete" back to the folder screen.
 */
package activity.picture.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cursoradapter.widget.CursorAdapter;

import com.torlevex.momsdiary.R;

import java.lang.ref.WeakReference;

import lib.etc.Callback_Method;

public class Activity_Picture_Gallery_Folder_Picture extends Activity implements AbsListView.OnScrollListener {

    private Activity mActivity = null;
    /**
     * Last scroll state seen by onScrollStateChanged. bindView reads it through mParent to choose
     * between loading and blanking.
     */
    int mBusy = SCROLL_STATE_IDLE;

    CustomCursorAdapter mListViewAdapter = null;

    MessageHandler mMessageHandler = null;

    /**
     * Folder key from the "id" extra, either a bucket ID or "all". f_get_parm must set it before
     * init_gridview_picture reads it.
     */
    String id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 바 없애기
            mMessageHandler = new MessageHandler(this);

            setContentView(R.layout.activity_picture_gallery_folder_picture);

            mActivity = this;

            // Runs after setContentView because it looks views up. The scroll listener is attached
            // after the adapter exists, since the idle case calls notifyDataSetChanged on it.
            init();
            GridView gridView = (GridView) findViewById(R.id.gridview_picture);
            gridView.setOnScrollListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (mListViewAdapter != null) {
            // CursorAdapter.changeCursor closes the previous cursor, which releases the query
            // opened in init_gridview_picture.
            mListViewAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

    private void init() throws Exception, Throwable {
        f_get_parm();
        btn_left();
        btn_right();
        init_gridview_picture();
        textview_cnt();
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            // Dragging 의 구별을 위해서
            case SCROLL_STATE_TOUCH_SCROLL:
                Log.d("debug", "SCROLL_STATE_TOUCH_SCROLL");
                mBusy = SCROLL_STATE_TOUCH_SCROLL;
                break;

            case SCROLL_STATE_FLING:
                Log.d("debug", "SCROLL_STATE_FLING");
                mBusy = SCROLL_STATE_FLING;
                break;

            // 스크롤이 멈추면 썸네일을 다시 그린다
            case SCROLL_STATE_IDLE:
                Log.d("debug", "SCROLL_STATE_IDLE");
                mBusy = SCROLL_STATE_IDLE;


                // Rebinding on idle starts thumbnail tasks for cells that were blanked while the
                // grid was moving.
                mListViewAdapter.notifyDataSetChanged();
                break;
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
    private void f_get_parm() throws Exception, Throwable {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
    }
    private void btn_left() throws Exception, Throwable {
        ImageButton ibtn = (ImageButton)mActivity.findViewById(R.id.btn_left);
        ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back handling finishes without setResult, so the folder screen gets
                // no data and stays open. Selection changes remain in the shared list.
                onBackPressed();
            }
        });
    }

    private void btn_right() throws Exception, Throwable {
        ImageButton ibtn = (ImageButton)mActivity.findViewById(R.id.btn_right);
        ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = getIntent();
                    // The folder screen sees "complete" and closes itself, returning the
                    // selection.
                    intent.putExtra("act","complete");
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void init_gridview_picture() throws Exception, Throwable {
        String where = "";
        String[] whereArgs = null;
        // "all" leaves the query unfiltered. Otherwise the bucket ID is bound as a parameter
        // rather than concatenated. The null projection returns every column, including _ID and
        // ORIENTATION, which bindView needs.
        if(!id.equals("all")) {
            where = MediaStore.Images.ImageColumns.BUCKET_ID + "=?";
            whereArgs = new String[]{id};
        }
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                where,
                whereArgs,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " desc "
        );
        // The adapter owns this cursor from here on; onDestroy releases it.
        mListViewAdapter = new CustomCursorAdapter(mActivity , cursor , callback , mActivity);
        GridView gridview = (GridView) mActivity.findViewById(R.id.gridview_picture);
        gridview.setAdapter(mListViewAdapter);
    }

    private void textview_cnt() throws Exception, Throwable {
        TextView textview_header = (TextView) findViewById(R.id.textview_selected_cnt);
        if (Activity_Picture_Gallery_Folder.arItem_selected.size() > 0) {
            textview_header.setText(String.format(getResources().getString(R.string.get_select_count), Activity_Picture_Gallery_Folder.arItem_selected.size()));
        } else {
            textview_header.setText(getResources().getString(R.string.str_gallery));
        }
    }

    /**
     * Child views of one grid cell, cached as the cell's tag by newView and read back in bindView.
     */
    private static class ViewHolder
    {
        ImageView mIvThumbnail;
        ImageView mIvCheck;

        RelativeLayout mRlRoot;
    }

    /**
     * Called by the adapter after each add or remove to refresh the header count. The Message
     * argument is null and is not read.
     */
    private Callback_Method callback = new Callback_Method() {
        @Override
        public void messageReceived(Message m) {
            try {
                textview_cnt();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    public class CustomCursorAdapter extends CursorAdapter {

        private Callback_Method callback;
        private Context mContext;
        /**
         * Selection limit: with five IDs selected, tapping a sixth unselected image posts message
         * 1 instead of adding it.
         */
        private final int MAX = 5;
        Activity_Picture_Gallery_Folder_Picture mParent;

        public CustomCursorAdapter(Context context, Cursor c, Callback_Method _callback, Activity activity) {
            super(context, c);
            callback = _callback;
            mContext = context;
            mParent = (Activity_Picture_Gallery_Folder_Picture) activity;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            try {
                ViewHolder holder = (ViewHolder)view.getTag();
                // Each view's id is set to the cursor position so the async task can later detect
                // recycling. For example, a cell bound at position 3 and then rebound to 27 has id
                // 27, so the task started for 3 leaves it alone.
                if( mParent.mBusy == SCROLL_STATE_IDLE){
                    holder.mIvThumbnail.setId(cursor.getPosition());
                    holder.mIvCheck.setId(cursor.getPosition());
                    holder.mRlRoot.setId(cursor.getPosition());
                    //썸네일 얻기
                    int image_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    // The same _ID is read as an int for the thumbnail lookup and as a string,
                    // which is the key stored in the selection list.
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                    new ImageLoadingTask(holder.mIvThumbnail, holder.mIvCheck, holder.mRlRoot, image_id, id, orientation).execute(1);
                } else if(mParent.mBusy == SCROLL_STATE_FLING || mParent.mBusy == SCROLL_STATE_TOUCH_SCROLL ){
                    holder.mIvThumbnail.setId(cursor.getPosition());
                    holder.mIvCheck.setId(cursor.getPosition());
                    holder.mRlRoot.setId(cursor.getPosition());
                    // While scrolling, only the ids are updated and the thumbnail cleared. The
                    // check icon and click listener keep what the last finished task set until the
                    // idle rebind.
                    holder.mIvThumbnail.setImageBitmap(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * counterNewview counts inflated cells for the debug log in newView.
         */
        int counterNewview = 0;
        int counterbindView = 0;
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            Log.d("newView", String.format("%d\n", ++counterNewview));
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            // attachToRoot is false because the GridView adds the returned view itself.
            View view = layoutInflater.inflate(R.layout.gridview_widget_album_picture, parent, false);
            ImageView mImageview_thumb = (ImageView) view.findViewById(R.id.imageview_thumb);
            RelativeLayout mLayout_Root = (RelativeLayout) view.findViewById(R.id.Layout_Root);
            ImageView mImageview_icon = (ImageView) view.findViewById(R.id.imageview_icon);
            ViewHolder holder = new ViewHolder();
            holder.mIvThumbnail = mImageview_thumb;
            holder.mIvCheck = mImageview_icon;
            holder.mRlRoot = mLayout_Root;
            view.setTag(holder);
            return view;
        }

        private class ImageLoadingTask extends AsyncTask<Integer, Integer, String> {
            Bitmap bitmap = null;

            private WeakReference<ImageView> mPhoto = null;
            private WeakReference<ImageView> mCheck = null;
            private WeakReference<RelativeLayout> mRL = null;

            int mPhotoPosition = 0;
            int mCheckPosition = 0;
            int mRlRootPosition = 0;

            int mImageId;
            String mId;
            int mOrientation;

            public ImageLoadingTask(ImageView thumbnailView,ImageView checkView, RelativeLayout Layout_Root, int imageId, String Id, int orientation) {
                mPhoto = new WeakReference<ImageView>(thumbnailView);
                mCheck = new WeakReference<ImageView>(checkView);
                mRL = new WeakReference<RelativeLayout>(Layout_Root);

                // These ids were just set to the cursor position by bindView. onPostExecute
                // compares the views' ids against them later.
                mPhotoPosition = thumbnailView.getId();
                mCheckPosition = checkView.getId();
                mRlRootPosition = Layout_Root.getId();

                mImageId = imageId;
                mId = Id;
                mOrientation = orientation;
            }

            @Override
            protected String doInBackground(Integer... params) {
                // Runs off the main thread. A positive ORIENTATION rotates the micro thumbnail by
                // that many degrees. For example, 90 swaps its width and height, while 0 keeps it
                // unchanged.
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), mImageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                if (mOrientation > 0 && bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(mOrientation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                // The result is carried to onPostExecute in the bitmap field, not in the return
                // value.
                return null;
            }

            @Override
            protected void onPostExecute(String state) {
                try {
                    // Each of the three views is updated only if its id still equals the position
                    // captured at creation. Otherwise the cell now shows another image and this
                    // result is dropped.
                    if (mPhoto.get().getId() == mPhotoPosition) {
                        mPhoto.get().setImageBitmap(bitmap);
                        mPhoto.get().setVisibility(View.VISIBLE);
                    }

                    if (mCheck.get().getId() == mCheckPosition) {
                        if (Activity_Picture_Gallery_Folder.arItem_selected.contains(mId)) {
                            mCheck.get().setVisibility(View.VISIBLE);
                        } else {
                            mCheck.get().setVisibility(View.INVISIBLE);
                        }
                    }

                    if (mRL.get().getId() == mRlRootPosition) {

                        // The listener is set only once a task finishes for this cell, and it
                        // captures this task's mId. A cell whose task never completes has no click
                        // handling.
                        mRL.get().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Toggle: remove if present, otherwise add while under MAX.
                                    // notifyDataSetChanged rebinds cells so the check icons
                                    // update, and the callback refreshes the header.
                                    if(Activity_Picture_Gallery_Folder.arItem_selected.contains(mId)) {
                                        Activity_Picture_Gallery_Folder.arItem_selected.remove(mId);
                                        notifyDataSetChanged();
                                        callback.messageReceived(null);
                                    } else {
                                        if(Activity_Picture_Gallery_Folder.arItem_selected.size() < MAX) {
                                            Activity_Picture_Gallery_Folder.arItem_selected.add(mId);
                                            notifyDataSetChanged();
                                            callback.messageReceived(null);
                                        } else {
                                            // Message 1 makes MessageHandler show the
                                            // selection-limit dialog.
                                            mMessageHandler.sendEmptyMessage(1);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static, and holding the screen only weakly, so queued messages do not keep a finished screen
     * alive. Messages arriving after it is collected are ignored.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<Activity_Picture_Gallery_Folder_Picture> mRef;
        public MessageHandler(Activity_Picture_Gallery_Folder_Picture f)
        {
            mRef = new WeakReference<Activity_Picture_Gallery_Folder_Picture>(f);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            Activity_Picture_Gallery_Folder_Picture f = mRef.get();
            if (f == null) return;

            switch (msg.what)
            {
                // The only handled code, sent when a tap would exceed MAX.
                case 1:
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(f.mActivity, R.style.AppCompatAlertDialogStyle);
                    alertDialogBuilder.setMessage(f.mActivity.getResources().getString(R.string.str_galleryselected_max));
                    alertDialogBuilder.setPositiveButton(android.R.string.ok, null).show();
                    break;
            }
        }
    }
}
