/*
 * Robolectric tests that drive the TED talk list and player through AppRunner step strings, then
 * read views, preferences and notifications. list() opens the app on the talk list and stores the
 * runner in the shared app field, which talk(), line() and the assertions use, so list() or talk()
 * must run first in each test. talk() picks a caption language on the list before tapping a title,
 * then polls until the player reports a duration. Tests that point a static ListeningConfig
 * address somewhere unreachable put the saved value back.
 */
package com.ralvenor.ieltsfull.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.github.clans.fab.FloatingActionButton;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.model.TalkThumb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import mimosa.ieltsfull.ieltscomplete.R;

/** The TED talk list and player against the stand-in's talks (stubs/server/data/talks.json). */
@RunWith(RobolectricTestRunner.class)
public class TedTalksTest {
    /**
     * Set by list(); a second call replaces it with a newly opened runner, as the fling test does.
     */
    AppRunner app;

    ListView list() {
        app = AppRunner.open("tap:TED talks");
        return app.activity().findViewById(R.id.listview);
    }

    List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Reads the adapter's items in row order, so the result compares with List.of in
            // display order.
            titles.add(((TalkThumb) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /** Opens a talk from the list in the given subtitle language and waits for its media. */
    VideoView talk(String language, String title) {
        list();
        app.step("tap:Language");
        app.step("tap:" + language);
        app.step("tap:" + title);
        VideoView video = app.activity().findViewById(R.id.video_play_activity_video_view);
        // At most 40 waits of 0.5 s, about 20 s; a video that never reports a duration is still
        // returned, and the caller's later steps are what fail.
        for (int i = 0; i < 40 && video.getDuration() <= 0; i++) {
            app.step("wait:0.5");
        }
        return video;
    }

    String line(int id) {
        TextView view = app.activity().findViewById(id);
        // GONE and INVISIBLE both give "(hidden)", which tells a caption view switched off from a
        // visible one showing empty text, as the seek test's "" expects.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    @Test
    public void listsTalksFiltersThemAndLoadsTheNextPage() {
        ListView list = list();
        // The first page holds 24 talks; scrolling to the last title loads the next page, giving
        // 30, and the HashSet size shows those 30 titles are all distinct.
        assertEquals(24, list.getCount());
        assertTrue(app.screen().containsAll(List.of("The quiet power of sleep", "Maya Chen", "05:12", "Cities built for walking")));
        app.scrollTo("The sound of silence");
        assertEquals(30, new HashSet<>(titles(list)).size());
        // A title that is nowhere in the list makes scrollTo return null, and scrolling through
        // for it adds no further page: the count stays 30.
        assertNull(app.scrollTo("no such talk"));
        assertEquals(30, list.getCount());

        app.step("tap:Duration");
        // The filter runs over all 30 loaded talks; the six left keep list order, and the duration
        // button's label names the chosen range.
        app.step("tap:18+ minutes");
        assertEquals(List.of("Mapping the ocean floor", "Listening to the last glaciers", "The future of energy is local",
                "The art of the story", "Going back to the Moon", "The story of a vaccine"), titles(list));
        assertEquals("Duration: 18+ minutes", ((FloatingActionButton) app.activity().findViewById(R.id.duration_fab)).getLabelText());

        app.step("tap:Language");
        app.step("tap:Hindi");
        // Hindi is written to the language preference at once; no talk in the 18+ filter has it,
        // so the empty text shows, and English brings back the six.
        assertEquals(43, PrefUtils.getLanguage(app.activity()));
        assertTrue(app.screen().contains("No talks match these filters"));
        app.step("tap:Language");
        app.step("tap:English");
        assertEquals(6, list.getCount());
        assertFalse(app.screen().contains("No talks match these filters"));
    }

    @Test
    public void aFlingPastTheLastRowsLoadsTheNextPageAndAFilterChosenMeanwhileReplacesTheList() {
        ListView list = list();
        // Selecting row 23, the last of the first page, brings the end into view, which is enough
        // for the next page to arrive within one second.
        list.setSelection(23);
        app.step("wait:1");
        assertEquals(30, list.getCount());

        list = list();
        app.step("tap:Duration");
        shadowOf(list).getOnScrollListener().onScroll(list, 4, 10, 24); // the rows near the end come into view
        // The filter is clicked with no wait after the scroll, yet after the wait only the
        // filtered six remain, so a page still loading when a filter is chosen must not be
        // appended to the new list.
        AppRunner.click(AppRunner.find(app.window(), "18+ minutes", true));
        app.step("wait:1");
        assertEquals(List.of("Mapping the ocean floor", "Listening to the last glaciers", "The future of energy is local",
                "The art of the story", "Going back to the Moon", "The story of a vaccine"), titles(list));
    }

    @Test
    public void aTalkWhoseCaptionsCouldNotBeLoadedStillPlays() {
        list();
        String base = ListeningConfig.tedBaseUrl;
        ListeningConfig.tedBaseUrl = "http://127.0.0.1:9"; // the caption service can't be reached
        try {
            // With the caption address unreachable the talk is opened straight from the list and
            // must still load and play after Start talk.
            app.step("tap:Cities built for walking");
            VideoView video = app.activity().findViewById(R.id.video_play_activity_video_view);
            for (int i = 0; i < 40 && video.getDuration() <= 0; i++) {
                app.step("wait:0.5");
            }
            app.step("tap:Start talk");
            for (int i = 0; i < 40 && !video.isPlaying(); i++) {
                app.step("wait:0.5");
            }
            assertTrue(video.isPlaying());
        } finally {
            // Restored in finally so a failed assertion does not leave the address unreachable.
            ListeningConfig.tedBaseUrl = base;
        }
    }

    @Test
    public void offlineShowsTheNoInternetViewAndReloadFetchesAgain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is reported disconnected and the search address answers nothing, so both the
        // connection state and the request say there is no network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        String search = ListeningConfig.tedSearchUrl;
        ListeningConfig.tedSearchUrl = "http://127.0.0.1:9"; // nothing answers, as with no network
        ListView list = list();
        assertTrue(app.screen().toString(), app.screen().contains(app.activity().getString(R.string.no_internet_connection)));

        // The saved network info and address come back before Reload, which must fetch the first
        // page of 24 again.
        shadowOf(cm).setActiveNetworkInfo(online);
        ListeningConfig.tedSearchUrl = search;
        app.step("tap:Reload");
        assertEquals(24, list.getCount());
        assertFalse(app.screen().contains(app.activity().getString(R.string.no_internet_connection)));
    }

    @Test
    public void topicCategoryTagAndDurationBoundsFilterTogether() {
        ListView list = list();
        app.step("tap:Topic");
        // Topic and duration combine: Nature gives three talks, and adding 6-12 minutes keeps two.
        app.step("tap:Nature");
        assertEquals(List.of("What bees know about teamwork", "Listening to the last glaciers", "Why trees talk to each other"), titles(list));
        app.step("tap:Duration");
        app.step("tap:6-12 minutes");
        assertEquals(List.of("What bees know about teamwork", "Why trees talk to each other"), titles(list));
        app.step("tap:Topic");
        // The leading spaces and dash belong to the row's text, marking a tag under a category; it
        // replaces Nature, and with 0-6 minutes one talk is left.
        app.step("tap:  - Sleep");
        app.step("tap:Duration");
        app.step("tap:0-6 minutes");
        assertEquals(List.of("The quiet power of sleep"), titles(list));
    }

    @Test
    public void playerShowsDetailsAndBothCaptionListsAndCaptionsFollowSeeks() {
        talk("Hindi", "Cities built for walking");
        assertTrue(app.screen().containsAll(List.of("Details", "English", "Hindi", "Cities built for walking",
                "Omar Haddad Urban planner", "A planner shows how streets made for people change the life of a city.")));
        app.step("tap:English");
        assertTrue(app.screen().contains("Think about the street where you grew up."));
        app.step("tap:Hindi");
        // Tapping a Hindi caption row seeks the talk there; timeTextTv2 then shows the English
        // line and timeTextTv1 the Hindi one for that time.
        app.step("tap:ज़्यादातर नए शहरों में");
        assertEquals("In most new cities, the answer is no.", line(R.id.timeTextTv2));
        assertEquals("ज़्यादातर नए शहरों में जवाब है, नहीं।", line(R.id.timeTextTv1));

        app.step("tap:Video");
        app.step("tap:Play or pause");
        // Next caption moves Tv2 to the following English line and Previous caption returns it.
        app.step("tap:Next caption");
        assertEquals("We built roads for cars, not for people.", line(R.id.timeTextTv2));
        app.step("tap:Previous caption");
        assertEquals("In most new cities, the answer is no.", line(R.id.timeTextTv2));
    }

    @Test
    public void captionShownAfterASeekIsTheOneAtThatTime() {
        VideoView video = talk("English", "Cities built for walking");
        app.step("tap:Start talk");
        app.step("tap:Video");
        app.step("tap:Play or pause");
        SeekBar bar = app.activity().findViewById(R.id.progressSb);
        // Intro 7000 ms; captions 1000-5000, 5400-9400, 9800-13300, 13700-17700, 18100-21600.
        long[] times = {7500, 7000 + 10000, 7000 + 13500, 7000 + 19000};
        // Each time minus the 7000 ms intro gives the caption time: 500 is before the first
        // caption, so nothing; 10000 lies in 9800-13300; 13500 lies in the gap after 13300, where
        // the caption before the gap stays; 19000 lies in 18100-21600.
        String[] shown = {"", "In most new cities, the answer is no.", "In most new cities, the answer is no.", "But streets can be given back."};
        for (int i = 0; i < times.length; i++) {
            // Each seek goes through the listener as a drag would: start tracking, set progress in
            // milliseconds, stop, then a short wait before the caption is read.
            SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
            drag.onStartTrackingTouch(bar);
            bar.setProgress((int) times[i]);
            drag.onStopTrackingTouch(bar);
            app.step("wait:0.05");
            assertEquals(times[i] + " ms", shown[i], line(R.id.timeTextTv2));
        }
        // Play or pause stopped playback before the seeks, and none of the drags started it again.
        assertEquals(false, video.isPlaying());
    }

    @Test
    public void playingInTheBackgroundNotifiesAndDialogsChangeCaptionsSpeedAndQuality() {
        Context context = RuntimeEnvironment.getApplication();
        PrefUtils.putBoolean(context, "PREF_BACKGROUND_PLAY", true);
        VideoView video = talk("Hindi", "Cities built for walking");
        app.step("tap:Start talk");
        for (int i = 0; i < 40 && !video.isPlaying(); i++) {
            app.step("wait:0.5");
        }
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Pausing the top activity while the talk plays posts a notification naming the talk;
        // resuming removes it, leaving none.
        app.stack.peek().pause();
        assertEquals("Cities built for walking is playing!",
                shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        app.stack.peek().resume();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        app.step("menu:Captions");
        assertTrue(app.screen().containsAll(List.of("English", "Hindi", "Both", "Off")));
        // Off hides both caption views; English hides the Hindi view Tv1 and keeps the English
        // view Tv2 visible.
        app.step("tap:Off");
        assertEquals("(hidden)(hidden)", line(R.id.timeTextTv1) + line(R.id.timeTextTv2));
        app.step("menu:Captions");
        app.step("tap:English");
        assertEquals("(hidden)", line(R.id.timeTextTv1));
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.timeTextTv2).getVisibility());

        app.step("tap:Video");
        app.step("tap:Download talk");
        assertTrue(app.screen().contains("Try our IELTS listening practice app for more tests."));
        app.step("tap:Cancel");

        app.step("menu:Playback speed");
        app.step("tap:1.5x");
        assertEquals(1.5f, video.getPlaybackSpeed(), 0.001f);
        app.step("menu:Video quality");
        app.step("tap:720p");
        // The later steps open menus by the chosen values, 720p and 1.5x, so those menu titles
        // must now show the choice.
        app.step("menu:720p");
        app.step("back");
        app.step("menu:1.5x");
    }
}
