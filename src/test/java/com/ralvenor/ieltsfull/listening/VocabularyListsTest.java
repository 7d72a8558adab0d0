/*
 * Robolectric tests of the Reading tab's word lists, all through check(): it opens an entry with
 * AppRunner steps, passes the one-time dialog if it appears, asserts each expected text is on
 * screen, then taps a row and compares what the text-to-speech shadow last received.
 */
package com.ralvenor.ieltsfull.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Reading tab's word lists: a row shows its data and a tapped row is spoken. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyListsTest {

    /** Opens a Reading entry (past its one-time hint), checks the shown texts, taps a row. */
    static void check(String[] open, List<String> shown, String row, String spoken) {
        AppRunner app = AppRunner.open(open);
        // OK is tapped only when a dialog is up, so entries with and without the hint both pass.
        if (app.dialog() != null) {
            app.step("tap:OK");
        }
        // Joining with "\n" lets an expected text containing a line break match one text or two
        // consecutive ones, as the slang test's Etymology and Synonyms check does.
        String screen = String.join("\n", app.screen());
        for (String text : shown) {
            assertTrue(screen, screen.contains(text));
        }
        // Tests tap only part of a row, as "double-edged" or "Slow and steady", and expect the
        // whole entry to be spoken.
        app.step("tap:" + row);
        assertEquals(spoken, shadowOf(app.speech).getLastSpokenText());
    }

    @Test
    public void ieltsVocabulary() {
        check(new String[]{"tap:Reading", "tap:5000 IELTS"}, List.of("decline  ( v )", "Definition: to become smaller, weaker or fewer"),
                "decline", "decline");
    }

    @Test
    public void irregularVerbs() {
        check(new String[]{"tap:Reading", "tap:Irregular verbs"}, List.of("choose", "Past Simple: chose", "Past Participe: chosen",
                "3rd Person Singular: chooses", "Present Participe/ Gerund: choosing", "to pick one thing from several"),
                "choose", "choose");
    }

    @Test
    public void englishProverbs() {
        check(new String[]{"tap:Reading", "tap:English proverbs"}, List.of("Slow and steady wins the race.",
                "Careful, regular effort is worth more than a hurried start that cannot be kept up."),
                "Slow and steady", "Slow and steady wins the race.");
    }

    @Test
    public void americanSlang() {
        check(new String[]{"tap:Reading", "tap:American slang"}, List.of("hit the books", "Definition: to start studying hard",
                "Example: \n1) The exam is next week, so I really need to hit the books. \n2) She hit the books every evening in May.",
                "Etymology: from the picture of putting your hands on your books to begin work.\nSynonyms study, revise, cram"),
                "hit the books", "hit the books");
    }

    @Test
    public void usefulExpressionsOfATopic() {
        check(new String[]{"tap:Reading", "tap:Useful expressions", "tap:Technology"}, List.of("a double-edged sword",
                "something that has both good and bad effects", "screen time"),
                "double-edged", "a double-edged sword");
    }
}
