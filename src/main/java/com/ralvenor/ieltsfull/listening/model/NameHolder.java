package com.ralvenor.ieltsfull.listening.model;

/**
 * Name holder; the two callbacks do nothing.
 */
public class NameHolder {
    private String name;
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
