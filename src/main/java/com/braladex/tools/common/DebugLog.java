/*
 * Debug helpers: HTML alert dialogs, with or without a completion callback, plus logging to the
 * console and, while enabled is true, to a file on external storage. Each file line holds a
 * timestamp, a tag and the text, separated by tabs. Lines are appended under a shared lock. When a
 * debugger is attached, logException also shows a toast and ends the process.
 */
package com.braladex.tools.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.text.Html;
import android.widget.Toast;

import common.core.android.app.AppContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugLog {

	public static boolean enabled = false;
	/**
	 * Serializes appendToLogFile calls coming from different threads.
	 */
	static Object lock = new Object();

	public static AlertDialog showMessage(Context ctx, String title, String message) {
		AlertDialog.Builder adb = new AlertDialog.Builder(ctx);

		// Title and message are parsed as HTML, so markup in them is rendered rather than shown
		// literally.
		adb.setTitle(Html.fromHtml(title)).setMessage(Html.fromHtml(message)).setIcon(android.R.drawable.ic_dialog_alert);
		// The listener is empty; the dialog dismisses itself when the button is pressed.
		adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return adb.show();
	}

	public static AlertDialog showMessageWithCallback(Context ctx, String title, String text,
		final Runnable callback) {

		AlertDialog.Builder adb = new AlertDialog.Builder(ctx);

		adb.setTitle(Html.fromHtml(title)).setMessage(Html.fromHtml(text)).setIcon(android.R.drawable.ic_dialog_alert);
		adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) callback.run();
			}
		});
		// Cancelling with back or an outside touch runs the same callback as OK, so the caller
		// continues whichever way the dialog closes.
		adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (callback != null) callback.run();
			}
		});
		return adb.show();
	}

	public static void appendToLogFile(final String tag, final String text) {
		// With logging disabled, nothing touches the file system.
		if (!enabled) return;
		synchronized (lock) {
			String path = Environment.getExternalStorageDirectory().getPath() + "/taximania.log";
			File logFile = new File(path);
			if (!logFile.exists()) {
				try {
					// A failed create is only printed; the FileWriter below still tries to open
					// the file.
					logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				//BufferedWriter for performance, true to set append to file flag
				try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
					buf.append(String.format("%s\t%s\t%s", timestamp(), tag, text));
					buf.newLine();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static String timestamp() {
		try {
			// A new formatter is made per call because SimpleDateFormat instances are not
			// thread-safe.
			final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
			return df.format(new Date(System.currentTimeMillis()));
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			return "No time";
		}
	}

	public static void debug(String message) {
		try {
			// The message goes to the file unchanged; String.format writes a null there as "null".
			appendToLogFile("DEBUG", message);
			StringBuilder out = new StringBuilder();
			out.append(timestamp());
			out.append("  ");
			out.append(message == null ? "null" : message);
			System.out.println(out.toString());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	public static void logException(Exception e) {
		// A null exception is logged as "null".
		appendToLogFile("EXCEPTION", e == null ? "null" : e.getMessage());
		debug("=== EXCEPTION ===");
		if (e != null) e.printStackTrace();

		if (Debug.isDebuggerConnected()) {
			if (AppContext.getContext() != null)
				showToast(AppContext.getContext(), e == null ? "null" : e.getMessage());
			// The process ends only with a debugger attached; otherwise execution continues after
			// logging.
			System.exit(0);
		}
	}

	public static void showToast(Context context, String message) {
		// Toasts show only on the main thread; calls from other threads do nothing.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			Toast.makeText(context, Html.fromHtml(message), Toast.LENGTH_LONG).show();
		}
	}
}
