/*
 * Shows vocabulary triples from LessonDatabase in a list and speaks a word through a TextToSpeech
 * engine when it is tapped. A long press speaks the word and opens a bottom sheet, which fetches
 * the translation with a Volley GET request. loadData fills vocabularyList, initViews finds
 * listView, and setupViews creates the engine and then calls setUpList, which reads both. The
 * engine reports readiness later through onInit, which sets ttsReady, and onDestroy stops and
 * releases it.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralvenor.ieltsfull.listening.ListeningConfig;
import com.ralvenor.ieltsfull.listening.TextEncoder;
import com.ralvenor.ieltsfull.listening.LessonDatabase;
import com.ralvenor.ieltsfull.listening.activity.ConfigTranslateActivity;
import com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter;
import com.ralvenor.ieltsfull.listening.adapter.list.ViewHolder;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;
import com.ralvenor.ieltsfull.listening.encrypt.JNIUtils;
import com.ralvenor.ieltsfull.listening.helper.DialogCallback;
import com.ralvenor.ieltsfull.listening.helper.DialogUtils;
import com.ralvenor.ieltsfull.listening.helper.NetworkUtils;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.TranslationParser;
import com.ralvenor.ieltsfull.listening.model.TripleText;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Vocabulary list screen: tap speaks a word, long press speaks it and opens a translation sheet.
 */
public class IeltsVocabularyFragment extends BaseFragment implements TextToSpeech.OnInitListener {

    private ListView listView;
    public BaseListAdapter<TripleText> vocabularyAdapter;
    /**
     * Shared by the adapter and both click listeners; list positions index it directly, so it must
     * be the same list the adapter was built with.
     */
    public ArrayList<TripleText> vocabularyList;
    /**
     * Created in setupViews; speak dereferences it, so no list callback may run before setupViews.
     */
    private TextToSpeech tts;
    /**
     * Set only in onInit after a successful US-English setup; taps are ignored until then.
     */
    private boolean ttsReady = false;

    /**
     * Builds the fragment with its ReadingType placed in the argument Bundle, which the framework
     * keeps when it recreates the fragment.
     */
    public static IeltsVocabularyFragment newInstance(ReadingType readingType) {
        IeltsVocabularyFragment fragment = new IeltsVocabularyFragment();
        Bundle args = new Bundle();
        args.putSerializable("readingType", readingType);
        // The reading type is stored in the arguments here and read back in loadData.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_reading;
    }

    /**
     * Binds vocabularyList to a BaseListAdapter with the item_writing_list row layout and installs
     * the tap and long-press listeners. It needs loadData to have filled the list and initViews to
     * have found listView.
     */
    private void setUpList() {
        // Does nothing when isAdded() is false, so the adapter and listeners stay unset.
        if (!isAdded()) {
            return;
        }
        vocabularyAdapter = new BaseListAdapter<TripleText>(getContext(), vocabularyList, R.layout.item_writing_list) {
            @Override
            public void convert(ViewHolder viewHolder, TripleText item, int position) {
                // Rows are left unbound when isAdded() is false, which guards against binding after the
                // check fails.
                if (!isAdded()) {
                    return;
                }
                viewHolder.getView(R.id.cardview_normal).setVisibility(View.VISIBLE);

                TextView tvTitle = viewHolder.getView(R.id.heading_tv);

                ((TextView) viewHolder.getView(R.id.count_tv)).setText(item.getFirst() + "  ( " + item.getSecond() + " )");
                tvTitle.setText("Definition: " + item.getThird());
                ((ImageView) viewHolder.getView(R.id.item_image)).setImageResource(R.drawable.ic_vocabulary);
            }
        };

        listView.setAdapter(vocabularyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap before the engine is ready, or after language setup failed, produces no
                // speech.
                if (ttsReady) {
                    speak(vocabularyList.get(i).getFirst());
                }
            }
        });

        // Long click speaks the word and shows its translation in a bottom sheet
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes vocabularyList directly, so the list must match the adapter's
                // data.
                String word = vocabularyList.get(i).getFirst();
                // Unlike a tap, this speaks without checking ttsReady.
                speak(word);

                // The sheet is built 10 ms later, after the speak call has been queued.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty word produces neither a sheet nor a request.
                        if (!word.isEmpty()) {
                            BottomSheetDialog dialog = new BottomSheetDialog(getContext());
                            View bottomSheetLayout = getLayoutInflater().inflate(R.layout.translate_fragment_bottom_sheet, null);
                            dialog.setContentView(bottomSheetLayout);

                            TextView tvInput = bottomSheetLayout.findViewById(R.id.tvInput);
                            TextView tvOutput = bottomSheetLayout.findViewById(R.id.tvOutput);
                            TextView tvOption = bottomSheetLayout.findViewById(R.id.tvOption);
                            TextView tvMore = bottomSheetLayout.findViewById(R.id.tvMore);
                            TextView tvOutputLanguage = bottomSheetLayout.findViewById(R.id.tvOutputLanguage);
                            TextView tvNoNetwork = bottomSheetLayout.findViewById(R.id.tvNoNetwork);
                            ProgressBar progressBar = bottomSheetLayout.findViewById(R.id.progressBar);
                            // The option link closes the sheet and opens ConfigTranslateActivity.
                            // The preferences are read only while the sheet is built, so a changed
                            // language applies from the next long press.
                            tvOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getContext(), ConfigTranslateActivity.class);
                                    startActivity(intent);
                                }
                            });
                            tvInput.setText(word);
                            // Shows the chosen target language name, which is Hindi when nothing
                            // is stored.
                            tvOutputLanguage.setText(PrefUtils.getString(getContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));
                            if (NetworkUtils.isNetworkAvailable(getContext())) {
                                // The language code comes from a separate preference with default
                                // "hi", so it should be kept in step with the language name.
                                String lanCode = PrefUtils.getString(getContext(), "PREF_TRANSLATE_CODE", "hi");
                                // A one-element array lets the anonymous listener assign a result
                                // that the enclosing code declared final.
                                final String[] translateText = {""};
                                try {
                                    // Only the word passes through TextEncoder; the key, source
                                    // and target values are appended to the query as they are.
                                    String encoderText = TextEncoder.encode(word);
                                    // The word is encoded by TextEncoder before it goes into the q
                                    // parameter; source is always English.
                                    String urlString = "?key=" + (JNIUtils.getTranslateAPIkey(getContext())) + "&source=en&target=" + lanCode + "&q=" + encoderText;
                                    // ListeningConfig.translateUrl supplies everything before the
                                    // query. If the URL is malformed, the catch only logs, so the
                                    // sheet is still shown with its progress bar untouched.
                                    URL url = new URL(ListeningConfig.translateUrl + urlString);
                                    String reqURL = url.toString();
                                    // Each long press uses the app's one request queue.
                                    RequestQueue queue = NetworkUtils.getRequestQueue(getContext());
                                    StringRequest sr = new StringRequest(Request.Method.GET, reqURL,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String s) {
                                                    // Volley delivers responses on the main thread, so
                                                    // the sheet's views can be set directly in this
                                                    // listener.
                                                    translateText[0] = TranslationParser.parseTranslation(s);

                                                    // A null or empty parse result shows the no-network
                                                    // text instead of a translation.
                                                    if (translateText[0] != null && !translateText[0].isEmpty()) {
                                                        tvOutput.setText(translateText[0]);
                                                    } else {
                                                        tvNoNetwork.setVisibility(View.VISIBLE);
                                                    }
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // On error the no-network text replaces the progress
                                            // bar.
                                            Log.e("ky.nd", "onErrorResponse: " + error.toString());
                                            tvNoNetwork.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    });
                                    queue.add(sr);
                                } catch (MalformedURLException e) {
                                    Log.e("ky.nd", "callGoogleToTranslate: ", e);
                                }
                            } else {
                                // Without a network no request is made, and the sheet opens with
                                // the no-network text and no progress bar.
                                tvNoNetwork.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                            // The sheet is shown right away and filled in later, when the response
                            // arrives.
                            dialog.show();
                        }
                    }
                }, 10);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    /**
     * Uses the three-argument speak overload with no parameter map; tts must already exist.
     */
    private void speak(String text) {
        // QUEUE_FLUSH drops any speech still playing, so a new word cuts off the last one.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void initViews() {
        // Must run before setUpList, which calls setAdapter and the click setters on listView.
        listView = findView(R.id.listview);
    }

    @Override
    public void loadData() {
        // readingType is read here but never used; every type gets the same vocabulary.
        ReadingType readingType = (ReadingType) getArguments().getSerializable("readingType");
        vocabularyList = new ArrayList<>();
        // The empty list created just above is replaced, so the adapter holds exactly what
        // getVocabulary returns.
        vocabularyList = LessonDatabase.getInstance(getContext()).getVocabulary();
    }

    @Override
    public void setupViews() {
        // The preference flag makes the hint dialog appear only once per install.
        if (!PrefUtils.getBoolean(getContext(), "dialogtranlongclickvoca5000", false)) {
            // The confirm callback does nothing, and the flag is written straight after the call
            // that creates the dialog, so the hint is not shown again even if the user leaves
            // without pressing OK.
            DialogUtils.createConfirmDialog(getContext(), true, "Extension translate", "Long click on any word or phrase in text to use translate feature", "OK", null, new DialogCallback() {
                @Override
                public void onConfirm() {
                }
            });
            PrefUtils.putBoolean(getContext(), "dialogtranlongclickvoca5000", true);
        }
        // Setup finishes asynchronously through onInit; setUpList runs before the engine is ready,
        // so ttsReady guards taps.
        tts = new TextToSpeech(getContext(), this);
        setUpList();
    }

    @Override
    public void onInit(int status) {
        // Any status other than SUCCESS skips setLanguage and leaves ttsReady false, so taps stay
        // silent for the fragment's lifetime.
        if (status == TextToSpeech.SUCCESS) {
            // setLanguage returns an availability code; any value other than the two failure codes
            // checked below, such as LANG_AVAILABLE or LANG_COUNTRY_AVAILABLE, counts as ready.
            int result = tts.setLanguage(Locale.US);
            // Missing data or an unsupported language leaves ttsReady false.
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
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
        // The engine is stopped and released before the superclass teardown, which frees the
        // native speech resources.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
}
