/*
 * Loads the XML word lists and each lesson's test data and dictionary from resources, and checks
 * them the way the drill uses them. Every verb, modal verb and adjective goes into one list with a
 * kind prefix, so an item's "verb" key is checked as "verb <value>". For lessons 1 to 16, each
 * item's first English answer is tokenized, and every token must be a dictionary key. The time and
 * form values must be valid enum names, and the hint must name an HTML asset.
 */
package com.braladex.polyglotfull;

import android.content.Context;
import android.content.res.Resources;

import com.braladex.polyglot.engine.ExamLexer;
import com.braladex.polyglot.engine.Translations;
import com.braladex.polyglot.grammar.Adjective;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Time;
import com.braladex.polyglot.grammar.Verb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import app.dictionary.xml.AdjectiveParser;
import app.dictionary.xml.ItemGroupParser;
import app.dictionary.xml.TestDataParser;
import app.dictionary.xml.VerbParser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every lesson's drill data as the drill reads it: enough items, every word of an answer offered
 * in the word grids, the verb, modal verb or adjective an item names, and the help pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonDataTest {
    @Test
    public void everyLessonLoadsAndEachItemCanBeBuiltAndHelped() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Resources r = c.getResources();
        List<String> assets = Arrays.asList(c.getAssets().list(""));
        List<String> names = new ArrayList<>();
        // verbs and verb_likes share the "verb" prefix, so an item's verb may come from either
        // file.
        for (Verb v : VerbParser.parseVerbs(r.getXml(R.xml.verbs))) names.add("verb " + v.infinitive);
        for (Verb v : VerbParser.parseVerbs(r.getXml(R.xml.verb_likes))) names.add("verb " + v.infinitive);
        for (Verb v : VerbParser.parseVerbs(r.getXml(R.xml.modal_verbs))) names.add("modalverb " + v.infinitive);
        for (Adjective a : AdjectiveParser.parseAdjectives(r.getXml(R.xml.adjective))) names.add("adjective " + a.baseWord);
        for (Adjective a : AdjectiveParser.parseAdjectives(r.getXml(R.xml.lesson13_test3_adjectives))) names.add("lesson13adjective " + a.baseWord);

        for (int lesson = 1; lesson <= 16; lesson++) {
            // %02d pads the lesson number to two digits, so lesson 3 reads mix_lesson03_test_data.
            ArrayList<Translations> items = TestDataParser.parseTestData(r.getXml(r.getIdentifier(
                    String.format("mix_lesson%02d_test_data", lesson), "xml", c.getPackageName())));
            Hashtable<String, String[]> dictionary = ItemGroupParser.parseSynonymGroups(r.getXml(r.getIdentifier(
                    String.format("mix_lesson%02d_dictionary", lesson), "xml", c.getPackageName())));
            assertTrue("lesson " + lesson, items.size() >= 10);
            // Each lesson also needs its about page as an asset, named lesson<N>_about.html with
            // no padding.
            assertTrue(assets.contains("lesson" + lesson + "_about.html"));
            for (Translations item : items) {
                // Only the first expansion of the Eng alternatives is checked.
                String english = Translations.expandAlternatives(item.getValue("Eng")).get(0);
                for (ExamLexer.Token token : new ExamLexer().tokenize(english))
                    assertNotNull(lesson + ": " + token.text, dictionary.get(token.text.toLowerCase()));
                // valueOf throws IllegalArgumentException on an unknown name, which fails the
                // test.
                if (item.getValue("time") != null) Time.valueOf(item.getValue("time"));
                if (item.getValue("form") != null) Sentence.Form.valueOf(item.getValue("form"));
                for (String key : new String[] { "verb", "modalverb", "adjective", "lesson13adjective" })
                    if (item.getValue(key) != null)
                        assertTrue(english, names.contains(key + " " + item.getValue(key)));
                String hint = item.getValue("hint");
                assertTrue(english + " " + hint, assets.contains(hint + ".html"));
                // Items with these four hints must carry a verb key; other hints need none.
                if (hint.equals("help_verb") || hint.equals("lesson12_hint") || hint.equals("lesson14_hint") || hint.equals("lesson11_hint"))
                    assertNotNull(english, item.getValue("verb"));
            }
        }
    }
}
