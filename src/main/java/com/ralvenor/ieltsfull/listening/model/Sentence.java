package com.ralvenor.ieltsfull.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Captions joined into one sentence, with the start of its first caption and the end of its last.
 */
public class Sentence implements Parcelable {
    private String text;
    private long start;
    private long end;
    public Sentence(String text, long start, long end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }
    public long getStartTime() {
        return this.start;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeLong(this.start);
        dest.writeLong(this.end);
    }
    protected Sentence(Parcel in) {
        this(in.readString(), in.readLong(), in.readLong());
    }
    public static final Creator<Sentence> CREATOR = new Creator<Sentence>() {
        @Override
        public Sentence createFromParcel(Parcel source) {
            return new Sentence(source);
        }
        @Override
        public Sentence[] newArray(int size) {
            return new Sentence[size];
        }
    };
}
