/*
 * Runs the listening lessons, conversations and practice tests from the home screen, checking
 * their transcripts, playback, downloads and quizzes. Playback is judged from the on-screen
 * position and duration labels across waits on the test clock, using assertPlays.
 * dropsTheFirstDownload serves the same audio files as StandInServer.BASE, but the first response
 * it sends is cut short. That lets tests check that a broken download is fetched again, whole, the
 * next time. Some tests reach private fields or change the database and
 * LessonDetailActivity.baseUrl directly, and restore them in finally blocks.
 */
package com.ralvenor.ieltsfull.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.widget.TextView;

import com.ralvenor.ieltsfull.listening.activity.listen.LessonDetailActivity;
import com.ralvenor.ieltsfull.listening.activity.listen.LessonQuizActivity;
import com.ralvenor.ieltsfull.listening.activity.listen.ListenConversationActivity;
import com.ralvenor.ieltsfull.listening.activity.listen.PracticeTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.StandInServer;

import mimosa.ieltsfull.ieltscomplete.R;

@RunWith(RobolectricTestRunner.class)
public class ListeningLessonsTest {

    String text(AppRunner app, int id) {
        return ((TextView) app.activity().findViewById(id)).getText().toString();
    }

    /** The player's position label in whole seconds. */
    int seconds(AppRunner app) {
        // Parses an mm:ss label, so "01:05" gives 65. Any other form throws NumberFormatException.
        String[] mmss = text(app, R.id.current_timeTv).split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    /** The duration shows and the position follows the host's clock through a wait. */
    void assertPlays(AppRunner app, String duration) {
        // The first wait lets the audio load so the duration label is filled before it is read.
        app.step("wait:2");
        assertEquals(duration, text(app, R.id.durationTv));
        int before = seconds(app);
        app.step("wait:3");
        // A 3-second wait must move the label by 2 to 4 seconds, allowing one second of rounding
        // either way; 00:07 to 00:10 gives 3.
        int moved = seconds(app) - before;
        assertTrue("moved " + moved, moved >= 2 && moved <= 4);
    }

    /**
     * The stand-in's audio on a port of its own, but the first answer breaks off after 1000 bytes,
     * as a dropped connection does (chunked, so the reader sees the break).
     */
    static ServerSocket dropsTheFirstDownload() throws IOException {
        // Port 0 lets the system pick a free port, read later with getLocalPort. The socket
        // listens only on loopback, with a backlog of 50.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            // n counts accepted connections; only the first (n == 0) gets the cut-off answer.
            for (int n = 0; ; n++) {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                    // Takes the path from a request line such as GET /audio/x.mp3 HTTP/1.1. Its
                    // last segment names the same file to fetch from StandInServer.BASE.
                    String path = request.readLine().split(" ")[1];
                    // Reads up to the blank line that ends the headers, so the reply is sent only
                    // after the whole request has been read.
                    while (!request.readLine().isEmpty()) {
                        // the request's headers
                    }
                    byte[] body;
                    try (InputStream in = new URL(StandInServer.BASE + "/audio" + path.substring(path.lastIndexOf('/'))).openStream()) {
                        body = in.readAllBytes();
                    }
                    OutputStream out = socket.getOutputStream();
                    if (n == 0) {
                        // The chunk size 3e8 is hex for 1000, matching the bytes written. No
                        // closing zero-length chunk follows, so when the socket closes the client
                        // sees a body that ends early rather than a complete one. The audio file
                        // must hold at least 1000 bytes, or the write throws.
                        out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3e8\r\n".getBytes(StandardCharsets.US_ASCII));
                        out.write(body, 0, 1000);
                    } else {
                        // Later connections get the whole file with its exact length, and the
                        // connection closes after it.
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                        out.write(body);
                    }
                } catch (IOException e) {
                    return; // closed by the test
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if accept is still blocked when the tests end.
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    @Test
    public void eachLevelListsItsLessons() {
        // open runs the given steps in order, starting from the home screen.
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
        // After the play/pause tap and a 5-second skip, the duration must be unchanged and the
        // position must still move.
        app.step("tap:Play or pause");
        app.step("tap:Forward 5 seconds");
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
        app.step("back");
        app.step("tap:join");
        TranslateTest.popup(app);
        // TranslateTest.dispatchers must report 4 after the two word lookups.
        assertEquals(4, TranslateTest.dispatchers());
        app.step("back");
        // Marking the lesson as a favourite must store 1 in lesson 1's row.
        app.step("menu:Favorite");
        assertEquals(1, LessonDatabase.getInstance(app.activity()).getLesson(1).getFavorite()); // kept for the next visit
    }

    @Test
    public void aConversationStartedWithoutItsLessonReturnsToTheMainTabs() {
        // Started with a bare intent that names no lesson, the conversation must finish and open
        // MainTabActivity instead.
        Activity conversation = Robolectric.buildActivity(ListenConversationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListenConversationActivity.class)).create().get();
        assertTrue(conversation.isFinishing());
        assertEquals(MainTabActivity.class.getName(), shadowOf(conversation).getNextStartedActivity().getComponent().getClassName());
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
        // Once the download finishes, level 4's status holds the local file path, which must
        // exist.
        String path = LessonDatabase.getInstance(app.activity()).getLevel(4).getStatus();
        assertTrue(path, path.endsWith("/intermediate1.mp3") && new File(path).isFile());
        app.step("back");
        app.step("tap:Booking a hotel room");
        // Reads the private audioTask field. A null value means the second visit started no
        // download and played the stored file.
        Field task = LessonDetailActivity.class.getDeclaredField("audioTask");
        task.setAccessible(true);
        assertNull(task.get(app.activity()));
        app.step("wait:2");
        assertEquals("00:30", text(app, R.id.durationTv));
    }

    @Test
    public void aDownloadThatBreaksOffIsDownloadedWholeNextTime() throws Exception {
        // baseUrl is static, so it is saved here and restored in finally; otherwise later tests
        // would fetch from a closed port.
        String base = LessonDetailActivity.baseUrl;
        // Sets the row's downloadedUrl to '0' so that the first open goes through a download.
        LessonDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE dev_level SET downloadedUrl = '0' WHERE title = ?", new Object[]{"Asking the way"});
        try (ServerSocket server = dropsTheFirstDownload()) {
            LessonDetailActivity.baseUrl = "http://127.0.0.1:" + server.getLocalPort() + "/audio/";
            // The first open gets the cut-off answer, and going back and opening the lesson again
            // must download it in full over the next connection.
            AppRunner app = AppRunner.open("tap:Beginner levels", "tap:Asking the way", "tap:OK", "wait:2", "back", "tap:Asking the way");
            assertPlays(app, "00:30");
        } finally {
            LessonDetailActivity.baseUrl = base;
        }
    }

    @Test
    public void aSectionWhoseDownloadBrokeOffIsDownloadedWhenTheUserComesBackToIt() throws Exception {
        SQLiteDatabase db = LessonDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        String url = StandInServer.BASE + "/audio/test1_1.mp3";
        try (ServerSocket server = dropsTheFirstDownload()) {
            // Points section 1 at the cutting server by swapping StandInServer.BASE for its
            // loopback port, and marks it not downloaded.
            db.execSQL("UPDATE dev_ielts SET download_url = ?, downloaded = 0, downloadedUrl = '0' WHERE _id = 1",
                    new Object[]{url.replace(StandInServer.BASE, "http://127.0.0.1:" + server.getLocalPort())});
            AppRunner app = AppRunner.open("tap:IELTS practice test", "tap:IELTS Listening Test 1", "tap:OK", "wait:2");
            // After the broken download, the play button must stay hidden.
            assertFalse(app.activity().findViewById(R.id.play_pause_btn_iv).isShown());
            // Leaving for the next section and coming back must start a fresh, complete download
            // of section 1.
            app.step("menu:Next section");
            app.step("wait:2");
            app.step("menu:Previous section");
            assertPlays(app, "00:30");
        } finally {
            // Puts the original URL back so the shared row does not point at a closed port.
            db.execSQL("UPDATE dev_ielts SET download_url = ? WHERE _id = 1", new Object[]{url});
        }
    }

    @Test
    public void leavingATestAsASectionLoadsLeavesNoUpdaterRunning() throws Exception {
        // Next section starts a load, and back leaves the test before that load can finish.
        AppRunner app = AppRunner.open("tap:IELTS practice test", "tap:IELTS Listening Test 1", "tap:OK", "menu:Next section");
        PracticeTestActivity test = (PracticeTestActivity) app.activity();
        app.step("back");
        app.step("wait:2");
        Field handler = PracticeTestActivity.class.getDeclaredField("handler");
        Field updater = PracticeTestActivity.class.getDeclaredField("progressUpdater");
        handler.setAccessible(true);
        updater.setAccessible(true);
        // Reads the private handler and progressUpdater fields. The updater must no longer be
        // posted on the handler after the activity is left.
        assertFalse(((Handler) handler.get(test)).hasCallbacks((Runnable) updater.get(test)));
    }

    @Test
    public void sectionsWrapAroundBothWays() {
        // Previous section from section 1 must wrap round to 4/4.
        AppRunner app = AppRunner.open("tap:IELTS practice test", "tap:IELTS Listening Test 2", "tap:OK", "menu:Previous section");
        assertTrue(app.screen().contains("IELTS Test 2 - 4/4"));
        assertTrue(app.screen().toString(), app.screen().toString().contains("Section 4"));
        app.step("menu:Next section");
        assertTrue(app.screen().contains("IELTS Test 2 - 1/4"));
        assertTrue(app.screen().toString().contains("Section 1"));
    }

    @Test
    public void theScoreCountsTheMarkedAnswersUntilAgainClearsThem() {
        // Answer 3 is tapped twice. Together with 1 and 5, this must leave exactly two answers
        // counted as correct.
        AppRunner app = AppRunner.open("tap:IELTS practice test", "tap:IELTS Listening Test 1", "tap:OK",
                "menu:Answer sheet", "tap:Section 1", "tap:1.", "tap:3.", "tap:5.", "tap:3.", "tap:Score");
        assertTrue(app.screen().contains("You answered 2 / 40 questions correctly."));
        app.step("tap:Answers");
        assertTrue(app.screen().toString(), app.screen().contains("1. Jenkins"));
        app.step("tap:Score");
        // Again must clear every mark, so the next score is 0.
        app.step("tap:Again");
        app.step("tap:Score");
        assertTrue(app.screen().contains("You answered 0 / 40 questions correctly."));
    }
}
