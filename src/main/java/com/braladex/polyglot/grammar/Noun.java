package com.braladex.polyglot.grammar;

/**
 * A noun or pronoun: its forms per language are listed in Case order from Nominative, e.g.
 * Eng="he,him" Rus="он,его,ему,его,им,нём", and cases past the end of a list take its last form.
 */
public class Noun extends Word {
    public String word;
    public Quantity quantity = Quantity.Singular;
    public Gender gender = Gender.Male;
    public int person = 3;
    public String category;

    @Override
    public void putValue(String name, String value) {
        super.putValue(name, value);
        switch (name) {
            case "Eng": word = getForm(name, 0); break;
            case "Quantity": quantity = Quantity.valueOf(value); break;
            case "Gender": gender = Gender.valueOf(value); break;
            case "Person": person = Integer.parseInt(value); break;
            case "Category": category = value; break;
        }
    }

    public String get(Lang lang, Case c) {
        return getForm(lang.name(), Math.max(c.ordinal() - 1, 0));
    }

    /**
     * Third person singular takes "is", "does" and the verb's -s form.
     */
    public boolean isThirdSingular() {
        return person == 3 && quantity == Quantity.Singular;
    }
}
