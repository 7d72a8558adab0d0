/*
 * Parcelable pair of title and content strings; the empty constructor leaves both null, and the
 * Parcel constructor restores them.
 */
package com.ralvenor.ieltsfull.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TitleContentItem implements Parcelable {
    private String title;
    private String content;
    public TitleContentItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // title must be written before content, because the Parcel constructor reads them back in
        // that order; null strings come back as null.
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    protected TitleContentItem(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
    }

    /**
     * Rebuilds an item through the Parcel constructor.
     */
    public static final Creator<TitleContentItem> CREATOR = new Creator<TitleContentItem>() {
        @Override
        public TitleContentItem createFromParcel(Parcel source) {
            return new TitleContentItem(source);
        }

        @Override
        public TitleContentItem[] newArray(int size) {
            return new TitleContentItem[size];
        }
    };
}
