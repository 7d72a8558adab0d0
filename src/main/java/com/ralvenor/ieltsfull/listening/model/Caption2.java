package com.ralvenor.ieltsfull.listening.model;

/**
 * Caption text with translation and start/end times; onPlay and onSeek do nothing.
 */
public class Caption2 {
    private String caption;
    private String translation;
    private int start;
    private int end;
    public void onPlay(int start) {
    }
    public void onSeek(int index) {
    }
    public String getCaption() {
        return this.caption;
    }
    public String getTranslation() {
        return this.translation;
    }
    public int getStart() {
        return this.start;
    }
    public int getEnd() {
        return this.end;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }
    public void setTranslation(String translation) {
        this.translation = translation;
    }
    /**
     * No check that start is before end.
     */
    public void setStart(int start) {
        this.start = start;
    }
    public void setEnd(int end) {
        this.end = end;
    }
}
