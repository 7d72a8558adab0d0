/*
 * Checks the home screen's exit prompt, rating dialog and background notification by driving the
 * app through AppRunner steps. A step is back, home, launch, tap:<text>, wait:<seconds> or
 * menu:<title>. The rate count stored through PrefUtils is shared by all of these. It decides
 * whether back promotes an app, asks for a rating or finishes, and each shown prompt or start
 * moves it on. install registers packages with Robolectric's package manager so the app can tell
 * which promoted apps are already present.
 */
package com.ralvenor.ieltsfull.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.RatingPrompt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mimosa.ieltsfull.ieltscomplete.R;

/** The home's exit prompt, rating prompt and interstitials. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Display names of the apps the exit prompt can promote. Removing the spaces and lowercasing a
     * name gives its package suffix, so "Word Garden" becomes wordgarden.
     */
    static final List<String> APPS = Arrays.asList("Word Garden", "Grammar Steps", "Speak Coach");

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(context().getPackageManager()).installPackage(info);
        }
    }

    /**
     * Returns the first promoted name on screen, or null when the prompt shows something else,
     * such as the rating question.
     */
    static String promoted(AppRunner app) {
        List<String> shown = app.screen();
        for (String name : APPS) {
            if (shown.contains(name)) {
                return name;
            }
        }
        return null;
    }

    @Test
    public void backOffersAnAppFromTheConfigAndGetItOpensItsStorePage() {
        AppRunner app = AppRunner.open();
        app.step("back");
        assertTrue(app.screen().toString(), app.screen().contains("You may like"));
        String name = promoted(app);
        app.step("tap:Get it");
        // If no app was promoted, name is null and this line throws instead of failing an
        // assertion.
        String id = name.replace(" ", "").toLowerCase();
        assertEquals("https://play.google.com/store/apps/details?id=com.ralvenor." + id, app.outside.get(0).getDataString());
        assertEquals(2, PrefUtils.getRateCount(context())); // the start and the tap
        assertNull(app.dialog());
    }

    @Test
    public void exitPromptPromotesOnlyAnAppNotInstalledElseAsksForARatingUntilTheCountIsFour() {
        // Two of the three apps are installed, so Word Garden is the only one that may be
        // promoted.
        install("com.ralvenor.grammarsteps", "com.ralvenor.speakcoach");
        AppRunner app = AppRunner.open();
        for (int i = 0; i < 8; i++) {
            app.step("back");
            String name = promoted(app);
            // Eight rounds of back and Later must each show either Word Garden or the rating
            // question, and never an installed app.
            assertTrue(app.screen().toString(), name == null ? app.screen().contains("Do you enjoy this app?") : name.equals("Word Garden"));
            app.step("tap:Later");
        }
        // With all three apps installed, nothing is left to promote, so back falls to the rating
        // question.
        install("com.ralvenor.wordgarden");
        app.step("back");
        assertTrue(app.screen().contains("Do you enjoy this app?"));
        app.step("tap:Later");
        // At a count of four, back finishes the activity instead of prompting.
        PrefUtils.setRateCount(context(), 4);
        app.step("back");
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void rateDialogOnTheFourthCountSendsFewStarsToFeedbackAndManyToTheStore() {
        // A count of four when the app starts makes the rating dialog show on opening.
        PrefUtils.setRateCount(context(), 4);
        AppRunner app = AppRunner.open();
        assertTrue(app.screen().contains("Tap a star to rate it"));
        // Two stars take the feedback path and four stars the store path.
        app.window().findViewById(R.id.rate_1_value_2).performClick();
        app.step("tap:RATE");
        app.step("tap:SEND");
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // After the feedback is sent the count is 11, the same value at which the last test shows
        // prompting stops.
        assertEquals(11, PrefUtils.getRateCount(context()));
        assertNull(app.dialog());

        // Nine is the other count at which the dialog appears, and launch runs the start again to
        // reach it.
        PrefUtils.setRateCount(context(), 9);
        app.step("launch");
        app.window().findViewById(R.id.rate_1_value_4).performClick();
        app.step("tap:RATE");
        app.step("tap:RATE ON GOOGLE PLAY");
        assertEquals("market://details?id=mimosa.ieltsfull.ieltscomplete", app.outside.get(0).getDataString());
        assertEquals(11, PrefUtils.getRateCount(context()));
    }

    @Test
    public void rateCountShowsTheDialogAtFourAndNineAndStopsAtEleven() {
        AppRunner app = AppRunner.open();
        Activity activity = app.activity();
        List<Integer> shownAt = new ArrayList<>();
        // Each call may raise the count. The loop records the count seen before each call that
        // opened a new dialog, found by comparing the latest dialog by identity. It must find
        // exactly 4 and 9, and the count must stay at 11 after twelve calls.
        for (int i = 0; i < 12; i++) {
            int count = PrefUtils.getRateCount(activity);
            Dialog before = ShadowDialog.getLatestDialog();
            new RatingPrompt().showRatingPromptIfNeeded(activity);
            if (ShadowDialog.getLatestDialog() != before) {
                shownAt.add(count);
            }
        }
        assertEquals(Arrays.asList(4, 9), shownAt);
        assertEquals(11, PrefUtils.getRateCount(activity));
    }

    @Test
    public void playerLeftWithBackgroundPlayOnLeavesItsNotificationUntilItIsBack() {
        AppRunner app = AppRunner.open();
        app.step("tap:Beginner levels");
        app.step("tap:At the library");
        app.step("tap:OK");
        app.step("wait:2");
        // Sending the app home while a lesson plays must post a notification that names the
        // lesson.
        app.step("home");
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("At the library is playing!",
                shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // Restarting and resuming the top activity brings the player back, which must clear the
        // notification.
        app.stack.peek().start().resume();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
