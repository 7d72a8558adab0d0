/*
 * Returns the part of a TextView's text between its two selection ends.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.widget.TextView;

/**
 * Reads the text the user selected in a TextView.
 */
public class TextViewHelper {
    /**
     * The selected text, or "" when nothing is selected.
     */
    public static String getSelectedText(TextView textView) {
        // Ordering the ends handles a selection made backwards. Clamping at 0 turns the -1
        // reported when there is no selection into the empty range 0..0, which gives "".
        int start = Math.max(0, Math.min(textView.getSelectionStart(), textView.getSelectionEnd()));
        int end = Math.max(0, Math.max(textView.getSelectionStart(), textView.getSelectionEnd()));
        return textView.getText().subSequence(start, end).toString();
    }
}
