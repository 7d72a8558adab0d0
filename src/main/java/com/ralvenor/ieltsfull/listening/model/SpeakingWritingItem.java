/*
 * Serializable bean for one speaking or writing task, so the whole object can go into an Intent
 * extra. body keeps its line marks as the two characters backslash and n. They have to be replaced
 * with real newlines before display.
 */
package com.ralvenor.ieltsfull.listening.model;

import java.io.Serializable;

/**
 * One speaking or writing task: title, body (the task prompt, with literal "\n" line marks) and
 * content (the model answer). Passed whole in the extra "EXTRA_SPEAKING_WRITING_INDEX".
 */
public class SpeakingWritingItem implements Serializable {
    private int id;
    private String title;
    private String body;
    private String content;
    private int favorite;
    private int type;
    public void setId(int id) {
        this.id = id;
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
    /**
     * Stored as given; nothing here turns the literal \n marks into newlines.
     */
    public void setBody(String body) {
        this.body = body;
    }
    public String getContent() {
        return this.content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
    public void setType(int type) {
        this.type = type;
    }
}
