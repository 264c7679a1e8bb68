/*
 * Checks the album pager used while picking photos. Opened for the Camera album with a limit of 2
 * at position 1, it should show only that album's photos, count picks against the limit and return
 * the picked positions. Picks are shared through the static PickerActivity.sCheckedImages, which
 * is cleared first so earlier tests leave no picks behind.
 */
package net.fendanex.imagepicker.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torlevex.lib.multiimagepicker.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import activity.picture.gallery.DevicePhotos;
import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomsViewPaperActivityTest {

    @Test
    public void albumPagerShowsTheAlbumsPhotosAndPicksUpToItsLimit() {
        DevicePhotos photos = DevicePhotos.install();
        // A photo in another album, which must not appear in the Camera pager.
        photos.add("Download", "d.jpg", 240, 1_700_000_300_000L);
        photos.add("Camera", "a.jpg", 40, 1_700_000_000_000L);
        photos.add("Camera", "b.jpg", 120, 1_700_000_100_000L);
        photos.add("Camera", "c.jpg", 200, 1_700_000_200_000L);
        PickerActivity.sCheckedImages.clear();
        Intent intent = new Intent(AppFlow.context(), MomsViewPaperActivity.class)
                .putExtra("album_name", "Camera").putExtra("limit", 2).putExtra("checked", 0).putExtra("position", 1);
        MomsViewPaperActivity pager = AppFlow.launch(intent);

        ViewPager view = pager.findViewById(R.id.view_pager);
        // Only the three Camera photos are paged.
        assertEquals(3, view.getAdapter().getCount());
        // Position 1 shows b.jpg (red 120), the middle one in newest-first order.
        AppFlow.idleUntil(() -> Math.abs(DevicePhotos.red(LargeImageActivityTest.shownPage(view)) - 120) < 8, 20000);
        View select = pager.findViewById(R.id.ib_viewpager_select);
        TextView counter = pager.findViewById(R.id.tv_viewpager_limit);
        // The counter reads picks over the limit, starting at "0 / 2" because checked was 0.
        assertEquals("0 / 2", counter.getText().toString());

        // Picks the current photo; index 2 then shows a.jpg, not yet picked, so the button's tag
        // reads unchecked.
        AppFlow.tap(select);
        view.setCurrentItem(2, false);
        AppFlow.idleUntil(() -> Math.abs(DevicePhotos.red(LargeImageActivityTest.shownPage(view)) - 40) < 8, 20000);
        assertEquals("unchecked", select.getTag());
        AppFlow.tap(select);
        // Index 0 is c.jpg; the tag is polled because it only updates after the page change.
        view.setCurrentItem(0, false);
        AppFlow.idleUntil(() -> "unchecked".equals(select.getTag()), 20000);
        AppFlow.tap(select);
        AppFlow.idleUntil(() -> true, 0);
        // A third pick over the limit of 2 is refused with a toast, and the counter stays at "2 /
        // 2".
        assertEquals("더 이상 선택할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("2 / 2", counter.getText().toString());

        AppFlow.tap(pager, R.id.ib_viewpager_close);
        // Closing returns the picked positions 1 and 2 under picked, and the shared set holds
        // both.
        assertEquals(Arrays.asList(1, 2), shadowOf(pager).getResultIntent().getIntegerArrayListExtra("picked"));
        assertEquals(2, PickerActivity.sCheckedImages.size());
    }
}
