/*
 * Turns millisecond or second counts into zero-padded minute:second strings, and renders HTML into
 * a TextView. formatSeconds converts to milliseconds and reuses formatMinutesSeconds.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.text.Html;
import android.widget.TextView;

import java.util.Locale;

/**
 * Formats play times as "mm:ss" and sets HTML text on a TextView.
 */
public class TimeFormatter {
    /**
     * Milliseconds as "mm:ss", e.g. 83000 gives "01:23". Minutes are not wrapped at 60.
     */
    public static String formatMinutesSeconds(long ms) {
        // Integer division drops the leftover milliseconds, so 83999 still shows "01:23".
        long totalSeconds = ms / 1000;
        // Locale.US keeps ASCII digits whatever the device language; 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * Seconds (possibly fractional) as "mm:ss", e.g. 754.5f gives "12:34".
     */
    public static String formatSeconds(float seconds) {
        // The cast truncates toward zero, so any part of a millisecond is lost before formatting.
        return formatMinutesSeconds((long) (seconds * 1000));
    }

    /**
     * Shows html as styled text in textView.
     */
    public static void setHtmlContent(TextView textView, String html) {
        textView.setText(Html.fromHtml(html));
    }
}
