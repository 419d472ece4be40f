/*
 * Serializes each user's per-lesson scores to JSON for Android key/value backup and merges that
 * JSON back into local storage on restore. onBackup calls buildStateJson, which calls
 * buildUserJson for each user, and writes the result as one "backup_data" entity. onRestore reads
 * that entity and hands it to setState, which calls restoreUser for each user entry. All reads and
 * writes go through the shared Program.store.
 */
package com.braladex.polyglotfull;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.braladex.polyglotfull.engine.OperationResult;
import com.braladex.polyglotfull.engine.ScoreTracker;
import com.braladex.tools.common.DebugLog;

public class DataBackupAgent extends BackupAgent {

	public static JSONObject buildUserJson(OperationResult user)
	{
		JSONObject json = null;
		try
		{
			JSONArray data = new JSONArray();
			ScoreTracker score;
			// Levels 1 through 16 are always written, so each user gets 16 entries; restoreUser
			// instead walks whatever ids the JSON holds.
			for(int idLevel = 1; idLevel <= 16; idLevel++)
			{
				score = Program.store.getLessonInfo(user.id, idLevel);
				JSONObject jsonLevel = new JSONObject();
				jsonLevel.put("id", idLevel);
				jsonLevel.put("score", score.toJson());

				data.put(jsonLevel);
			}

			json = new JSONObject();
			// the user name is stored Base64-encoded
			json.put("name", Base64.encodeToString(user.name.getBytes("UTF-8"), Base64.DEFAULT));
			json.put("data", data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure returns null for the user rather than a partial object.
			return null;
		}
		return json;
	}

	public static JSONObject buildStateJson()
	{
		JSONObject json = null;
		try
		{
			ArrayList<OperationResult> users = Program.store.getUsers();
			JSONArray usersJson = new JSONArray();
			for(OperationResult user : users)
				usersJson.put(buildUserJson(user));

			json = new JSONObject();
			// setState does not read this version field.
			json.put("version", 1);
			json.put("users", usersJson);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return json;
	}

	public static boolean setState(JSONObject json)
	{
		boolean isModified = false;
		if (json == null)
		{
			DebugLog.debug("SetState: state is empty");
			return isModified;
		}
		
		try {
			JSONArray users = json.getJSONArray("users");
			// An exception here, such as a missing "users" key, stops the loop; users already
			// restored stay restored and still count toward the return value.
			for(int i = 0; i < users.length(); i++)
			{
				JSONObject jsonUser = users.getJSONObject(i);
				if (restoreUser(jsonUser))
					isModified = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isModified;
	}

	public static boolean restoreUser(JSONObject user)
	{
		boolean isModified = false;
		try
		{
			String userName = new String(Base64.decode(user.getString("name"), Base64.DEFAULT), "UTF-8");
			OperationResult userPr = Program.store.getUserByName(userName);
			// Users are matched by their decoded name, and an unknown name creates a new user, so
			// a restore adds or updates users but never removes local ones.
			if (userPr == null)
				userPr = Program.store.addUser(userName);
			Log.d("OnLoaded", "user name = " + userName);
			
			JSONArray jsonLevels = user.getJSONArray("data");
			for(int i = 0; i < jsonLevels.length(); i++)
			{
				JSONObject jsonLevel = jsonLevels.getJSONObject(i);
				int idLevel = jsonLevel.getInt("id");
				
				ScoreTracker levelScore = Program.store.getLessonInfo(userPr.id, idLevel);
				// fromJson's result alone decides whether the level is written back, so a restore
				// that changes nothing reports false and sends no broadcast.
				if (levelScore.fromJson(jsonLevel.getJSONObject("score")))
				{
					Program.store.updateLessonInfo(userPr.id, idLevel, levelScore);
					isModified = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isModified;
	}
	
	@Override
	public void onBackup(ParcelFileDescriptor oldState,
			BackupDataOutput data, ParcelFileDescriptor newState) {

		Log.i("DataBackupAgent", "onBackup");
		try {
			JSONObject json = buildStateJson();
			String sJson = json.toString();
			// Encoded with the platform default charset, the same one new String(dataBuf) uses in
			// onRestore.
			byte []bytesJson = sJson.getBytes();
			data.writeEntityHeader("backup_data", bytesJson.length);
			data.writeEntityData(bytesJson, bytesJson.length);
			
			FileOutputStream outState = new FileOutputStream(newState.getFileDescriptor());
			DataOutputStream out = new DataOutputStream(outState);
			// The new state holds only the backup time; oldState is never read, so each backup
			// writes the full data again.
			out.writeLong(System.currentTimeMillis());
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) {
		Log.i("DataBackupAgent", "onRestore");
		try {
			while (data.readNextHeader()) {
				String key = data.getKey();
				if ("backup_data".equals(key)) {
					int dataSize = data.getDataSize();
					byte[] dataBuf = new byte[dataSize];
					data.readEntityData(dataBuf, 0, dataSize);
					
					String s = new String(dataBuf);
					JSONObject json = new JSONObject(s);
					// The broadcast is sent only when at least one level score changed.
					if (setState(json))
						LocalBroadcastManager.getInstance(Program.getContext()).sendBroadcast(new Intent("com.braladex.polyglot.updated_from_cloud"));
				}
			}
			// The timestamp is written even when no "backup_data" entity was found.
			FileOutputStream outputStream = new FileOutputStream(newState.getFileDescriptor());
			DataOutputStream out = new DataOutputStream(outputStream);
			out.writeLong(System.currentTimeMillis());
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
