/*
 * Shows one image full screen, or a swipeable gallery when the static imageEntries list holds
 * paths, and returns the viewed path to the caller. The launching code fills imageEntries and
 * passes the start path as the "path" extra. onCreate chooses the mode from whether that list is
 * non-empty. In gallery mode the pager opens on the matching index, and scroll callbacks keep
 * mCurrentIndex current so the select button can return that path and index. In single mode only
 * the PhotoView and the close button are visible.
 */
package net.fendanex.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.torlevex.lib.multiimagepicker.R;

import java.util.ArrayList;

public class LargeImageActivity extends Activity {
    private ArrayList<String> mEntries;
    /**
     * Static hand-off from the launching code. It is read once in onCreate and copied to mEntries,
     * so the list present at launch decides the mode.
     */
    public static ArrayList<String> imageEntries;
    private ViewPager mViewPager;
    /**
     * Index of the shown gallery page. It stays 0 when no entry equals the "path" extra, so the
     * pager then opens on the first image.
     */
    private int mCurrentIndex;
    private PhotoView mPhotoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_large_image);
        mPhotoView = (PhotoView) findViewById(R.id.iv_largeimage_photoview);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        String path = getIntent().getStringExtra("path");

        mEntries = imageEntries;
        if (mEntries != null && mEntries.size() > 0) {
            // Linear search for an exact string match. With duplicate paths the earliest one wins.
            for (int i = 0; i < mEntries.size(); ++i) {
                if (mEntries.get(i).equals(path)) {
                    mCurrentIndex = i;
                    break;
                }
            }
            // Gallery mode: the single PhotoView and the close button are hidden, and the pager
            // and the select button are shown.
            mPhotoView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            findViewById(R.id.ib_largeimage_close).setVisibility(View.GONE);
            findViewById(R.id.ib_largeimage_select).setVisibility(View.VISIBLE);

            mViewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return mEntries.size();
                }

                @Override
                public View instantiateItem(ViewGroup container, int position) {
                    // Each page builds its own PhotoView and loads it with Glide. Only the decoded
                    // resource is kept in the disk cache, and the memory cache is skipped.
                    String p = mEntries.get(position);
                    PhotoView photoView = new PhotoView(container.getContext());
                    Glide.with(container.getContext())
                            .load(p)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .skipMemoryCache(true)
                            .into(photoView);
                    container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    return photoView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // instantiateItem returns the view itself as the page key, so an identity
                    // check is enough.
                    return view == object;
                }
            });
            // Called after the adapter is attached, so the pager has pages to move to.
            mViewPager.setCurrentItem(mCurrentIndex);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Position is the page whose left edge is on screen, so during a drag it can
                    // lag the page being moved to. Once scrolling settles it matches the shown
                    // page.
                    mCurrentIndex = position;
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


        } else {
            // Single mode: the "path" extra is loaded straight into the one PhotoView.
            mPhotoView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            findViewById(R.id.ib_largeimage_close).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_largeimage_select).setVisibility(View.GONE);

            Glide.with(this)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .into(mPhotoView);
        }


        ImageButton closeButton = (ImageButton) findViewById(R.id.ib_largeimage_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes with the fixed result code 4883 and no data intent.
                setResult(4883);
                finish();
            }
        });

        TextView tvOK = (TextView) findViewById(R.id.ib_largeimage_select);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Reports the currently shown entry. This button is only visible in gallery mode,
                // where mEntries is non-empty.
                intent.putExtra("path", mEntries.get(mCurrentIndex));
                intent.putExtra("index", mCurrentIndex);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cancels any Glide load still aimed at mPhotoView. Any exception is dropped so
        // super.onDestroy still runs.
        try{Glide.with(mPhotoView.getContext()).clear(mPhotoView);}catch(Exception ignore){}
        super.onDestroy();
    }
}
