/*
 * Drives the flashcard review and presentation pages inside Host, a bare activity that records
 * every listener callback as a string, so each test checks which callbacks fired and in what
 * order. show attaches a page and drains the main looper, and tap clicks the view showing a text
 * and then advances the clock 600 ms so delayed work runs. Every page reads its text from WORD,
 * and the test compares the texts on screen with WORD's fields to tell which set each question
 * type uses.
 */
package com.ralvenor.ieltsfull.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ralvenor.ieltsfull.listening.data.Thing;
import com.ralvenor.ieltsfull.listening.flashcard.PresentationFragment;
import com.ralvenor.ieltsfull.listening.flashcard.ReviewFragment;
import com.ralvenor.ieltsfull.listening.flashcard.ReviewFragment.QuestionType;
import com.ralvenor.ieltsfull.listening.view.wiget.MultipleChoiceLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import mimosa.ieltsfull.ieltscomplete.R;

/** The review and presentation pages on a level word that the test builds (the real levels are encrypted). */
@RunWith(RobolectricTestRunner.class)
public class FlashcardFragmentsTest {
    /**
     * Gson fills Thing from the JSON keys, so each key must match a field name exactly. The rmt
     * fields hold the definition-to-word set and the mt fields the word-to-definition set. Each
     * choices list holds five wrong options; the answer is a separate field.
     */
    static final Thing WORD = new Gson().fromJson("{'mLearnable': {'presentItemValue': 'commute',"
            + " 'presentDefinitionValue': 'to travel to work', 'mPronunciation': '/kəˈmjuːt/', 'mExplanation': 'daily trip',"
            + " 'mtQuestion': 'commute', 'mtAnswer': 'to travel to work', 'mtChoices': ['a1', 'a2', 'a3', 'a4', 'a5'],"
            + " 'rmtQuestion': 'to travel to work', 'rmtAnswer': 'Commute', 'rmtChoices': ['b1', 'b2', 'b3', 'b4', 'b5']}}", Thing.class);

    /** A learning screen's part that the pages call back. */
    public static class Host extends AppCompatActivity implements ReviewFragment.ReviewListener,
            PresentationFragment.PresentationListener {
        /**
         * Filled in arrival order; the tests compare the whole list, so an extra, missing or
         * repeated callback fails them.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the AppCompat views inflate with the app theme;
            // AppCompatActivity refuses to run on a theme that is not an AppCompat one.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        public void onAudioClick() { calls.add("audio"); }
        public void onAnswerCorrect() { calls.add("correct"); }
        public void onListenClick() { calls.add("listen"); }
        public void onNextClick() { calls.add("next"); }
    }

    /**
     * setupActivity takes Host through create, start and resume, commitNow attaches the page at
     * once, and the idle runs whatever its views posted, so the screen is complete on return.
     */
    static Host show(androidx.fragment.app.Fragment page) {
        Host host = Robolectric.setupActivity(Host.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    static void tap(Host host, String text) {
        View view = AppRunner.find(host.getWindow().getDecorView(), text, true);
        view.performClick();
        // The 600 ms wait lets delayed reactions to the tap, such as reporting a right answer, run
        // before the caller checks calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void reviewAsksTheDefinitionSetAndOnlyItsAnswerIsCorrect() {
        Host host = show(ReviewFragment.newInstance(WORD, 1, QuestionType.WORD_DEFINITION_ITEM_TYPE));
        List<String> screen = AppRunner.texts(host.getWindow().getDecorView());
        assertTrue(screen.toString(), screen.containsAll(List.of("to travel to work", "/kəˈmjuːt/", "b1", "b5", "Commute")));
        // A wrong choice must report nothing.
        tap(host, "b3");
        assertEquals(List.of(), host.calls);
        tap(host, "Commute");
        assertEquals(List.of("correct"), host.calls);
    }

    @Test
    public void aPageLeftBeforeItReportsTheRightAnswerReportsNothing() {
        ReviewFragment page = ReviewFragment.newInstance(WORD, 1, QuestionType.WORD_DEFINITION_ITEM_TYPE);
        Host host = show(page);
        // The right answer is clicked, but the page is removed before the clock moves. The delayed
        // report must then be dropped, so calls stays empty.
        AppRunner.find(host.getWindow().getDecorView(), "Commute", true).performClick();
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of(), host.calls);
    }

    @Test
    public void reviewPagesAreDrawnFromAllFourQuestionTypes() {
        Set<QuestionType> drawn = EnumSet.noneOf(QuestionType.class);
        // Two hundred draws, keyed 0 to 199, must between them give every QuestionType at least
        // once.
        for (int i = 0; i < 200; i++) {
            drawn.add(ListeningConfig.randomItemType(i));
        }
        assertEquals(EnumSet.allOf(QuestionType.class), drawn);
    }

    @Test
    public void choiceGridKeepsAPartialLastRowInsideItsHeight() {
        // Five 10-by-10 children in two columns make three rows, and the last row holds only child
        // 4. With an exact 600 px height, that child must still end at or above 600.
        MultipleChoiceLayout grid = new MultipleChoiceLayout(Robolectric.setupActivity(Host.class));
        grid.setColumnCount(2);
        for (int i = 0; i < 5; i++) {
            grid.addView(new View(grid.getContext()), new ViewGroup.LayoutParams(10, 10));
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 600);
        assertTrue(String.valueOf(grid.getChildAt(4).getBottom()), grid.getChildAt(4).getBottom() <= 600);
    }

    @Test
    public void audioReviewHidesTheQuestionPlaysOnTapAndChecksTheWordSet() {
        Host host = show(ReviewFragment.newInstance(WORD, 1, QuestionType.AUDIO_ITEM_TYPE));
        List<String> screen = AppRunner.texts(host.getWindow().getDecorView());
        // The audio type shows the mt choices and answer but never the word itself, which the
        // learner has to hear.
        assertTrue(screen.toString(), screen.containsAll(List.of("a1", "a5", "to travel to work")) && !screen.contains("commute"));
        host.findViewById(R.id.audio_button).performClick();
        tap(host, "to travel to work");
        // The audio button reports first and the right answer second, matching the order of the
        // taps.
        assertEquals(List.of("audio", "correct"), host.calls);
    }

    @Test
    public void presentationShowsTheWordAndPassesOnListenAndNext() {
        Host host = show(PresentationFragment.newInstance(WORD, 1, 0));
        List<String> screen = AppRunner.texts(host.getWindow().getDecorView());
        assertTrue(screen.toString(), screen.containsAll(List.of("commute", "to travel to work", "/kəˈmjuːt/", "daily trip")));
        host.findViewById(R.id.listen_rl).performClick();
        host.findViewById(R.id.next_btn).performClick();
        assertEquals(List.of("listen", "next"), host.calls);

        // A page the pager rebuilds from its saved state gets its word back from the parcel.
        Parcel parcel = Parcel.obtain();
        WORD.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        host = show(PresentationFragment.newInstance(Thing.CREATOR.createFromParcel(parcel), 1, 0));
        assertTrue(AppRunner.texts(host.getWindow().getDecorView()).containsAll(List.of("commute", "daily trip")));
    }
}
