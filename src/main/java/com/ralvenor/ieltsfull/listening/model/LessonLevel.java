/*
 * Plain mutable bean for one leveled lesson, filled through setters and read through getters. It
 * implements Serializable, so a whole lesson can be written into an Intent extra or Bundle. Every
 * field is a primitive or a String, so default Java serialization covers all of them.
 */
package com.ralvenor.ieltsfull.listening.model;

import java.io.Serializable;

/**
 * One dev_level lesson. order is the level type (1 beginner, 2 intermediate, 3 advanced),
 * subtitle the transcript, description the quiz questions ("question" column), audioUrl the
 * audio file name and status the downloaded file path ("0" when not downloaded).
 */
public class LessonLevel implements Serializable {
    private int lessonId;
    private int order;
    private String title;
    /**
     * Transcript text, the same role subtitle plays in LessonAll.
     */
    private String subtitle;
    private String description;
    private String audioUrl;
    private int favorite;
    private String status;
    public int getLessonId() {
        return this.lessonId;
    }
    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }
    public int getOrder() {
        return this.order;
    }
    public void setOrder(int order) {
        this.order = order;
    }
    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getSubtitle() {
        return this.subtitle;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public String getDescription() {
        return this.description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * A file name, not a full address, per the class comment; it has to be joined with a base
     * location before use.
     */
    public String getAudioUrl() {
        return this.audioUrl;
    }
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
    public String getStatus() {
        return this.status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
}
