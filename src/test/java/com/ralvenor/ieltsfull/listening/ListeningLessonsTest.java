package com.ralvenor.ieltsfull.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralvenor.ieltsfull.listening.activity.listen.LessonDetailActivity;
import com.ralvenor.ieltsfull.listening.activity.listen.LessonQuizActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import mimosa.ieltsfull.ieltscomplete.R;

@RunWith(RobolectricTestRunner.class)
public class ListeningLessonsTest {

    String text(AppRunner app, int id) {
        return ((TextView) app.activity().findViewById(id)).getText().toString();
    }

    /** The player's position label in whole seconds. */
    int seconds(AppRunner app) {
        String[] mmss = text(app, R.id.current_timeTv).split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    /** The duration shows and the position follows the host's clock through a wait. */
    void assertPlays(AppRunner app, String duration) {
        app.step("wait:2");
        assertEquals(duration, text(app, R.id.durationTv));
        int before = seconds(app);
        app.step("wait:3");
        int moved = seconds(app) - before;
        assertTrue("moved " + moved, moved >= 2 && moved <= 4);
    }

    @Test
    public void eachLevelListsItsLessons() {
        AppRunner app = AppRunner.open("tap:Beginner levels");
        List<String> screen = app.screen();
        assertTrue(screen.toString(), screen.contains("At the library") && screen.contains("Asking the way"));
        assertTrue(!screen.contains("Booking a hotel room"));
        app.step("back");
        app.step("tap:Advanced levels");
        assertTrue(app.screen().contains("A lecture on city planning"));
        assertTrue(!app.screen().contains("At the library"));
    }

    @Test
    public void lessonShowsItsTranscriptPlaysTheDownloadedAudioAndOpensItsQuiz() {
        AppRunner app = AppRunner.open("tap:Beginner levels", "tap:At the library");
        List<String> screen = app.screen();
        assertTrue(screen.toString(), screen.contains("Extension translate"));
        assertTrue(text(app, R.id.transcript_tv).contains("A: Hello, can I borrow this book, please? B: Yes"));
        app.step("tap:OK");
        assertPlays(app, "00:20");
        app.step("tap:Take the quiz");
        assertTrue(app.activity() instanceof LessonQuizActivity);
        assertTrue(app.screen().toString(), app.screen().toString().contains("1. What does A want to borrow?"));
    }

    @Test
    public void conversationShowsItsTranscriptPlaysAndTranslatesATappedWord() {
        AppRunner app = AppRunner.open("tap:Conversations", "tap:Joining the sports centre");
        assertTrue(app.screen().toString().contains("Anna: Good morning, I'd like to join the sports centre"));
        app.step("tap:OK");
        assertPlays(app, "00:20");
        app.step("tap:morning");
        assertTrue(app.screen().toString(), TranslateTest.popup(app).contains("सुबह"));
    }

    @Test
    public void practiceTestSectionShowsItsGuideAndPlays() {
        AppRunner app = AppRunner.open("tap:IELTS practice test", "tap:IELTS Listening Test 1");
        List<String> screen = app.screen();
        assertTrue(screen.toString(), screen.contains("IELTS Test 1 - 1/4") && screen.contains("Guide"));
        assertTrue(screen.toString().contains("Section 1: Sports centre membership"));
        app.step("tap:OK");
        assertPlays(app, "00:30");
    }

    @Test
    public void aDownloadedLessonIsPlayedFromItsFileNextTime() throws Exception {
        AppRunner app = AppRunner.open("tap:Intermediate levels", "tap:Booking a hotel room", "tap:OK", "wait:2");
        String path = LessonDatabase.getInstance(app.activity()).getLevel(4).getStatus();
        assertTrue(path, path.endsWith("/intermediate1.mp3") && new File(path).isFile());
        app.step("back");
        app.step("tap:Booking a hotel room");
        Field task = LessonDetailActivity.class.getDeclaredField("audioTask");
        task.setAccessible(true);
        assertNull(task.get(app.activity()));
        app.step("wait:2");
        assertEquals("00:30", text(app, R.id.durationTv));
    }

    @Test
    public void sectionsWrapAroundBothWays() {
        AppRunner app = AppRunner.open("tap:IELTS practice test", "tap:IELTS Listening Test 2", "tap:OK", "menu:Previous section");
        assertTrue(app.screen().contains("IELTS Test 2 - 4/4"));
        assertTrue(app.screen().toString(), app.screen().toString().contains("Section 4"));
        app.step("menu:Next section");
        assertTrue(app.screen().contains("IELTS Test 2 - 1/4"));
        assertTrue(app.screen().toString().contains("Section 1"));
    }

    @Test
    public void theScoreCountsTheMarkedAnswersUntilAgainClearsThem() {
        AppRunner app = AppRunner.open("tap:IELTS practice test", "tap:IELTS Listening Test 1", "tap:OK",
                "menu:Answer sheet", "tap:Section 1", "tap:1.", "tap:3.", "tap:5.", "tap:3.", "tap:Score");
        assertTrue(app.screen().contains("You answered 2 / 40 questions correctly."));
        app.step("tap:Answers");
        assertTrue(app.screen().toString(), app.screen().contains("1. Jenkins"));
        app.step("tap:Score");
        app.step("tap:Again");
        app.step("tap:Score");
        assertTrue(app.screen().contains("You answered 0 / 40 questions correctly."));
    }
}
