/*
 * Stores named strings in one flat table and in a list of per-level tables, and expands sentences
 * written with alternatives into every variant they allow.
 */
package com.braladex.polyglot.engine;

import android.util.Log;

import com.braladex.polyglot.grammar.Lang;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Translations {
    private Hashtable<String, String> values;
    private ArrayList<Hashtable<String, String>> levels;

    public Translations() {
        values = new Hashtable<>();
        levels = new ArrayList<>();
    }

    /**
     * Expands each "(a, b)" group into one sentence per option, using a queue so that later groups
     * are expanded in the strings the first group produces. An option of "_" means nothing, and
     * the double space it leaves is collapsed: "a (_, big) cat" gives "a cat" and "a big cat". A
     * string with only one kind of bracket is logged and kept as it is.
     */
    public static List<String> expandAlternatives(String value) {
        List<String> list = new ArrayList<>();
        List<String> queue = new ArrayList<>();
        queue.add(value);

        while (!queue.isEmpty()) {
            String val = queue.remove(0);
            int start = val.indexOf("(");
            int end = val.indexOf(")");

            if (start == -1 && end == -1) {
                list.add(val);
                continue;
            }

            if (start == -1 || end == -1) {
                Log.e("parseAlternatives", "Error format with {} in sentence - " + val);
                list.add(val);
                continue;
            }

            String str = val.substring(start + 1, end);
            String[] opt = str.split(" *, *");
            for (String c : opt) {
                c = c.trim();
                boolean option = "_".equals(c);
                if (option) c = "";
                String s = val.substring(0, start) + c + val.substring(end + 1, val.length());
                if (option) s = s.replace("  ", " ");
                queue.add(s);
            }
        }
        return list;
    }

    public String getLanguageValue(Lang lang) {
        return getValue(lang.name());
    }

    public String getValue(String name) {
        return values.get(name);
    }

    /**
     * level must be below getLevelCount.
     */
    public String getLevelValue(int level, String name) {
        return levels.get(level).get(name);
    }

    public void putValue(String name, String value) {
        values.put(name, value);
    }

    /**
     * A level below the current count reuses its table; any other level appends a new table at the
     * end, so levels must be filled in order from 0 for getLevelValue to find them.
     */
    public void putLevelValue(int level, String name, String value) {
        Hashtable<String, String> t = null;
        if (level < levels.size()) t = levels.get(level);
        if (t == null) {
            t = new Hashtable<>();
            levels.add(t);
        }
        t.put(name, value);
    }

    public int getLevelCount() {
        return levels.size();
    }

    public void putAllValues(Hashtable<String, String> values) {
        this.values.putAll(values);
    }
}
