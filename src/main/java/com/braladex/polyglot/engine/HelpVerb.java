/*
 * Shows verb help in a WebView. It loads an HTML asset, fills its placeholders with verb forms
 * from the Intent extras, and renames one table cell to "current" to highlight the requested tense
 * and form. The asset name comes from the fileName extra; if that is absent, it comes from the
 * native language, with a Spanish variant.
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

public class HelpVerb extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle(StringIds.titleHelpVerb);
        setContentView(LayoutIds.activityLayout);
        Intent intent = getIntent();
        String verb = intent.getStringExtra("verbValue");
        String verb1 = intent.getStringExtra("verbValue1");
        String verb2 = intent.getStringExtra("verbValue2");
        String verb3 = intent.getStringExtra("verbValue3");
        String ving = intent.getStringExtra("verbVing");
        // The extras are inverted, and a missing extra gives 4. Example: verbTime 0 and verbForm 2
        // give timeCell 3 and formCell 1, so the cell is "cell_31".
        int formCell = 3 - intent.getIntExtra("verbForm", -1);
        int timeCell = 3 - intent.getIntExtra("verbTime", -1);
        String fileName = intent.getStringExtra("fileName");
        if (fileName == null) {
            Lang ln = Lang.GetNativeLanguage();
            if (ln == Lang.Spa)
                fileName = "help_verb_es.html";
            else
                fileName = "help_verb.html";
        }

        try {
            InputStream is = getAssets().open(fileName);

            // The buffer is sized by available() and filled by one read before UTF-8 decoding.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            WebView webView = findViewById(ViewIds.webView);

            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            String data = new String(buffer, "utf-8");
            // The numbered placeholders go first. "$verb" is a prefix of "$verb1" and
            // "$verb_form", so replacing it earlier would leave the verb followed by "1" or
            // "_form".
            if (verb1 != null)
                data = data.replace("$verb1", verb1);
            if (verb2 != null)
                data = data.replace("$verb2", verb2);
            if (verb3 != null)
                data = data.replace("$verb3", verb3);
            else if (verb2 != null)
                data = data.replace("$verb3", verb2);
            // The form label names the third form only when verb3 was given.
            String verbFormLabel = getString(verb3 != null ? StringIds.verbForm3 : StringIds.verbForm2);
            data = data.replace("$verb_form", verbFormLabel);

            if (verb != null) {
                data = data.replace("$verb", verb);
                data = data.replace("$modal_verb", verb);
            }
            if (ving != null)
                data = data.replace("$ving", ving);
            // String.replace changes every occurrence of the cell name, not just the first.
            String cell = String.format("cell_%d%d", timeCell, formCell);
            data = data.replace(cell, "current");
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
