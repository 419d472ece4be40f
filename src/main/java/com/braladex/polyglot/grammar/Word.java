package com.braladex.polyglot.grammar;

import java.util.Hashtable;

/**
 * A word or phrase with its text per language, read from the attributes of a data element
 * (Eng, Rus and so on).
 */
public class Word {
    protected Hashtable<String, String> values = new Hashtable<>();

    public void putValue(String name, String value) {
        values.put(name, value);
    }

    public String getText(Lang lang) {
        return values.get(lang.name());
    }

    /**
     * Form i of the named attribute, which lists comma-separated forms; a list shorter than i + 1 gives its last form, so a single
     * form serves every index.
     */
    protected String getForm(String name, int i) {
        return form(values.get(name), i);
    }

    public static String form(String list, int i) {
        String[] forms = list.split(",", -1);
        return forms[Math.min(i, forms.length - 1)].trim();
    }
}
