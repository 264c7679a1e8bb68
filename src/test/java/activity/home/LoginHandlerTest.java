/*
 * Robolectric test that Home, started from Splash with a signed-in member, logs in again with the
 * stored password after three hours of main-looper time. It counts the member's server tokens
 * before moving the clock, then waits for the local user row to hold a token that is neither empty
 * nor the old one. Finally it checks that the server issued exactly one more token and that the
 * stored password is unchanged.
 */
package activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;

import lib.db.db_user;
import standin.server.Store;
import testsupport.AppFlow;
import testsupport.AppTestRunner;
import testsupport.StandIn;

@RunWith(AppTestRunner.class)
public class LoginHandlerTest {

    @Test
    public void homeLogsInAgainWithThePasswordEveryThreeHours() {
        Store store = StandIn.freshStore();
        String token = AppFlow.signIn(store, "mom01");
        HomeActivity home = HomeTestSupport.homeFromSplash();
        // This count is taken before the clock moves, so the last assertion can demand exactly one
        // new server login (for example 1 before and 2 after).
        int logins = store.member("mom01").tokens.size();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        // a read while the handler's thread writes the row gives the empty placeholder: wait for a real token
        AppFlow.idleUntil(() -> {
            String now = new db_user(home).f_select_item().getToken();
            return !now.isEmpty() && !now.equals(token);
        }, 20000);

        String renewed = new db_user(home).f_select_item().getToken();
        assertNotEquals(token, renewed);
        // Reading under the store's own monitor keeps this check from interleaving with any code
        // that locks the same object.
        synchronized (store) {
            assertTrue(store.member("mom01").tokens.contains(renewed));
        }
        assertEquals("pw-mom01", new db_user(home).f_select_item().getPassword());
        assertEquals(logins + 1, store.member("mom01").tokens.size());
    }
}
