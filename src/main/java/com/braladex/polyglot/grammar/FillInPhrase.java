package com.braladex.polyglot.grammar;

/**
 * A sentence with one gap: the English text marks the missing word with braces, e.g.
 * "I have {much} time".
 */
public class FillInPhrase extends Word {

    public String text(Lang lang) {
        return getText(lang).replace("{", "").replace("}", "");
    }

    public String firstPart(Lang lang) {
        String s = getText(lang);
        return s.substring(0, s.indexOf('{')).trim();
    }

    public String secondPart(Lang lang) {
        String s = getText(lang);
        return s.substring(s.indexOf('}') + 1).trim();
    }
}
