/*
 * Parse subclass stored under the class name Backup, holding a JSON data payload tagged with its
 * owning user and an app name; fetchBackup queries it by user and app.
 */
package com.talvenix.social.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONObject;

@ParseClassName("Backup")
public class ParseBackup extends ParseObject {
	public JSONObject getData() {
		return getJSONObject("data");
	}

	public void setApp(String app) {
		put("app", app);
	}

	public void setData(JSONObject data) {
		put("data", data);
	}

	public void setUser(ParseUser user) {
		put("user", user);
	}
}
