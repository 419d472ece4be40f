/*
 * Checks the one-time import of progress from the lite app. With a package under the lite app's
 * name installed, Main is expected to start a request for its data. The test answers that request
 * with a JSON payload shaped as the lite app sends it: the current user's name as Base64 of its
 * UTF-8 bytes, and one lesson entry carrying a score record. After the result arrives, lesson 1's
 * score must read 0.75, and a second Main must not ask again.
 */
package com.braladex.polyglotfull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.braladex.polyglotfull.engine.ScoreTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiteDataTest {
    @Test
    public void mainAsksTheLiteVersionOnceAndRestoresItsResult() throws Exception {
        // Installs an empty package under the lite app's name so that Main finds the lite version
        // present on the device.
        PackageInfo lite = new PackageInfo();
        lite.packageName = "com.braladex.poliglot";
        shadowOf(Program.getContext().getPackageManager()).installPackage(lite);
        // Three recorded hits build the score record that lesson 1 is expected to read back as
        // 0.75.
        ScoreTracker score = new ScoreTracker();
        score.recordHit();
        score.recordHit();
        score.recordHit();
        // The name is encoded as the payload carries it: Base64 with the DEFAULT flags over the
        // UTF-8 bytes, so the encoded text ends in a newline.
        JSONObject user = new JSONObject()
                .put("name", Base64.encodeToString(Program.getCurrentUser().name.getBytes("UTF-8"), Base64.DEFAULT))
                .put("data", new JSONArray().put(new JSONObject().put("id", 1).put("score", score.toJson())));
        String data = new JSONObject().put("version", 1).put("users", new JSONArray().put(user)).toString();

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowActivity.IntentForResult request = liteRequest(main);
        assertNotNull(request);
        // Delivers the payload as a successful result for the same intent, under the extra
        // data_from_lite_version.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data_from_lite_version", data));

        assertEquals(0.75f, Program.getLessonScore(1), 0f);
        // A freshly built Main must not start the request again, so the import has to be
        // remembered across activity instances.
        assertNull(liteRequest(Robolectric.buildActivity(Main.class).setup().get()));
    }

    private static ShadowActivity.IntentForResult liteRequest(Main main) {
        // Drains the started-for-result queue until the lite data action turns up. Entries passed
        // over are consumed, so a later call on the same Main will not see them again.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; )
            if ("com.braladex.polyglot.english.get_data".equals(started.intent.getAction()))
                return started;
        return null;
    }
}
