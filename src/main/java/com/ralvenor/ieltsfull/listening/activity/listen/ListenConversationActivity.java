/*
 * Plays one lesson's conversation audio beside its transcript, which is shown as HTML in a
 * WebView, and offers tap-to-translate popups and a favorite toggle. initData loads the lesson
 * from LessonDatabase by the intent's level extra and turns the transcript into HTML. It then
 * either downloads the audio to the cache directory, shows a no-internet dialog, or plays the
 * local path kept in the lesson's status. One Handler reposts progressUpdater every 100 ms while
 * playing, and every pause or drag path removes it. Link taps and touch coordinates in the WebView
 * are stored in fields that a delayed runnable reads to build the translation popup.
 */
package com.ralvenor.ieltsfull.listening.activity.listen;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.ralvenor.ieltsfull.listening.LessonDatabase;
import com.ralvenor.ieltsfull.listening.ListeningConfig;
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
import com.ralvenor.ieltsfull.listening.helper.TextSanitizer;
import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;
import com.ralvenor.ieltsfull.listening.helper.TranslationParser;
import com.ralvenor.ieltsfull.listening.model.LessonAll;
import com.ralvenor.ieltsfull.listening.utils.ads.FullScreenAdManager;
import com.ralvenor.ieltsfull.listening.view.DialogHelper;

import java.net.MalformedURLException;
import java.net.URL;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Button clicks reach the onClick switch below, while the seek bar, the WebView and the background
 * switch each get their own listeners in initData and initViews.
 */
public class ListenConversationActivity extends BaseActivity implements View.OnClickListener {
    SeekBar progressSeekBar;
    TextView currentTimeView;
    TextView durationView;
    WebView transcriptWebView;
    TextView playSpeedView;
    ImageView playPauseButton;
    ImageView prevButton;
    ImageView nextButton;
    ProgressBar loadingProgressBar;
    ProgressBar playPauseProgressBar;
    SwitchCompat backgroundSwitch;
    FloatingActionButton takeQuizButton;
    /**
     * Moved to each touch point in the transcript, so EasyDialog can anchor the translation popup
     * where the user tapped.
     */
    View fakeAnchorView;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    AudioDownloadTask audioDownloadTask;
    /**
     * The popup shown last, which its close and options buttons dismiss.
     */
    EasyDialog translatePopup;
    /**
     * Gravity chosen in the touch handler and read 300 ms later, when the popup is built.
     */
    int popupPosition;
    Handler handler = new Handler();
    /**
     * Starts true and changes only through the background switch; onPause reads it to choose
     * between a notification and pausing.
     */
    boolean playInBackground = true;
    boolean allListening = false;
    /**
     * Index shared by ListeningConfig.playbackSpeeds and playbackSpeedLabels; it starts at 2 and
     * is the item preselected in the speed dialog.
     */
    int playbackSpeedIndex = 2;
    MenuItem favoriteMenuItem;
    /**
     * Holds 1 for a favorite lesson and 0 otherwise, matching the value written to LessonDatabase.
     */
    int favorite = 0;
    LessonAll lesson;
    /**
     * Set by the WebView's link callback and cleared only after a popup has been shown.
     */
    boolean translateRequested = false;
    /**
     * Holds the sanitized link text that the popup shows and sends for translation.
     */
    String selectedText = "";
    String title;
    String audioUrl;
    String transcript;
    private AudioPlayer audioPlayer;
    private DialogHelper downloadDialog;
    /**
     * Copies the player's position in milliseconds to the seek bar and the time label, then
     * reposts itself after 100 ms, so it runs until removeCallbacks is called on it.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressSeekBar.setProgress((int) audioPlayer.getCurrentPosition());
            currentTimeView.setText(TimeFormatter.formatMinutesSeconds((int) audioPlayer.getCurrentPosition()));
            handler.postDelayed(progressUpdater, 100);
        }
    };
    /**
     * The speed dialog; it is kept so a new one can dismiss the old one first.
     */
    public AlertDialog alertDialog;

    /**
     * Takes the first speaker label from just after the div prefix up to and including the first
     * ": ", and the second from just after the first "<br>" up to the next ": ". For "<div
     * style=\"line-height:28px;\"> Tom: Hi<br>Ann: Hello" this gives "Tom: " and "Ann: ". The
     * transcript must contain the prefix, a "<br>" and a ": " after each, or the substring bounds
     * do not fit.
     */
    private String highlightSpeakers(String transcript) {
        String prefix = "<div style=\"line-height:28px;\"> ";
        int speaker1Start = transcript.indexOf(prefix);
        String speaker1 = transcript.substring(speaker1Start + prefix.length(), transcript.indexOf(": ") + 2);

        int speaker2Start = transcript.indexOf("<br>") + 4;
        String speaker2 = transcript.substring(
                speaker2Start, transcript.substring(speaker2Start).indexOf(": ") + speaker2Start + 2
        );

        Log.d("ky.nd", speaker1 + "-" + speaker2);

        // String.replace changes every occurrence, so each turn of the first speaker starts on a
        // new line and is bold. Turns of the second speaker already follow a "<br>" and only
        // become bold.
        transcript = transcript.replace(speaker1, "<br><b>" + speaker1 + "</b> ");
        transcript = transcript.replace(speaker2, "<b>" + speaker2 + "</b> ");

        return transcript;
    }


    /**
     * Runs once the audio is ready: it hides both progress bars and resets the download progress
     * to 0 for any later download.
     */
    private void showPlayButton() {
        loadingProgressBar.setVisibility(View.GONE);
        loadingProgressBar.setProgress(0);
        playPauseProgressBar.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Skips 5000 ms ahead and always resumes playback, even when the player was paused.
     */
    private void seekForward() {
        audioPlayer.seekTo(audioPlayer.getCurrentPosition() + 5000);
        startPlayback();
    }

    /**
     * The updater is removed first, so the seek bar and time label stop at the paused position.
     */
    private void pausePlayback() {
        handler.removeCallbacks(progressUpdater);
        playPauseButton.setImageResource(R.drawable.ic_action_playback_play);
        audioPlayer.pause();
    }

    /**
     * post runs the updater at once, so the seek bar catches up before the first 100 ms repeat.
     */
    private void startPlayback() {
        // A pending update is dropped first, so only one updater runs.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
        playPauseButton.setImageResource(R.drawable.ic_action_playback_pause);
        audioPlayer.start();
    }

    private void seekBackward() {
        // Near the start, the target is negative; it is passed to seekTo unchanged, as in the
        // forward case.
        audioPlayer.seekTo(audioPlayer.getCurrentPosition() - 5000);
        startPlayback();
    }

    /**
     * "0" and "1" are status markers, not paths, so those values and empty or null input leave the
     * player's media unchanged.
     */
    private void setAudioSource(String url) {
        if (url != null && !url.equals("") && !url.equals("0") && !url.equals("1")) {
            Uri uri = Uri.parse(url);
            audioPlayer.setMedia(uri);
        }
    }

    /**
     * Shown while the audio downloads, with the play button hidden so playback cannot start before
     * there is a source.
     */
    private void showLoading() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        playPauseProgressBar.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.GONE);
    }

    /**
     * Decides from the player's own state, not from the button icon.
     */
    private void togglePlayPause() {
        if (audioPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * Binds the views and routes clicks through onClick. The switch writes playInBackground only
     * when it changes; its starting checked state is not read here.
     */
    @Override
    public void initViews() {
        progressSeekBar = findViewById(R.id.progressSb);
        currentTimeView = findViewById(R.id.current_timeTv);
        durationView = findViewById(R.id.durationTv);
        transcriptWebView = findViewById(R.id.transcript_webview);
        fakeAnchorView = findViewById(R.id.btnFakeView1);
        playSpeedView = findViewById(R.id.playSpeedTv);
        playPauseButton = findViewById(R.id.play_pause_btn_iv);
        prevButton = findViewById(R.id.prev_btn_iv);
        nextButton = findViewById(R.id.next_btn_iv);
        takeQuizButton = findViewById(R.id.take_quiz_fab);
        loadingProgressBar = findViewById(R.id.progress);
        playPauseProgressBar = findViewById(R.id.progress_play_pause_bar);
        backgroundSwitch = findViewById(R.id.backgroundBt);
        playPauseButton.setOnClickListener(this);
        takeQuizButton.setOnClickListener(this);
        playSpeedView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                playInBackground = isChecked;
            }
        });
    }

    @Override
    public void initData() {
        if (adsEnabled) {
            FullScreenAdManager.getInstance().show(this);
        }

        downloadDialog = new DialogHelper();
        // Only the all-listening path loads a lesson; every other start leaves the screen at once.
        allListening = getIntent().getBooleanExtra("extra_all_listening", false);
        if (allListening) {
            int level = getIntent().getIntExtra("extra_lesson_level", 0);
            // A level of 0 is also the default when the extra is missing; return stops the rest of
            // the setup after finish.
            if (level == 0) {
                startActivity(new Intent(this, MainTabActivity.class));
                finish();
                return;
            }
            // The level extra is used as the key of the lesson to load.
            lesson = LessonDatabase.getInstance(this).getLesson(getIntent().getIntExtra("extra_lesson_level", 0));
            audioUrl = lesson.getAudioUrl();
            title = lesson.getTitle();
            transcript = lesson.getSubtitle();
            favorite = lesson.getFavorite();
            PrefUtils.saveLessonId(this.getBaseContext(), lesson.getLessonId());

        } else {
            // Without a lesson, as when a start carries no extras, it returns to the main tabs too.
            startActivity(new Intent(this, MainTabActivity.class));
            finish();
            return;
        }
        if (allListening) {
            // Speaker labels are taken from the lesson's own text instead of fixed "A: " and "B: "
            // labels.
            transcript = this.highlightSpeakers(transcript);
        } else {
            transcript = transcript.replace("A: ", "<br><b>A: </b> ");
            transcript = transcript.replace("B: ", "<b>B: </b> ");
        }
        // The highlighted text goes through parseCaptionText, and the result replaces the field
        // that the HTML below uses.
        this.transcript = lesson.parseCaptionText(transcript);

        // A one-time tip: the flag is stored right after the dialog is created, so later visits
        // skip it.
        if (!PrefUtils.getBoolean(this, "dialogtran", false)) {
            DialogUtils.createConfirmDialog(this, true, "Extension translate",
                    "Click any word or phrase in transcript to use translate feature", "OK", null, new DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }
                    });
            PrefUtils.putBoolean(this, "dialogtran", true);

        }
        // p.big with line-height 2.0 gives the transcript paragraphs double spacing, and the div
        // justifies them.
        String html = "<html><head>\n"
                + "<style>\n"
                + "div {\n"
                + "    text-align: justify;\n"
                + "    text-justify: inter-word;\n"
                + "}\n"
                + "p.big {\n"
                + "    line-height: 2.0;\n"
                + "}"
                + "</style>\n"
                + "</head>\n";

        String end = "</body></html>";

        try {

            // When the lesson has no subtitle, the page shows "Coming soon" instead.
            if (lesson != null && lesson.getSubtitle() != null) {
                // Every <p> in the transcript gets the big class, so all paragraphs share the same
                // spacing.
                html += "<body link=\"black\" >" + "<div>" + " <p class=\"big\">" + this.transcript.replace("<p>", "<p class=\"big\">") + "</p></div>";

            } else {

                html += "<body>" + "<div>" + " <p class=\"big\">" + "Coming soon" + "</p></div>";
            }

            html += end;

            transcriptWebView.getSettings().setJavaScriptEnabled(true);

            // With a null base URL, only the inline HTML is loaded; links in it go to
            // shouldOverrideUrlLoading below.
            transcriptWebView.loadDataWithBaseURL(null, html, "text/html ; charset=utf-8", "UTF-8", null);

            transcriptWebView.setWebChromeClient(new WebChromeClient());

            transcriptWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {

                }

                // Each link tap in the transcript gives its URL string, which is sanitized into
                // the text to translate. Returning true keeps the WebView from navigating, and the
                // touch handler's delayed runnable shows the popup.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    selectedText = TextSanitizer.sanitize(url);
                    translateRequested = true;

                    return true;
                }
            });
            // On ACTION_UP it moves the anchor to the touch point, chooses a popup side and waits
            // 300 ms. The wait gives the link callback time to set translateRequested and
            // selectedText before they are read.
            transcriptWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        fakeAnchorView.setX(event.getX());
                        fakeAnchorView.setY(event.getY());
                        // Switch the popup side when the space below the touch is smaller than the last popup height
                        popupPosition = EasyDialog.GRAVITY_BOTTOM;
                        // On a 1920 px screen a touch at raw Y 1800 leaves 120 px below it; with
                        // the default threshold of 200, 120 < 200, so the popup opens above.
                        float spaceBelowTouch = NetworkUtils.getScreenHeight(ListenConversationActivity.this) - event.getRawY();
                        if (spaceBelowTouch < PrefUtils.getInt(ListenConversationActivity.this, "PREF_HEIGHT_POPUP_TRANSLATE", 200)) {
                            popupPosition = EasyDialog.GRAVITY_TOP;
                        }
                        fakeAnchorView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("ky.nd", translateRequested + " Text: " + selectedText);
                                // Only a link tap with non-empty text opens a popup; other touches
                                // leave the page alone.
                                if (translateRequested && !selectedText.isEmpty()) {
                                    // Each tap inflates a new view and a new dialog, so nothing
                                    // from the last popup is reused.
                                    final View popupView = getLayoutInflater().inflate(R.layout.popup_translate, null);
                                    final EasyDialog translation = new EasyDialog(ListenConversationActivity.this);
                                    translation.setLayout(popupView);
                                    translation.setBackgroundColor(getResources().getColor(R.color.white));
                                    translation.setLocationByAttachedView(fakeAnchorView);
                                    translation.setGravity(popupPosition);
                                    translation.setTouchOutsideDismiss(true);
                                    translation.setMatchParent(false);
                                    translation.setMarginLeftAndRight(24, 24);
                                    translation.setOutsideColor(getResources().getColor(R.color.colorDim));
                                    translation.setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                                                @Override
                                                public void onShow() {

                                                    // Stores the measured popup height plus 40 px; the
                                                    // next touch uses it to choose the side.
                                                    PrefUtils.putInt(ListenConversationActivity.this, "PREF_HEIGHT_POPUP_TRANSLATE", popupView.getHeight() + 40);
                                                    TextView tvInput = popupView.findViewById(R.id.tvInput);
                                                    final TextView tvOutput = popupView.findViewById(R.id.tvOutput);
                                                    final TextView tvOption = popupView.findViewById(R.id.tvOption);
                                                    final TextView tvMoreAction = popupView.findViewById(R.id.tvMore);
                                                    final TextView tvOutputLanguage = popupView.findViewById(R.id.tvOutputLanguage);
                                                    final TextView tvNoNetwork = popupView.findViewById(R.id.tvNoNetwork);
                                                    final ProgressBar progressBar = popupView.findViewById(R.id.progressBar);
                                                    ImageView imgClose = popupView.findViewById(R.id.imgClose);
                                                    imgClose.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            translatePopup.dismiss();
                                                        }
                                                    });
                                                    tvOption.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            translatePopup.dismiss();
                                                            startActivity(new Intent(ListenConversationActivity.this, ConfigTranslateActivity.class));
                                                        }
                                                    });

                                                    tvInput.setText(selectedText);
                                                    // Shows the chosen language name; "Hindi" and the
                                                    // code "hi" below are the defaults used before a
                                                    // language is set.
                                                    tvOutputLanguage.setText(PrefUtils.getString(ListenConversationActivity.this, "PREF_TRANSLATE_LANGUAGE", "Hindi"));
                                                    if (NetworkUtils.isNetworkAvailable(ListenConversationActivity.this)) {

                                                        String output_language = PrefUtils.getString(ListenConversationActivity.this, "PREF_TRANSLATE_CODE", "hi");
                                                        // A one-element array, so the anonymous listener can
                                                        // write the result.
                                                        final String[] results = {""};

                                                        try {
                                                            // The text is encoded before it goes into the query
                                                            // string, where spaces or symbols would otherwise
                                                            // break the URL.
                                                            String inputText = TextEncoder.encode(selectedText);
                                                            // The query sends the key from JNIUtils, English as
                                                            // the source, the saved target code and the text.
                                                            String params = "?key=" + JNIUtils.getTranslateAPIkey(ListenConversationActivity.this) + "&source=en" + "&target=" + output_language + "&q=" + inputText;
                                                            URL url = new URL(ListeningConfig.translateUrl + params);
                                                            String url_string = url.toString();
                                                            // Volley queues the GET request off the main thread
                                                            // and delivers either callback on the main thread,
                                                            // where the popup views can be changed.
                                                            NetworkUtils.getRequestQueue(ListenConversationActivity.this).add(new StringRequest(Request.Method.GET, url_string,
                                                                    new Response.Listener<String>() {
                                                                        @Override
                                                                        public void onResponse(String response) {
                                                                            results[0] = TranslationParser.parseTranslation(response);

                                                                            // A reply that parses to null or empty text is shown
                                                                            // with the same message as a network failure.
                                                                            if (results[0] == null || results[0].isEmpty()) {
                                                                                tvNoNetwork.setVisibility(View.VISIBLE);
                                                                            } else {
                                                                                tvOutput.setText(results[0]);
                                                                            }
                                                                            progressBar.setVisibility(View.GONE);

                                                                        }
                                                                    }, new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    Log.e("ky.nd", "onErrorResponse: " + error.toString());
                                                                    // Every failure hides the spinner and shows the
                                                                    // no-network text, so the popup never keeps loading.
                                                                    tvNoNetwork.setVisibility(View.VISIBLE);
                                                                    progressBar.setVisibility(View.GONE);
                                                                }
                                                            }));
                                                        } catch (MalformedURLException e) {
                                                            Log.e("ky.nd", "callGoogleToTranslate: ", e);
                                                        }
                                                    } else {
                                                        tvNoNetwork.setVisibility(View.VISIBLE);
                                                        progressBar.setVisibility(View.GONE);
                                                    }


                                                }
                                            });
                                    translation.show();
                                    // Saved after show, so the close and options buttons of this
                                    // popup dismiss this instance.
                                    translatePopup = translation;

                                    // Cleared so a later touch that hits no link does not open the
                                    // same popup again.
                                    translateRequested = false;
                                }
                            }
                        }, 300);
                    }
                    // Returning false leaves the touch to the WebView, which still has to detect
                    // the link click.
                    return false;
                }
            });

        } catch (Exception e) {
            // Any failure while building the transcript is only printed, and the audio setup below
            // still runs.
            e.printStackTrace();
        }
        // The application context ties the player to the app rather than this screen; it is
        // released in onDestroy.
        audioPlayer = new AudioPlayer(getApplicationContext());
        audioPlayer.reset();
        // Called for its side effect: a stored path that no longer exists is reset to "0", so the
        // check below downloads it again.
        hasValidAudio();
        // A status of "0" or "1" means there is no local file, so with network the audio is
        // downloaded into the cache directory.
        if (NetworkUtils.isNetworkAvailable(this) && (lesson.getStatus().equals("0") || lesson.getStatus().equals("1"))) {
            showLoading();
            audioDownloadTask = new AudioDownloadTask(this, null, getCacheDir().getPath(), new AudioDownloadTask.DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    loadingProgressBar.setProgress(progress);
                }

                @Override
                public void onFinished(String fileUrl) {
                    // A null path means no file; a path that exists is also saved as the lesson's
                    // status, so later visits play it from disk.
                    if (fileUrl != null) {
                        setAudioSource(fileUrl);
                        showPlayButton();
                        if (FileUtils.fileExists(fileUrl)) {
                            LessonDatabase.getInstance(ListenConversationActivity.this).updateLessonDownloadUrl(lesson.getLessonId(), fileUrl);
                            Log.d("ky.nd", "onDownloadComplete + updateDB: " + title);
                        }

                    }


                }

                @Override
                public void onCancel() {
                    Log.d("ky.nd", "onDownloadCancelled " + title);
                }
            });
            audioDownloadTask.execute(audioUrl);
        } else if (lesson.getStatus().equals("0") || lesson.getStatus().equals("1")) {
            // No network and no local file: only the dialog is shown, and the player gets no
            // source.
            downloadDialog.showNoInternetDialog(this);
        } else {
            if (lesson.getStatus() != null) {
                // Any other status is taken as a local file path and played from it.
                setAudioSource(lesson.getStatus());
            }
        }

        // Waits 1000 ms after preparing; if playback has not started by then, it sets the seek bar
        // range and duration label and starts it.
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.d("ky.nd", "Onprepare: " + audioPlayer.getDuration());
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

        // Loops the lesson: playback goes back to 0 and starts again 1000 ms after it ends.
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
                // Runs for both drags and updater ticks, so the label follows the thumb while the
                // user drags.
                currentTimeView.setText(TimeFormatter.formatMinutesSeconds(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the updater while the user drags keeps it from moving the thumb back to
                // the player's position.
                handler.removeCallbacks(progressUpdater);
                audioPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the position the thumb was released at, then resumes playback.
                audioPlayer.seekTo(seekBar.getProgress());
                startPlayback();
                handler.post(progressUpdater);
            }
        });
        if (allListening) {
            // The quiz button is hidden in all-listening mode.
            takeQuizButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupToolbar() {
        // Shows the lesson title; the up arrow is handled as back in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Returns true only in all-listening mode when the status is a path to a file that exists.
     * Otherwise, in that mode, it resets the status to "0" in memory and in the database; outside
     * it, nothing changes.
     */
    public boolean hasValidAudio() {
        if (allListening) {
            // "0" and "1" mark lessons whose audio is not stored locally yet
            if (!lesson.getStatus().equals("1") && !lesson.getStatus().equals("0") && FileUtils.fileExists(lesson.getStatus())) {
                return true;
            }
            lesson.setStatus("0");
            LessonDatabase.getInstance(this).updateLessonDownloadUrl(lesson.getLessonId(), "0");
        }
        return false;
    }

    /**
     * Dismisses any open speed dialog, so only one is shown. The selected index picks both the
     * speed and its label from the two ListeningConfig arrays, so they must be the same length and
     * in the same order.
     */
    protected void showSpeedDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.playback_speed_options);
        builder.setSingleChoiceItems(ListeningConfig.playbackSpeedLabels, this.playbackSpeedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                playbackSpeedIndex = which;
                audioPlayer.setPlaybackSpeed(ListeningConfig.playbackSpeeds[playbackSpeedIndex]);
                playSpeedView.setText(ListeningConfig.playbackSpeedLabels[which]);
                dialog.dismiss();
            }
        });
        alertDialog = builder.show();
    }

    @Override
    public void onBackPressed() {
        // Pauses first, which also stops the updater, then resets the player before the screen
        // closes.
        this.pausePlayback();
        this.audioPlayer.reset();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn_iv:
                seekForward();
                break;
            case R.id.playSpeedTv:
                showSpeedDialog();
                break;
            case R.id.play_pause_btn_iv:
                togglePlayPause();
                break;
            case R.id.prev_btn_iv:
                seekBackward();
                break;
        }
    }

    /**
     * The favorite item appears only in all-listening mode, and its icon shows the favorite value
     * loaded with the lesson.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lesson_detail_menu, menu);
        this.favoriteMenuItem = menu.findItem(R.id.favoriteItem);
        if (!allListening) {
            this.favoriteMenuItem.setVisible(false);
        }
        if (favorite == 1) {
            this.favoriteMenuItem.setIcon(R.drawable.ic_favorite);
        } else {
            this.favoriteMenuItem.setIcon(R.drawable.ic_favorite_border);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The updater and the delayed starts are removed before release so none reaches a
        // released player.
        if (audioPlayer != null) {
            // Passing null removes every callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            audioPlayer.release();
        }
        if (audioDownloadTask != null) {
            // Cancelling stops a running download, and the null stops it from being cancelled
            // twice.
            audioDownloadTask.cancel(true);
            audioDownloadTask = null;
        }
        // Removes the notification onPause may have posted, along with the ad manager's resources.
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
        FullScreenAdManager.getInstance().release();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home runs onBackPressed, so the player is paused and reset as for the back key.
        if (item.getItemId() != android.R.id.home) {
            int id = item.getItemId();
            if (id == R.id.favoriteItem) {
                // Flips the value between 0 and 1, updates the icon and writes the new value to
                // the database at once.
                if (favorite == 1) {
                    favorite = 0;
                    this.favoriteMenuItem.setIcon(R.drawable.ic_favorite_border);
                } else {
                    favorite = 1;
                    this.favoriteMenuItem.setIcon(R.drawable.ic_favorite);

                }
                LessonDatabase.getInstance(getBaseContext()).updateLessonFavorite(lesson.getLessonId(), favorite);
            }
        } else {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause() {
        // When background play is on and audio is playing, a notification that reopens this screen
        // is posted and playback goes on; when it is off, playback pauses. Nothing happens when
        // the player is idle.
        if (playInBackground && audioPlayer.isPlaying()) {
            Notification notification = NotificationHelper.buildNotification(this, new Intent(this, ListenConversationActivity.class), getResources().getString(R.string.app_name), title + " is playing!");
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NotificationHelper.notificationId, notification);
        } else if (audioPlayer.isPlaying()) {
            pausePlayback();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Coming back to the screen removes the notification that onPause posted.
        NotificationHelper.cancelNotification(this, NotificationHelper.notificationId);
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_listen_conversation;
    }
}
