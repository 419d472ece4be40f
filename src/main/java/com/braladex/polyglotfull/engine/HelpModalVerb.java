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
 * Shows an HTML help page with a modal verb and a verb filled in, and the cell of the current
 * sentence form (cell_F, F = 3 - form ordinal) marked.
 */
public class HelpModalVerb extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle(StringIds.titleHelpVerb);
        setContentView(LayoutIds.activityLayout);
        Intent intent = getIntent();
        int verbForm3 = 3 - intent.getIntExtra("verbForm", -1);
        try {
            InputStream is = getAssets().open(intent.getStringExtra("fileName"));
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String data = new String(buffer, "utf-8");
            data = data.replace("$modal_verb", String.valueOf(intent.getStringExtra("modalVerb")));
            data = data.replace("$verb", String.valueOf(intent.getStringExtra("verb")));
            data = data.replace("cell_" + verbForm3, "current");
            WebView webView = findViewById(ViewIds.webView);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
