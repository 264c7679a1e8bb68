/*
 * Lets the user swipe through one album's images and toggle each one's pick state up to a limit,
 * then returns the indexes of the picked images. onCreate finds the album named by the
 * "album_name" extra through Util.getAlbums. It flags entries whose paths are already in the
 * shared PickerActivity.sCheckedImages list, then opens the pager at the "position" extra. The
 * select button updates both that shared list and the entry's isPicked flag while counting
 * mChecked against mLimit. Checkbox and counter redraws are posted as MessageHandler codes.
 * close() collects the isPicked indexes and finishes with RESULT_OK.
 */
package net.fendanex.imagepicker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.torlevex.lib.multiimagepicker.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fendanex.imagepicker.model.AlbumEntry;
import net.fendanex.imagepicker.model.ImageEntry;
import net.fendanex.imagepicker.util.Util;

public class MomsViewPaperActivity extends AppCompatActivity {

    /**
     * Stays null unless an album with the requested name is found. onCreate finishes early in that
     * case, so later code relies on it being set.
     */
    List<ImageEntry> mImageEntries = null;
    private ViewPager mViewPager;
    /**
     * Select checkbox. Its tag, "checked" or "unchecked", is the state the click listener reads.
     */
    private ImageButton ib;
    /**
     * mChecked starts from the "checked" extra, not from the entries flagged here, and both fields
     * default to 0. With both at 0, the first pick attempt already hits the limit.
     */
    private int mLimit, mChecked;
    private Activity mSelf;

    // 1: show checked, 2: show unchecked, 3: sync checkbox with current page, 4: update counter, 5: limit reached
    private static class MessageHandler extends Handler {
        /**
         * Weak reference, so pending messages do not keep a finished activity alive. Messages that
         * arrive after it is collected are ignored.
         */
        private final WeakReference<MomsViewPaperActivity> mActivity;
        public MessageHandler(MomsViewPaperActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MomsViewPaperActivity activity = mActivity.get();
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    activity.ib.setImageResource(R.drawable.ic_check_box_white_24dp);
                    activity.ib.setTag("checked");
                    break;
                case 2:
                    activity.ib.setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);
                    activity.ib.setTag("unchecked");
                    break;
                case 3:
                    // Code 3 reads the current page's flag and re-posts code 1 or 2, so the icon
                    // changes on a later pass of the message queue.
                    if (activity.mImageEntries.get(activity.mViewPager.getCurrentItem()).isPicked) {
                        activity.mMessageHandler.sendEmptyMessage(1);
                    } else {
                        activity.mMessageHandler.sendEmptyMessage(2);
                    }
                    break;
                case 4:
                    TextView tv = (TextView) activity.findViewById(R.id.tv_viewpager_limit);
                    // Example: with 2 picked and a limit of 5, the counter reads "2 / 5".
                    tv.setText(String.format("%d / %d", activity.mChecked, activity.mLimit));
                    break;
                case 5:
                    Toast.makeText(activity, "\ub354 \uc774\uc0c1 \uc120\ud0dd\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    }

    private MessageHandler mMessageHandler;

    public static final String TAG = "MomsViewPaperActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSelf = this;
        mMessageHandler = new MessageHandler(this);

        setContentView(R.layout.activity_view_pager);

        Intent intent = getIntent();
        String albumName = intent.getStringExtra("album_name");
        mLimit = intent.getIntExtra("limit", 0);
        mChecked = intent.getIntExtra("checked", 0);

        Log.d(TAG, String.format("albumName: %s, limit: %d, checked: %d", albumName, mLimit, mChecked));

        if (albumName != null) {
            // Util.getAlbums is called with null as its second argument. The first album whose
            // name equals the extra exactly supplies the list.
            for (AlbumEntry album : getAlbumEntry(this)) {
                if (album.name.equals(albumName)) {
                    mImageEntries = album.imageList;
                    break;
                }
            }
        }

        if (mImageEntries == null) {
            finish();
            return;
        }

        // Matching is by path, not object identity. Only the first album entry with each checked
        // path is flagged. The cost grows with the checked count times the album size.
        for (ImageEntry entry : PickerActivity.sCheckedImages) {
            for (int i = 0; i < mImageEntries.size(); i++) {
                if (entry.path.equals(mImageEntries.get(i).path)) {
                    mImageEntries.get(i).isPicked = true;
                    break;
                }
            }
        }

        ib = (ImageButton) findViewById(R.id.ib_viewpager_select);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit only blocks new picks, and unchecking is still allowed at the limit.
                // Example: with mLimit 3 and mChecked 3, tapping an unchecked image posts code 5
                // and changes nothing.
                if (mChecked == mLimit && "unchecked".equals(ib.getTag())) {
                    mMessageHandler.sendEmptyMessage(5);
                    return;
                }

                // A tag must already be set for this cast. It is set by the code-3 message posted
                // at the end of onCreate.
                if (((String) ib.getTag()).equals("unchecked")) {
                    ib.setImageResource(R.drawable.ic_check_box_white_24dp);
                    ib.setTag("checked");

                    // The entry object itself is added to the shared list with isPicked already
                    // true.
                    mImageEntries.get(mViewPager.getCurrentItem()).isPicked = true;
                    PickerActivity.sCheckedImages.add(mImageEntries.get(mViewPager.getCurrentItem()));
                    mChecked++;
                } else {
                    ib.setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);
                    ib.setTag("unchecked");
                    // Mirrors the pick branch: the entry is removed from the shared list, its flag
                    // is cleared and the count drops by one.
                    PickerActivity.sCheckedImages.remove(mImageEntries.get(mViewPager.getCurrentItem()));
                    mImageEntries.get(mViewPager.getCurrentItem()).isPicked = false;
                    mChecked--;
                }

                Log.d(TAG, "size of sCheckedImages: " + PickerActivity.sCheckedImages.size());
                // Code 4 redraws the counter with the new mChecked.
                mMessageHandler.sendEmptyMessage(4);
            }
        });

        ImageButton imageButton = (ImageButton) findViewById(R.id.ib_viewpager_close);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new SamplePagerAdapter(this, mImageEntries));
        // The start page comes from the "position" extra, default 0, and is set after the adapter
        // so pages exist.
        mViewPager.setCurrentItem(intent.getIntExtra("position", 0));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                Log.d(TAG, "onPageSelected");

                // The listener is added after setCurrentItem, so the start page's icon comes from
                // the code-3 message instead of from here.
                if (mImageEntries.get(mViewPager.getCurrentItem()).isPicked) {
                    mMessageHandler.sendEmptyMessage(1);
                } else {
                    mMessageHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Initial sync: code 3 sets the checkbox for the start page, and code 4 shows the starting
        // counter.
        mMessageHandler.sendEmptyMessage(3);
        mMessageHandler.sendEmptyMessage(4);
    }

    @Override
    public void onBackPressed() {
        // close() sets the result and calls finish() before the default back handling runs.
        close();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    private void close() {
        ArrayList<Integer> pickedIndexes = new ArrayList<>();
        // Indexes are positions in this album's list. For example, picks on the first and fourth
        // images give [0, 3].
        for (int i = 0; i < mImageEntries.size(); i++) {
            if (mImageEntries.get(i).isPicked) {
                pickedIndexes.add(i);
            }
        }

        Intent result = new Intent();
        result.putIntegerArrayListExtra("picked", pickedIndexes);
        setResult(RESULT_OK, result);

        finish();
    }

    class SamplePagerAdapter extends PagerAdapter {

        /**
         * Holds the same list object as the activity, so flag changes made by the select button
         * are seen here.
         */
        private List<ImageEntry> mImageEntries;

        public SamplePagerAdapter(Activity activity, List<ImageEntry> images) {
            mImageEntries = images;
        }

        @Override
        public int getCount() {
            return mImageEntries.size();
        }


        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageEntry entry = mImageEntries.get(position);

            PhotoView photoView = new PhotoView(container.getContext());
            // Caches both the source and the transformed resource on disk, and skips the memory
            // cache.
            Glide.with(container.getContext())
                    .load(entry.path)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            Log.d(TAG, "path: " + entry.path + ", Picked: " + entry.isPicked);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private List<AlbumEntry> getAlbumEntry(Context context) {
        return Util.getAlbums(context, null);
    }

    private ArrayList<String> getListOfAllPhotoPath(AlbumEntry album) {
        // Presized to the album's size. Paths are returned in list order.
        ArrayList<String> entries = new ArrayList<>(album.imageList.size());
        Iterator<ImageEntry> it = album.imageList.iterator();
        while (it.hasNext()) {
            entries.add(it.next().path);
        }

        return entries;
    }
}
