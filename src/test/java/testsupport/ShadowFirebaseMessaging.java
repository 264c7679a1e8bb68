package testsupport;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The token Play services would hand out: the host has none, so the real getToken() fails. Register it
 * per test with @Config(shadows = ShadowFirebaseMessaging.class); every other test keeps the failing token.
 */
@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {

    public static final String TOKEN = "tok-splash-1";

    @Implementation
    protected Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
