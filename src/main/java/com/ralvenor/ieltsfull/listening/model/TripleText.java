package com.ralvenor.ieltsfull.listening.model;

/**
 * Three text slots; the setter parameter names do not match the fields they fill.
 */
public class TripleText {
    private String second;
    private String third;
    private String first;
    private int id;
    private String example;
    public void setId(int id) {
        this.id = id;
    }
    public void setExample(String example) {
        this.example = example;
    }
    public void onNote(String note) {
    }
    public void onChange(int time) {
    }
    public void setThird(String time) {
        this.third = time;
    }
    public String getThird() {
        return this.third;
    }
    public String getFirst() {
        return this.first;
    }
    public String getSecond() {
        return this.second;
    }
    public void setFirst(String id) {
        this.first = id;
    }
    public void setSecond(String cite) {
        this.second = cite;
    }
}
