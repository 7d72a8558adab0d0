/*
 * Shows slang entries from the lesson database as cards with the word, definition, example and
 * optional etymology and synonyms rendered as HTML. A tap speaks the word through text-to-speech
 * once the engine is ready. A long press speaks the word, then opens a bottom sheet that sends the
 * definition to a translation URL with Volley and shows the translated text. The TextToSpeech
 * object is created in setupViews, flagged usable in onInit and shut down in onDestroy, and the
 * ttsReady flag links these steps. A one-time hint about long-click translation is gated by a
 * stored preference flag.
 */
package com.ralvenor.ieltsfull.listening.reading;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralvenor.ieltsfull.listening.ListeningConfig;
import com.ralvenor.ieltsfull.listening.LessonDatabase;
import com.ralvenor.ieltsfull.listening.TextEncoder;
import com.ralvenor.ieltsfull.listening.activity.ConfigTranslateActivity;
import com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter;
import com.ralvenor.ieltsfull.listening.adapter.list.ViewHolder;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;
import com.ralvenor.ieltsfull.listening.encrypt.JNIUtils;
import com.ralvenor.ieltsfull.listening.model.SlangItem;
import com.ralvenor.ieltsfull.listening.helper.DialogCallback;
import com.ralvenor.ieltsfull.listening.helper.DialogUtils;
import com.ralvenor.ieltsfull.listening.helper.NetworkUtils;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;
import com.ralvenor.ieltsfull.listening.helper.TranslationParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Acting as its own OnInitListener lets the fragment receive the result of starting the engine it
 * creates in setupViews.
 */
public class SlangFragment extends BaseFragment implements TextToSpeech.OnInitListener {
    private ListView listView;

    public BaseListAdapter<SlangItem> adapter;
    public ArrayList<SlangItem> slangItems;
    private TextToSpeech tts;
    /**
     * Stays false until onInit reports success and US English is accepted; item taps check it
     * before speaking.
     */
    private boolean ttsReady = false;


    public SlangFragment() {
    }

    /**
     * The argument key must match the one read back in loadData.
     */
    public static SlangFragment newInstance(ReadingType readingType) {
        SlangFragment fragment = new SlangFragment();
        Bundle args = new Bundle();
        args.putSerializable("readingType", readingType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_reading;
    }

    @Override
    public void initViews() {
        listView = findView(R.id.listview);
    }

    @Override
    public void loadData() {
        ReadingType readingType = (ReadingType) getArguments().getSerializable("readingType");
        slangItems = new ArrayList<>();
        // The list returned here backs both the adapter and the click handlers, which index it by
        // list position.
        slangItems = LessonDatabase.getInstance(getContext()).getSlangs();
    }

    @Override
    public void setupViews() {
        // The flag defaults to false, so the hint appears only on the first call; it is set to
        // true right after the dialog is created, so later calls skip it even if OK is never
        // tapped.
        if (!PrefUtils.getBoolean(getContext(),"dialogtranlongclickslang", false)) {
            DialogUtils.createConfirmDialog(getContext(), true, "Extension translate", "Long click on any word or phrase in text to use translate feature", "OK", null, new DialogCallback() {
                @Override
                public void onConfirm() {
                }
            });
            PrefUtils.putBoolean(getContext(), "dialogtranlongclickslang", true);
        }
        // onInit arrives later, so taps made before then find ttsReady false and speak nothing.
        tts = new TextToSpeech(getContext(), this);
        setupList();
    }

    private void setupList() {
        if (isAdded()) {
            adapter = new BaseListAdapter<SlangItem>(getContext(), slangItems, R.layout.item_slang_list) {
                @Override
                public void convert(ViewHolder holder, SlangItem slangItem, int position) {
                    if (SlangFragment.this.isAdded()) {
                        ((CardView) holder.getView(R.id.cardview_normal)).setVisibility(View.VISIBLE);
                        TextView definition = holder.getView(R.id.definition_tv);
                        TextView title = holder.getView(R.id.count_tv);
                        TextView example = holder.getView(R.id.example_tv);
                        TextView other = holder.getView(R.id.other_tv);
                        title.setText(slangItem.getWord());
                        definition.setText("Definition: " + slangItem.getDefinition());
                        // The "Definition:" label found in the stored text is wrapped in bold tags
                        // before the text is rendered as HTML.
                        TimeFormatter.setHtmlContent(definition, slangItem.getDefinition().replace("Definition:", "<b>Definition:</b>"));
                        // String.replace changes every occurrence, so each "1)" and "2)" gets a
                        // line break before it: "Example: 1) a 2) b" becomes "<b>Example:</b>
                        // <br>1) a <br>2) b".
                        TimeFormatter.setHtmlContent(example, slangItem.getExample().replace("Example:", "<b>Example:</b>").replace("1)", "<br>1)").replace("2)", "<br>2)"));

                        StringBuilder stringBuilder = new StringBuilder();
                        // Etymology and synonyms are optional and null ones are skipped; the break
                        // is added before synonyms even when there is no etymology, so the text
                        // then starts with a line break.
                        if (slangItem.getEtymology() != null) {
                            stringBuilder.append(slangItem.getEtymology().replace("Etymology:", "<b>Etymology:</b>"));
                        }
                        if (slangItem.getSynonyms() != null) {
                            stringBuilder.append("<br>");
                            stringBuilder.append(slangItem.getSynonyms().replace("Synonyms:", "<b>Synonyms</b>"));

                        }

                        TimeFormatter.setHtmlContent(other, stringBuilder.toString());
                        ((ImageView) holder.getView(R.id.item_image)).setImageResource(R.drawable.ic_voca_ufo);
                    }
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps made before the engine is ready or after a failed language setup do
                    // nothing.
                    if (ttsReady) {
                        speakText(slangItems.get(position).getWord());
                    }
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the exact prefix "Definition:" followed by three spaces is removed; any
                    // other spacing leaves the label in the text sent for translation.
                    final String content = slangItems.get(position).getDefinition().replace("Definition:   ", "");

                    speakText(slangItems.get(position).getWord());
                    // The sheet is built in a Runnable posted on the row view, so it runs after
                    // this handler has returned and the speech call has been issued.
                    view.postDelayed(new Runnable() {
                        public void run() {
                            // With an empty definition no sheet is shown at all.
                            if (content.isEmpty())
                                return;

                            final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
                            View contentView = getLayoutInflater().inflate(R.layout.translate_fragment_bottom_sheet, null);
                            dialog.setContentView(contentView);

                            final TextView inputTv = contentView.findViewById(R.id.tvInput);
                            final TextView outputTv = contentView.findViewById(R.id.tvOutput);
                            final TextView switchBt = contentView.findViewById(R.id.tvOption);
                            final TextView moreBt = contentView.findViewById(R.id.tvMore);
                            final TextView outputLanguageTv = contentView.findViewById(R.id.tvOutputLanguage);
                            final TextView noNetworkTv = contentView.findViewById(R.id.tvNoNetwork);
                            final ProgressBar progressBar = contentView.findViewById(R.id.progressBar);

                            switchBt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    startActivity(new Intent(getContext(), ConfigTranslateActivity.class));
                                }
                            });

                            inputTv.setText(content);
                            // When the preferences are unset, the target label defaults to "Hindi"
                            // and the code to "hi"; ConfigTranslateActivity, reached through the
                            // option button, is where they change.
                            outputLanguageTv.setText(PrefUtils.getString(getContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));

                            if (NetworkUtils.isNetworkAvailable(getContext())) {
                                String code = PrefUtils.getString(getContext(), "PREF_TRANSLATE_CODE", "hi");
                                // A one-element array lets the anonymous listener write a result,
                                // since an anonymous class can only capture effectively final
                                // locals.
                                final String[] result = {""};
                                try {
                                    String encodedText = TextEncoder.encode(content);
                                    String baseURL = ListeningConfig.translateUrl;
                                    // The source language is fixed to English and the target comes
                                    // from preferences; with code "hi" the query reads
                                    // "?key=…&source=en&target=hi&q=" followed by the encoded
                                    // definition.
                                    String query = "?key=" + JNIUtils.getTranslateAPIkey(getContext()) + "&source=en&target=" + code + "&q=" + encodedText;
                                    // Building the URL is the only step here that throws
                                    // MalformedURLException; it is only logged, and the sheet is
                                    // still shown below.
                                    URL url = new URL(baseURL + query);

                                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url.toString(), new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // A null or empty parse result shows the no-network
                                            // text instead of an output.
                                            result[0] = TranslationParser.parseTranslation(response);

                                            if (result[0] != null && !result[0].isEmpty()) {
                                                outputTv.setText(result[0]);
                                            } else {
                                                noNetworkTv.setVisibility(View.VISIBLE);
                                            }

                                            // The progress bar is hidden whichever branch ran
                                            // above.
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.e("dev.log", "onErrorResponse: " + error.toString());
                                            // Any Volley failure, such as an HTTP error or a
                                            // timeout, shows the same no-network message as being
                                            // offline.
                                            noNetworkTv.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    });

                                    // Every long-click translation uses the app's one request
                                    // queue.
                                    NetworkUtils.getRequestQueue(getContext()).add(stringRequest);
                                } catch (MalformedURLException e) {
                                    Log.e("dev.log", "callGoogleToTranslate: ", e);
                                }
                            } else {
                                // Offline, no request is sent and the message appears at once.
                                noNetworkTv.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }

                            // The sheet is shown before the request finishes; the response
                            // callbacks then fill in the already visible views.
                            dialog.show();
                        }
                    }, 10);//10 milliseconds
                    // Returns true, so the long click is consumed and no item click follows.
                    return true;
                }
            });
        }
    }

    //TTS engine


    private void speakText(String text) {
        // QUEUE_FLUSH drops any utterance still playing, so quick successive taps speak only the
        // latest word.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // US English is requested; missing data or no support leaves ttsReady false, and so
            // does a failed start below.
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
    public void onDestroy() {
        // tts is null when setupViews never ran; stop and shutdown free the engine before
        // super.onDestroy().
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

}
