/*
 * Loads a fixed verb help asset into a WebView, using the Spanish file when that is the native
 * language, and highlights one table cell. Only the tense and form extras are read. Each is
 * inverted as 3 minus the value, which gives 4 when the extra is missing, and together they name
 * the cell renamed to "current".
 */
package com.braladex.polyglot.engine;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.ids.LayoutIds;
import app.res.ids.StringIds;
import app.res.ids.ViewIds;

import com.braladex.polyglot.grammar.Lang;

import java.io.IOException;
import java.io.InputStream;

public class HelpVerbTobe extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle(StringIds.titleHelpVerb);
        setContentView(LayoutIds.activityLayout);
        Intent intent = getIntent();
        int formCell = 3 - intent.getIntExtra("verbForm", -1);
        int timeCell = 3 - intent.getIntExtra("verbTime", -1);
        try {
            Lang ln = Lang.GetNativeLanguage();
            String fileName;
            if (ln == Lang.Spa)
                fileName = "help_verb_tobe_es.html";
            else
                fileName = "help_verb_tobe.html";
            InputStream is = getAssets().open(fileName);

            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            WebView webView = findViewById(ViewIds.webView);

            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            String data = new String(buffer, "utf-8");
            // Example: timeCell 3 and formCell 1 give "cell_31".
            String cell = "cell_" + Integer.toString(timeCell) + Integer.toString(formCell);
            data = data.replace(cell, "current");
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
