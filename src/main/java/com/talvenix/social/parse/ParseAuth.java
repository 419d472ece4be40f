/*
 * Static entry point that ties Google sign-in to a Parse user. initialize() must run first; it
 * sets the app name and configures Parse. logInWithGoogle() links or reuses the current Parse user
 * and remembers the Google account. fetchCurrentUser() refreshes that user and uses the remembered
 * account to log in again after error code 209. fetchBackup() loads this user's backup for the
 * app. All callers share state kept in two static fields.
 */
package com.talvenix.social.parse;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

public class ParseAuth {
	/**
	 * Null until initialize() runs.
	 */
	private static String appName;

	/**
	 * Last account passed to logInWithGoogle(); kept so that fetchCurrentUser() can sign in again
	 * without new input.
	 */
	private static GoogleSignInAccount googleAccount;

	public static Task<ParseBackup> fetchBackup() {
		// Both fetch methods return a faulted task at once, without a query, unless the current
		// user is linked to Google.
		if (!isGoogleLinked()) {
			return Task.forError(new RuntimeException("User not logged id"));
		}

		ParseQuery<ParseBackup> query = ParseQuery.getQuery(ParseBackup.class);
		query.whereEqualTo("user", ParseUser.getCurrentUser());
		query.whereEqualTo("app", getAppName());

		return query.getFirstInBackground();
	}

	public static Task<ParseUser> fetchCurrentUser() {
		if (!isGoogleLinked()) {
			return Task.forError(new RuntimeException("User not logged id"));
		}

		// если токен пользователя истёк
		return ParseUser.getCurrentUser().fetchInBackground().continueWithTask(new Continuation<ParseObject, Task<ParseUser>>(){
			@Override
			public Task<ParseUser> then(Task<ParseObject> task) {
				if (task.isFaulted()) {
					ParseException exception = (ParseException) task.getError();
					// Only code 209 leads to a fresh login. Any other failure, or a 209 with no
					// remembered account, ends in a faulted task carrying the same exception.
					if (exception.getCode() == 209) {
						// разлогиниваем старую учётку
						ParseUser.logOut();  
						if (googleAccount != null) {
							// и выполняем вход заного с тем же аккаунтом
							return logInWithGoogle(googleAccount);
						}
					}
					// иначе возвращаем ошибку
					return Task.forError(exception);
				}
				// On success, the refreshed object is passed on as the ParseUser result.
				return Task.forResult((ParseUser)task.getResult());
			}
		});
	}

	public static String getAppName() {
		return appName;
	}

	public static void initialize(Context context, String appName) {
		ParseAuth.appName = appName;

		// подключаем локальное хранилище
		Parse.enableLocalDatastore(context);

		// подключаем наш класс сущностей к фреймворку
		ParseObject.registerSubclass(ParseBackup.class);

		// сервер Parse (адрес задаёт настройка parse.server)
		Parse.initialize(new Parse.Configuration.Builder(context).applicationId("YOUR_PARSE_APP_ID").server(System.getProperty("parse.server", "https://parse-server.example:1338/parse")).enableLocalDataStore().build());

		// данные доступны только их владельцу
		ParseUser.enableAutomaticUser();
		// Public read is turned off explicitly. The true flag gives the current user read and
		// write access on each new object created under this default.
		ParseACL defaultACL = new ParseACL();
		defaultACL.setPublicReadAccess(false);
		ParseACL.setDefaultACL(defaultACL, true);
	}

	public static boolean isGoogleLinked() {
		// Any exception while checking counts as not linked, so callers get false instead of an
		// error.
		try {
			ParseUser user = ParseUser.getCurrentUser();
			if (user == null) {
				return false;
			}
			return user.isLinked("google");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static Task<ParseUser> logInWithGoogle(GoogleSignInAccount account) {
		googleAccount = account;
		// An already linked user is returned as it is, but the account is still remembered first
		// for a later re-login.
		if (isGoogleLinked()) {
			return Task.forResult(ParseUser.getCurrentUser());
		}
		return ParseUser.logInWithInBackground("google", buildAuthData(googleAccount));
	}

	private static Map<String, String> buildAuthData(GoogleSignInAccount account) {
		// Auth data for the google provider: the account id and its ID token.
		Map<String, String> authData = new HashMap<String, String>();
		authData.put("id", account.getId());
		authData.put("id_token", account.getIdToken());		
		return authData;
	}
}
