/*
 * Supplies the rows of the folder list, one per folder key, with the "all" key shown as a combined
 * entry. Each getView reuses or inflates a row, then runs a fresh MediaStore query for that key on
 * the calling thread. The newest image gives the row's thumbnail, rotated by its orientation, and
 * the cursor's row count gives the picture total. f_all and f_etc share the same steps and differ
 * only in the query filter and in where the display name comes from.
 */
package activity.picture.gallery;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

public class adapter_gallery_folder extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The same list instance the folder screen filled: "all" at index 0, then bucket IDs.
     */
    private ArrayList<String> arItem;
    private Activity mParent;

    public adapter_gallery_folder(Activity parent, ArrayList<String> items) {
        mInflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arItem = items;
        mParent = parent;
    }

    public int getCount() {
        return arItem.size();
    }

    public String getItem(int position) {
        return arItem.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the row id, since keys are strings.
        return position;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 1;
    }

    // 현재 postion 번째의 view 를 반환하는 함수
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView ;
        try {
            // Recycled rows are reused; when a folder query returns no rows the row is cleared.
            if (row == null) {
                row = mInflater.inflate(R.layout.listview_widget_gallery_folder, parent, false);
            }

            // '전체보기' 인 경우
            if (arItem.get(position).equals("all")) {
                // The "all" key is a marker, not a bucket ID, so it needs an unfiltered query.
                f_all(row,position);
            } else {
                f_etc(row,position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return row;
    }

    private void f_all(View row, int position) throws Exception, Throwable {
        ImageView imageview_thumb = (ImageView) row.findViewById(R.id.imageview_thumb);
        TextView  textview_name  = (TextView) row.findViewById(R.id.textview_name);
        TextView  textview_cnt   = (TextView) row.findViewById(R.id.textview_cnt);

        // Unfiltered and sorted newest first: the first row supplies the cover thumbnail, and
        // getCount gives the total over all folders.
        Cursor cursor = mParent.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,//주소
                null,//내가 가져올 정보
                "",//조건절
                null,//?에 넣을 데이터들
                MediaStore.Images.ImageColumns.DATE_TAKEN + " desc "//정렬기준
        );

        // The null test comes first, so getCount and close are only called on a real cursor.
        if (cursor == null || cursor.getCount() <= 0){
            if (cursor != null) cursor.close();
            imageview_thumb.setImageBitmap(null);
            textview_name.setText("");
            textview_cnt.setText("");
            return;
        }
        // With DATE_TAKEN descending, the first row is the most recently taken image.
        cursor.moveToFirst();//가장 첫 줄로 이동

        //썸네일 얻기
        int image_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                mParent.getContentResolver(),
                image_id,
                MediaStore.Images.Thumbnails.MICRO_KIND ,
                null
        );

        int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
        // An orientation of 0, or a missing thumbnail, leaves the bitmap as it is. Otherwise it is
        // rotated to display upright.
        if(orientation > 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        imageview_thumb.setImageBitmap(bitmap);

        textview_name.setText(mParent.getResources().getString(R.string.str_allpic));
        // The count is passed as a string. For example, a cursor with 42 rows fills str_count with
        // "42".
        textview_cnt.setText(
                String.format(mParent.getResources().getString(R.string.str_count),
                        Integer.toString(cursor.getCount())));
        // Closed only after both the thumbnail and the count have been read from it.
        cursor.close();
    }

    private void f_etc(View row, int position) throws Exception, Throwable {
        ImageView imageview_thumb = (ImageView) row.findViewById(R.id.imageview_thumb);
        TextView  textview_name  = (TextView) row.findViewById(R.id.textview_name);
        TextView  textview_cnt   = (TextView) row.findViewById(R.id.textview_cnt);

        // The row's bucket ID is bound to the placeholder, so the count covers only that folder.
        Cursor cursor = mParent.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,//주소
                null,//내가 가져올 정보
                MediaStore.Images.ImageColumns.BUCKET_ID + "=?",//조건절
                new String[]{arItem.get(position)},//?에 넣을 데이터들
                MediaStore.Images.ImageColumns.DATE_TAKEN + " desc "//정렬기준
        );

        if (cursor == null || cursor.getCount() <= 0){
            if (cursor != null) cursor.close();
            imageview_thumb.setImageBitmap(null);
            textview_name.setText("");
            textview_cnt.setText("");
            return;
        }
        cursor.moveToFirst();//가장 첫 줄로 이동

        //썸네일 얻기
        int image_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                mParent.getContentResolver(),
                image_id,
                MediaStore.Images.Thumbnails.MICRO_KIND ,
                null
        );

        int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
        if(orientation > 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        imageview_thumb.setImageBitmap(bitmap);

        // The key is only an ID, so the readable folder name comes from the newest image's
        // BUCKET_DISPLAY_NAME.
        textview_name.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)));
        textview_cnt.setText(
                String.format(mParent.getResources().getString(R.string.str_count),
                        Integer.toString(cursor.getCount())));
        cursor.close();
    }
}
