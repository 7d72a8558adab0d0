/*
 * Lists irregular verbs from LessonDatabase, one per row, with the base form as the row title and
 * an HTML block of its other forms and definition. A TextToSpeech engine, created in setupViews,
 * reports back through onInit, and that sets ttsReady. Tapping a row speaks the word once ttsReady
 * is set. A long press speaks the word and, after a short delay, opens a bottom sheet. The sheet
 * sends the word through Volley to the configured translation endpoint and shows either the result
 * or a no-network message. A hint dialog appears the first time the screen is set up, and
 * onDestroy stops and releases the speech engine.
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
import com.ralvenor.ieltsfull.listening.helper.DialogCallback;
import com.ralvenor.ieltsfull.listening.helper.DialogUtils;
import com.ralvenor.ieltsfull.listening.helper.NetworkUtils;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;
import com.ralvenor.ieltsfull.listening.helper.TranslationParser;
import com.ralvenor.ieltsfull.listening.model.ItemDetails;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import mimosa.ieltsfull.ieltscomplete.R;

public class VocabularyFragment extends BaseFragment implements TextToSpeech.OnInitListener {
    /**
     * readingType is read from the arguments, but the verb list loaded here does not depend on it.
     */
    private ReadingType readingType = ReadingType.ESSAYS;
    public ArrayList<ItemDetails> items;
    private ListView listView;
    public com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter<ItemDetails> itemAdapter;
    private TextToSpeech tts;
    /**
     * Only onInit sets this to true, after US English is accepted; until then taps are ignored and
     * speak does nothing.
     */
    private boolean ttsReady = false;

    public static VocabularyFragment newInstance(ReadingType type){
        VocabularyFragment fragment = new VocabularyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("readingType",type);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void setupList() {
        if (!isAdded()) return;
        itemAdapter = new BaseListAdapter<ItemDetails>(
                getContext(),
                items,
                R.layout.item_writing_list) {

            @Override
            public void convert(ViewHolder holder, ItemDetails item, int position) {
                if (!VocabularyFragment.this.isAdded()) return;
                CardView cardViewNormal = holder.getView(R.id.cardview_normal);
                cardViewNormal.setVisibility(View.VISIBLE);
                TextView titleTv = holder.getView(R.id.heading_tv);
                TextView bodyTv = holder.getView(R.id.count_tv);
                bodyTv.setText(item.getTitle());
                // The fields of ItemDetails are reused for verb forms: url holds the past simple,
                // author the past participle, date the third person singular, summary the present
                // participle and note the definition.
                String detailHTML =  "<b>Past Simple:   </b>" + item.getUrl()
                        + "<br>" + "<b>Past Participe:   </b>" + item.getAuthor() +
                        "<br>" + "<b>3rd Person Singular:   </b>" + item.getDate() +
                        "<br>" + "<b>Present Participe/ Gerund:   </b>" + item.getSummary()
                        + "<br>" + "<b>Definition:   </b>" + "<br>"
                        + item.getNote() + "<br>";
                TimeFormatter.setHtmlContent(titleTv,detailHTML);
                // Lifting the line cap lets the whole five-part block show instead of whatever
                // limit the row layout sets.
                titleTv.setMaxLines(Integer.MAX_VALUE);
                ImageView itemImage = holder.getView(R.id.item_image);
                itemImage.setImageResource(R.drawable.ic_vocabulary);

            }
        };
        listView.setAdapter(itemAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap before the engine has finished starting does nothing.
                if (!ttsReady) return;
                speak(items.get(i).getTitle());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The title is copied into a final local because the delayed Runnable below
                // captures it.
                final String text = items.get(i).getTitle();
                speak(items.get(i).getTitle());
                // The sheet is built in a Runnable posted 10 ms later on the row view, so it runs
                // after this callback has returned true.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty title gets spoken but opens no sheet.
                        if (!text.isEmpty()) {

                            BottomSheetDialog dialog = new BottomSheetDialog(getContext());
                            // This local view shadows the row view; the sheet layout is inflated
                            // with no parent and becomes the dialog's content.
                            View view = getLayoutInflater().inflate(R.layout.translate_fragment_bottom_sheet, null);
                            dialog.setContentView(view);

                            final TextView tvInput = view.findViewById(R.id.tvInput);
                            final TextView tvOutput = view.findViewById(R.id.tvOutput);
                            final TextView tvOption = view.findViewById(R.id.tvOption);
                            final TextView tvMore = view.findViewById(R.id.tvMore);
                            final TextView tvOutputLanguage = view.findViewById(R.id.tvOutputLanguage);
                            final TextView tvNoNetwork = view.findViewById(R.id.tvNoNetwork);
                            final ProgressBar progressBar = view.findViewById(R.id.progressBar);

                            // The option link closes the sheet before opening
                            // ConfigTranslateActivity.
                            tvOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    startActivity(new Intent(getContext(), ConfigTranslateActivity.class));
                                }
                            });

                            tvInput.setText(text);
                            // The default name "Hindi" pairs with the default code "hi" below, so
                            // the two defaults must change together.
                            tvOutputLanguage.setText(PrefUtils.getString(getContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));

                            if (NetworkUtils.isNetworkAvailable(getContext())) {
                                String targetCode = PrefUtils.getString(getContext(), "PREF_TRANSLATE_CODE", "hi");
                                // A one-element array is used because the anonymous listener can
                                // only capture effectively final locals but must still store the
                                // parsed result.
                                final String[] strOutput = {""};

                                try {
                                    String encodedText = TextEncoder.encode(text);
                                    // Build request query

                                    String APIkey = JNIUtils.getTranslateAPIkey(getContext());

                                    // The query carries the key, a fixed source of en, the target
                                    // code from prefs and the encoded word last; with default
                                    // prefs a long press on "go" asks for target=hi.
                                    String query = "?key=" + APIkey +
                                            "&source=en" +
                                            "&target=" + targetCode +
                                            "&q=" + encodedText;
                                    // The URL constructor checks the joined string; if it is
                                    // malformed, control goes to the catch below, which logs it,
                                    // and no request is sent.
                                    URL request = new URL(ListeningConfig.translateUrl + query);
                                    StringRequest stringRequest = new StringRequest(
                                            Request.Method.GET,
                                            request.toString(),
                                            new com.android.volley.Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    // A null or empty parse result counts as failure and
                                                    // shows the same no-network message as a transport
                                                    // error.
                                                    strOutput[0] = TranslationParser.parseTranslation(response);

                                                    if (strOutput[0] == null || strOutput[0].isEmpty()) {
                                                        tvNoNetwork.setVisibility(View.VISIBLE);
                                                    } else {
                                                        tvOutput.setText(strOutput[0]);
                                                    }

                                                    // The spinner is hidden on both the success and the
                                                    // empty-result path.
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            },
                                            new com.android.volley.Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Log.e("dev.log", "onErrorResponse: " + error.toString());
                                                    // Volley errors of any kind, such as timeouts or
                                                    // HTTP failures, are reported to the user as the
                                                    // no-network view.
                                                    tvNoNetwork.setVisibility(View.VISIBLE);
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            });

                                    // Each long press uses the app's one request queue.
                                    NetworkUtils.getRequestQueue(getContext()).add(stringRequest);

                                } catch (MalformedURLException e) {
                                    Log.e("dev.log", "callGoogleToTranslate: ", e);
                                }

                            } else {
                                // When offline, no request is built; the message shows and the
                                // spinner hides before the sheet opens.
                                tvNoNetwork.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }

                            // The sheet is shown after the request is queued; the listeners above
                            // fill its views whenever the response arrives.
                            dialog.show();
                        }
                    }
                }, 10);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    private void speak(String text) {
        if (ttsReady) {
            // QUEUE_FLUSH drops any utterance still playing, so quick taps on several rows speak
            // only the latest word.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /*
     * Common base methods ===========================
     */

    @Override
    public void initViews() {
        listView = findView(R.id.listview);
    }

    @Override
    public void loadData() {
        readingType = (ReadingType) getArguments().getSerializable("readingType");
        items = new ArrayList<>();
        // The empty list made on the line above is replaced at once by the database result.
        items = LessonDatabase.getInstance(getContext()).getIrregularVerbs();
    }

    @Override
    public void setupViews() {
        // The flag is saved as soon as the dialog is created, not in onConfirm, so the hint shows
        // once whether or not OK is pressed.
        if (!PrefUtils.getBoolean(getContext(),"dialogtranlongclickslang", false)) {
            DialogUtils.createConfirmDialog(getContext(), true, "Extension translate", "Long click on any word or phrase in text to use translate feature", "OK", null, new DialogCallback() {
                @Override
                public void onConfirm() {
                }
            });
            PrefUtils.putBoolean(getContext(),"dialogtranlongclickslang", true);
        }
        // The engine starts asynchronously and calls onInit later; setupList runs right away with
        // ttsReady still false.
        tts = new TextToSpeech(getContext(), this);
        setupList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_reading;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);

            // A missing or unsupported US English voice leaves ttsReady false, so every speech
            // call stays silent.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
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
        // tts is still null if setupViews never ran; stop and shutdown release the engine before
        // the base class tears down.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
}
