/*
 * Holds the six strings that describe one talk and carries them between screens by writing them to
 * a Parcel and reading them back through CREATOR. Parcel strings are read back by position, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.ralvenor.ieltsfull.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the talk list: the talk page URL, title, thumbnail, date, formatted duration and
 * speaker; passed to the talk screen as a Parcelable extra.
 */
public class TalkThumb implements Parcelable {
    /**
     * Returned by getUrl; every field is set once in the constructor and none has a setter.
     */
    private String pageUrl;
    private String title;
    private String thumbUrl;
    private String date;
    private String duration;
    private String speaker;
    public TalkThumb(String pageUrl, String title, String thumbUrl, String date, String duration, String speaker) {
        this.pageUrl = pageUrl;
        this.title = title;
        this.thumbUrl = thumbUrl;
        this.date = date;
        this.duration = duration;
        this.speaker = speaker;
    }
    public String getUrl() {
        return this.pageUrl;
    }
    public String getTitle() {
        return this.title;
    }
    public String getThumbnailUrl() {
        return this.thumbUrl;
    }
    public String getDate() {
        return this.date;
    }
    public String getDuration() {
        return this.duration;
    }
    public String getSpeaker() {
        return this.speaker;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order pageUrl, title, thumbUrl, date, duration, speaker must match the
        // argument order of the public constructor; swapping two writes would silently swap those
        // fields on the receiving side.
        dest.writeString(this.pageUrl);
        dest.writeString(this.title);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.date);
        dest.writeString(this.duration);
        dest.writeString(this.speaker);
    }
    protected TalkThumb(Parcel in) {
        // Java evaluates arguments left to right, so the six reads take the strings in exactly the
        // order writeToParcel wrote them.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }
    /**
     * Android rebuilds instances and arrays from a Parcel through this static field, which must be
     * named CREATOR.
     */
    public static final Creator<TalkThumb> CREATOR = new Creator<TalkThumb>() {
        @Override
        public TalkThumb createFromParcel(Parcel source) {
            return new TalkThumb(source);
        }
        @Override
        public TalkThumb[] newArray(int size) {
            return new TalkThumb[size];
        }
    };
}
