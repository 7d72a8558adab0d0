/*
 * Mutable record of an int id, a name and an audio string; only the name can be read back, and
 * setters store their values unchecked.
 */
package com.ralvenor.ieltsfull.listening.model;

public class NameHolder {
    private int id;
    private String name;
    private String audio;
    public void setId(int id) {
        this.id = id;
    }
    public void setAudio(String audio) {
        this.audio = audio;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return this.name;
    }
    public void onIndexChanged(int position) {
    }
    public void onLoad(String name) {
    }
}
