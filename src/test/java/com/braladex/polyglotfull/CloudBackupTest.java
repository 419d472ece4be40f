/*
 * Round trip of progress through a Parse backup row. The test signs in through system properties,
 * gives a fresh user answers on lesson 2, builds and tears down Main, then waits until the row
 * holds those totals. Next it wipes the database, preferences and Parse session as a new install
 * would, starts Main again and waits for the user to come back. await polls on the main looper,
 * backupRows queries the current Parse user's rows for this app, and lesson2Of takes one user's
 * lesson score out of the row's JSON.
 */
package com.braladex.polyglotfull;

import android.os.Looper;
import android.util.Base64;

import com.braladex.polyglotfull.engine.OperationResult;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.talvenix.social.parse.ParseAuth;
import com.talvenix.social.parse.ParseBackup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Needs the local Parse server (stubs/parse-server/start.sh) with its stand-in Google account. */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {
    @After
    public void signOut() {
        // Clearing the sign-in properties after each test keeps this account out of later tests in
        // the same JVM.
        System.clearProperty("signin.account.id");
        System.clearProperty("signin.account.token");
    }

    @Test
    public void startUploadsProgressAndAFreshInstallRestoresItFromTheSameRow() throws Exception {
        System.setProperty("signin.account.id", "local-account");
        System.setProperty("signin.account.token", "local-token");
        // a user of this run only, apart from anything a start left on the server
        final String name = "Ученик " + UUID.randomUUID();
        OperationResult user = Program.store.addUser(name);
        Program.saveCurrentUser(user);
        Program.loadProgress();
        // Two hits and one miss on lesson 2 are the totals 2 and 1 checked in the row and again
        // after the restore.
        Program.recordHit(2);
        Program.recordHit(2);
        Program.recordMiss(2);

        Robolectric.buildActivity(Main.class).setup().pause().stop().destroy();
        JSONObject uploaded = await(() -> lesson2Of(name, rowData()));
        assertEquals(2, uploaded.getInt("good"));
        assertEquals(1, uploaded.getInt("bad"));
        // The time of the first save lets the end of the test see that the second start saved the
        // row again.
        final Date firstSave = backupRows().get(0).getUpdatedAt();
        assertFalse(backupRows().get(0).getACL().getPublicReadAccess()); // the owner's alone

        // a fresh install: no local users, settings or Parse session
        Program.getContext().deleteDatabase("Polyglot");
        Program.getContext().getSharedPreferences("com.braladex.polyglotfull_preferences", 0).edit().clear().commit();
        ParseUser.logOut();
        // The store is rebuilt on the emptied database, so the user must be missing until the
        // restore.
        Program.initStore();
        assertNull(Program.store.getUserByName(name));

        Robolectric.buildActivity(Main.class).setup();
        OperationResult restored = await(() -> Program.store.getUserByName(name));
        assertEquals(2, Program.store.getLessonInfo(restored.id, 2).totalGood);
        assertEquals(1, Program.store.getLessonInfo(restored.id, 2).totalBad);
        // The second start must write to the same row: its update time moves past the first save,
        // and the row count stays at one.
        await(() -> backupRows().get(0).getUpdatedAt().after(firstSave));
        assertEquals(1, backupRows().size());
        // Deleting the row leaves no backup of this run on the server.
        backupRows().get(0).delete();
    }

    private static List<ParseBackup> backupRows() throws Exception {
        return ParseQuery.getQuery(ParseBackup.class).whereEqualTo("user", ParseUser.getCurrentUser())
                .whereEqualTo("app", ParseAuth.getAppName()).find();
    }

    private static JSONObject rowData() throws Exception {
        // logged in once the user the account links is saved on the server
        if (!ParseAuth.isGoogleLinked() || ParseUser.getCurrentUser().getObjectId() == null)
            return null;
        List<ParseBackup> rows = backupRows();
        return rows.isEmpty() ? null : rows.get(0).getData();
    }

    private static JSONObject lesson2Of(String name, JSONObject state) throws Exception {
        JSONArray users = state == null ? new JSONArray() : state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            // User names are stored Base64-encoded and are decoded as UTF-8 before the comparison.
            if (name.equals(new String(Base64.decode(user.getString("name"), Base64.DEFAULT), "UTF-8")))
                return user.getJSONArray("data").getJSONObject(1).getJSONObject("score");
        }
        return null;
    }

    /** Runs the main looper until check gives a value other than null or false (30 s at most). */
    static <T> T await(Callable<T> check) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            // Both null and Boolean.FALSE mean the wait is not over yet; any other value ends it
            // and is returned to the caller.
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(100);
        }
    }
}
