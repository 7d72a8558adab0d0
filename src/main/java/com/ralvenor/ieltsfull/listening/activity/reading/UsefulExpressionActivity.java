/*
 * Shows the phrase pairs for one reading topic and lets the user hear or translate each one.
 * initData creates the TextToSpeech engine, loads the topic's QuestionAnswer rows from
 * LessonDatabase using the intent's reading index, and then builds the list. A tap speaks the
 * row's answer, but only after onInit has set ttsReady. A long press speaks the answer and then
 * opens a bottom sheet that fetches an English-to-target translation over Volley. onDestroy stops
 * and shuts down the speech engine that both listeners use.
 */
package com.ralvenor.ieltsfull.listening.activity.reading;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralvenor.ieltsfull.listening.ListeningConfig;
import com.ralvenor.ieltsfull.listening.LessonDatabase;
import com.ralvenor.ieltsfull.listening.TextEncoder;
import com.ralvenor.ieltsfull.listening.activity.ConfigTranslateActivity;
import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.encrypt.JNIUtils;
import com.ralvenor.ieltsfull.listening.helper.NetworkUtils;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.TranslationParser;
import com.ralvenor.ieltsfull.listening.model.QuestionAnswer;
import com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter;
import com.ralvenor.ieltsfull.listening.adapter.list.ViewHolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import mimosa.ieltsfull.ieltscomplete.R;

public class UsefulExpressionActivity extends BaseActivity
    implements TextToSpeech.OnInitListener {

  /**
   * The rows shown in the list; both click listeners index into it with the list position, so it
   * must stay the same list the adapter holds.
   */
  public ArrayList<QuestionAnswer> items;
  public BaseListAdapter<QuestionAnswer> adapter;
  String title = "";
  private TextToSpeech tts;
  /**
   * Stays false until onInit confirms that the engine started and accepts US English; the tap
   * listener checks it before speaking.
   */
  private boolean ttsReady = false;
  private ListView listView;
  /**
   * Topic index taken from the intent extra, defaulting to 0, and passed to LessonDatabase to
   * choose which phrases to load.
   */
  private int readingIndex = 0;

  @Override
  public int getLayoutId() {
    return R.layout.activity_useful_expression;
  }

  @Override
  public void initViews() {
    listView = findViewById(R.id.listview);
  }

  @Override
  public void initData() {
    // The engine binds asynchronously and reports back through onInit, so taps made before that
    // callback play nothing.
    tts = new TextToSpeech(getContext(), this);
    title = getString(R.string.reading_useful_expression);
    readingIndex = getIntent().getIntExtra("EXTRA_READING", 0);
    items = new ArrayList<>();
    // This replaces the empty list made on the line above, so setupList must run after it or the
    // adapter would hold the empty list.
    items = LessonDatabase.getInstance(this).getTopicPhrases(readingIndex );
    setupList();
  }

  @Override
  public void setupToolbar() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  private void setupList() {
    adapter =
      new BaseListAdapter<QuestionAnswer>(
          getContext(), items, R.layout.item_writing_list) {
        @Override
        public void convert(
            ViewHolder holder, QuestionAnswer item, int position) {
          // Each row puts the answer in the count field and the question in the heading, with the
          // same icon on every row.
          CardView mCard = holder.getView(R.id.cardview_normal);
          mCard.setVisibility(View.VISIBLE);
          TextView tvHeading = holder.getView(R.id.heading_tv);
          TextView tvNum = holder.getView(R.id.count_tv);
          tvNum.setText(item.getAnswer());
          tvHeading.setText(item.getQuestion());
          // Lifts any line limit so long questions wrap in full instead of being cut off.
          tvHeading.setMaxLines(Integer.MAX_VALUE);
          ImageView img = holder.getView(R.id.item_image);
          img.setImageResource(R.drawable.ic_brain_voca);
        }
      };
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(
              AdapterView<?> parent, View view, int position, long id) {
            if (ttsReady) {
              speakText(items.get(position).getAnswer());
            }
          }
        });
    listView.setOnItemLongClickListener(
        new AdapterView.OnItemLongClickListener() {
          @Override
          public boolean onItemLongClick(
              AdapterView<?> parent, View view, int position, long id) {
            // The long press speaks without checking ttsReady, unlike the tap listener.
            String text = items.get(position).getAnswer();
            speakText(text);
            // Open the translation sheet shortly after the long press
            view.postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    // An empty answer opens no sheet at all; the speech call above has already
                    // run.
                    if (!text.isEmpty()) {
                      final BottomSheetDialog bottomSheetDialog =
                          new BottomSheetDialog(getContext());
                      View view =
                          getLayoutInflater()
                              .inflate(
                                  R.layout.translate_fragment_bottom_sheet,
                                  null);
                      bottomSheetDialog.setContentView(view);
                      TextView tvInput = view.findViewById(R.id.tvInput);
                      final TextView tvOutput = view.findViewById(R.id.tvOutput);
                      TextView tvOption = view.findViewById(R.id.tvOption);
                      TextView tvMore = view.findViewById(R.id.tvMore);
                      TextView tvLanguage = view.findViewById(R.id.tvOutputLanguage);
                      final TextView tvNoNetwork = view.findViewById(R.id.tvNoNetwork);
                      final ProgressBar progressBar = view.findViewById(R.id.progressBar);

                      // The options link closes the sheet before opening the language settings
                      // screen.
                      tvOption.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                          bottomSheetDialog.dismiss();
                          startActivity(new Intent(getContext(), ConfigTranslateActivity.class));
                        }
                      });

                      tvInput.setText(text);
                      // When no language has been saved, the label shows "Hindi" and the target
                      // code below is "hi".
                      tvLanguage.setText(PrefUtils.getString(getContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));
                      if (NetworkUtils.isNetworkAvailable(getContext())) {
                        String toCode =
                            PrefUtils.getString(getContext(), "PREF_TRANSLATE_CODE", "hi");
                        // A one-element array lets the anonymous response listener write the
                        // parsed result into a final local variable.
                        final String[] translatedText = { "" };
                        try {
                          String baseUrl =
                              ListeningConfig.translateUrl;
                          String encodedText =
                              TextEncoder.encode(text);
                          // The source language is fixed to "en", and the target comes from the
                          // saved code; for example, with the defaults the target is "hi" and q
                          // carries the encoded answer.
                          final String query =
                              "?key="
                                  + JNIUtils.getTranslateAPIkey(getContext())
                                  + "&source="
                                  + "en"
                                  + "&target="
                                  + toCode
                                  + "&q="
                                  + encodedText;
                          // A URL that cannot be built jumps to the catch block, which only logs
                          // it; the sheet still opens with its progress bar visible and no output.
                          String url = new URL(baseUrl + query)
                              .toString();
                          // Every long press shares the app's one request queue.
                          RequestQueue queue = NetworkUtils.getRequestQueue(getContext());
                          StringRequest stringRequest =
                              new StringRequest(
                                  Request.Method.GET,
                                  url,
                                  new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(
                                        String response) {
                                      translatedText[0] =
                                          TranslationParser.parseTranslation(
                                              response);
                                      // A null or empty parse result is shown with the same
                                      // no-network text as a failed request, and the output field
                                      // keeps its layout text.
                                      if (translatedText[0] == null || translatedText[0].isEmpty()) {
                                        tvNoNetwork.setVisibility(View.VISIBLE);
                                      } else {
                                        tvOutput.setText(translatedText[0]);
                                      }
                                      progressBar.setVisibility(View.GONE);
                                    }
                                  },
                                  new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                      // On a request error the no-network text replaces the
                                      // progress bar.
                                      Log.e(
                                          "app.log",
                                          "onErrorResponse: "
                                              + error.toString());
                                      tvNoNetwork.setVisibility(View.VISIBLE);
                                      progressBar.setVisibility(View.GONE);
                                    }
                                  });
                          queue.add(stringRequest);
                        } catch (MalformedURLException e) {
                          Log.e("app.log", "callGoogleToTranslate: ", e);
                        }
                      } else {
                        // With no network, no request is made; the sheet opens straight away with
                        // the no-network text and no progress bar.
                        tvNoNetwork.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                      }
                      // The request completes asynchronously, so the sheet is normally already
                      // showing when the output or the error text is filled in.
                      bottomSheetDialog.show();
                    }
                  }
                },
                10);
            // Returning true consumes the long press, so the list does not also treat it as an
            // ordinary click.
            return true;
          }
        });
  }

  /**
   * QUEUE_FLUSH drops anything still being spoken, so a new tap cuts off the previous phrase.
   */
  private void speakText(String text) {
    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
  }

  @Override
  public void onInit(int status) {
    if (status == TextToSpeech.SUCCESS) {
      // A result of missing data or not supported leaves ttsReady false, so taps stay silent; any
      // other result enables speech.
      int result = tts.setLanguage(Locale.US);
      if (result == TextToSpeech.LANG_MISSING_DATA
          || result == TextToSpeech.LANG_NOT_SUPPORTED) {
        Log.e("TTS", "This Language is not supported");
      } else {
        ttsReady = true;
      }
    } else {
      Log.e("TTS", "Initilization Failed!");
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the toolbar's home button acts, going back; true is returned for every item, so no
    // other menu handling runs.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return true;
  }

  private Context getContext() {
    return this;
  }

  @Override
  protected void onDestroy() {
    // The speech engine is stopped and unbound when the screen goes.
    if (tts != null) {
      tts.stop();
      tts.shutdown();
    }
    super.onDestroy();
  }
}
