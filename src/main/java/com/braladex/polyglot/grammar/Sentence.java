package com.braladex.polyglot.grammar;

import java.util.ArrayList;
import java.util.Random;

public class Sentence {
    private StringBuilder text = new StringBuilder();

    /**
     * Applies word to current text according grammar rules
     */
    public Sentence appendWord(String word) {
        // Null and empty words are skipped, so they never add a stray space.
        if (word == null || word.length() == 0)
            return this;

        //it is not first word, word is not ending, add space
        if (text.length() > 0 && !word.equals(".") && !word.equals("?") && !word.equals(","))
            text.append(' ');

        text.append(word);

        return this;
    }

    /**
     * Applies to current text according grammar rules
     */
    public Sentence appendWords(ArrayList<String> words) {
        for (String word : words)
            appendWord(word);
        return this;
    }

    public String finish(char ending) {
        int len = text.length();
        if (len > 0)
            text.setCharAt(0, Character.toUpperCase(text.charAt(0)));

        // Appends the ending unless the text already ends in ".", "?" or "!"; empty text becomes
        // just the ending, e.g. finish('.') on "" gives ".".
        if (len == 0 || text.lastIndexOf(".") != len - 1 && text.lastIndexOf("?") != len - 1 && text.lastIndexOf("!") != len - 1)
            text.append(ending);

        return text.toString();
    }

    public String build(Form form) {
        return finish(form == Form.Question ? '?' : '.');
    }

    /**
     * The word that opens a question with an ordinary verb: do/does, did or will.
     */
    public static String auxiliary(Time time, Noun noun) {
        switch (time) {
            case Past:
                return "did";
            case Future:
                return "will";
            default:
                return noun.isThirdSingular() ? "does" : "do";
        }
    }

    /**
     * The word that opens a question with "to be": am/is/are, was/were or will.
     */
    public static String questionWordBe(Time time, Noun noun) {
        switch (time) {
            case Past:
                return noun.quantity == Quantity.Singular ? "was" : "were";
            case Future:
                return "will";
            default:
                return noun.person == 1 && noun.quantity == Quantity.Singular ? "am" : noun.isThirdSingular() ? "is" : "are";
        }
    }

    public static boolean isSameSubject(String word, String otherWord) {
        return word.equalsIgnoreCase(otherWord);
    }

    public static boolean isSamePerson(int person, int otherPerson) {
        return person == otherPerson;
    }

    /**
     * Words without a category go with anything.
     */
    public static boolean isIncompatible(String nounCategory, String adjectiveCategory) {
        return nounCategory != null && adjectiveCategory != null && !nounCategory.equals(adjectiveCategory);
    }

    @Override
    public String toString() {
        // Capitalizes in place, so calling it changes the stored text too.
        if (text.length() > 0)
            text.setCharAt(0, Character.toUpperCase(text.charAt(0)));
        return text.toString();
    }

    public enum Form {
        Negative,
        Positive,
        Question;

        private static Random random = new Random();

        public static Form Random() {
            return values()[random.nextInt(values().length)];
        }

        public static Form lookup(int value) {
            // The value must be an ordinal 0..2; anything else throws
            // ArrayIndexOutOfBoundsException.
            return values()[value];
        }
    }
}
