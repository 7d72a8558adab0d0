/*
 * Recovers the plain word from a tapped transcript link by dropping the scheme prefix,
 * URL-decoding, removing a trailing slash and trimming.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.net.Uri;

/**
 * Turns a tapped transcript link back into its word. LessonAll.parseCaptionText makes each word
 * a link of the form "word://WORD", e.g. "word://Hello" gives "Hello".
 */
public class TextSanitizer {
    private static final String LINK_PREFIX = "word://";

    /**
     * The word the link stands for: the "word://" prefix is dropped, %-escapes are decoded and a
     * trailing "/" the WebView may add is removed.
     */
    public static String sanitize(String url) {
        // A string without the prefix is kept whole and still goes through the same decoding.
        String word = url.startsWith(LINK_PREFIX) ? url.substring(LINK_PREFIX.length()) : url;
        word = Uri.decode(word);
        if (word.endsWith("/"))
            word = word.substring(0, word.length() - 1);
        return word.trim();
    }
}
