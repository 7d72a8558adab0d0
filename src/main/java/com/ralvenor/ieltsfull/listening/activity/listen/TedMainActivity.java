/*
 * Plays a talk video with synchronized English and translated captions. initData reads the talk
 * summary from the launching intent, wires views and listeners, then starts a background task.
 * That task calls loadTalkDetails (page fetch, embedded JSON parsing, intro offset lookup) and
 * loadSubtitles (caption lists plus sentence grouping), and on completion either sets the video
 * source, opens YouTube or shows an error panel. Caption display is driven by captionUpdater on
 * the main-thread Handler: captionIndex names the next English caption, caption times are shifted
 * by the talk's intro duration, and each run schedules the next one scaled by playback speed. A
 * two- or three-page ViewPager shows the details and the caption lists, and a tap on a listed
 * caption seeks the video through onCaptionSelected.
 */
package com.ralvenor.ieltsfull.listening.activity.listen;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.material.tabs.TabLayout;
import com.ralvenor.ieltsfull.listening.ListeningConfig;
import com.ralvenor.ieltsfull.listening.MainTabActivity;
import com.ralvenor.ieltsfull.listening.TalkUtils;
import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.flashcard.talk.SubtitleFragment;
import com.ralvenor.ieltsfull.listening.flashcard.talk.TalkInfoFragment;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.NetworkUtils;
import com.ralvenor.ieltsfull.listening.helper.NotificationHelper;
import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;
import com.ralvenor.ieltsfull.listening.helper.ToolbarController;
import com.ralvenor.ieltsfull.listening.model.Caption;
import com.ralvenor.ieltsfull.listening.model.Sentence;
import com.ralvenor.ieltsfull.listening.model.Subtitle;
import com.ralvenor.ieltsfull.listening.model.Talk;
import com.ralvenor.ieltsfull.listening.model.TalkThumb;
import com.ralvenor.ieltsfull.listening.utils.ads.FullScreenAdManager;
import com.ralvenor.ieltsfull.listening.view.DialogHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Acts as its own click listener for the player controls and the error button, and as the callback
 * SubtitleFragment uses when a caption in a list is tapped.
 */
public class TedMainActivity extends BaseActivity implements View.OnClickListener, SubtitleFragment.OnSubtitleFragmentInteractionListener
{
    TalkPagerAdapter pagerAdapter;
    /**
     * Summary passed in the intent; its URL is the page loadTalkDetails fetches, and its speaker
     * name is the fallback when the page lists no speakers.
     */
    TalkThumb talkThumb;
    /**
     * Stays null until loadTalkDetails gets a response containing the embedded data script;
     * onPostExecute treats null as a connection failure. A parse error after creation leaves it
     * non-null but only partly filled.
     */
    Talk talk;

    /**
     * Index into ListeningConfig.languageNames and languageCodes, read from PrefUtils. The value
     * 27 selects the two-option caption dialog, the two-page pager and the two-branch caption
     * mapping; 27 is also the index loadSubtitles passes for the captions it stores as
     * englishSubtitles.
     */
    int languageId;
    /**
     * Used as the starting checked item in the speed dialog and as the divisor index in
     * postCaptionDelay, so it must stay a valid index into ListeningConfig.playbackSpeeds.
     */
    int playbackSpeedIndex = 2;
    /**
     * Starting checked item in the quality dialog; it indexes ListeningConfig.videoResolutions.
     */
    int qualityIndex = 1;
    /**
     * Checked item in the caption dialog, so it indexes captionOptions: 0 to 1 when languageId is
     * 27, 0 to 3 otherwise.
     */
    int captionMode;
    /**
     * Holds the last dialog opened by the three show methods; each of them dismisses it first, so
     * only one of those dialogs is on screen at a time.
     */
    public AlertDialog activeDialog;
    /**
     * Set only when the talk loaded but has neither a playable source nor a YouTube id; the error
     * button then finishes the activity instead of relaunching it.
     */
    boolean loadFailed = false;

    //view references
    RelativeLayout noInternetLayout;
    TextView noInternetHeader;
    ImageView noInternetLogo;
    TextView noInternetBody;
    TextView noInternetButton;
    LinearLayout contentLayout;
    ImageView thumbImage;
    ImageView courtesyImage;
    ImageView firstPlayButton;
    ImageView prevButton;
    ImageView playPauseButton;
    ImageView nextButton;
    TextView currentTimeText;
    TextView durationText;
    TextView primaryCaptionText;
    TextView secondaryCaptionText;
    SeekBar progressBar;
    LinearLayout controlsLayout;
    ImageView downloadButton;

    /**
     * Index of the next English caption captionUpdater will show, one past the caption on screen.
     * It can be -1 after a seek before the first caption, and it wraps to 0 after the last.
     */
    int captionIndex = 0;
    /**
     * showPrimaryCaptions controls secondaryCaptionText, which holds English;
     * showSecondaryCaptions controls primaryCaptionText, which holds the translation.
     */
    boolean showPrimaryCaptions = true;
    boolean showSecondaryCaptions = true;

    DialogHelper loadingIndicator;

    ToolbarController toolbarController;

    VideoView videoView;
    ViewPager viewPager;

    private TalkInfoFragment detailsFragment;
    private SubtitleFragment englishFragment;
    private SubtitleFragment translationFragment;

    /**
     * Created up front so the updater, the fragments and the seek helpers have holders before
     * loadSubtitles replaces their caption and sentence lists.
     */
    private Subtitle englishSubtitles = new Subtitle();
    private Subtitle translatedSubtitles = new Subtitle();

    /**
     * Last page selected in the ViewPager; 2 means the translation list, whose indices
     * onCaptionSelected maps to English ones.
     */
    private int pagerPosition = 0;

    /**
     * Created with the activity on the main thread, so both updaters run there and may touch
     * views. progressUpdater stops only when removed from this handler; captionUpdater also stops
     * by itself after the last caption or on an out-of-range index.
     */
    Handler handler = new Handler();

    Notification playbackNotification;
    int screenWidth;
    /**
     * Labels for the caption dialog, built in initData; their order matches the mode numbers
     * applyCaptionMode handles.
     */
    private String[] captionOptions;

    /**
     * Copies the player position into the seek bar and time label once a second. It reposts
     * itself, so it keeps running until pausePlayback, hideControls, a seek-bar touch or onDestroy
     * removes it.
     */
    Runnable progressUpdater = new Runnable()
    {
        @Override
        public void run()
        {
            progressBar.setProgress((int) videoView.getCurrentPosition());
            currentTimeText.setText(TimeFormatter.formatMinutesSeconds(videoView.getCurrentPosition()));
            handler.postDelayed(progressUpdater, 1000);
        }
    };

    /**
     * Shows the English caption at captionIndex and its time-matched translation, then schedules
     * itself for the next caption's start. If it runs early it waits instead: a caption starting
     * at 5000 ms of video time with the player at 4200 ms reposts it for 800 ms without advancing.
     * Callers set captionIndex first and then post this runnable.
     */
    Runnable captionUpdater = new Runnable()
    {
        @Override
        public void run()
        {
            // An out-of-range index, such as -1 from findCaptionIndex or any index while there are
            // no captions, blanks both lines and schedules nothing, so the captions stay blank
            // until something posts the updater again.
            if (captionIndex < 0 || captionIndex > englishSubtitles.getCaptions().size() - 1)
            {
                secondaryCaptionText.setText("");
                primaryCaptionText.setText("");
            }
            else
            {
                // Caption times exclude the intro, so they are shifted into player time before
                // comparing; a negative result means the caption is already due.
                long postDelay = toVideoTime(englishSubtitles.getCaptions().get(captionIndex).getStartTime()) - videoView.getCurrentPosition();
                // Gaps of 100 ms or less count as due, so tiny waits are not reposted.
                if (postDelay > 100)
                {
                    handler.postDelayed(captionUpdater, postDelay);
                    return;
                }

                // The English caption goes to the second text view, the translation to the first
                secondaryCaptionText.setText(englishSubtitles.getCaptions().get(captionIndex).getContent());
                englishFragment.setCaptionChecked(captionIndex);
                englishFragment.scrollToCaption(captionIndex);

                // Matches by time overlap within ten captions of the same index; if no translated
                // caption matches, the English index is reused as is.
                int secondaryIndex = findSecondaryIndex(captionIndex);
                // Skips the translation when the index is past the translated list, which includes
                // the case of no translated captions at all.
                if(secondaryIndex < translatedSubtitles.getCaptions().size())
                {
                    primaryCaptionText.setText(translatedSubtitles.getCaptions().get(secondaryIndex).getContent());
                    translationFragment.setCaptionChecked(secondaryIndex);
                    translationFragment.scrollToCaption(secondaryIndex);
                }

                // Schedule next caption
                if(captionIndex <= englishSubtitles.getCaptions().size() - 2)
                    postCaptionDelay(videoView.getCurrentPosition(),
                            toVideoTime(englishSubtitles.getCaptions().get(captionIndex + 1).getStartTime()));

                // The next caption was scheduled above only if one exists. The last caption
                // schedules nothing, so after wrapping to 0 the updater stays idle until playback
                // restarts or a seek posts it again.
                ++captionIndex;
                if(captionIndex == englishSubtitles.getCaptions().size())
                    captionIndex = 0;
            }
        }
    };

    /**
     * True when adding the caption at index to the pending text passes 60 characters and the
     * sentence would still run past 120 before the next caption with closing punctuation. Example:
     * pending 40 chars, caption 25 (65 > 60); following captions of 30 and 30 before one ending in
     * "." give 40 + 60 = 100, so false.
     */
    private boolean isLongSentence(String sentence, int index)
    {
        if(sentence.length() + englishSubtitles.getCaptions().get(index).getContent().length() > 60)
        {
            int length = sentence.length();
            // Only the pending text and the captions after index add to the 120 count; the caption
            // at index counts only toward the 60 test. The caption that ends the scan adds
            // nothing, and reaching the end of the list without one also ends it.
            for (int i = index + 1; (i < englishSubtitles.getCaptions().size()) && !
                    (englishSubtitles.getCaptions().get(i).getContent().endsWith("...") ||
                            englishSubtitles.getCaptions().get(i).getContent().endsWith("?") ||
                            englishSubtitles.getCaptions().get(i).getContent().endsWith("!") ||
                            englishSubtitles.getCaptions().get(i).getContent().endsWith(".") ||
                            englishSubtitles.getCaptions().get(i).getContent().endsWith("!\"") ||
                            englishSubtitles.getCaptions().get(i).getContent().endsWith(".\"") ||
                            englishSubtitles.getCaptions().get(i).getContent().endsWith("?\"") ||
                            englishSubtitles.getCaptions().get(i).getContent().endsWith(";\"")); ++i)
            {
                length = length + englishSubtitles.getCaptions().get(i).getContent().length();
            }
            if(length > 120)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears any pending updater first so that only one chain of caption updates runs after the
     * seek.
     */
    private void seekToNextCaption()
    {
        handler.removeCallbacks(captionUpdater);

        // The index already points at the caption after the shown one, so it is used as is
        if (captionIndex < 0 || captionIndex > englishSubtitles.getCaptions().size() - 1)
        {
            // Out of range resets to caption 0 without seeking; the updater then shows it at once
            // if the player is past its start, or waits for it.
            captionIndex = 0;
        }
        else
        {
            videoView.seekTo(toVideoTime(englishSubtitles.getCaptions().get(captionIndex).getStartTime()));
        }
        handler.post(captionUpdater);
    }

    private void seekToPreviousCaption()
    {
        handler.removeCallbacks(captionUpdater);

        // The index already points past the shown caption, so step back two
        captionIndex -= 2;
        // Example: caption 5 on screen leaves captionIndex at 6, and 6 - 2 = 4 seeks to the
        // caption before it. With caption 0 on screen, 1 - 2 = -1 resets to 0 without seeking.
        if (captionIndex < 0 || captionIndex > englishSubtitles.getCaptions().size() - 1)
        {
            captionIndex = 0;
        }
        else
        {
            videoView.seekTo(toVideoTime(englishSubtitles.getCaptions().get(captionIndex).getStartTime()));
        }
        handler.post(captionUpdater);
    }

    /**
     * Schedules captionUpdater for the player-time gap between now and next, converted to wall
     * time by the current speed: a 3000 ms gap at speed 1.5 becomes 2000 ms. The quotient is
     * truncated to whole milliseconds, and a negative gap makes the updater run at once.
     */
    private void postCaptionDelay(long now, long next)
    {
        long delay = ((long) ((next - now) / ListeningConfig.playbackSpeeds[playbackSpeedIndex]));
        Log.d("app.debug", "postDelay main  : " + delay);
        handler.postDelayed(captionUpdater, delay);
    }

    /**
     * Looks up every view field; initData and the other methods use these without null checks, so
     * this has to run first.
     */
    @Override
    public void initViews()
    {
        noInternetLayout = findViewById(R.id.noInternetFound);
        noInternetHeader = findViewById(R.id.noInternetFoundHeader);
        noInternetLogo = findViewById(R.id.noInternetFoundLogo);
        noInternetBody = findViewById(R.id.noInternetFoundBody);
        noInternetButton = findViewById(R.id.noInternetFoundButton);
        contentLayout = findViewById(R.id.rootContentView);
        thumbImage = findViewById(R.id.imageView);
        courtesyImage = findViewById(R.id.thumbCourtesy);
        firstPlayButton = findViewById(R.id.firstPlayBtnIv);
        prevButton = findViewById(R.id.prev_btn_iv);
        playPauseButton = findViewById(R.id.play_pause_btn_iv);
        nextButton = findViewById(R.id.next_btn_iv);
        currentTimeText = findViewById(R.id.current_timeTv);
        durationText = findViewById(R.id.durationTv);
        primaryCaptionText = findViewById(R.id.timeTextTv1);
        secondaryCaptionText = findViewById(R.id.timeTextTv2);
        progressBar = findViewById(R.id.progressSb);
        controlsLayout = findViewById(R.id.video_controler_background);
        downloadButton = findViewById(R.id.downloadOfflineBt);
        videoView = findViewById(R.id.video_play_activity_video_view);
        viewPager = findViewById(R.id.viewpager);
    }

    /**
     * Reuses the no-connection panel with a lock icon and other texts for a talk that loaded but
     * cannot be played; the button's action comes from loadFailed, not from its text.
     */
    private void showTalkUnavailable()
    {
        noInternetHeader.setText(getResources().getString(R.string.talk_not_available));
        noInternetLogo.setImageResource(R.drawable.ic_lock);
        noInternetBody.setText(getResources().getString(R.string.error_no_talk));
        noInternetButton.setText(getResources().getString(R.string.find_another_talks));
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when loading produced no talk, or when first play is tapped without a network
     * connection.
     */
    private void showNoInternet()
    {
        noInternetHeader.setText(getResources().getString(R.string.no_internet_connection));
        noInternetLogo.setImageResource(R.drawable.ic_cloud_off);
        noInternetBody.setText(getResources().getString(R.string.error_no_internet));
        noInternetButton.setText(getResources().getString(R.string.reload));
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the thumbnail, courtesy image and first-play button for the video and both caption
     * lines, then hides the controls. It schedules no captions itself; its callers post the first
     * caption update before calling it.
     */
    private void startPlayback()
    {
        videoView.setVisibility(View.VISIBLE);
        secondaryCaptionText.setVisibility(View.VISIBLE);
        primaryCaptionText.setVisibility(View.VISIBLE);
        thumbImage.setVisibility(View.GONE);
        firstPlayButton.setVisibility(View.GONE);
        courtesyImage.setVisibility(View.GONE);
        videoView.start();
        hideControls();
        playPauseButton.setImageResource(R.drawable.ic_action_playback_pause);
    }

    /**
     * Binary search over caption start times for the caption whose start lies between its own
     * start and the next one's. Returns -1 for a time before the first caption, or when there are
     * no captions.
     */
    private int findCaptionIndex(long time)
    {
        ArrayList<Caption> s = englishSubtitles.getCaptions();
        int low = 0;
        // The search runs over 0 to size - 2 so that mid + 1 is always a valid index.
        int high = s.size() - 2;
        if(s.isEmpty() || time < s.get(0).getStartTime()) return -1;
        // A time past the end of the second-to-last caption maps to the last caption without
        // searching.
        if(time > s.get(s.size()-2).getStartTime() + s.get(s.size()-2).getDuration()) return s.size() - 1;
        while (low <= high)
        {
            int mid = (low + high) / 2;
            // Input is caption time, so callers convert player positions with toCaptionTime.
            // Example: starts 0, 3000, 6000, 9000 and time 4000 give high 2, mid 1, and 3000 <=
            // 4000 <= 6000 returns 1. A time equal to a start can match the caption before it if
            // that one is the mid being tested.
            if(time >= s.get(mid).getStartTime() && time <= s.get(mid + 1).getStartTime())
            {
                Log.d("app.debug", "Pos: " + time + " --  Caption: " + englishSubtitles.getCaptions().get(mid).getContent() + englishSubtitles.getCaptions().get(mid).getStartTime() + " - " + TimeFormatter.formatMinutesSeconds(time + talk.getIntroDuration()));
                return mid;
            }

            if (s.get(mid).getStartTime() < time)
                low = mid + 1;
            else
                high = mid - 1;
        }
        // Reached when no tested pair of neighbouring starts brackets the time; captionUpdater
        // treats -1 as no caption.
        return -1;
    }

    /**
     * Caption times are offset from the video by the intro: with an intro of 10000 ms, a caption
     * at 2500 plays at 12500. When loadTalkDetails sets the intro to 0, both conversions return
     * their input.
     */
    private long toVideoTime(long captionTime)
    {
        return captionTime + talk.getIntroDuration();
    }

    private long toCaptionTime(long videoTime)
    {
        return videoTime - talk.getIntroDuration();
    }

    /**
     * Runs on the background thread of the load task. It fetches the talk page through
     * TalkUtils.WebManager with a cache file, takes the JSON from the script with id __NEXT_DATA__
     * and fills a new Talk. An empty response or a missing script returns with talk still null; a
     * JSON error after the Talk is created leaves it partly filled.
     */
    private void loadTalkDetails()
    {
        int queryStart;
        String talkURL = talkThumb.getUrl();
        String talkFileName = talkURL.replace("https://", "");
        talkFileName = talkFileName.replace("/", "_");
        String response = TalkUtils.WebManager.loadContent(talkURL, getCacheDir(), talkFileName, this, 8640000L, true, true, true);
        if (response != null && response.length() >= 1)
        {
            Document document = Jsoup.parse(response);
            Elements playerData = document.select("script#__NEXT_DATA__");
            if (playerData.last() == null)
                return;

            // The element's string form includes the script tags, so the text from the first { to
            // the last } is cut out as the JSON.
            String jsonString = playerData.last().toString();
            int start = jsonString.indexOf('{');
            int end = jsonString.lastIndexOf('}');
            jsonString = jsonString.substring(start, end + 1);
            try
            {
                talk = new Talk();
                JSONObject json = new JSONObject(jsonString);
                // Each step of this path must exist; a missing key throws and lands in the outer
                // catch.
                json = json.getJSONObject("props").getJSONObject("pageProps").getJSONObject("videoData");

                talk.setSummary(json.getString("description"));
                talk.setName(json.getString("title"));
                talk.setLink(talkThumb.getUrl());
                talk.setId(json.getLong("id"));
                talk.setDuration(json.getInt("duration"));

                // Get bigger thumb image
                JSONArray primaryImageSet = json.getJSONArray("primaryImageSet");
                String thumbUrl = new JSONObject(primaryImageSet.get(0).toString()).getString("url");

                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    thumbUrl = thumbUrl.replace("https", "http");
                }

                // Any query on the image URL is replaced by a fixed size query, and a URL with no
                // query is kept as is. Example: img.jpg?x=1 becomes img.jpg?q=50&w=500.
                int thumbQueryStart = thumbUrl.indexOf("?");
                if(thumbQueryStart != -1)
                {
                    thumbUrl = thumbUrl.substring(0, thumbQueryStart) + "?q=50&w=500";
                }
                talk.setCoverUrl(thumbUrl);
                // Makes another network request and needs the id set above; the value is
                // overridden to 0 below when the stream URL carries a query.
                talk.setIntroDuration(fetchIntroDuration(talk));

                try
                {
                    // playerData is a JSON string inside the JSON, so it is parsed a second time.
                    // If it has no resources key, no media URL is set at all.
                    JSONObject playerDataJson = new JSONObject(json.getString("playerData"));

                    if(playerDataJson.has("resources"))
                    {
                        String streamUrl = playerDataJson.getJSONObject("resources").getJSONObject("hls").getString("stream");

                        // A stream URL with a query loses the query, and the intro is set to 0 so
                        // caption times are used directly as player times.
                        if(streamUrl.contains("?"))
                        {
                            queryStart = streamUrl.indexOf('?');
                            streamUrl = streamUrl.substring(0, queryStart);
                            talk.setIntroDuration(0);
                        }
                        // Every quality field receives the same URL.
                        talk.setVideoUrl(streamUrl);
                        talk.setLowQualityUrl(streamUrl);
                        talk.setMediumQualityUrl(streamUrl);
                        talk.setHighQualityUrl(streamUrl);
                        talk.setHdQualityUrl(streamUrl);
                        talk.setStreamUrl(streamUrl);
                        talk.setDefaultQualityUrl(streamUrl);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // Fallback when the HLS path is missing: the first entry of resources.h264
                    // supplies its file as every URL.
                    try
                    {
                        JSONObject playerDataJson = new JSONObject(json.getString("playerData"));
                        if(playerDataJson.has("resources"))
                        {
                            String resourceURL = playerDataJson.getJSONObject("resources").getJSONArray("h264").get(0).toString();
                            playerDataJson = new JSONObject(resourceURL);
                            talk.setVideoUrl(playerDataJson.getString("file"));
                            talk.setLowQualityUrl(playerDataJson.getString("file"));
                            talk.setMediumQualityUrl(playerDataJson.getString("file"));
                            talk.setHighQualityUrl(playerDataJson.getString("file"));
                            talk.setHdQualityUrl(playerDataJson.getString("file"));
                            talk.setStreamUrl(playerDataJson.getString("file"));
                            talk.setDefaultQualityUrl(playerDataJson.getString("file"));
                        }
                    }
                    catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }

                try
                {
                    // Only the first listed speaker is used, and whoTheyAre fills both description
                    // and occupation. With no speakers, or on a parse error, the name from
                    // talkThumb is used and the other fields are left empty.
                    if(json.has("speakers"))
                    {
                        JSONObject speaker = json.getJSONArray("speakers").getJSONObject(0);
                        talk.setSpeakerFirstName(speaker.getString("firstName"));
                        talk.setSpeakerLastName(speaker.getString("lastName"));
                        talk.setSpeakerDescription(speaker.getString("whoTheyAre"));
                        talk.setSpeakerOccupation(speaker.getString("whoTheyAre"));
                    }
                    else
                    {
                        talk.setSpeakerFirstName(talkThumb.getSpeaker());
                        talk.setSpeakerLastName("");
                        talk.setSpeakerDescription("");
                        talk.setSpeakerOccupation("");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    talk.setSpeakerFirstName(talkThumb.getSpeaker());
                    talk.setSpeakerLastName("");
                    talk.setSpeakerDescription("");
                    talk.setSpeakerOccupation("");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes both updaters before pausing so no caption or progress change happens while paused;
     * captionIndex is kept for the resume.
     */
    public void pausePlayback()
    {
        handler.removeCallbacks(captionUpdater);
        handler.removeCallbacks(progressUpdater);
        videoView.pause();
        playPauseButton.setImageResource(R.drawable.ic_action_playback_play);
    }

    /**
     * Posts the updater at once: with captionIndex unchanged, it either shows that caption if it
     * is due or waits for its start. Progress updates restart even while the controls are hidden.
     */
    public void resumePlayback()
    {
        handler.post(captionUpdater);
        handler.post(progressUpdater);
        videoView.start();
        playPauseButton.setImageResource(R.drawable.ic_action_playback_pause);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.ted_main_activity;
    }

    /**
     * Runs once per activity instance and needs the parcelable extra extra_talk_thumb; without it
     * the user is sent to MainTabActivity and the activity finishes. Otherwise it sets the caption
     * options from the language, wires the pager, controls, seek bar and player listeners, and
     * starts the background load that fills talk and the subtitles.
     */
    @Override
    public void initData()
    {
        // The full-screen ad is requested only when ads are enabled, while onDestroy releases the
        // manager either way.
        if(adsEnabled)
        {
            FullScreenAdManager.getInstance().loadAd();
        }

        talkThumb = getIntent().getParcelableExtra("extra_talk_thumb");
        if(talkThumb == null)
        {
            startActivity(new Intent(this, MainTabActivity.class));
            finish();
            return;
        }

        languageId = PrefUtils.getLanguage(this);
        loadingIndicator = new DialogHelper();

        // Language 27 gets two options with English checked; any other language gets English, its
        // own name, both and off, with both (2) checked. captionMode only sets the checked item
        // here; the visibility flags change only when applyCaptionMode runs.
        if(languageId == 27)
        {
            captionMode = 0;
            captionOptions = new String[]{
                    getResources().getString(R.string.caption_english),
                    getResources().getString(R.string.caption_off)};
        }
        else
        {
            captionMode = 2;
            captionOptions = new String[]{
                    getResources().getString(R.string.caption_english),
                    ListeningConfig.languageNames[languageId],
                    getResources().getString(R.string.caption_both),
                    getResources().getString(R.string.caption_off)};
        }

        noInternetLayout.setVisibility(View.GONE);

        // Pages come from TalkPagerAdapter, which reads the languageId set above.
        pagerAdapter = new TalkPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        downloadButton.setOnClickListener(this);
        firstPlayButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Progress holds the player position in milliseconds; its max is set from the duration
        // after the video is prepared or when the controls are shown.
        progressBar.setProgress(0);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Runs both for drags and for progressUpdater's own setProgress calls, so the time
                // label follows either one.
                currentTimeText.setText(TimeFormatter.formatMinutesSeconds(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Stops the updater so it does not move the thumb while the user drags.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Seeks to the drop point, restarts progress updates after a second and recomputes
                // captionIndex from the new position. The post-remove-post sequence leaves a
                // single pending captionUpdater, queued after the index changes. findCaptionIndex
                // returns the caption containing the position, so its start is already reached and
                // it shows without waiting; a position before the first caption gives -1 and
                // blanks the lines.
                videoView.seekTo(progressBar.getProgress());
                handler.postDelayed(progressUpdater, 1000);
                handler.post(captionUpdater);
                handler.removeCallbacks(captionUpdater);

                captionIndex = findCaptionIndex(toCaptionTime(videoView.getCurrentPosition()));
                handler.post(captionUpdater);
            }
        });

        // The screen has its own controls, so the player's built-in ones are turned off.
        videoView.setVideoControls(null);
        // Secondary progress marks the buffered length on the same millisecond scale as the
        // position: a duration of 200000 ms at 40 percent gives 80000. The product is cast to int
        // before dividing by 100.
        videoView.setOnBufferUpdateListener(new OnBufferUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent)
            {
                if(videoView != null)
                    progressBar.setSecondaryProgress(((int) (videoView.getDuration() * percent)) / 100);
            }
        });

        // The three fragments are created once and kept in fields; the pager adapter returns these
        // instances, and the caption updater and load task call them directly.
        detailsFragment = TalkInfoFragment.newInstance(talkThumb.getTitle(), talkThumb.getSpeaker());
        englishFragment = new SubtitleFragment();
        translationFragment = new SubtitleFragment();

        // Screen width in pixels, used after loading to give the player a 16:9 height.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared()
            {
                // The duration label and seek max are set two seconds after preparation, and only
                // if the player still exists.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        if(videoView != null)
                        {
                            durationText.setText(TimeFormatter.formatMinutesSeconds(videoView.getDuration()));
                            progressBar.setMax((int) videoView.getDuration());
                        }
                    }
                }, 2000);
            }
        });
        // Playback loops: both updaters stop, the index returns to 0, the player restarts from the
        // beginning, the first caption is scheduled and the video view is shown again. Progress
        // updates stay off until the controls are shown or playback is resumed.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion()
            {
                handler.removeCallbacks(captionUpdater);
                handler.removeCallbacks(progressUpdater);
                captionIndex = 0;
                videoView.restart();
                if (!englishSubtitles.getCaptions().isEmpty())
                    postCaptionDelay(videoView.getCurrentPosition(),
                            toVideoTime(englishSubtitles.getCaptions().get(0).getStartTime()));
                startPlayback();
            }
        });
        videoView.setOnClickListener(this);

        controlsLayout.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageSelected(int i)
            {
                // Switching to a caption list scrolls it to captionIndex; the translation list
                // gets the English index unchanged.
                pagerPosition = i;
                if(i == 1)
                    englishFragment.scrollToCaption(captionIndex);
                else
                if(i == 2)
                    translationFragment.scrollToCaption(captionIndex);
            }
        });

        // doInBackground loads the details only while talk is null, then the subtitles;
        // onPostExecute runs on the main thread and chooses between playing, opening YouTube and
        // an error panel.
        AsyncTask<Integer, Integer, Long> loadTalkTask = new AsyncTask<Integer, Integer, Long>()
        {
            @Override
            protected Long doInBackground(Integer... params)
            {
                if (talk == null)
                    loadTalkDetails();

                loadSubtitles();
                return null;
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                if(loadingIndicator != null)
                    loadingIndicator.showProgress(TedMainActivity.this);
            }

            @Override
            protected void onPostExecute(Long result) {
                super.onPostExecute(result);
                // A null talk covers both an empty page response and a missing data script, and
                // both are shown as no connection.
                if(talk == null)
                {
                    contentLayout.setVisibility(View.GONE);
                    showNoInternet();

                    if(loadingIndicator != null)
                        loadingIndicator.dismissProgress();

                }
                else
                {
                    // A talk is playable only with a real id, a media URL and a path for quality
                    // 1, the same index as qualityIndex's starting value.
                    boolean playable = (talk.getId() != -1) && talk.getMediaUrl() != null && TalkUtils.getVideoPath(talk, 1) != null;

                    if(playable)
                    {
                        downloadButton.setImageResource(R.drawable.ic_cloud_download);
                        // The video is set but not started; playback begins from the first-play
                        // button or a caption tap.
                        videoView.setMedia(Uri.parse(TalkUtils.getVideoPath(talk, 1)));

                        Picasso.get()
                                .load(talk.getCoverUrl())
                                .placeholder(R.drawable.thumb_wait_image)
                                .into(thumbImage);

                        videoView.setPreviewImage(R.drawable.thumb_wait_image);
                        firstPlayButton.setVisibility(View.VISIBLE);
                        courtesyImage.setVisibility(View.VISIBLE);

                        loadingIndicator.dismissProgress();

                        // The fragments get the talk and both caption lists only on this path; the
                        // other paths leave them empty.
                        detailsFragment.updateTalk(talk);
                        englishFragment.updateCaptions(englishSubtitles.getCaptions(), true);
                        translationFragment.updateCaptions(translatedSubtitles.getCaptions(), false);

                        // Height is width * 9 / 16 in integer math: 1080 px gives 607.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 9/16);
                        videoView.setLayoutParams(params);
                    }
                    else
                    {
                        // With no playable source but a YouTube id, the talk is handed to YouTube
                        // and this screen is closed.
                        if (talk.getYoutubeId() != null)
                        {
                            openYoutube(talk.getYoutubeId());
                            onBackPressed();
                        }
                        else
                        {
                            contentLayout.setVisibility(View.GONE);
                            showTalkUnavailable();
                            loadFailed = true;
                            if(loadingIndicator != null)
                                loadingIndicator.dismissProgress();
                        }
                    }
                }
            }
        };

        loadTalkTask.execute();
    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.talkview, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // toolbarController is created in setupToolbar, which must have run before the menu is
        // prepared.
        toolbarController.prepareMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Any open dialog is dismissed first. Picking an item applies that mode, closes the dialog and
     * hides the player controls.
     */
    protected void showCaptionDialog()
    {
        if (activeDialog != null)
        {
            activeDialog.dismiss();
            activeDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.captions_dialog_title));
        builder.setSingleChoiceItems(captionOptions, captionMode, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyCaptionMode(which);
                dialog.dismiss();
                hideControls();
            }
        });
        activeDialog = builder.create();
        activeDialog.show();
    }

    protected void showPlaybackSpeedDialog()
    {
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.playback_speed_options);
        // playbackSpeedIndex is the checked item, and a pick updates the toolbar label before the
        // player speed; builder.show creates and shows the dialog in one call.
        builder.setSingleChoiceItems(ListeningConfig.playbackSpeedLabels,
                playbackSpeedIndex,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSpeedLabel(which);
                        setPlaybackSpeed(which);
                        dialog.dismiss();
                        hideControls();
                    }
                });
        activeDialog = builder.show();
    }

    protected void showVideoQualityDialog()
    {
        if(activeDialog != null)
        {
            activeDialog.dismiss();
            activeDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.video_quality));
        // A pick records the index and the toolbar label, then reloads the source for that quality
        // at the current position.
        builder.setSingleChoiceItems(ListeningConfig.videoResolutions,
                qualityIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setVideoQuality(which);
                        switchVideoQuality(which);
                        dialog.dismiss();
                        hideControls();
                    }
                });

        activeDialog = builder.create();
        activeDialog.show();
    }

    /**
     * Maps a dialog index to the two visibility flags and applies them. With language 27 there are
     * two options: 0 shows English and any other value hides both. Otherwise 0 is English only, 1
     * translation only, 2 both and 3 none; other values keep the old flags. The updater keeps
     * writing text into hidden views, so switching back shows the current line.
     */
    public void applyCaptionMode(int mode)
    {
        captionMode = mode;
        if(languageId != 27)
        {
            switch (mode)
            {
                case 0:
                    showPrimaryCaptions = true;
                    showSecondaryCaptions = false;
                    break;
                case 1:
                    showPrimaryCaptions = false;
                    showSecondaryCaptions = true;
                    break;
                case 2:
                    showPrimaryCaptions = true;
                    showSecondaryCaptions = true;
                    break;
                case 3:
                    showPrimaryCaptions = false;
                    showSecondaryCaptions = false;
                    break;
            }
        }
        else
        {
            if(mode == 0)
            {
                showPrimaryCaptions = true;
                showSecondaryCaptions = false;
            }
            else
            {
                showPrimaryCaptions = false;
                showSecondaryCaptions = false;
            }
        }

        // The flags cross over: showSecondaryCaptions drives the translation view and
        // showPrimaryCaptions the English view.
        if(showSecondaryCaptions)
            primaryCaptionText.setVisibility(View.VISIBLE);
        else
            primaryCaptionText.setVisibility(View.GONE);
        if(showPrimaryCaptions)
            secondaryCaptionText.setVisibility(View.VISIBLE);
        else
            secondaryCaptionText.setVisibility(View.GONE);
    }

    public void setSpeedLabel(int which)
    {
        toolbarController.setSpeedLabel(ListeningConfig.playbackSpeedLabels[which]);
    }

    /**
     * The stored index is also what postCaptionDelay divides by, so caption timing follows the new
     * speed from the next scheduled caption on. which must be a valid index into both
     * ListeningConfig.playbackSpeedLabels and playbackSpeeds.
     */
    public void setPlaybackSpeed(int which)
    {
        playbackSpeedIndex = which;
        //This is the snippet of code that actually changes playback speed
        videoView.setPlaybackSpeed(ListeningConfig.playbackSpeeds[which]);
    }

    public void setVideoQuality(int which)
    {
        qualityIndex = which;
        toolbarController.setQualityLabel(ListeningConfig.videoResolutions[which]);

    }

    /**
     * Shows the controls and the toolbar, starts progress updates, and refreshes the duration
     * label and seek max from the player.
     */
    public void onVideoTapped()
    {
        handler.post(progressUpdater);
        controlsLayout.setVisibility(View.VISIBLE);

        durationText.setText(TimeFormatter.formatMinutesSeconds(videoView.getDuration()));
        progressBar.setMax((int) videoView.getDuration());
        toolbarController.show();
    }

    /**
     * Reads the position before the reset, then loads the source for the chosen quality, seeks
     * back and starts. When TalkUtils gives no path for that quality, the current source keeps
     * playing. Caption scheduling is left as it was.
     */
    public void switchVideoQuality(int which)
    {
        String newQualityUrl = TalkUtils.getVideoPath(talk, which);
        if(newQualityUrl != null)
        {
            long currentPosition = videoView.getCurrentPosition();
            videoView.reset();
            videoView.setMedia(Uri.parse(newQualityUrl));
            videoView.seekTo(currentPosition);
            videoView.start();
        }
    }

    /**
     * Hiding the controls also stops progress updates, since nothing shows them any more.
     */
    public void hideControls()
    {
        handler.removeCallbacks(progressUpdater);
        controlsLayout.setVisibility(View.GONE);
        toolbarController.hide();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Only request code 113 is handled: a grant is stored through PrefUtils, and an empty
            // or denied result shows a toast. Other codes are ignored.
            case 113:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    //Permission granted
                    PrefUtils.setStoragePermissionGranted(this, true);
                }
                else
                {
                    // permission denied
                    Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    /**
     * onPause calls this only while the video plays, which needs a loaded talk for its name. The
     * fixed notificationId lets onResume and onDestroy cancel it.
     */
    public void showPlaybackNotification()
    {
        Intent intent = new Intent(this, TedMainActivity.class);
        String title = getResources().getString(R.string.app_name);
        String text = talk.getName() + " is playing!";
        playbackNotification = NotificationHelper.buildNotification(this, intent, title, text);
        NotificationManager notificationManager = (NotificationManager) (this.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.notify(NotificationHelper.notificationId, playbackNotification);
    }

    /**
     * Maps an English caption index to a translated one by time. It takes the English caption's
     * midpoint and returns the last translated caption, within ten indices of the same number,
     * whose start and end strictly bracket it; if none does, the input index comes back unchanged.
     * Example: English start 10000 and duration 3000 give midpoint 11500, so a translated caption
     * running from 11000 to 13000 is chosen.
     */
    public int findSecondaryIndex(int primary)
    {
        int start = primary - 10; if(start < 0) start = 0;
        // The window is clamped to the translated list; an empty list gives end -1, and the loop
        // never runs.
        int end = primary + 10; if(end >= translatedSubtitles.getCaptions().size()) end = translatedSubtitles.getCaptions().size() - 1;
        Caption adapted = englishSubtitles.getCaptions().get(primary);
        int mid = (int) (adapted.getStartTime() + (adapted.getDuration()/2));

        for(int i = start; i <= end; i++)
        {
            if(mid > translatedSubtitles.getCaptions().get(i).getStartTime() && mid < translatedSubtitles.getCaptions().get(i).getEndTime())
            {
                primary = i;
            }
        }
        return primary;
    }

    /**
     * Mirror of findSecondaryIndex, mapping a translated caption index to an English one with the
     * same ten-index window and midpoint test.
     */
    public int findPrimaryIndex(int primary)
    {
        int start = primary - 10; if(start < 0) start = 0;
        int end = primary + 10; if(end >= englishSubtitles.getCaptions().size()) end = englishSubtitles.getCaptions().size() - 1;
        Caption adapted = translatedSubtitles.getCaptions().get(primary);
        int mid = (int) (adapted.getStartTime() + (adapted.getDuration()/2));

        for(int i = start; i <= end; i++)
        {
            if(mid > englishSubtitles.getCaptions().get(i).getStartTime() && mid < englishSubtitles.getCaptions().get(i).getEndTime())
            {
                primary = i;
            }
        }
        return primary;
    }

    /**
     * Called by a SubtitleFragment when a caption is tapped. On the translation page the index is
     * first mapped to English. It seeks to the caption, sets captionIndex and leaves one updater
     * pending for it; if the video has not been started yet, the tap starts it.
     */
    @Override
    public void onCaptionSelected(int index)
    {
        if(pagerPosition == 2)
        {
            index = findPrimaryIndex(index);
        }
        // An index past the English list, including any index when there are no English captions,
        // is ignored.
        if(index >= englishSubtitles.getCaptions().size())
        {
            return;
        }
        videoView.seekTo(toVideoTime(englishSubtitles.getCaptions().get(index).getStartTime()));
        handler.post(captionUpdater);
        handler.removeCallbacks(captionUpdater);
        TedMainActivity.this.captionIndex = index;
        handler.post(captionUpdater);

        if(!videoView.isPlaying() && firstPlayButton.getVisibility() == View.VISIBLE)
        {
            startPlayback();
            videoView.start();
        }
    }

    /**
     * Tries the YouTube app's URI scheme first and falls back to the web address when no activity
     * handles it.
     */
    public void openYoutube(String id)
    {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/" + id));
        try
        {
            startActivity(appIntent);
        }
        catch (ActivityNotFoundException e)
        {
            startActivity(webIntent);
        }
    }

    /**
     * With background play enabled, a playing video keeps going and a notification is posted;
     * otherwise a playing video is paused. A paused video is left alone either way.
     */
    @Override
    protected void onPause() {
        if(PrefUtils.isBackgroundPlayEnabled(this))
        {
            if (videoView.isPlaying())
                showPlaybackNotification();
        }
        else
        {
            if (videoView.isPlaying())
                pausePlayback();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Returning to the screen removes any playback notification posted by onPause.
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
        super.onResume();
    }

    /**
     * Serves the three fragments held by the activity, or only the first two when languageId is
     * 27. Count and titles are fixed at construction from languageId, so the adapter must be built
     * after languageId is read.
     */
    public class TalkPagerAdapter extends FragmentPagerAdapter {
        final int pageCount;
        private final String[] pageTitles;

        public TalkPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            if(languageId == 27)
            {
                pageCount = 2;
                pageTitles = new String[]{
                        getResources().getString(R.string.details),
                        getResources().getString(R.string.en_sub)
                };
            }
            else{
                pageCount = 3;
                pageTitles = new String[]{
                        getResources().getString(R.string.details),
                        getResources().getString(R.string.en_sub),
                        ListeningConfig.languageNames[languageId]
                };
            }
        }

        @Override
        public int getCount() {
            // Show total pages.
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        /**
         * Position 0 is the details page, 1 the English list, and any other position the
         * translation list.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = TedMainActivity.this.detailsFragment;
            switch(position)
            {
                case 0: fragment = TedMainActivity.this.detailsFragment;
                break;

                case 1: fragment = TedMainActivity.this.englishFragment;
                break;

                default: fragment = TedMainActivity.this.translationFragment;
                break;
            }

            return fragment;
        }
    }

    /**
     * Same choice as the error button in onClick: finish after a failed load, otherwise relaunch
     * with the original intent and its extras to retry.
     */
    public void reloadButtonClick(View view)
    {
        if(loadFailed)
            finish();
        else
        {
            getIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(getIntent());
        }
    }

    /**
     * The URL is built from the talk id and the code at langIndex in ListeningConfig.languageCodes.
     */
    public String buildSubtitleUrl(int langIndex)
    {
        String id =  talk.getId() + "";
        String languageCode =  ListeningConfig.languageCodes[langIndex];

        // For id 1234 and code xx the result is tedBaseUrl followed by
        // /talks/subtitles/id/1234/lang/xx.
        return ListeningConfig.tedBaseUrl + "/talks/subtitles/id/"
                + id
                + "/lang/" + languageCode;
    }

    /**
     * Runs on the background thread after loadTalkDetails. It fetches the captions for index 27
     * and, when the user's language code is not en, the translated captions; then it groups the
     * first list into sentences and lines up translated captions with them. Without a talk or a
     * real id nothing changes.
     */
    public void loadSubtitles()
    {
        if(talk == null || talk.getId() == -1)
            return;

        String subTitleURL = buildSubtitleUrl(27);
        // The cache file is named after the URL's hash code.
        String fileName = subTitleURL.hashCode() + "";

        ArrayList<Caption> ans = new ArrayList<>();
        ArrayList<Caption> adapt = new ArrayList<>();

        try {
            // Each caption needs content, startTime and duration, the last two as numeric strings.
            // Any failure here, JSON or otherwise, skips everything below, so both Subtitle
            // objects keep their previous lists.
            JSONObject json = new JSONObject(TalkUtils.WebManager.loadContent(subTitleURL, getCacheDir(), fileName, this, 8640000L, true, true, true));

            JSONArray jsonArray = json.getJSONArray("captions");

            for (int i = 0; i < jsonArray.length(); i++) {
                ans.add(new Caption(jsonArray.getJSONObject(i).getString("content"), Long.valueOf(jsonArray.getJSONObject(i).getString("startTime")), Long.valueOf(jsonArray.getJSONObject(i).getString("duration"))));
            }
            if(!ListeningConfig.languageCodes[languageId].equalsIgnoreCase("en"))
            {
                // A failed translation request only loses translations: adapt keeps whatever
                // captions were parsed before the error, and the English side continues.
                try
                {
                    subTitleURL = buildSubtitleUrl(languageId);
                    fileName = subTitleURL.hashCode() + "";
                    json = new JSONObject(TalkUtils.WebManager.loadContent(subTitleURL, getCacheDir(), fileName, this, 8640000L, true, true, true));
                    jsonArray = json.getJSONArray("captions");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        adapt.add(new Caption(jsonArray.getJSONObject(i).getString("content"), Long.valueOf(jsonArray.getJSONObject(i).getString("startTime")), Long.valueOf(jsonArray.getJSONObject(i).getString("duration"))));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Both caption lists are stored before grouping, so a failure during grouping still
            // leaves the captions in place while the sentences stay unset.
            englishSubtitles.setCaptions(ans);
            translatedSubtitles.setCaptions(adapt);
            ArrayList<Caption> k = ans;
            ArrayList<Sentence> sentence = new ArrayList<>();
            ArrayList<Sentence> sentenceAdapt = new ArrayList<>();
            String cs = "";
            // cs collects the pending sentence text and len counts the captions in it, so k.get(i
            // - len) is the first caption of the pending sentence.
            int len = 0;

            Log.d("app.debug", "Size: " + k.size());

            for (int i = 0; i < k.size(); i++)
            {
                // A caption opening with a quote is handled on its own: one that also closes the
                // quote becomes its own sentence, and one whose next caption closes it forms a
                // sentence with that caption. In both cases any pending text is flushed first as a
                // sentence ending where the quoted caption ends.
                boolean isDivider = k.get(i).getContent().startsWith("\"");
                if(isDivider)
                {
                    if(k.get(i).getContent().endsWith("\""))
                    {
                        if(!cs.equals(""))
                        {
                            sentence.add(new Sentence(cs, k.get(i-len).getStartTime(), k.get(i).getStartTime() + k.get(i).getDuration()));
                            cs = "";
                            len = 0;
                        }
                        sentence.add(new Sentence(k.get(i).getContent(), k.get(i-len).getStartTime(), k.get(i).getStartTime() + k.get(i).getDuration()));
                        continue;
                    }
                    else if(k.get(i+1).getContent().endsWith("\""))
                    {
                        if(!cs.equals(""))
                        {
                            sentence.add(new Sentence(cs, k.get(i-len).getStartTime(), k.get(i).getStartTime() + k.get(i).getDuration()));
                            cs = "";
                            len = 0;
                        }
                        // The pair is joined without a space and spans from this caption's start
                        // to the next one's end; i is advanced past the consumed caption.
                        sentence.add(new Sentence(k.get(i).getContent() + k.get(i+1).getContent(), k.get(i).getStartTime(), k.get(i+1).getStartTime() + k.get(i+1).getDuration()));
                        ++i;
                        continue;
                    }
                    // An opening quote without a closing one in reach is skipped
                    continue;
                }
                // Otherwise a sentence ends at any caption ending in closing punctuation, alone or
                // followed by a quote.
                isDivider = false;
                isDivider = isDivider || k.get(i).getContent().endsWith("...");
                isDivider = isDivider || k.get(i).getContent().endsWith("?");
                isDivider = isDivider ||k.get(i).getContent().endsWith("!");
                isDivider = isDivider || k.get(i).getContent().endsWith(".");
                isDivider = isDivider || k.get(i).getContent().endsWith("!\"");
                isDivider = isDivider || k.get(i).getContent().endsWith(".\"");
                isDivider = isDivider || k.get(i).getContent().endsWith("?\"");
                isDivider = isDivider || k.get(i).getContent().endsWith(";\"");
                // Without such punctuation, a long pending sentence is still cut at a caption
                // ending in a comma, or before a next caption that ends with and.
                if(!isDivider)
                {
                    isDivider = isDivider || (isLongSentence(cs, i) && k.get(i).getContent().endsWith(","));
                    isDivider = isDivider || (isLongSentence(cs, i) && i + 1 < k.size() && k.get(i + 1).getContent().endsWith("and"));
                }
                if(isDivider)
                {
                    // Example: "Hello" (start 0, duration 1000) is not a divider, giving cs "Hello
                    // " and len 1; "world." (1000, 1500) is, giving "Hello world." from 0 to 2500.
                    // Text still pending after the last divider never becomes a sentence.
                    cs = cs + k.get(i).getContent();
                    sentence.add(new Sentence(cs, k.get(i - len).getStartTime(), k.get(i).getStartTime() + k.get(i).getDuration()));
                    cs = "";
                    len = 0;
                }
                else
                {
                    cs = cs + k.get(i).getContent() + " ";
                    len++;
                }
            }
            if(!ListeningConfig.languageCodes[languageId].equalsIgnoreCase("en"))
            {
                int i = 0;
                int j = 0;
                // For each English sentence except the last, translated captions ending before the
                // next sentence starts are gathered into one translated sentence. The final
                // English sentence gets no counterpart from this loop, nor do those after the
                // translated captions run out.
                for(i = 0; i < sentence.size() - 1 && j < adapt.size(); ++i)
                {
                    cs = "";
                    // A translated caption joins the current group only if it ends strictly before
                    // the next English sentence starts: with that start at 5000, a caption ending
                    // at 4900 is taken and one ending at 5000 waits for the next group.
                    long adaptSubStart = sentence.get(i+1).getStartTime();
                    long adaptSubRealStart = adapt.get(j).getStartTime();
                    while(j < adapt.size() && adapt.get(j).getStartTime() + adapt.get(j).getDuration() < adaptSubStart)
                    {
                        cs = cs + adapt.get(j).getContent() + " ";
                        ++j;
                    }

                    // When nothing was gathered but earlier captions exist, a sentence with empty
                    // text is still added; with j still 0 nothing is added, so the translated list
                    // can be shorter than the English one.
                    if(j >= 1)
                    {
                        sentenceAdapt.add(new Sentence(cs, adaptSubRealStart, adapt.get(j-1).getStartTime() + adapt.get(j-1).getDuration()));
                    }
                }
                Log.d("app.debug", "Sentence number: " + sentence.size());
            }
            englishSubtitles.setSentences(sentence);
            translatedSubtitles.setSentences(sentenceAdapt);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the talk's subtitle info, cached the same way as the talk page, and reads
     * introDuration. An empty response or a JSON error gives 0, and a response without the key
     * gives the fixed default passed to optLong. The talk id must already be set.
     */
    public long fetchIntroDuration(Talk talk)
    {
        long introDuration = 0;
        String url = ListeningConfig.tedBaseUrl + "/talks/subtitleInfo/id/" + talk.getId();
        String talkFileName = url.replace("https://", "");
        talkFileName = talkFileName.replace("/", "_");
        String response = TalkUtils.WebManager.loadContent(url, getCacheDir(), talkFileName, this, 8640000L, true, true, true);
        if (response != null && response.length() >= 1 && talk != null && talk.getId() != -1)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(response);
                introDuration = jsonObject.optLong("introDuration", 11820L);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                introDuration = 0;
            }
        }
        return introDuration;
    }

    /**
     * Dispatches by view id for the playback controls, the video view, the controls background and
     * the error panel button.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.downloadOfflineBt:
                if (loadingIndicator != null)
                {
                    // The download button only calls showPromoteDialog on loadingIndicator;
                    // nothing is fetched here.
                    loadingIndicator.showPromoteDialog(this);
                }
                break;
            case R.id.firstPlayBtnIv:
                // First play requires a network connection at the moment of the tap; without one,
                // the no-connection panel is shown instead of starting.
                if (NetworkUtils.isNetworkAvailable(this))
                {
                    // The first caption is scheduled before starting, because nothing else posts
                    // the updater on first play. A talk without captions just plays.
                    if (!englishSubtitles.getCaptions().isEmpty())
                        postCaptionDelay(videoView.getCurrentPosition(),
                                toVideoTime(englishSubtitles.getCaptions().get(0).getStartTime()));
                    startPlayback();
                }
                else
                {
                    showNoInternet();
                }
                break;
            case R.id.prev_btn_iv:
                seekToPreviousCaption();
                break;
            case R.id.next_btn_iv:
                seekToNextCaption();
                break;
            case R.id.play_pause_btn_iv:
                // The player's own state decides the toggle, so the icon and the updaters follow
                // it.
                if (videoView.isPlaying())
                    pausePlayback();
                else
                    resumePlayback();
                break;

            case R.id.video_play_activity_video_view:
                onVideoTapped();
                break;

            case R.id.video_controler_background:
                hideControls();
                break;
            case R.id.noInternetFoundButton:
                // Error button: after a failed load it closes the screen, otherwise it relaunches
                // with the same intent to retry the load.
                if(loadFailed)
                    finish();
                else
                {
                    getIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(getIntent());
                }
                break;
        }
    }
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home acts as back, and the three toolbar icons open the quality, speed and caption
        // dialogs.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_video_quality_icon:
                showVideoQualityDialog();
                return true;

            case R.id.action_playback_speed_icon:
                showPlaybackSpeedDialog();
                return true;

            case R.id.action_closed_captions_icon:
                showCaptionDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Both runnables are removed before the player is released so no queued update reads it
        // afterwards; the ad manager and the playback notification are cleared as well.
        super.onDestroy();
        if(videoView != null)
        {
            handler.removeCallbacks(captionUpdater);
            handler.removeCallbacks(progressUpdater);
            videoView.release();
        }
        FullScreenAdManager.getInstance().release();
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
        Log.d("app.debug", "onDestroy");
    }

    /**
     * Installs the toolbar as the action bar with its title hidden and an up arrow, then creates
     * toolbarController, which the menu, hideControls, onVideoTapped and the dialogs depend on.
     */
    @Override
    public void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbarController = new ToolbarController(this, toolbar);
    }
}
