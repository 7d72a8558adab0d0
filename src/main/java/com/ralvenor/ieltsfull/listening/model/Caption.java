package com.ralvenor.ieltsfull.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One caption of a talk: its text, start time and duration in milliseconds of talk time.
 */
public class Caption implements Parcelable {
    private String content;
    private long startTime;
    private long duration;
    public Caption(String content, long startTime, long duration) {
        this.content = content;
        this.startTime = startTime;
        this.duration = duration;
    }
    public String getContent() {
        return this.content;
    }
    public long getStartTime() {
        return this.startTime;
    }
    public long getDuration() {
        return this.duration;
    }
    /**
     * The start plus the duration.
     */
    public long getEndTime() {
        return this.startTime + this.duration;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeLong(this.startTime);
        dest.writeLong(this.duration);
    }
    protected Caption(Parcel in) {
        this(in.readString(), in.readLong(), in.readLong());
    }
    public static final Creator<Caption> CREATOR = new Creator<Caption>() {
        @Override
        public Caption createFromParcel(Parcel source) {
            return new Caption(source);
        }
        @Override
        public Caption[] newArray(int size) {
            return new Caption[size];
        }
    };
}
