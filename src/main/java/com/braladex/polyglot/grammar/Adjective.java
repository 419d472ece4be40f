package com.braladex.polyglot.grammar;

import java.util.Hashtable;
import java.util.Random;

/**
 * Holds one word form per language and degree; every Lang gets its own table up front, so lookups
 * never meet a missing language.
 */
public class Adjective {
    public String baseWord;
    public String category;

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

    /**
     * The form in a degree agreeing with a noun. The English superlative comes without "the",
     * which the sentence puts in itself.
     */
    public String decline(Lang lang, Degree degree, Gender gender, Quantity quantity) {
        String text = getTranslation(lang, degree);
        if (lang == Lang.Eng)
            return text.startsWith("the ") ? text.substring(4) : text;
        return declineNative(text, Case.Nominative, gender, quantity);
    }

    /**
     * The form before a noun: in English with "a" or "an" when the noun is singular.
     */
    public String getForm(Lang lang, Case c, Gender gender, Quantity quantity) {
        String text = getTranslation(lang, Degree.Absolute);
        if (lang != Lang.Eng)
            return declineNative(text, c, gender, quantity);
        if (quantity != Quantity.Singular)
            return text;
        return ("aeiou".indexOf(text.charAt(0)) >= 0 ? "an " : "a ") + text;
    }

    /**
     * Russian endings of each word ending in -ый, -ий or -ой, given in the masculine singular
     * nominative, for the nominative and the instrumental; other words stay as they are.
     */
    private static String declineNative(String text, Case c, Gender gender, Quantity quantity) {
        StringBuilder result = new StringBuilder();
        for (String word : text.split(" ")) {
            if (result.length() > 0)
                result.append(' ');
            boolean instrumental = c == Case.Instrumental;
            if (!word.matches(".*(ый|ий|ой)") || (!instrumental && gender == Gender.Male && quantity == Quantity.Singular)) {
                result.append(word);
                continue;
            }
            String stem = word.substring(0, word.length() - 2);
            char last = stem.charAt(stem.length() - 1);
            boolean hushing = word.endsWith("ий") && "жшщч".indexOf(last) >= 0;
            boolean soft = word.endsWith("ий") && "гкхжшщч".indexOf(last) < 0;
            boolean iVowel = soft || "гкхжшщч".indexOf(last) >= 0;
            String ending;
            if (quantity == Quantity.Plural)
                ending = (iVowel ? "и" : "ы") + (instrumental ? "ми" : "е");
            else if (gender == Gender.Female)
                ending = instrumental ? (soft || hushing ? "ей" : "ой") : (soft ? "яя" : "ая");
            else if (instrumental)
                ending = iVowel ? "им" : "ым";
            else
                ending = soft || hushing ? "ее" : "ое";
            result.append(stem).append(ending);
        }
        return result.toString();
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
