/*
 * Pairs a label fixed at construction with a selected flag; both come from the constructor, and
 * only the flag can change afterwards, through setSelected.
 */
package com.ralvenor.ieltsfull.listening.model;

public class TagState {
    private final String label;
    private boolean selected;
    public String getLabel() {
        return this.label;
    }
    public boolean isSelected() {
        return this.selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public TagState(boolean selected, String label) {
        this.selected = selected;
        this.label = label;
    }
}
