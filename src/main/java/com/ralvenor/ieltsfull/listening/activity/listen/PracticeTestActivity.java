/*
 * Plays a four-section listening test. For the test number in the intent, it shows each section's
 * question page from local HTML assets in a WebView and plays that section's audio in one
 * AudioPlayer, downloading the audio first when no local file is recorded. sectionIndex is the
 * shared cursor: next and previous wrap it round fileSuffixes, reload the page and title, and call
 * loadSection. loadSection either plays a stored file or starts a per-section download, whose
 * completion records the path in LessonDatabase and starts playback only if that section is still
 * shown. progressUpdater copies the player position into the seek bar, and onDestroy cancels all
 * pending work.
 */
package com.ralvenor.ieltsfull.listening.activity.listen;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.ralvenor.ieltsfull.listening.LessonDatabase;
import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.helper.AudioDownloadTask;
import com.ralvenor.ieltsfull.listening.helper.DialogUtils;
import com.ralvenor.ieltsfull.listening.helper.FileUtils;
import com.ralvenor.ieltsfull.listening.helper.NetworkUtils;
import com.ralvenor.ieltsfull.listening.helper.NotificationHelper;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;
import com.ralvenor.ieltsfull.listening.model.PracticeTestSection;
import com.ralvenor.ieltsfull.listening.utils.ads.FullScreenAdManager;
import com.ralvenor.ieltsfull.listening.view.answersheet.AnswerSheetFragment;

import java.util.ArrayList;

import mimosa.ieltsfull.ieltscomplete.R;

public class PracticeTestActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private LinearLayout webContainer;
    private ProgressBar pageProgressBar;
    private ProgressBar loadProgressBar;
    /**
     * Holds the download percentage from onProgress; loadProgressBar is only ever shown or hidden
     * together with it.
     */
    private ProgressBar progressBar;
    private ImageView playPauseButton;
    SeekBar progressSeekBar;
    TextView currentTimeText;
    TextView durationText;
    AudioPlayer audioPlayer;
    private int testIndex;
    /**
     * Its length fixes the section count and bounds sectionIndex; the "/4" in titles and the
     * four-slot arrays assume this same length.
     */
    String[] fileSuffixes = {".1", ".2", ".3", ".4"};
    /**
     * Zero-based cursor into sections and fileSuffixes; titles show it plus one.
     */
    int sectionIndex = 0;
    /**
     * Created with the activity on the main thread, so posted runnables touch views safely from
     * there; every delayed start and progressUpdater goes through it, which lets onDestroy clear
     * them in one call.
     */
    Handler handler = new Handler();
    /**
     * Filled from getTests(testIndex) and indexed by sectionIndex from 0 to 3, so it needs at
     * least four entries.
     */
    ArrayList<PracticeTestSection> sections;
    /**
     * One download per section, indexed like fileSuffixes, so each can be cancelled.
     */
    AudioDownloadTask[] downloadTasks = new AudioDownloadTask[4];
    /**
     * A flag per section, set when its download starts and cleared on success, failure or cancel,
     * so a section never has two downloads running.
     */
    boolean[] downloading = new boolean[]{false, false, false, false};
    private Notification playingNotification;
    /**
     * True while the guide dialog is open; every automatic start checks it for section 0, and
     * dismissing the dialog only clears it, leaving playback to the play button.
     */
    boolean guideShowing = false;


    private void loadSection(final int index) {
        // isSectionReady is checked first and, when it fails, also clears the section's recorded
        // download, so the branches below see the reset state.
        if (isSectionReady(sections.get(index))) {
            setAudioSource(sections.get(index).getDownloadedUrl());
            showPlayButton();
            // Duration is read 500 ms later rather than right after setMedia. The first
            // section does not start on its own while the guide dialog is open.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getDuration is in milliseconds, the same unit progressUpdater writes, so
                    // seek bar positions map straight to player positions.
                    progressSeekBar.setMax((int) audioPlayer.getDuration());
                    durationText.setText(TimeFormatter.formatMinutesSeconds((int) audioPlayer.getDuration()));
                    if (index == 0 && guideShowing) return;
                    startPlayback();
                }
            }, 500);
        } else if (sections.get(index).getDownloaded() == 1
                && !sections.get(index).getDownloadedUrl().equals("0")) {
            setAudioSource(sections.get(index).getDownloadedUrl());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressSeekBar.setMax((int) audioPlayer.getDuration());
                    durationText.setText(TimeFormatter.formatMinutesSeconds((int) audioPlayer.getDuration()));
                    if (index == 0 && guideShowing) return;
                    startPlayback();
                }
            }, 500);
        } else {
            // The play button stays hidden until the download's completion callback restores it.
            showLoading();
            // SectionClickListener repeats the first branch's steps, but it only runs if this
            // index is still current when the download ends.
            downloadSection(sections.get(index), index, new SectionClickListener(this, index));
        }
    }

    /**
     * Starts at most one download per section and only with a network; a repeat call while that
     * section downloads does nothing, and an offline call shows a toast instead.
     */
    private void downloadSection(final PracticeTestSection section, final int index, final View.OnClickListener onDone) {
        if (!downloading[index] && NetworkUtils.isNetworkAvailable(this)) {
            downloading[index] = true;
            Log.d("test.player", "Start Downloading Section: " + index);
            // adsEnabled comes from BaseActivity; when set, a full-screen ad is shown once per
            // download that actually starts.
            if (adsEnabled) {
                FullScreenAdManager.getInstance().show(this);
            }
            // Replaces any earlier task in this slot; the task is given the app's internal files
            // directory path.
            downloadTasks[index] = new AudioDownloadTask(this, null, getFilesDir().getPath(), new AudioDownloadTask.DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    progressBar.setProgress(progress);
                }

                @Override
                public void onFinished(String resultString) {
                    // With a null result or a missing file, nothing is recorded and the section
                    // may be downloaded again.
                    if (resultString == null || !FileUtils.fileExists(resultString)) {
                        downloading[index] = false;
                        return;
                    }
                    // The path is stored under section.getId(), so later visits find the file.
                    // The in-memory section is updated to match.
                    LessonDatabase.getInstance(PracticeTestActivity.this).updateTestDownload(section.getId(), 1, resultString);
                    section.setDownloadedUrl(resultString);
                    section.setDownloaded(1);
                    downloading[index] = false;
                    Log.d("test.player", "Finish Downloading Section: " + index);
                    // If the user has moved to another section, the file is still recorded but not
                    // loaded; loadSection's first branch plays it on the next visit.
                    if (index == sectionIndex) {
                        // SectionClickListener ignores its View argument, so null is passed.
                        onDone.onClick(null);
                    }
                }

                @Override
                public void onCancel() {
                    downloading[index] = false;
                }
            });
            downloadTasks[index].execute(section.getDownloadUrl());
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    final void showPlayButton() {
        progressBar.setVisibility(View.GONE);
        // Resetting to 0 makes the next download's bar start empty instead of at the last
        // percentage.
        progressBar.setProgress(0);
        loadProgressBar.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the page spinner until onPageFinished, enables JavaScript for the asset pages and
     * returns false from shouldOverrideUrlLoading so links open inside this WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadPageUrl(String url) {
        if (pageProgressBar != null) {
            pageProgressBar.setVisibility(View.VISIBLE);
        }
        webView.removeAllViews();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageProgressBar != null) {
                    pageProgressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    final String url) {
                return false;
            }

        });

        webView.loadUrl(url);
    }

    /**
     * Pauses and restores the controls before moving, then wraps past the end: at sectionIndex 3
     * the next index is 0 and the title ends "1/4".
     */
    private void nextSection() {
        pausePlayback();
        showPlayButton();
        sectionIndex++;
        if (sectionIndex == fileSuffixes.length) {
            sectionIndex = 0;
        }
        loadPageUrl("file:///android_asset/html/" + testIndex + fileSuffixes[sectionIndex] + ".html");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("IELTS Test " + testIndex + " - " + (sectionIndex + 1) + "/4");
        }
        loadSection(sectionIndex);
    }

    /**
     * The updater is removed before pausing so the seek bar stops moving with the audio.
     */
    private void pausePlayback() {
        handler.removeCallbacks(progressUpdater);
        playPauseButton.setImageResource(R.drawable.ic_action_playback_play);
        audioPlayer.pause();
    }

    /**
     * Posts progressUpdater at once; it then reschedules itself every 100 ms until a
     * removeCallbacks call stops it.
     */
    final void startPlayback() {
        handler.post(progressUpdater);
        playPauseButton.setImageResource(R.drawable.ic_action_playback_pause);
        audioPlayer.start();
    }

    /**
     * Mirrors nextSection in the other direction: from sectionIndex 0 it wraps to the last index,
     * 3, and the title ends "4/4".
     */
    private void previousSection() {
        pausePlayback();
        showPlayButton();
        sectionIndex--;
        if (sectionIndex < 0) {
            sectionIndex = fileSuffixes.length - 1;
        }
        loadPageUrl("file:///android_asset/html/" + testIndex + fileSuffixes[sectionIndex] + ".html");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("IELTS Test " + testIndex + " - " + (sectionIndex + 1) + "/4");
        }
        loadSection(sectionIndex);
    }

    final void setAudioSource(String url) {
        // A null or empty path is ignored and the previous media stays set; callers filter the "0"
        // placeholder themselves.
        if (url == null || url.equals("")) return;
        Uri audioUri = Uri.parse(url);
        audioPlayer.setMedia(audioUri);
    }

    private void showLoading() {
        loadProgressBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.GONE);
    }

    /**
     * The tag lookup keeps repeated taps from stacking a second answer sheet; the new instance is
     * simply dropped when one is already shown.
     */
    private void showAnswerDialog() {
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.DialogFragment answerSheetDialog = AnswerSheetFragment.newInstance(testIndex);
        if (fm.findFragmentByTag("fragment_answer_dialog") == null) {
            answerSheetDialog.show(fm, "fragment_answer_dialog");
        }
    }

    /**
     * testIndex and sections are loaded here, so they are ready before initData calls loadSection.
     */
    @Override
    public void initViews() {
        playPauseButton = findViewById(R.id.play_pause_btn_iv);
        progressSeekBar = findViewById(R.id.progressSb);
        currentTimeText = findViewById(R.id.current_timeTv);
        durationText = findViewById(R.id.durationTv);
        loadProgressBar = findViewById(R.id.load_progress_bar);
        progressBar = findViewById(R.id.progress);
        testIndex = getIntent().getIntExtra("extra_practice_test_index", 1);
        sections = LessonDatabase.getInstance(this).getTests(testIndex);
        webContainer = findViewById(R.id.webview);
        // The WebView is built in code and added to the container; the settings fit the page to
        // the screen width, allow pinch zoom without on-screen buttons and do not save form data.
        webView = new WebView(getBaseContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSaveFormData(false);
        webContainer.addView(webView);
        pageProgressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_listening_test;
    }

    @Override
    public void initData() {
        // The player must exist and be reset before loadSection sets media on it below.
        audioPlayer = new AudioPlayer(getApplicationContext());
        audioPlayer.reset();

        playPauseButton.setOnClickListener(this);
        loadPageUrl("file:///android_asset/html/" + testIndex + fileSuffixes[sectionIndex] + ".html");
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared() {
                Log.d("test.player", "Onprepare: " + audioPlayer.getDuration());
                // The isPlaying check keeps this 1 s start from repeating one already made by a
                // 500 ms runnable, which would post progressUpdater a second time.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!audioPlayer.isPlaying()) {
                            progressSeekBar.setMax((int) audioPlayer.getDuration());
                            durationText.setText(TimeFormatter.formatMinutesSeconds((int) audioPlayer.getDuration()));
                            if (sectionIndex == 0 && guideShowing) return;
                            startPlayback();
                        }
                    }
                }, 1000);
            }
        });

        audioPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Rewinds and restarts after 1 s, so a section loops until the user pauses or
                // changes section.
                audioPlayer.seekTo(0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback();
                    }
                }, 1000);
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for progressUpdater's setProgress alike, so the time
                // text always follows the bar.
                currentTimeText.setText(TimeFormatter.formatMinutesSeconds(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the updater and the audio so neither moves the thumb while the user drags
                // it.
                handler.removeCallbacks(progressUpdater);
                audioPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress value is in milliseconds, so it seeks directly, e.g. a thumb at
                // 90000 seeks to 1:30.
                audioPlayer.seekTo(seekBar.getProgress());
                startPlayback();
                handler.post(progressUpdater);
            }
        });
        // guideShowing is set after this call, but the delayed starts read it 500 ms or 1 s later,
        // so they still see it as true.
        loadSection(sectionIndex);
        if (PrefUtils.shouldShowTestGuide(this)) {
            guideShowing = true;
            DialogUtils.createDontShowAgainDialog(this,
                    getResources().getString(R.string.test_guide_title),
                    getResources().getString(R.string.test_guide_message),
                    new DialogUtils.OnSelectListener() {
                        @Override
                        public void onSelect(int which) {
                            guideShowing = false;
                        }
                    }).show();
        }
    }

    /**
     * Ready needs all three: the flag is 1, the path is not the "0" placeholder and the file
     * exists. On any failure it writes the not-downloaded state to memory and to LessonDatabase,
     * so a deleted file leads to a fresh download.
     */
    public boolean isSectionReady(PracticeTestSection section) {
        if (section.getDownloaded() == 1
                && !section.getDownloadedUrl().equals("0")
                && FileUtils.fileExists(section.getDownloadedUrl())) {
            return true;
        } else {
            section.setDownloaded(0);
            section.setDownloadedUrl("0");
            LessonDatabase.getInstance(this).updateTestDownload(section.getId(), 0, "0");
            return false;
        }
    }

    @Override
    public void setupToolbar() {
        // The up arrow is turned off; sections are changed through the menu items, and the title
        // ends with the position, e.g. sectionIndex 0 gives "1/4".
        setSupportActionBar(findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("IELTS Test " + testIndex + " - " + (sectionIndex + 1) + "/4");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the play/pause button registers this activity as its listener.
        switch (view.getId()) {
            case R.id.play_pause_btn_iv:
                togglePlayback();
                break;
        }
    }

    private void togglePlayback() {
        // Chooses by the player's real state, not by the icon shown.
        if (audioPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ielts_test, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The updater and the delayed starts are removed before release so none reaches a
        // released player.
        handler.removeCallbacksAndMessages(null);
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        webView.destroy();

        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
        for (AudioDownloadTask task : downloadTasks) {
            if (task != null) {
                task.cancel(true);
            }
        }

        // The ad manager is a shared instance and is released when the test screen ends.
        FullScreenAdManager.getInstance().release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.next_season:
                nextSection();
                break;
            case R.id.prev_season:
                previousSection();
                break;
            case R.id.show_result:
                showAnswerDialog();
                break;
            default:
                // Items not handled here go to the default handling.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While audio plays, the player is left running and a notification that reopens this
        // activity is posted; onResume removes it.
        if (audioPlayer.isPlaying()) {
            playingNotification = NotificationHelper.buildNotification(
                    this,
                    new Intent(this, PracticeTestActivity.class),
                    getResources().getString(R.string.app_name),
                    "IELTS Test " + testIndex + " is playing!"
            );
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NotificationHelper.notificationId, playingNotification);
        } else if (audioPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
    }

    /**
     * Copies the player position in milliseconds to the bar and time text, then reschedules itself
     * every 100 ms; only removeCallbacks or onDestroy stops it.
     */
    Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            progressSeekBar.setProgress((int) audioPlayer.getCurrentPosition());
            currentTimeText.setText(TimeFormatter.formatMinutesSeconds((int) audioPlayer.getCurrentPosition()));
            handler.postDelayed(progressUpdater, 100);
        }
    };
}
