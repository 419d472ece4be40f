package com.braladex.polyglot.grammar;

/**
 * A profession: its forms per case and number (attributes Eng, EngPlural, Rus, RusPlural, in
 * Case order as in Noun) and the workplace it goes with (PlaceEng, PlaceRus).
 */
public class NounPhrase extends Word {
    public Gender gender = Gender.Male;
    public boolean enabled = true;

    @Override
    public void putValue(String name, String value) {
        super.putValue(name, value);
        if (name.equals("Gender")) gender = Gender.valueOf(value);
        if (name.equals("Enabled")) enabled = Boolean.parseBoolean(value);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText(Lang lang) {
        return getForm("Place" + lang.name(), 0);
    }

    public String getText(Lang lang, Case c, Quantity quantity) {
        return getForm(lang.name() + (quantity == Quantity.Plural ? "Plural" : ""), Math.max(c.ordinal() - 1, 0));
    }
}
