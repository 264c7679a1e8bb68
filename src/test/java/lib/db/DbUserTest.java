/*
 * Stores one user through db_user and reads it back through a second instance on the same context,
 * so the values come from the database. Before the insert the table is empty and the returned item
 * has an empty id.
 */
package lib.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.item.item_user;

@RunWith(RobolectricTestRunner.class)
public class DbUserTest {

    @Test
    public void storesTheSignedInUserAndReadsItBack() {
        Context context = RuntimeEnvironment.getApplication();
        db_user users = new db_user(context);
        assertEquals(0, users.f_check_count());
        assertEquals("", users.f_select_item().getId());

        users.f_insert(new item_user("mom01", "secret", "tk-1", "2"));

        item_user user = new db_user(context).f_select_item();
        assertEquals(1, users.f_check_count());
        assertEquals("mom01", user.getId());
        assertEquals("secret", user.getPassword());
        assertEquals("tk-1", user.getToken());
        assertEquals("2", user.getMemberLevel());
    }
}
