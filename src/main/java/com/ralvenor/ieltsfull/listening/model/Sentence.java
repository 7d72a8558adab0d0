/*
 * Holds joined caption text with start and end times in the captions' milliseconds; no setters, so
 * the values are fixed at construction.
 */
package com.ralvenor.ieltsfull.listening.model;

/**
 * Captions joined into one sentence, with the start of its first caption and the end of its last.
 */
public class Sentence {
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
}
