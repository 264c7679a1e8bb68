/*
 * Lists the device's image folders as a list, with an "all" entry first, and holds the selection
 * of image IDs that the picture grid screen fills in. Startup resets the shared selection, gathers
 * the folder keys from MediaStore, and binds them to adapter_gallery_folder. Tapping a folder
 * opens the grid screen for a result. When the grid reports "complete", or the right button is
 * pressed, the selection is returned to the caller. onResume refreshes the header count after the
 * grid screen changes the selection.
 */
package activity.picture.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

public class Activity_Picture_Gallery_Folder extends Activity {
    /**
     * Static list of selected image _ID strings, shared across screens; the picture grid adds and
     * removes entries directly. It is replaced with an empty list in init and in onBackPressed, so
     * each visit starts empty.
     */
    public static ArrayList<String> arItem_selected = new ArrayList<String>();

    private Activity mSelf = null;
    private adapter_gallery_folder MyAdapter;
    /**
     * Folder keys in display order: the "all" entry first, then each distinct bucket ID once. The
     * adapter keeps a reference to this same list.
     */
    private ArrayList<String> arItem = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 바 없애기
            setContentView(R.layout.activity_picture_gallery_folder);

            mSelf = this;

            init();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            textview_cnt();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 matches startActivityForResult in the item click listener. The result code is
        // not checked, only the "act" extra. A plain back from the grid returns no data, so
        // nothing happens here.
        if(requestCode == 100 && data != null) {
            try {
                String act = data.getStringExtra("act");
                if(act != null) {
                    if(act.equals("complete")) {
                        close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Dropping the selection and finishing without setResult gives the caller RESULT_CANCELED
        // and no picked items.
        arItem_selected = new ArrayList<String>();
        finish();
    }

    private void init() throws Exception, Throwable {
        // Reset before the list and listeners are built, so a stale selection from an earlier
        // visit never shows as checked.
        arItem_selected = new ArrayList<String>();

        uiButtonCancle();
        uiButtonClose();
        initItems();
        initListviewFolders();
    }


    private void uiButtonCancle() throws Exception, Throwable {
        ImageButton ibtn = (ImageButton)mSelf.findViewById(R.id.btn_left);
        ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void uiButtonClose() throws Exception, Throwable {
        ImageButton ibtn = (ImageButton)mSelf.findViewById(R.id.btn_right);
        ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    close();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The launching intent is reused as the result, carrying act "picture_selected" and the
     * current selection list under "item".
     */
    private void close() throws Exception, Throwable {
        Intent intent = getIntent();
        intent.putExtra("act", "picture_selected");
        intent.putExtra("item", arItem_selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initItems() throws Exception, Throwable {
        // "all" is a key that the adapter and the grid screen treat as every image rather than as
        // a bucket ID.
        arItem.add("all");

        // Only BUCKET_ID is fetched. Newest-first order means folders are listed by the date of
        // their newest photo.
        Cursor cursor = mSelf.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.BUCKET_ID},
                "", null, MediaStore.Images.ImageColumns.DATE_TAKEN + " desc "
        );

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                // The linear contains check keeps only the first occurrence. For example, rows
                // from buckets A, B, A yield [all, A, B].
                if (!arItem.contains(id)) {
                    arItem.add(id);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void initListviewFolders() throws Exception, Throwable {
        MyAdapter = new adapter_gallery_folder(mSelf, arItem);
        ListView listview = (ListView) mSelf.findViewById(R.id.listview);

        listview.setAdapter(MyAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent i = new Intent(mSelf, Activity_Picture_Gallery_Folder_Picture.class);
                    // Position 0 passes "all", so the grid screen skips its bucket filter.
                    i.putExtra("id",arItem.get(position));
                    startActivityForResult(i, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void textview_cnt() throws Exception, Throwable {
        TextView textview_header = (TextView) findViewById(R.id.textview_selected_cnt);
        // Shows the count format when at least one picture is picked, otherwise the plain gallery
        // title.
        if (Activity_Picture_Gallery_Folder.arItem_selected.size() > 0) {
            textview_header.setText(String.format(getResources().getString(R.string.str_ea_select), Activity_Picture_Gallery_Folder.arItem_selected.size()));
        } else {
            textview_header.setText(getResources().getString(R.string.str_gallery));
        }
    }
}
