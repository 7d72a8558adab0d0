/*
 * Carries one conversation row and rewrites its HTML transcript so that each word becomes a link.
 * The parser keeps a cursor into the input. It copies the text between matches as it is and
 * replaces only word matches, so the output is the input with links added.
 */
package com.ralvenor.ieltsfull.listening.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One dev_all conversation. subtitle holds the transcript and status the downloaded file path
 * ("0" when not downloaded).
 */
public class LessonAll {
    /**
     * An HTML tag, an HTML entity, or a word (letters with inner apostrophes or hyphens).
     */
    private static final Pattern TOKEN = Pattern.compile("<[^>]*>|&#?\\w+;|[A-Za-z]+(?:['-][A-Za-z]+)*");

    private int lessonId;
    private String title;
    private String audioUrl;
    private String subtitle;
    private int favorite;
    private String status;
    public int getLessonId() {
        return this.lessonId;
    }
    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }
    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getAudioUrl() {
        return this.audioUrl;
    }
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
    public String getSubtitle() {
        return this.subtitle;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public int getFavorite() {
        return this.favorite;
    }
    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
    public String getStatus() {
        return this.status;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Wraps each word of the HTML transcript in a link &lt;a href="word://WORD"&gt;WORD&lt;/a&gt;, so a
     * tap on it in the WebView hands "word://WORD" to TextSanitizer.sanitize. Tags and entities
     * are kept as they are; for example "<b>Anna: </b> Hi there" gives
     * "<b><a href=\"word://Anna\">Anna</a>: </b> <a href=\"word://Hi\">Hi</a> <a href=\"word://there\">there</a>".
     */
    public String parseCaptionText(String text) {
        StringBuilder result = new StringBuilder();
        Matcher matcher = TOKEN.matcher(text);
        // End of the previous match; the gap from here to the next match is plain text, such as
        // spaces, digits and punctuation, copied unchanged.
        int last = 0;
        while (matcher.find()) {
            result.append(text, last, matcher.start());
            String token = matcher.group();
            // A tag matches whole as one token, so words inside it, such as attribute names, are
            // never wrapped; an entity like "&amp;" also stays intact instead of becoming a link
            // for "amp".
            if (token.startsWith("<") || token.startsWith("&")) {
                result.append(token);
            } else {
                // Inner apostrophes and hyphens stay inside one word, so "well-known" becomes a
                // single link whose href and label are both "well-known".
                result.append("<a href=\"word://").append(token).append("\">").append(token).append("</a>");
            }
            // Moving the cursor past the match keeps the next gap copy from repeating this token.
            last = matcher.end();
        }
        // Copies the tail after the last match; with no match at all, last is 0 and the whole text
        // comes back unchanged, and "" gives "".
        result.append(text.substring(last));
        return result.toString();
    }
}
