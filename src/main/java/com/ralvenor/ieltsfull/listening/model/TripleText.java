/*
 * Mutable holder for three strings named first, second and third, plus an int id and an example
 * string that are only written; the getters return exactly what the setters stored, including null
 * when nothing was set.
 */
package com.ralvenor.ieltsfull.listening.model;

/**
 * Three text slots.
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
    public void setThird(String third) {
        this.third = third;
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
    public void setFirst(String first) {
        this.first = first;
    }
    public void setSecond(String second) {
        this.second = second;
    }
}
