/*
 * Fills an HTML template from the assets with a modal verb and a main verb, along with its
 * question and negative forms, then highlights one table cell chosen by the sentence form. The
 * modal is looked up in modal_verbs.xml. When the third-person form listed there differs from the
 * infinitive, the forms are built with do and does. Otherwise the modal itself moves before the
 * subject and takes not.
 */
package com.braladex.polyglotfull.engine;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.dictionary.xml.VerbParser;
import app.res.ids.LayoutIds;
import app.res.ids.StringIds;
import app.res.ids.ViewIds;

import com.braladex.polyglot.engine.ThemeUtils;
import com.braladex.polyglot.grammar.Verb;
import com.braladex.polyglotfull.R;

import java.io.InputStream;

/**
 * Shows an HTML help page with a modal verb and a verb filled in, and the cell of the current
 * sentence form (cell_F, F = 3 - form ordinal) marked. A modal verb whose third person in
 * modal_verbs.xml differs ("have to", "has to") is an ordinary verb: its questions and negatives
 * take do.
 */
public class HelpModalVerb extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle(StringIds.titleHelpVerb);
        setContentView(LayoutIds.activityLayout);
        Intent intent = getIntent();
        // verbForm 0, 1 and 2 give cells 3, 2 and 1; a missing extra gives -1, so the page looks
        // for cell_4.
        int formCell = 3 - intent.getIntExtra("verbForm", -1);
        try {
            InputStream is = getAssets().open(intent.getStringExtra("fileName"));
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String data = new String(buffer, "utf-8");
            String modal = String.valueOf(intent.getStringExtra("modalVerb"));
            String thirdPerson = modal;
            // A modal missing from the list keeps its infinitive as thirdPerson; if it is listed
            // more than once, the last entry wins.
            for (Verb verb : VerbParser.parseVerbs(getResources().getXml(R.xml.modal_verbs)))
                if (verb.infinitive.equals(modal))
                    thirdPerson = verb.thirdPerson;
            // For example, "have to" listed with "has to" gives "do you have to" and "does not
            // have to", while "can" listed as "can" gives "can you" and "can not".
            boolean withDo = !thirdPerson.equals(modal);
            data = data.replace("$question_you", withDo ? "do you " + modal : modal + " you");
            data = data.replace("$question_he", withDo ? "does he " + modal : modal + " he");
            data = data.replace("$third_person", thirdPerson);
            data = data.replace("$negative_i", withDo ? "do not " + modal : modal + " not");
            data = data.replace("$negative_he", withDo ? "does not " + modal : modal + " not");
            data = data.replace("$modal_verb", modal);
            data = data.replace("$verb", String.valueOf(intent.getStringExtra("verb")));
            // Every cell_N text in the page, whether a class or an id, becomes "current", and the
            // template styles that as the marked cell.
            data = data.replace("cell_" + formCell, "current");
            WebView webView = findViewById(ViewIds.webView);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
