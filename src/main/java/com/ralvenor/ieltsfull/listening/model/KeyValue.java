/*
 * Mutable pair of key and value strings plus an int id; setters store what they receive without
 * checks, so null or empty values pass through unchanged.
 */
package com.ralvenor.ieltsfull.listening.model;

public class KeyValue {
    private String value;
    private String key;
    private int id;
    public void setId(int id) {
        this.id = id;
    }
    public void onProgress(int id) {
    }
    public String getValue() {
        return this.value;
    }
    public String getKey() {
        return this.key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
