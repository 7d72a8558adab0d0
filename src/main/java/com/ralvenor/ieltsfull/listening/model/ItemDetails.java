/*
 * Plain mutable holder for an item's title, note, summary, author, url and date strings, each read
 * and written through its own getter and setter with no checks or conversion; every field stays
 * null until its setter runs, and the date is kept as text rather than parsed.
 */
package com.ralvenor.ieltsfull.listening.model;

public class ItemDetails {
    private String title;
    private String note;
    private String summary;
    private String author;
    private String url;
    private String date;
    public String getTitle() {
        return this.title;
    }
    public String getNote() {
        return this.note;
    }
    public String getSummary() {
        return this.summary;
    }
    public String getAuthor() {
        return this.author;
    }
    public String getUrl() {
        return this.url;
    }
    public String getDate() {
        return this.date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setNote(String details) {
        this.note = details;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
