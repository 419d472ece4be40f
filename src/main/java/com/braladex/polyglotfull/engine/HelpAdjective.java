/*
 * Reads an HTML template named by the intent's fileName extra from the assets. It puts in the
 * English and Russian forms of an adjective's three degrees, passed as extras, and shows the page
 * in a zoomable WebView.
 */
package com.braladex.polyglotfull.engine;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.ids.LayoutIds;
import app.res.ids.StringIds;
import app.res.ids.ViewIds;

import com.braladex.polyglot.engine.ThemeUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an HTML help page with an adjective's three degrees, in English and Russian, filled in.
 */
public class HelpAdjective extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the window is created with it.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle(StringIds.titleHtmlHelp);
        setContentView(LayoutIds.activityLayout);
        Intent intent = getIntent();
        try {
            InputStream is = getAssets().open(intent.getStringExtra("fileName"));
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String data = new String(buffer, "utf-8");
            for (int i = 1; i <= 3; i++) {
                // String.valueOf turns a missing extra into the text "null" rather than throwing.
                // For example, engAdjective2 = "bigger" replaces every $engAdjective2 in the page.
                data = data.replace("$engAdjective" + i, String.valueOf(intent.getStringExtra("engAdjective" + i)));
                data = data.replace("$rusAdjective" + i, String.valueOf(intent.getStringExtra("rusAdjective" + i)));
            }
            WebView webView = findViewById(ViewIds.webView);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // With a null base URL, relative links in the page do not resolve to the assets.
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } catch (IOException e) {
            // A missing or unreadable asset leaves the page blank, but the activity still opens.
            e.printStackTrace();
        }
    }
}
