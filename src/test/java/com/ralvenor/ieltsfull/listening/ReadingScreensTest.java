/*
 * Drives the Reading entries and the Speaking tab from the home screen with AppRunner steps. The
 * checks cover which activity opens, the texts it shows, the quiz scoring and the spoken text of a
 * tapped phrase. The reader hint is tracked across visits, so whether it appears depends on
 * earlier visits within the same test.
 */
package com.ralvenor.ieltsfull.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralvenor.ieltsfull.listening.activity.SpeakingWritingDetailActivity;
import com.ralvenor.ieltsfull.listening.activity.listen.LevelActivity;
import com.ralvenor.ieltsfull.listening.activity.reading.EssaysStoryDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Reading entries and the Speaking tab, run from the home screen as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreensTest {
    AppRunner app;

    @Test
    public void essayListOpensTheReaderWithItsTextAndTheHint() {
        app = AppRunner.open("tap:Reading", "tap:Essays");
        assertTrue(app.screen().contains("Working from home"));
        // The row is tapped by the start of its title; the full title must then show in the
        // reader.
        app.step("tap:Should university");
        List<String> screen = app.screen();
        assertTrue(app.activity() instanceof EssaysStoryDetailActivity);
        assertTrue(screen.contains("Should university education be free?"));
        assertTrue(String.join(" ", screen).contains("In my view, a balanced system works best"));
        // On a first visit the reader also shows the hint, with its Extension translate text.
        assertTrue(screen.contains("Extension translate"));
    }

    @Test
    public void readerHintIsShownOnlyOnTheFirstVisit() {
        // Two stories are opened in turn. The second visit to the reader must no longer show the
        // hint.
        app = AppRunner.open("tap:Reading", "tap:Stories", "tap:The lost umbrella", "back", "back", "tap:A garden on the roof");
        assertTrue(app.screen().contains("A garden on the roof"));
        assertFalse(app.screen().contains("Extension translate"));
    }

    @Test
    public void quizScoresTheChosenAnswerOutOfTheTestsQuestions() {
        // One right choice among the test's four questions must score 1 / 4.
        app = AppRunner.open("tap:Reading", "tap:Reading quiz", "tap:Test Quiz 1", "tap:Many students", "tap:strike", "tap:Finish");
        assertTrue(app.screen().contains("You answered 1 / 4 questions correctly."));
    }

    @Test
    public void quizCountsOnlyTheCheckedRightChoiceAndAgainClearsThem() {
        // Checking a wrong choice as well as the right one must score 0.
        app = AppRunner.open("tap:Reading", "tap:Reading quiz", "tap:Test Quiz 1", "tap:Many students", "tap:strike", "tap:make", "tap:Finish");
        assertTrue(app.screen().contains("You answered 0 / 4 questions correctly."));
        // Cancel returns to the quiz, the second tap on strike unchecks it, and the score after
        // Again must still be 0.
        app.step("tap:Cancel");
        app.step("tap:strike");
        app.step("tap:Finish");
        app.step("tap:Again");
        app.step("tap:Finish");
        assertTrue(app.screen().contains("You answered 0 / 4 questions correctly."));
    }

    @Test
    public void mostCommonWordsAndPhrasesListTheirRowsAndSpeakATappedOne() {
        app = AppRunner.open("tap:Reading", "tap:Most common words");
        assertTrue(app.screen().containsAll(List.of("environment", "community")));
        app.step("back");
        app.step("tap:Most common phrases");
        assertTrue(app.screen().containsAll(List.of("on the other hand", "to some extent")));
        app.step("tap:as a result");
        // Tapping a phrase must pass exactly its text to the text-to-speech engine.
        assertEquals("as a result", shadowOf(app.speech).getLastSpokenText());
    }

    @Test
    public void speakingVocabulariesListTheLevelsAndARowOpensItsLevel() {
        app = AppRunner.open("tap:Reading", "tap:IELTS speaking vocabularies");
        assertTrue(app.screen().containsAll(List.of("Level 1:", "Everyday Life", "Level 3:", "Science and Nature")));
        // Tapping a level's topic must open LevelActivity titled with that level's number and
        // topic.
        app.step("tap:Study and Work");
        assertTrue(app.activity() instanceof LevelActivity);
        assertTrue(app.screen().contains("Level 2: Study and Work"));
    }

    @Test
    public void speakingRowOpensItsText() {
        app = AppRunner.open("tap:Speaking", "tap:Describe a place");
        assertTrue(app.activity() instanceof SpeakingWritingDetailActivity);
        assertTrue(String.join(" ", app.screen()).contains("The place I find most relaxing is a small park"));
    }
}
