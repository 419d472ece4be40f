package com.braladex.polyglot.grammar;

import android.os.Parcel;
import android.os.Parcelable;

public class Verb implements Parcelable {
    public String infinitive;
    public String gerund;
    public String past;
    public String pastParticiple;
    public String thirdPerson;
    public String nativeInfinitive;
    // The case of the verb's object (None: no object), a question word that suits the verb, and
    // its native forms: present by person (I, you, he, we, you, they), past by gender and plural,
    // and future by person (when absent: the forms of "буду" plus the infinitive).
    public Case objectCase = Case.None;
    public Word hint;
    public String nativePresent, nativePast, nativeFuture;

    private static final String NATIVE_FUTURE = "буду,будешь,будет,будем,будете,будут";

    public static final Parcelable.Creator<Verb> CREATOR = new Parcelable.Creator<Verb>() {
        public Verb createFromParcel(Parcel in) {
            return Verb.readFromParcel(in);
        }

        public Verb[] newArray(int size) {
            return new Verb[size];
        }
    };

    /**
     * Fields must be read in the same order writeToParcel writes them, with gerund last; changing
     * one order without the other swaps the verb forms.
     */
    private static Verb readFromParcel(Parcel in) {
        Verb verb = new Verb();
        verb.infinitive = in.readString();
        verb.past = in.readString();
        verb.pastParticiple = in.readString();
        verb.thirdPerson = in.readString();
        verb.nativeInfinitive = in.readString();
        verb.gerund = in.readString();
        return verb;
    }

    public Word getHint() {
        return hint;
    }

    /**
     * The verb as it follows the subject: "works", "doesn't work", "will work"; "be" gives
     * "is", "aren't", "won't be". A question gives the bare verb, its auxiliary opening the
     * sentence.
     */
    public String englishForm(Time time, Sentence.Form form, Noun noun) {
        if (form == Sentence.Form.Question)
            return infinitive;
        boolean be = "be".equals(infinitive);
        String aux = be && time != Time.Future ? Sentence.questionWordBe(time, noun) : Sentence.auxiliary(time, noun);
        if (form == Sentence.Form.Negative)
            return (aux.equals("am") ? "am not" : aux.equals("will") ? "won't" : aux + "n't")
                    + (be && time != Time.Future ? "" : " " + infinitive);
        if (time == Time.Future)
            return "will " + infinitive;
        return be ? aux : time == Time.Past ? past : noun.isThirdSingular() ? thirdPerson : infinitive;
    }

    public String russianForm(Time time, Sentence.Form form, Noun noun) {
        int person = noun.person - 1 + (noun.quantity == Quantity.Plural ? 3 : 0);
        String text;
        switch (time) {
            case Past:
                text = Word.form(nativePast, noun.quantity == Quantity.Plural ? 3 : noun.gender.ordinal());
                break;
            case Future:
                text = nativeFuture != null ? Word.form(nativeFuture, person)
                        : Word.form(NATIVE_FUTURE, person) + " " + nativeInfinitive;
                break;
            default:
                text = Word.form(nativePresent, person);
        }
        return form == Sentence.Form.Negative ? ("не " + text).trim() : text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // The order here must match readFromParcel; adding a field means adding it to both at the
        // same position.
        out.writeString(infinitive);
        out.writeString(past);
        out.writeString(pastParticiple);
        out.writeString(thirdPerson);
        out.writeString(nativeInfinitive);
        out.writeString(gerund);
    }
}
