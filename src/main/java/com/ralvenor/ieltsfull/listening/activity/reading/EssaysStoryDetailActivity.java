/*
 * Shows an essay or story passed in through the intent, and lets the reader long-press any text to
 * see a translation in a popup. initData renders the content and installs a touch listener that
 * remembers where the finger went down and which side the popup should open on. The long-click
 * listener then calls showTranslatePopup, which reads the selection and shows an EasyDialog
 * anchored at fakeView. When the popup shows, it saves its own height for the next side choice and
 * sends a GET translate request through the shared Volley queue, filling the popup from the reply.
 * TextSelectionCallback keeps the selection but gives it no menu items.
 */
package com.ralvenor.ieltsfull.listening.activity.reading;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvenor.ieltsfull.listening.ListeningConfig;
import com.ralvenor.ieltsfull.listening.TextEncoder;
import com.ralvenor.ieltsfull.listening.activity.ConfigTranslateActivity;
import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.encrypt.JNIUtils;
import com.ralvenor.ieltsfull.listening.helper.DialogCallback;
import com.ralvenor.ieltsfull.listening.helper.DialogUtils;
import com.ralvenor.ieltsfull.listening.helper.NetworkUtils;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.TextViewHelper;
import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;
import com.ralvenor.ieltsfull.listening.helper.TranslationParser;

import com.michael.easydialog.EasyDialog;

import java.net.MalformedURLException;
import java.net.URL;

import mimosa.ieltsfull.ieltscomplete.R;

public class EssaysStoryDetailActivity extends BaseActivity {
    TextView transcriptView;
    /**
     * Most recently shown translate popup; the close and settings buttons dismiss whatever this
     * holds, and it is assigned only after show() returns.
     */
    EasyDialog translatePopup;
    /**
     * Anchor view moved to each touch point so that popups attach near the pressed word.
     */
    View fakeView;
    LinearLayout audioControlLayout;

    /**
     * EasyDialog gravity picked on the last ACTION_DOWN and applied when the next popup is built.
     */
    int popupPosition;
    /**
     * Selection captured when a popup is built; the popup's show callback reads this field, so it
     * always holds the latest selection rather than one per popup.
     */
    String selectedText = "", articleTitle = "", articleContent = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_essays_story_detail;
    }

    @Override
    public void initViews() {
        transcriptView = findViewById(R.id.transcript_tv);
        fakeView = findViewById(R.id.btnFakeView1);
        audioControlLayout = findViewById(R.id.audio_control_ll);
    }

    @Override
    public void initData() {
        audioControlLayout.setVisibility(View.GONE);
        articleTitle = getIntent().getStringExtra("EXTRA_TITLE");
        articleContent = getIntent().getStringExtra("EXTRA_CONTENT");
        // Without content nothing can be shown, so the activity closes before touching any views;
        // a missing title is not checked and goes to setupToolbar as is.
        if(articleContent == null){
            finish();
            return;
        }
        // The hint dialog appears only while this flag is false, and the flag is set right after,
        // so it shows once until the preference is cleared.
        if (!PrefUtils.getBoolean(this, "dialogtranlongclickreading", false)) {
            DialogUtils.createConfirmDialog(this,true, "Extension translate", "Long click on any word or phrase in text to use translate feature", "OK", null, new DialogCallback() {
                @Override
                public void onConfirm() {

                }
            });
            PrefUtils.putBoolean(this, "dialogtranlongclickreading", true);
        }
        // Content arrives with literal backslash-n pairs, which are turned into real newline
        // characters before the text is set.
        String decoded = articleContent.replace("\\n", "\n");
        TimeFormatter.setHtmlContent(transcriptView, decoded);
        transcriptView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moves the popup anchor to the touch point and picks the popup side by the space left below it
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The anchor sits 200 pixels above the raw touch point. Example: screen height
                    // 1920, touch at y 1800 and stored popup height 200 give 1920 - 1800 = 120,
                    // under 200, so GRAVITY_TOP is used; a touch at y 1000 leaves 920 and keeps
                    // GRAVITY_BOTTOM.
                    fakeView.setX(event.getRawX());
                    fakeView.setY(event.getRawY() - 200);
                    popupPosition = EasyDialog.GRAVITY_BOTTOM;
                    // Before any popup has shown, the check uses 200; afterwards it uses the
                    // height saved by the last popup's show callback.
                    final int yPopupTranslate = PrefUtils.getInt(EssaysStoryDetailActivity.this, "PREF_HEIGHT_POPUP_TRANSLATE", 200);
                    if (NetworkUtils.getScreenHeight(EssaysStoryDetailActivity.this) - event.getRawY() < yPopupTranslate) {
                        popupPosition = EasyDialog.GRAVITY_TOP;
                    }
                }

                // Returning false leaves the event to the TextView, so its own text selection and
                // the long click still happen.
                return false;
            }
        });
        // The selection action mode is started with an empty menu, so the word stays highlighted
        // without any action items.
        transcriptView.setCustomSelectionActionModeCallback(new TextSelectionCallback());
        transcriptView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTranslatePopup(transcriptView, fakeView);
                // Returning false lets the TextView's own long-press handling run, which makes the
                // selection that the delayed popup reads.
                return false;
            }
        });
    }

    @Override
    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(articleTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void showTranslatePopup(TextView textView, View bottomView) {
        // The popup is built 300 ms later on this thread's looper, giving the long press time to
        // select text first; if nothing is selected by then, no popup is shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedText = TextViewHelper.getSelectedText(textView);
                if (selectedText != null && !selectedText.isEmpty()) {
                    final View popupView = getLayoutInflater().inflate(R.layout.popup_translate, null);
                    EasyDialog popup = new EasyDialog(getActivityContext());
                    popup.setLayout(popupView);
                    popup.setBackgroundColor(getResources().getColor(R.color.white));
                    popup.setLocationByAttachedView(bottomView);
                    popup.setGravity(popupPosition);
                    popup.setTouchOutsideDismiss(true);
                    popup.setMatchParent(false);
                    popup.setMarginLeftAndRight(24, 24);
                    popup.setOutsideColor(getResources().getColor(R.color.colorDim));
                    popup.setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                        @Override
                        public void onShow() {
                            // The measured height plus 40 becomes the threshold the touch listener
                            // uses to pick the popup side on the next press.
                            PrefUtils.putInt(getActivityContext(), "PREF_HEIGHT_POPUP_TRANSLATE", popupView.getHeight() + 40);
                            TextView inputText = popupView.findViewById(R.id.tvInput);
                            final TextView tvTranslate = popupView.findViewById(R.id.tvOutput);
                            TextView tvAddon = popupView.findViewById(R.id.tvOption);
                            TextView tvMore = popupView.findViewById(R.id.tvMore);
                            TextView tvOutputLanguage = popupView.findViewById(R.id.tvOutputLanguage);
                            final TextView tvNoNetwork = popupView.findViewById(R.id.tvNoNetwork);
                            final ProgressBar pbLoading = popupView.findViewById(R.id.progressBar);
                            ImageView ivClose = popupView.findViewById(R.id.imgClose);
                            ivClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    translatePopup.dismiss();
                                }
                            });
                            tvAddon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    translatePopup.dismiss();
                                    startActivity(new Intent(EssaysStoryDetailActivity.this, ConfigTranslateActivity.class));
                                }
                            });
                            inputText.setText(selectedText);
                            tvOutputLanguage.setText(PrefUtils.getString(getActivityContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));
                            // One-element array so the anonymous response listener can store the
                            // parsed translation.
                            final String[] translatedText = {""};
                            // Without a network the request is skipped, and the no-network text
                            // replaces the spinner at once.
                            if (NetworkUtils.isNetworkAvailable(getActivityContext())) {
                                // The target code defaults to "hi", matching the "Hindi" label
                                // default above; the source language is fixed to English.
                                final String language = PrefUtils.getString(getActivityContext(), "PREF_TRANSLATE_CODE", "hi");
                                try {
                                    // The selection is passed through TextEncoder before it
                                    // becomes the q parameter of the query string.
                                    String inputStr = TextEncoder.encode(selectedText);
                                    String query = "?key=" + JNIUtils.getTranslateAPIkey(EssaysStoryDetailActivity.this) + "&source=en&target=" + language + "&q=" + inputStr;
                                    URL url = new URL(ListeningConfig.translateUrl + query);
                                    String uri = url.toString();
                                    StringRequest stringRequest = new StringRequest(Request.Method.GET,
                                            uri, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // A null or empty parse result is handled like a
                                            // failure and shows the no-network text; in both
                                            // branches the spinner is hidden.
                                            translatedText[0] = TranslationParser.parseTranslation(response);
                                            if (translatedText[0] == null || translatedText[0].isEmpty()) {
                                                tvNoNetwork.setVisibility(View.VISIBLE);
                                            } else {
                                                tvTranslate.setText(translatedText[0]);
                                            }
                                            pbLoading.setVisibility(View.GONE);
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // A failed request shows the no-network text, and the
                                            // spinner stops.
                                            Log.e("dev.log", "onErrorResponse: " + error.toString());
                                            tvNoNetwork.setVisibility(View.VISIBLE);
                                            pbLoading.setVisibility(View.GONE);
                                        }
                                    });
                                    // Volley delivers these listener callbacks on the main thread,
                                    // so they update the popup views directly.
                                    NetworkUtils.getRequestQueue(EssaysStoryDetailActivity.this).add(stringRequest);
                                } catch (MalformedURLException e) {
                                    Log.e("dev.log", "callGoogleToTranslate: ", e);
                                }

                            } else {
                                tvNoNetwork.setVisibility(View.VISIBLE);
                                pbLoading.setVisibility(View.GONE);
                            }
                        }
                    });
                    popup.setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                        @Override
                        public void onDismissed() {
                            audioControlLayout.requestFocusFromTouch();
                        }
                    });
                    popup.show();
                    // Kept so that the close and settings buttons, which can only be tapped after
                    // showing, dismiss this popup.
                    translatePopup = popup;
                }
            }
        }, 300);
    }

    /**
     * Returns the activity itself, because inside the nested anonymous classes this refers to the
     * listener object.
     */
    private Context getActivityContext() {
        return EssaysStoryDetailActivity.this;
    }

    /**
     * Action-mode callback for the transcript, used so text can still be selected while every menu
     * item is hidden.
     */
    class TextSelectionCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.style, menu);
            // The inflated menu is cleared straight away; returning true still starts the mode, so
            // the selection handles stay on screen.
            menu.clear();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            menu.clear();
            // Clears again each time the mode is refreshed; returning false tells the framework
            // the menu was not updated.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }
}
