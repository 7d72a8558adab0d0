/*
 * Mutable value and label string pair with a write-only int id; setters store their input
 * unchecked and getters return it, null until set.
 */
package com.ralvenor.ieltsfull.listening.model;

public class ValueLabel {
    private String value;
    private String label;
    private int id;
    public void setId(int id) {
        this.id = id;
    }
    public void onStateChanged(int state) {
    }
    public void setValue(String value) {
        this.value = value;
    }
    public String getValue() {
        return this.value;
    }
    public String getLabel() {
        return this.label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
}
