/*
 * Robolectric tests of the translate popup and bottom sheet opened by long-pressing words in
 * Reading screens. popup() waits until the dialog's progress bar is gone and returns the texts
 * after the screen's dialog marker, so tests compare the rows the user sees; dispatchers() counts
 * live Volley network threads to tell how many request queues exist. Tests that move
 * ListeningConfig.translateUrl restore it in finally, and the last two call TranslationParser and
 * the language preferences directly.
 */
package com.ralvenor.ieltsfull.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.NetworkDispatcher;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.TranslationParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import mimosa.ieltsfull.ieltscomplete.R;
import standin.StandInServer;

/** The translate popup and sheet, through the stand-in's translation service, and the language setting. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    /** The topmost dialog's texts, once the translation service has answered (or after ~10 s). */
    static List<String> popup(AppRunner app) {
        // At most 100 waits of 0.5 s; the loop ends as soon as the progress bar is no longer
        // shown.
        for (int i = 0; i < 100 && app.window().findViewById(R.id.progressBar).isShown(); i++) {
            app.step("wait:0.5");
        }
        List<String> screen = app.screen();
        // If "-- dialog" is missing, indexOf gives -1 and the whole screen is returned.
        return screen.subList(screen.indexOf("-- dialog") + 1, screen.size());
    }

    /** The request queues' network threads that are running. */
    static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /**
     * Opens the Working from home essay and dismisses its hint with OK.
     */
    static final String[] ESSAY = {"tap:Reading", "tap:Essays", "tap:Working from home", "tap:OK"};

    @Test
    public void essayLongPressShowsTheWordAndItsTranslationOrTheNoNetworkText() {
        AppRunner app = AppRunner.open(ESSAY);
        app.step("longpress:employees");
        // The popup's rows are the word, the target language, the translation and its two buttons.
        assertEquals(List.of("employees", "Hindi", "कर्मचारी", "Change language", "More"), popup(app));

        app.step("back");
        ConnectivityManager cm = (ConnectivityManager) app.activity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the network reported disconnected, the translation row shows the no-internet text.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.step("longpress:home");
        assertEquals(List.of("home", "Hindi", "No internet connection", "Change language", "More"), popup(app));
    }

    @Test
    public void aTranslationServiceErrorShowsTheNoNetworkTextInThePopupAndTheSheet() {
        String url = ListeningConfig.translateUrl;
        // An HTTP error from the service shows the same text as no network, both in the popup and
        // in the sheet opened from Irregular verbs, where the translation row comes last.
        ListeningConfig.translateUrl = StandInServer.BASE + "/no-such-service"; // answers 404
        try {
            AppRunner app = AppRunner.open(ESSAY);
            app.step("longpress:employees");
            assertEquals(List.of("employees", "Hindi", "No internet connection", "Change language", "More"), popup(app));
            for (String step : new String[]{"back", "back", "back", "tap:Irregular verbs", "tap:OK", "longpress:begin"}) {
                app.step(step);
            }
            assertEquals(List.of("begin", "Hindi", "Language", "Details", "No internet connection"), popup(app));
        } finally {
            ListeningConfig.translateUrl = url;
        }
    }

    @Test
    public void slangLongPressesShareOneRequestQueue() {
        AppRunner app = AppRunner.open("tap:Reading", "tap:American slang", "tap:OK");
        assertTrue(String.join(" ", app.screen()).contains("Synonyms study, revise, cram"));
        app.step("longpress:hit the books");
        assertEquals("to start studying hard", popup(app).get(0));
        app.step("back");
        app.step("longpress:a piece of cake");
        popup(app);
        // Volley starts four NetworkDispatcher threads per RequestQueue by default, so four after
        // two long-presses means one shared queue; a queue per press would give eight.
        assertEquals(4, dispatchers());
    }

    @Test
    public void vocabularyRowLongPressShowsItsTranslationInTheSheet() {
        AppRunner app = AppRunner.open("tap:Reading", "tap:5000 IELTS vocabularies", "tap:OK", "longpress:abundant");
        // In the sheet the translation follows the Language and Details rows.
        assertEquals(List.of("abundant", "Hindi", "Language", "Details", "प्रचुर"), popup(app));
    }

    @Test
    public void theChosenLanguageIsUsedByTheNextTranslation() {
        AppRunner app = AppRunner.open(ESSAY);
        app.step("longpress:week");
        app.step("tap:Change language");
        app.step("tap:Italian");
        app.step("longpress:week");
        // Only the first three rows are compared: the word, the newly chosen Italian and its
        // translation.
        assertEquals(List.of("week", "Italian", "settimana"), popup(app).subList(0, 3));
    }

    @Test
    public void parserReadsTranslatedTextAndGivesEmptyForAnErrorOrJunk() {
        // The text comes from data.translations[0].translatedText; an error object or non-JSON
        // text gives "" rather than an exception.
        assertEquals("casa", TranslationParser.parseTranslation(
                "{\"data\":{\"translations\":[{\"translatedText\":\"casa\",\"detectedSourceLanguage\":\"en\"}]}}"));
        assertEquals("", TranslationParser.parseTranslation(
                "{\"error\":{\"code\":403,\"message\":\"The request is missing a valid API key.\"}}"));
        assertEquals("", TranslationParser.parseTranslation("<html>"));
    }

    /** No system language in the list (English is the "no match"), so the country BR decides; later starts keep the choice. */
    @Test
    @Config(qualifiers = "en-rBR")
    public void firstRunTakesTheDefaultFromTheSystemAndLaterStartsKeepTheChoice() {
        AppRunner app = AppRunner.open();
        // The language name and its code are kept as two separate preferences.
        assertEquals("Portuguese, Brazilian", PrefUtils.getString(app.activity(), "PREF_TRANSLATE_LANGUAGE", null));
        assertEquals("pt-br", PrefUtils.getString(app.activity(), "PREF_TRANSLATE_CODE", null));

        PrefUtils.putString(app.activity(), "PREF_TRANSLATE_LANGUAGE", "Italian");
        PrefUtils.putString(app.activity(), "PREF_TRANSLATE_CODE", "it");
        // Reopening with both preferences set keeps "it", so the system default only applies when
        // no choice is stored.
        app = AppRunner.open();
        assertEquals("it", PrefUtils.getString(app.activity(), "PREF_TRANSLATE_CODE", null));
    }
}
