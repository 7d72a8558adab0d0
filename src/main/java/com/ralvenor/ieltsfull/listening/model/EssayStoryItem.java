/*
 * Mutable holder for one essay or story row, filled field by field through setters; the body is
 * HTML meant for display.
 */
package com.ralvenor.ieltsfull.listening.model;

/**
 * One essay or story row: its id, title and HTML body.
 */
public class EssayStoryItem {
    private int index;
    private String title;
    private String body;
    public void setIndex(int index) {
        this.index = index;
    }
    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getBody() {
        return this.body;
    }
    public void setBody(String body) {
        this.body = body;
    }
}
