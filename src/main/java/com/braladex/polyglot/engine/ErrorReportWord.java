package com.braladex.polyglot.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.braladex.polyglot.diff.Delta;

/**
 * Pairs a word with its diff type and is parcelable, so it can travel in a Bundle or Intent.
 */
class ErrorReportWord implements Parcelable {
    String word;
    Delta.TYPE type;

    ErrorReportWord() {

    }

    ErrorReportWord(String w) {
        word = w;
    }

    static private ErrorReportWord readFromParcel(Parcel parcel) {
        ErrorReportWord word = new ErrorReportWord();

        word.word = parcel.readString();
        int t = parcel.readInt();
        // -1 encodes a missing type. Other values are ordinals, so reordering the Delta.TYPE
        // constants changes what parceled data decodes to.
        word.type = t == -1 ? null : Delta.TYPE.values()[t];

        return word;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel: the string, then the type ordinal or -1.
        dest.writeString(word);
        dest.writeInt(type == null ? -1 : type.ordinal());
    }

    /**
     * Android finds this field by name to rebuild instances.
     */
    public static final Parcelable.Creator<ErrorReportWord> CREATOR
            = new Parcelable.Creator<ErrorReportWord>() {
        public ErrorReportWord createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public ErrorReportWord[] newArray(int size) {
            return new ErrorReportWord[size];
        }
    };

}
