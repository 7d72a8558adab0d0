/*
 * Holds one timed caption line, with no setters after construction; getEndTime derives the end
 * from the start and the duration.
 */
package com.ralvenor.ieltsfull.listening.model;

/**
 * One caption of a talk: its text, start time and duration in milliseconds of talk time.
 */
public class Caption {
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
        // Both parts are in the same unit, so the end is in milliseconds too; for example a start
        // of 12000 and a duration of 3500 give 15500.
        return this.startTime + this.duration;
    }
}
