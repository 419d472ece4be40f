package com.braladex.polyglot.grammar;

import android.os.Parcel;
import android.os.Parcelable;

public class Verb implements Parcelable {
    public String infinitive;
    public String gerund;
    public String past;
    public String pastParticiple;
    public String thirdPerson;
    public String presentParticiple;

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
        verb.presentParticiple = in.readString();
        verb.gerund = in.readString();
        return verb;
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
        out.writeString(presentParticiple);
        out.writeString(gerund);
    }
}
