/*
 * Converts the per-user lesson scores in Program.store to JSON and back. exportState puts one
 * exportUser object per user under "users", next to a version of 1. Each user object holds a
 * Base64 UTF-8 name and a "data" array with the ScoreTracker JSON for lesson ids 1 to 16.
 * restoreState walks the same "users" array and passes each entry to restoreUser, which finds or
 * creates the user by the decoded name and writes back only the lessons whose score changed.
 * onBackup and onRestore have empty bodies, so all the JSON conversion is done by the static
 * methods.
 */
package com.braladex.polyglotfull;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Log;

import com.braladex.polyglotfull.engine.OperationResult;
import com.braladex.polyglotfull.engine.ScoreTracker;
import com.braladex.tools.common.DebugLog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolyglotBackupAgent extends BackupAgent {

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException {
	}

	/**
	 * If reading the users or building the JSON throws, the result is null rather than a partial
	 * object, and restoreState treats a null state as nothing to restore.
	 */
	public static JSONObject exportState() {
		try {
			ArrayList<OperationResult> users = Program.store.getUsers();
			JSONArray userData = new JSONArray();
			for (OperationResult user : users) {
				userData.put(exportUser(user));
			}
			JSONObject globalData = new JSONObject();
			globalData.put("version", 1);
			globalData.put("users", userData);
			return globalData;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static JSONObject exportUser(OperationResult user) {
		try {
			JSONArray lessons = new JSONArray();
			// Lesson ids 1 through 16 inclusive are exported for every user, whether or not that
			// lesson holds any score.
			for (int id = 1; id <= 16; id++) {
				ScoreTracker lessonData = Program.store.getLessonInfo(user.id, id);
				JSONObject data = new JSONObject();
				data.put("id", id);
				data.put("score", lessonData.toJson());
				lessons.put(data);
			}
			JSONObject userData = new JSONObject();
			// The name is stored as Base64 of its UTF-8 bytes, so restoreUser must decode it with
			// the same Base64.DEFAULT flags and charset to match the same user.
			userData.put("name", Base64.encodeToString(
					user.name.getBytes("UTF-8"), Base64.DEFAULT));
			userData.put("data", lessons);
			return userData;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) throws IOException {
	}

	/**
	 * Returns true only when at least one user had some lesson change, even if a later entry fails
	 * to parse; null input returns false.
	 */
	public static boolean restoreState(JSONObject state) {
		if (state == null) {
			DebugLog.debug("SetState: state is empty");
			return false;
		}
		boolean changedData = false;
		try {
			// A missing "users" key throws into the catch below, and the method returns false.
			JSONArray users = state.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				if (restoreUser(users.getJSONObject(i))) {
					changedData = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return changedData;
	}

	/**
	 * Returns true if any lesson was updated before the first parse error; lessons already written
	 * before an exception stay written.
	 */
	public static boolean restoreUser(JSONObject json) {
		boolean changedData = false;
		OperationResult user;
		try {
			String name = new String(Base64.decode(json.getString("name"),
					Base64.DEFAULT), "UTF-8");
			user = Program.store.getUserByName(name);
			// An unknown name creates a new user, so restoring into an empty store recreates every
			// exported user.
			if (user == null) {
				user = Program.store.addUser(name);
			}
			Log.d("OnLoaded", "user name = " + name);
			JSONArray lessons = json.getJSONArray("data");

			for (int i = 0; i < lessons.length(); i++) {
				JSONObject lesson = lessons.getJSONObject(i);
				int id = lesson.getInt("id");
				ScoreTracker score = Program.store.getLessonInfo(user.id, id);
				// fromJson loads the saved score into the tracker read from the store and returns
				// true when that changed it; the store is written only then, so identical data
				// causes no writes.
				if (score.fromJson(lesson.getJSONObject("score"))) {
					// Lesson data changed
					Program.store.updateLessonInfo(user.id, id, score);
					changedData = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return changedData;
	}

}
