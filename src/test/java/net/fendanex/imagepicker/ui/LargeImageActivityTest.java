/*
 * Follows a photo through the diary writer and the large-image viewer, with native graphics so
 * bitmap colours can be read. Three device photos are added with distinct red levels and times.
 * The writer's strip is searched by colour, and its large button opens LargeImageActivity at that
 * photo. A different page is then picked and its result is fed back to the writer by hand. The
 * static helpers find the page a ViewPager shows and the strip page of a given colour;
 * MomsViewPaperActivityTest reuses shownPage.
 */
package net.fendanex.imagepicker.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.torlevex.lib.multiimagepicker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import activity.picture.gallery.DevicePhotos;
import activity.write.DiaryWriter;
import activity.write.DiaryWriterTest;
import activity.write.WebPage;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LargeImageActivityTest {

    /** The page the pager shows (the one laid out at its scroll position). */
    static ImageView shownPage(ViewPager pager) {
        // A ViewPager also keeps neighbouring pages laid out as children, so the shown one is the
        // child whose left edge equals the scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return (ImageView) page;
        }
        throw new AssertionError("no page shown");
    }

    /** The strip's page that shows the photo of the given red (once its thumbnail has loaded). */
    static View stripPage(ViewPager strip, int red) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View page = strip.getChildAt(i);
            // Colours match within a tolerance of 8 rather than exactly; null comes back until a
            // matching thumbnail has loaded, and the caller polls for that.
            if (Math.abs(DevicePhotos.red(page.findViewById(com.torlevex.momsdiary.R.id.image)) - red) < 8) return page;
        }
        return null;
    }

    @Test
    public void diaryWritersPhotoPagerOpensTheViewerAtThePhotoAndItsPickComesBack() {
        Store store = StandIn.freshStore();
        AppFlow.signIn(store, "mom01");
        DevicePhotos photos = DevicePhotos.install();
        photos.add("Camera", "old.jpg", 40, 1_700_000_000_000L);
        // Keeps the path of the middle photo, which the viewer must be opened with.
        String middle = photos.add("Camera", "mid.jpg", 120, 1_700_000_100_000L);
        photos.add("Camera", "new.jpg", 200, 1_700_000_200_000L);
        DiaryWriter writer = AppFlow.launch(WebPage.follow(WebPage.home(), "appdiarywrite", DiaryWriterTest.data("write", "")));

        ViewPager strip = writer.findViewById(com.torlevex.momsdiary.R.id.vp_diarywriter_photo);
        AppFlow.idleUntil(() -> stripPage(strip, 120) != null, 20000);
        AppFlow.tap(stripPage(strip, 120).findViewById(com.torlevex.momsdiary.R.id.large));
        Intent started = AppFlow.nextStarted(writer);
        // The viewer is opened with the path of the photo whose strip page was tapped.
        assertEquals(middle, started.getStringExtra("path"));
        LargeImageActivity viewer = AppFlow.launch(started);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Pages run newest first, so the middle photo (red 120) is at index 1.
        assertEquals(1, pager.getCurrentItem());
        AppFlow.idleUntil(() -> Math.abs(DevicePhotos.red(shownPage(pager)) - 120) < 8, 20000);

        // Jumping to index 0 without animation shows the newest photo, red 200.
        pager.setCurrentItem(0, false);
        AppFlow.idleUntil(() -> Math.abs(DevicePhotos.red(shownPage(pager)) - 200) < 8, 20000);
        AppFlow.tap(viewer, R.id.ib_largeimage_select);
        // Robolectric does not deliver the result by itself, so the viewer's result code and
        // intent are handed to the writer with receiveResult.
        shadowOf(writer).receiveResult(started, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(View.VISIBLE, writer.findViewById(com.torlevex.momsdiary.R.id.layout_img).getVisibility());
        // The writer's preview now shows the picked photo, not the one the viewer opened at.
        assertEquals(200, DevicePhotos.red(writer.findViewById(com.torlevex.momsdiary.R.id.imageview)), 8);

        // The preview's large button opens the viewer for the one photo: the pager is gone and the
        // PhotoView shows red 200.
        AppFlow.tap(writer, com.torlevex.momsdiary.R.id.btn_img_large);
        LargeImageActivity single = AppFlow.launch(AppFlow.nextStarted(writer));
        PhotoView photo = single.findViewById(R.id.iv_largeimage_photoview);
        assertEquals(View.GONE, single.findViewById(R.id.view_pager).getVisibility());
        AppFlow.idleUntil(() -> Math.abs(DevicePhotos.red(photo) - 200) < 8, 20000);
    }
}
