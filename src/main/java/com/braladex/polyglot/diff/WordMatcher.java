/*
 * Decides whether words or whole sentences count as equal, ignoring case and accepting entries
 * from a synonym table. matchesSentence splits both texts with SentenceParser and compares them
 * position by position. wordsMatch does the single-word test, which the diff search also uses.
 * loadSynonyms fills the static table from an XML resource and must run before either matcher.
 */
package com.braladex.polyglot.diff;

import android.content.Context;

import app.dictionary.xml.ValueSynonymParser;
import app.res.ids.XmlIds;

import com.braladex.polyglot.engine.SentenceParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class WordMatcher {

    private static Hashtable<String, String[]> synonyms;

    public static boolean matchesSentence(String a, String b) {
        ArrayList<String> aWords = new SentenceParser().parse(a, true);
        ArrayList<String> bWords = new SentenceParser().parse(b, true);

        // Different word counts never match, because words are paired by index.
        if (bWords.size() != aWords.size())
            return false;

        for (int k = 0; k < aWords.size(); k++) {
            if (!wordsMatch(aWords.get(k).toLowerCase(Locale.ENGLISH), bWords.get(k).toLowerCase()))
                return false;
        }

        return true;
    }

    /**
     * loadSynonyms must run first, because synonyms is null until then. Equal words in any case
     * match. Otherwise either word may list the other as a synonym; the table's keys are lower case.
     */
    public static boolean wordsMatch(String a, String b) {
        if (a.equalsIgnoreCase(b))
            return true;

        String[] synonym = synonyms.get(a.toLowerCase(Locale.ENGLISH));
        if (synonym != null) {
            for (String syn : synonym) {
                if (syn.equalsIgnoreCase(b))
                    return true;
            }
        }
        synonym = synonyms.get(b.toLowerCase(Locale.ENGLISH));
        if (synonym != null) {
            for (String syn : synonym) {
                if (syn.equalsIgnoreCase(a))
                    return true;
            }
        }
        return false;
    }

    public static void loadSynonyms(Context context) {
        // Replaces the whole table, so a later call discards the earlier one.
        synonyms = ValueSynonymParser.parseSynonyms(context.getResources().getXml(XmlIds.synonyms));
    }
}
