/*
 * Parcelable container for two lists, captions and sentences; the no-argument constructor starts
 * both lists empty, and the setters replace them by reference rather than copying.
 */
package com.ralvenor.ieltsfull.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Subtitle implements Parcelable {
    private ArrayList<Caption> captions;
    private ArrayList<Sentence> sentences;
    public Subtitle() {
        captions = new ArrayList<>();
        sentences = new ArrayList<>();
    }
    public ArrayList<Caption> getCaptions() {
        return captions;
    }
    public void setCaptions(ArrayList<Caption> captions) {
        this.captions = captions;
    }
    public void setSentences(ArrayList<Sentence> sentences) {
        this.sentences = sentences;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is preceded by a flag byte, 0 for null and 1 for present, so a null list
        // survives the round trip; the Parcel constructor must read flags and lists in this same
        // order.
        if (captions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(captions);
        }
        if (sentences == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(sentences);
        }
    }
    protected Subtitle(Parcel in) {
        if (in.readByte() == 0x01) {
            // Elements are rebuilt with Caption's class loader; an empty written list comes back
            // empty, while a 0 flag gives null rather than the empty list the public constructor
            // makes.
            captions = new ArrayList();
            in.readList(captions, Caption.class.getClassLoader());
        } else {
            captions = null;
        }
        if (in.readByte() == 0x01) {
            sentences = new ArrayList();
            in.readList(sentences, Sentence.class.getClassLoader());
        } else {
            sentences = null;
        }
    }
    public static final Creator<Subtitle> CREATOR = new Creator<Subtitle>() {
        @Override
        public Subtitle createFromParcel(Parcel in) {
            return new Subtitle(in);
        }
        @Override
        public Subtitle[] newArray(int size) {
            return new Subtitle[size];
        }
    };
}
