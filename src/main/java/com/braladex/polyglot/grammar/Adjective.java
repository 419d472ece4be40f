package com.braladex.polyglot.grammar;

import java.util.Hashtable;
import java.util.Random;

/**
 * Holds one word form per language and degree; every Lang gets its own table up front, so lookups
 * never meet a missing language.
 */
public class Adjective {
    public String baseWord;

    private Hashtable<Lang, Hashtable<Degree, String>> translations = new Hashtable<Lang, Hashtable<Degree, String>>();

    public Adjective() {
        for (Lang lang : Lang.values())
            translations.put(lang, new Hashtable<Degree, String>());
    }

    public String getTranslation(Lang lang, Degree degree) {
        return translations.get(lang).get(degree);
    }

    public void setTranslation(Lang lang, Degree degree, String word) {
        // A null word is ignored and leaves any earlier form in place, since Hashtable rejects
        // null values.
        if (word == null)
            return;
        Hashtable<Degree, String> table = translations.get(lang);
        table.put(degree, word);
    }

    public enum Degree {
        Absolute, Comparative, Superlative;
        private static Random random = new Random();

        static public Degree Random() {
            // Picks each degree with equal chance from the shared generator.
            return values()[random.nextInt(values().length)];
        }
    }

}
