/*
 * Launches the help screen with a drawable id in the "rid" extra. The test checks that the
 * drawable becomes the root layout's background and that the root is taller than the close button,
 * so the picture fills more than the bar. It then checks that tapping the right button finishes
 * the activity.
 */
package activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torlevex.momsdiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppFlow;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
public class HelpTest {

    @Test
    public void helpShowsTheGivenPictureFullScreenAndCloses() {
        Activity_Help help = AppFlow.launch(new Intent(AppFlow.context(), Activity_Help.class).putExtra("rid", R.drawable.baby_noti_ico1));
        View root = help.findViewById(R.id.layout_root);
        assertEquals(R.drawable.baby_noti_ico1, shadowOf(root.getBackground()).getCreatedFromResId());
        assertTrue(root.getHeight() > help.findViewById(R.id.btn_right).getHeight());
        AppFlow.tap(help, R.id.btn_right);
        assertTrue(help.isFinishing());
    }
}
