/*
 * Writes a word group and its flag to a Parcel and reads them back, rebuilding instances through
 * CREATOR.
 */
package com.braladex.polyglot.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable word array with a flag that marks the sentence's last group.
 */
public class WordsGroup implements Parcelable {
    /**
     * Used when unparceling; words stays null until set.
     */
    public WordsGroup() {

    }

    public WordsGroup(String[] words) {
        this.words = words;
    }

    public String[] words;
    public boolean last;

    static private WordsGroup readFromParcel(Parcel parcel) {
        WordsGroup group = new WordsGroup();

        // Fields are read in the order writeToParcel writes them, so changing one side alone
        // corrupts decoding.
        group.words = parcel.createStringArray();
        group.last = parcel.readInt() != 0;

        return group;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(words);
        // last travels as an int, 1 for true and 0 for false.
        dest.writeInt(last ? 1 : 0);
    }

    public static final Parcelable.Creator<WordsGroup> CREATOR
            = new Parcelable.Creator<WordsGroup>() {
        public WordsGroup createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public WordsGroup[] newArray(int size) {
            return new WordsGroup[size];
        }
    };
}
