/*
 * Plays one lesson's audio beside its HTML-formatted transcript and translates words the user
 * selects in that transcript. initData reads a lesson id from the launching intent and loads
 * either a LessonAll or a LessonLevel, depending on the all-listening flag. The lesson's stored
 * status acts as a download cache: a local path that FileUtils.fileExists accepts is played at
 * once, and otherwise the audio is downloaded and the saved path is written back through
 * LessonDatabase. Playback, seeking, speed and the notification posted when the screen is left
 * during playback all act on the one AudioPlayer. A shared Handler drives the progress updater and
 * the delayed starts. A long press on the transcript opens a popup that sends the selection to a
 * translation endpoint through Volley.
 */
package com.ralvenor.ieltsfull.listening.activity.listen;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.github.clans.fab.FloatingActionButton;
import com.michael.easydialog.EasyDialog;
import com.ralvenor.ieltsfull.listening.ListeningConfig;
import com.ralvenor.ieltsfull.listening.LessonDatabase;
import com.ralvenor.ieltsfull.listening.MainTabActivity;
import com.ralvenor.ieltsfull.listening.TextEncoder;
import com.ralvenor.ieltsfull.listening.activity.ConfigTranslateActivity;
import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.encrypt.JNIUtils;
import com.ralvenor.ieltsfull.listening.helper.AudioDownloadTask;
import com.ralvenor.ieltsfull.listening.helper.DialogCallback;
import com.ralvenor.ieltsfull.listening.helper.DialogUtils;
import com.ralvenor.ieltsfull.listening.helper.FileUtils;
import com.ralvenor.ieltsfull.listening.helper.NetworkUtils;
import com.ralvenor.ieltsfull.listening.helper.NotificationHelper;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.TextViewHelper;
import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;
import com.ralvenor.ieltsfull.listening.helper.TranslationParser;
import com.ralvenor.ieltsfull.listening.model.LessonAll;
import com.ralvenor.ieltsfull.listening.model.LessonLevel;
import com.ralvenor.ieltsfull.listening.utils.ads.FullScreenAdManager;
import com.ralvenor.ieltsfull.listening.view.DialogHelper;

import java.net.MalformedURLException;
import java.net.URL;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Overrides the BaseActivity hooks getLayoutId, initViews, setupToolbar and initData. The fields
 * below are shared by those hooks, the player listeners and the translate popup.
 */
public class LessonDetailActivity extends BaseActivity implements View.OnClickListener {
    private DialogHelper loadingDialog;
    TextView currentTimeView;
    SeekBar progressSeekBar;
    TextView durationView;
    TextView transcriptView;
    TextView playSpeedView;
    ImageView playPauseView;
    ImageView prevView;
    ImageView nextView;
    FloatingActionButton quizFab;
    LessonAll lessonAll;
    LessonLevel lessonLevel;
    ProgressBar progressView;
    ProgressBar playPauseProgress;
    /**
     * Shared by the progress updater, the one-second delayed starts and the seek bar listener.
     * onDestroy clears everything still queued on it.
     */
    Handler handler = new Handler();
    private AudioPlayer audioPlayer;
    MenuItem favoriteItem;
    String audioPath;
    String lessonTitle;
    LinearLayout audioControls;
    String transcript;
    /**
     * Mirrors backgroundSwitch. When it is true, onPause posts a notification and lets the audio
     * keep playing instead of pausing it.
     */
    boolean playInBackground = true;
    /**
     * Set from the intent in initData. It selects whether lessonAll or lessonLevel is loaded and
     * used; the other one stays null.
     */
    boolean isAllListening = false;
    SwitchCompat backgroundSwitch;
    public AlertDialog speedDialog;
    /**
     * Index into ListeningConfig.playbackSpeeds and playbackSpeedLabels, which are read as
     * parallel arrays. The item at 2 is preselected the first time the speed dialog opens.
     */
    int speedIndex = 2;
    /**
     * 1 shows the filled favorite icon and anything else shows the border icon. The menu item
     * toggles it between 1 and 0.
     */
    int favoriteState = 0;
    /**
     * Kept so that onDestroy can cancel a download that is still running.
     */
    AudioDownloadTask audioTask;
    /**
     * Selection read from the transcript when a translate popup opens; it is shown as the popup's
     * input and sent for translation.
     */
    String selectedText = "";
    /**
     * Moved to the last touch point on the transcript so the translate popup attaches there.
     */
    View anchorView;
    /**
     * Prefix joined with audioPath for LessonLevel downloads. LessonAll downloads pass audioPath
     * alone as the URL.
     */
    public static String baseUrl = "https://audio.example/data/";

    @Override
    public int getLayoutId() {
        return R.layout.activity_lesson_detail;
    }

    /**
     * Routes the play, previous, next, speed and quiz clicks to onClick. The switch only updates
     * playInBackground, which onPause reads later.
     */
    @Override
    public void initViews() {
        transcriptView = findViewById(R.id.transcript_tv);
        progressSeekBar = findViewById(R.id.progressSb);
        currentTimeView = findViewById(R.id.current_timeTv);
        durationView = findViewById(R.id.durationTv);
        anchorView = findViewById(R.id.btnFakeView1);

        playSpeedView = findViewById(R.id.playSpeedTv);
        playPauseView = findViewById(R.id.play_pause_btn_iv);
        prevView = findViewById(R.id.prev_btn_iv);
        nextView = findViewById(R.id.next_btn_iv);

        quizFab = findViewById(R.id.take_quiz_fab);
        progressView = findViewById(R.id.progress);
        playPauseProgress = findViewById(R.id.progress_play_pause_bar);

        audioControls = findViewById(R.id.audio_control_ll);
        backgroundSwitch = findViewById(R.id.backgroundBt);

        playPauseView.setOnClickListener(this);
        quizFab.setOnClickListener(this);
        playSpeedView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        prevView.setOnClickListener(this);

        backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                playInBackground = isChecked;
            }
        });
    }

    /**
     * The title comes from lessonTitle, which stays null until initData assigns it.
     */
    @Override
    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(lessonTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Loads the lesson, formats its transcript and wires the translate gestures. It then picks a
     * stored file or a download as the audio source, and sets the listeners that start playback
     * once the media is prepared.
     */
    @Override
    public void initData() {
        if (adsEnabled) {
            FullScreenAdManager.getInstance().show(this);
        }
        loadingDialog = new DialogHelper();
        // Both modes carry the id in the same extra, extra_lesson_level. A value of 0, which is
        // also the default when the extra is missing, opens MainTabActivity and finishes this
        // screen before any lesson field is used.
        isAllListening = getIntent().getBooleanExtra("extra_all_listening", false);
        if (isAllListening) {
            if (getIntent().getIntExtra("extra_lesson_level", 0) == 0) {
                startActivity(new Intent(this, MainTabActivity.class));
                finish();
                return;
            }
            lessonAll = LessonDatabase.getInstance(this).getLesson(getIntent().getIntExtra("extra_lesson_level", 0));
            // The status field doubles as the download cache. "0" or "1" means nothing is stored,
            // and any other value is treated as a local path.
            audioPath = lessonAll.getAudioUrl();
            lessonTitle = lessonAll.getTitle();
            transcript = lessonAll.getSubtitle();
            // favoriteState is loaded only in this mode. This matches onCreateOptionsMenu, which
            // hides the favorite item for LessonLevel lessons.
            favoriteState = lessonAll.getFavorite();
            PrefUtils.saveLessonId(getBaseContext(), lessonAll.getLessonId());
        } else {
            if (getIntent().getIntExtra("extra_lesson_level", 0) == 0) {
                startActivity(new Intent(this, MainTabActivity.class));
                finish();
                return;
            }
            lessonLevel = LessonDatabase.getInstance(this).getLevel(getIntent().getIntExtra("extra_lesson_level", 0));
            audioPath = lessonLevel.getAudioUrl();
            lessonTitle = lessonLevel.getTitle();
            transcript = lessonLevel.getSubtitle();
        }
        if (isAllListening) {
            transcript = boldSpeakers(transcript);
        } else {
            // LessonLevel text uses the fixed speakers A and B. For example, "A: hi B: yo" becomes
            // "<br><b>A: </b>hi <b>B: </b>yo", so each A turn starts on a new line.
            transcript = transcript.replace("A: ", "<br><b>A: </b>");
            transcript = transcript.replace("B: ", "<b>B: </b>");
        }
        TimeFormatter.setHtmlContent(transcriptView, transcript);
        audioPlayer = new AudioPlayer(getApplicationContext());
        audioPlayer.reset();

        // The long-click hint is shown once. The flag is written right after the dialog is
        // created, whether or not it is confirmed, so later visits skip the hint.
        if (!PrefUtils.getBoolean(this, "dialogtranlongclick", false)) {
            DialogUtils.createConfirmDialog(
                    this,
                    true,
                    "Extension translate",
                    "Long click on any word or phrase in text to use translate feature",
                    "OK",
                    null,
                    new DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }
                    });
            PrefUtils.putBoolean(this, "dialogtranlongclick", true);
        }
        // Records every touch on the transcript, so the next long click has an anchor point and a
        // side for its popup. Returning false leaves the event to the TextView, so selection and
        // long click still run.
        transcriptView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                anchorView.setX(motionEvent.getRawX());
                // The anchor's Y is the raw touch Y, raised by the height of the audio control bar
                // and then moved 20 px back down.
                anchorView.setY(motionEvent.getRawY() - audioControls.getHeight() + 20);

                // Flip the popup when there is not enough room below the touch point
                popupPosition = EasyDialog.GRAVITY_BOTTOM;
                // Example: if NetworkUtils.getScreenHeight gives 1920 and the touch is at raw Y
                // 1800, the gap is 120. That is below the default 200, so the popup opens above
                // the touch. The stored height is refreshed each time a popup is shown.
                if (NetworkUtils.getScreenHeight(LessonDetailActivity.this) - motionEvent.getRawY()
                        < PrefUtils.getInt(LessonDetailActivity.this, "PREF_HEIGHT_POPUP_TRANSLATE", 200)
                ) {
                    popupPosition = EasyDialog.GRAVITY_TOP;
                }

                return false;
            }
        });

        // SelectionCallback keeps the selection on screen but leaves its action menu empty.
        transcriptView.setCustomSelectionActionModeCallback(new SelectionCallback());
        transcriptView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false keeps the TextView's own long-click handling. Any selection that
                // handling makes can then be read by showTranslatePopup after its delay.
                showTranslatePopup(transcriptView, anchorView);
                return false;
            }
        });

        // Resets stale status values before choosing how to load the audio
        isAudioReady();
        // isAudioReady has just rewritten any "1" status to "0", so the branches below see either
        // "0" or a path it accepted. With "0" and a network, the audio is downloaded. With "0" and
        // no network, the no-internet dialog is shown. A stored path is played directly.
        if (!isAllListening) {
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this);
            if (isNetworkAvailable && lessonLevel.getStatus()
                    .equals("0") || lessonLevel.getStatus()
                    .equals("1")) {
                // The play button stays hidden behind the loading views until onFinished calls
                // showPlayButton.
                showLoading();
                audioTask = new AudioDownloadTask(this, null, getFilesDir().getPath(), new AudioDownloadTask.DownloadListener() {
                    @Override
                    public void onProgress(int percentage) {
                        // The download percentage drives the horizontal progress bar, which
                        // showPlayButton resets to 0.
                        progressView.setProgress(percentage);
                    }

                    @Override
                    public void onFinished(String downloadUrl) {
                        // A null path from the task leaves the player without media.
                        if (downloadUrl != null) {
                            setAudioSource(downloadUrl);
                            showPlayButton();
                            // The path is stored as the status only when FileUtils.fileExists accepts
                            // it. Otherwise the audio still plays now, but the database keeps "0",
                            // so the next visit downloads it again.
                            if (FileUtils.fileExists(downloadUrl)) {
                                LessonDatabase.getInstance(LessonDetailActivity.this).updateLevelDownloadUrl(lessonLevel.getLessonId(), downloadUrl);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The request URL is baseUrl followed by the lesson's audioPath.
                audioTask.execute(baseUrl + audioPath);
            } else if (lessonLevel.getStatus()
                    .equals("0") || lessonLevel.getStatus()
                    .equals("1")) {
                loadingDialog.showNoInternetDialog(this);
                LessonDatabase.getInstance(this).updateLevelDownloadUrl(lessonLevel.getLessonId(), "0"); // reset cache if not available
            } else if (lessonLevel.getStatus() != null) {
                // The status here is a path that FileUtils.fileExists accepted in isAudioReady. It
                // is played without a download, and the loading views are never shown.
                setAudioSource(lessonLevel.getStatus());
            }
        } else {
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this);
            if (isNetworkAvailable && (lessonAll.getStatus()
                    .equals("0") || lessonAll.getStatus()
                    .equals("1"))) {
                showLoading();
                // All-listening audio is saved in the cache directory, and audioPath is used as
                // the full URL. The system can clear the cache, so a stored path there may later
                // fail FileUtils.fileExists and be reset to "0".
                audioTask = new AudioDownloadTask(this, null, getCacheDir().getPath(), new AudioDownloadTask.DownloadListener() {
                    @Override
                    public void onProgress(int percentage) {
                        progressView.setProgress(percentage);
                    }

                    @Override
                    public void onFinished(String downloadUrl) {
                        if (downloadUrl != null) {
                            setAudioSource(downloadUrl);
                            showPlayButton();
                            if (FileUtils.fileExists(downloadUrl)) {
                                LessonDatabase.getInstance(LessonDetailActivity.this).updateLessonDownloadUrl(lessonAll.getLessonId(), downloadUrl);
                                Log.d("app.dev", "onDownloadComplete + updateDB: " + lessonTitle);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d("app.dev", "onDownloadCancelled " + lessonTitle);
                    }
                });
                audioTask.execute(audioPath);
            } else if (lessonAll.getStatus()
                    .equals("0") || lessonAll.getStatus()
                    .equals("1")) {
                // As in the LessonLevel case, with no network and no stored file there is nothing
                // to play, and the status is written back as "0".
                loadingDialog.showNoInternetDialog(this);
                LessonDatabase.getInstance(this).updateLessonDownloadUrl(lessonAll.getLessonId(), "0");
            } else if (lessonAll.getStatus() != null) {
                setAudioSource(lessonAll.getStatus());
            }
        }

        // Preparation does not start playback at once. One second later the seek bar range and the
        // duration label are set and playback starts, unless the player is already playing by
        // then. Durations are milliseconds cast to int, the same unit the seek bar and seekTo use.
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.d("app.dev", "Onprepare: " + audioPlayer.getDuration());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!audioPlayer.isPlaying()) {
                            progressSeekBar.setMax((int) audioPlayer.getDuration());
                            durationView.setText(TimeFormatter.formatMinutesSeconds((int) audioPlayer.getDuration()));
                            startPlayback();
                        }
                    }
                }, 1000);
            }
        });

        // Playback loops. At the end the position returns to 0, and one second later startPlayback
        // resumes the audio and restarts the progress updater.
        audioPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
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

                // Runs for user drags and for the updater's setProgress calls alike, so the time
                // label follows both.
                currentTimeView.setText(TimeFormatter.formatMinutesSeconds(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is dragged, the updater is stopped and the audio paused.
                // Otherwise setProgress would keep pulling the thumb back to the playing position.
                handler.removeCallbacks(progressRunnable);
                audioPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar value is in the same milliseconds as the player position, so it
                // goes straight to seekTo.
                audioPlayer.seekTo(seekBar.getProgress());
                startPlayback();
                handler.post(progressRunnable);
            }
        });

        // The quiz is launched with lessonLevel, which is not loaded in all-listening mode, so the
        // button is hidden there.
        if (isAllListening) {
            quizFab.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the first two speaker labels from the HTML and bolds every occurrence of each. The
     * first label runs from just past the 32-character opening div and its space through the first
     * ": ". The second starts after the first <br> and runs through the next ": ". Example: "<div
     * style=\"line-height:28px;\"> Tom: Hi<br>Ann: Yo" gives "Tom: " and "Ann: ", and each "Tom: "
     * becomes "<br><b>Tom: </b>".
     */
    private String boldSpeakers(String rawData) {
        String firstspeaker = rawData.substring(rawData.indexOf("<div style=\"line-height:28px;\"> ") + 32, rawData.indexOf(": ") + 2);
        int secondSpeakerStartIndex = rawData.indexOf("<br>") + 4;
        String secondSpeaker = rawData.substring(
                secondSpeakerStartIndex,
                secondSpeakerStartIndex + rawData.substring(secondSpeakerStartIndex).indexOf(": ") + 2);
        Log.d("app.dev", firstspeaker + "-" + secondSpeaker);
        String result = rawData.replace(firstspeaker, "<br>" + "<b>" + firstspeaker + "</b>");
        return result.replace(secondSpeaker, "<b>" + secondSpeaker + "</b>");
    }

    /**
     * Null, empty, "0" and "1" are the status values that mean no file, so they leave the player
     * untouched. Any other value is parsed as a Uri and set as the media.
     */
    private void setAudioSource(String source) {
        if (!(source == null || source.equals("") || source.equals("0") || source.equals("1"))) {
            Uri uri = Uri.parse(source);
            audioPlayer.setMedia(uri);
        }
    }


    /**
     * Copies the player position into the seek bar and the time label, then reposts itself every
     * 100 ms. It stops when pausePlayback, a seek bar drag or onDestroy removes it from the
     * handler.
     */
    Runnable progressRunnable = new Runnable() {
        public void run() {
            progressSeekBar.setProgress((int) audioPlayer.getCurrentPosition());
            currentTimeView.setText(TimeFormatter.formatMinutesSeconds((int) audioPlayer.getCurrentPosition()));
            handler.postDelayed(progressRunnable, 100);
        }
    };

    /**
     * Reverses showLoading. It also zeroes the download bar, so a later download starts from
     * empty.
     */
    private void showPlayButton() {
        progressView.setVisibility(View.GONE);
        progressView.setProgress(0);
        playPauseProgress.setVisibility(View.GONE);
        playPauseView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        playPauseProgress.setVisibility(View.VISIBLE);
        playPauseView.setVisibility(View.GONE);
    }

    /**
     * After this runs, the status is either "0" or a value that FileUtils.fileExists accepted, so a
     * stored "1" never survives. Every false result also writes "0" back to the database. Only an
     * accepted file returns true.
     */
    public boolean isAudioReady() {
        // Both halves run the same three checks: one on lessonLevel with updateLevelDownloadUrl,
        // the other on lessonAll with updateLessonDownloadUrl.
        if (!isAllListening) {
            if (lessonLevel.getStatus()
                    .equals("1")
                    || lessonLevel.getStatus()
                    .equals("0")) {
                lessonLevel.setStatus("0");
                LessonDatabase.getInstance(this).updateLevelDownloadUrl(lessonLevel.getLessonId(), "0");
                return false;
            } else if (FileUtils.fileExists(lessonLevel.getStatus())) {
                return true;
            } else {
                lessonLevel.setStatus("0");
                LessonDatabase.getInstance(this).updateLevelDownloadUrl(lessonLevel.getLessonId(), "0");
                return false;
            }
        } else if (lessonAll.getStatus()
                .equals("1")
                || lessonAll.getStatus()
                .equals("0")) {
            lessonAll.setStatus("0");
            LessonDatabase.getInstance(this).updateLessonDownloadUrl(lessonAll.getLessonId(), "0");
            return false;
        } else if (FileUtils.fileExists(lessonAll.getStatus())) {
            return true;
        } else {
            lessonAll.setStatus("0");
            LessonDatabase.getInstance(this).updateLessonDownloadUrl(lessonAll.getLessonId(), "0");
            return false;
        }
    }

    /**
     * Pausing first stops the progress updater, and reset drops the media before the screen
     * closes. The toolbar's home button also comes here.
     */
    @Override
    public void onBackPressed() {
        pausePlayback();
        audioPlayer.reset();
        super.onBackPressed();
    }

    /**
     * Gives the anonymous classes in showTranslatePopup this activity as the Context that JNIUtils
     * is called with.
     */
    private Context getActivityContext() {
        return this;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_pause_btn_iv:
                togglePlayback();
                return;
            case R.id.prev_btn_iv:
                seekBackward();
                return;
            case R.id.next_btn_iv:
                seekForward();
                return;
            case R.id.playSpeedTv:
                showSpeedDialog();
                return;
            // The quiz screen receives the whole LessonLevel object. This button is hidden in
            // all-listening mode, where lessonLevel stays null.
            case R.id.take_quiz_fab:
                Intent quizIntent = new Intent(this, LessonQuizActivity.class);
                quizIntent.putExtra("extra_lesson_level", lessonLevel);
                startActivity(quizIntent);
                return;
            default:
                return;
        }
    }

    /**
     * The favorite item is hidden for LessonLevel lessons. Its icon follows favoriteState, which
     * initData loads only from LessonAll.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lesson_detail_menu, menu);
        favoriteItem = menu.findItem(R.id.favoriteItem);
        if (!isAllListening) {
            favoriteItem.setVisible(false);
        }
        if (favoriteState == 1) {
            favoriteItem.setIcon(R.drawable.ic_favorite);
        } else {
            favoriteItem.setIcon(R.drawable.ic_favorite_border);
        }
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            // Callbacks are removed before release so neither progressRunnable nor a delayed start
            // reaches a released player.
            handler.removeCallbacksAndMessages(null);
            audioPlayer.release();
        }
        if (audioTask != null) {
            audioTask.cancel(true);
            audioTask = null;
        }
        // Clears the notification that onPause may have posted for background playback.
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
        FullScreenAdManager.getInstance().release();
    }

    /**
     * The favorite toggle writes the new 0 or 1 to LessonDatabase straight away. Returning true
     * reports every item as handled, including any that match no case.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.favoriteItem:
                if (favoriteState == 1) {
                    favoriteState = 0;
                    favoriteItem.setIcon(R.drawable.ic_favorite_border);
                } else {
                    favoriteState = 1;
                    favoriteItem.setIcon(R.drawable.ic_favorite);
                }
                LessonDatabase.getInstance(getBaseContext())
                        .updateLessonFavorite(lessonAll.getLessonId(), favoriteState);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * If the screen is left while audio plays, it either keeps playing with a notification that
     * points back to this activity, or pauses when background play is switched off. If nothing is
     * playing, neither happens.
     */
    protected void onPause() {
        if (playInBackground && audioPlayer.isPlaying()) {
            Notification notification = NotificationHelper.buildNotification(
                    this,
                    new Intent(this, LessonDetailActivity.class),
                    getResources().getString(R.string.app_name),
                    lessonTitle + " is playing!");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NotificationHelper.notificationId, notification);
        } else if (audioPlayer.isPlaying()) {
            pausePlayback();
        }
        super.onPause();
    }

    /**
     * Coming back removes the notification posted by onPause. onDestroy cancels it as well.
     */
    protected void onResume() {
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
        super.onResume();
    }

    /**
     * Stops the updater before pausing, so the seek bar stays at the pause position, and swaps the
     * icon back to play.
     */
    private void pausePlayback() {
        handler.removeCallbacks(progressRunnable);
        playPauseView.setImageResource(R.drawable.ic_action_playback_play);
        audioPlayer.pause();
    }

    /**
     * Jumps 5000 ms ahead and resumes even if the player was paused. For example, 12000 ms becomes
     * 17000 ms.
     */
    private void seekForward() {
        audioPlayer.seekTo(audioPlayer.getCurrentPosition() + 5000);
        startPlayback();
    }

    /**
     * Moves back 5000 ms and resumes. For example, 20000 ms becomes 15000 ms.
     */
    private void seekBackward() {
        audioPlayer.seekTo(audioPlayer.getCurrentPosition() - 5000);
        startPlayback();
    }

    /**
     * Every resume goes through here: the play button, both seek buttons, releasing the seek bar,
     * preparation and completion.
     */
    private void startPlayback() {
        // A pending update is dropped first, so only one updater runs.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        playPauseView.setImageResource(R.drawable.ic_action_playback_pause);
        audioPlayer.start();
    }

    private void togglePlayback() {
        if (audioPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * Only one speed dialog exists at a time: an open one is dismissed before a new one is built.
     * Choosing item which sets playbackSpeeds[which] on the player, shows the matching label and
     * closes the dialog. The choice is kept in speedIndex so the next dialog preselects it.
     */
    protected void showSpeedDialog() {
        if (this.speedDialog != null) {
            this.speedDialog.dismiss();
            this.speedDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.playback_speed_options);
        builder.setSingleChoiceItems(ListeningConfig.playbackSpeedLabels, this.speedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                speedIndex = which;
                audioPlayer.setPlaybackSpeed(ListeningConfig.playbackSpeeds[speedIndex]);
                playSpeedView.setText(ListeningConfig.playbackSpeedLabels[which]);
                dialog.dismiss();
            }
        });
        speedDialog = builder.show();
    }

    /**
     * Gravity for the next translate popup, set by the transcript touch listener before each long
     * click.
     */
    int popupPosition;
    /**
     * The most recent popup shown. Its close and option buttons dismiss it through this field.
     */
    EasyDialog translatePopup;

    /**
     * Waits 300 ms, reads the transcript selection and, if it is non-empty, builds a popup
     * attached to anchorView. The translation request is sent from onShow. Its result, or the
     * no-network message, is written into the popup's views.
     */
    private void showTranslatePopup(TextView textView, View anchorView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedText = TextViewHelper.getSelectedText(textView);
                if (selectedText != null && !selectedText.isEmpty()) {
                    View popupView = getLayoutInflater().inflate(R.layout.popup_translate, null);
                    EasyDialog popup = new EasyDialog(LessonDetailActivity.this);
                    popup.setLayout(popupView);
                    popup.setBackgroundColor(getResources().getColor(R.color.white));
                    popup.setLocationByAttachedView(anchorView);
                    popup.setGravity(popupPosition);
                    popup.setTouchOutsideDismiss(true);
                    popup.setMatchParent(false);
                    popup.setMarginLeftAndRight(24, 24);
                    popup.setOutsideColor(getResources().getColor(R.color.colorDim));
                    popup.setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                        @Override
                        public void onShow() {
                            // Stores the shown height plus 40 px, so the touch listener can tell
                            // whether the next popup fits below a touch.
                            PrefUtils.putInt(LessonDetailActivity.this, "PREF_HEIGHT_POPUP_TRANSLATE", popupView.getHeight() + 40);
                            TextView tvInput = popupView.findViewById(R.id.tvInput);
                            TextView tvOutput = popupView.findViewById(R.id.tvOutput);
                            TextView tvOption = popupView.findViewById(R.id.tvOption);
                            TextView tvMore = popupView.findViewById(R.id.tvMore);
                            TextView tvLanguageOutput = popupView.findViewById(R.id.tvOutputLanguage);
                            TextView tvNoNetwork = popupView.findViewById(R.id.tvNoNetwork);
                            ProgressBar progressBar = popupView.findViewById(R.id.progressBar);
                            ImageView imgClose = popupView.findViewById(R.id.imgClose);

                            imgClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    translatePopup.dismiss();
                                }
                            });

                            tvOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    translatePopup.dismiss();
                                    startActivity(new Intent(LessonDetailActivity.this, ConfigTranslateActivity.class));
                                }
                            });

                            tvInput.setText(selectedText);
                            // The label and the language code are read from separate keys. "Hindi"
                            // and "hi" are the defaults when nothing has been saved.
                            tvLanguageOutput.setText(PrefUtils.getString(LessonDetailActivity.this, "PREF_TRANSLATE_LANGUAGE", "Hindi"));

                            if (NetworkUtils.isNetworkAvailable(LessonDetailActivity.this)) {
                                final String language = PrefUtils.getString(LessonDetailActivity.this, "PREF_TRANSLATE_CODE", "hi");
                                // A one-element array lets the response listener store the parsed
                                // result from inside the anonymous class.
                                String[] result = {""};
                                try {
                                    // The selected text is encoded with TextEncoder before it goes
                                    // into the query. The key comes from JNIUtils.
                                    String params = "?key=" + JNIUtils.getTranslateAPIkey(getActivityContext())
                                            + "&source=en"
                                            + "&target=" + language
                                            + "&q=" + TextEncoder.encode(selectedText);
                                    // Building a URL checks only the string's form. A
                                    // MalformedURLException is logged, and no request is sent.
                                    String url = new URL(ListeningConfig.translateUrl + params).toString();
                                    // A GET request. Every popup uses the app's one
                                    // request queue.
                                    NetworkUtils.getRequestQueue(LessonDetailActivity.this).add(new StringRequest(Request.Method.GET, url,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    result[0] = TranslationParser.parseTranslation(response);
                                                    // A null or empty parse result is shown with the
                                                    // same no-network message as a failed request.
                                                    if (result[0] != null && !result[0].isEmpty()) {
                                                        tvOutput.setText(result[0]);
                                                    } else {
                                                        tvNoNetwork.setVisibility(View.VISIBLE);
                                                    }
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Log.e("app.dev", "onErrorResponse: " + error.toString());
                                                    tvNoNetwork.setVisibility(View.VISIBLE);
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            }
                                    ));

                                } catch (MalformedURLException ex) {
                                    Log.e("app.dev", "callGoogleToTranslate: ", ex);
                                }
                            } else {
                                tvNoNetwork.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                    popup.setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                        @Override
                        public void onDismissed() {
                            audioControls.requestFocusFromTouch();
                        }
                    });
                    popup.show();
                    // The close and option handlers read translatePopup only when clicked, and by
                    // then it holds this popup.
                    translatePopup = popup;
                }
            }
        }, 300);
    }


    /**
     * Keeps the text selection active while showing an empty action menu. Items are inflated and
     * then cleared, onCreateActionMode returns true so the mode starts, and onPrepareActionMode
     * clears the menu again and reports no change.
     */
    class SelectionCallback implements ActionMode.Callback {
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.style, menu);
            menu.clear();
            return true;
        }

        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            menu.clear();
            return false;
        }

        /**
         * Returning false hands any item click on to default handling.
         */
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return false;
        }

        public void onDestroyActionMode(ActionMode actionMode) {
        }
    }
}
