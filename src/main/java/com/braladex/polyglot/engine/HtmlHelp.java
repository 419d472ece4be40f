/*
 * Opens an HTML file from the app's assets, named by the fileName extra, in a zoomable WebView.
 */
package com.braladex.polyglot.engine;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.ids.LayoutIds;
import app.res.ids.StringIds;
import app.res.ids.ViewIds;

public class HtmlHelp extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle(StringIds.titleHtmlHelp);
        setContentView(LayoutIds.activityLayout);
        webView = findViewById(ViewIds.webView);

        // Built-in pinch zoom is enabled, but its on-screen buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        Intent intent = getIntent();
        String fileName = intent.getStringExtra("fileName");

        // The extra is a path relative to the assets folder, subfolders included.
        webView.loadUrl("file:///android_asset/" + fileName);

    }

}
