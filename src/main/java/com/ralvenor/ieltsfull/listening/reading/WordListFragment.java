/*
 * Lists proverbs from LessonDatabase as label and value pairs, with the label as the row title and
 * the value as plain body text. A TextToSpeech engine, created in setupViews, sets ttsReady
 * through onInit, and tapping a row speaks the label once that flag is set. A long press speaks
 * the label and, after a 10 ms delay, opens a bottom sheet. The sheet sends the label through
 * Volley to the configured translation endpoint and shows either the parsed result or a no-network
 * message. The engine is stopped and shut down in onDestroy.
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
import com.ralvenor.ieltsfull.listening.helper.NetworkUtils;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.TranslationParser;
import com.ralvenor.ieltsfull.listening.model.ValueLabel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import mimosa.ieltsfull.ieltscomplete.R;

public class WordListFragment extends BaseFragment implements TextToSpeech.OnInitListener {
    /**
     * The type is read from the arguments in loadData, but the proverb query does not use it.
     */
    private ReadingType readingType = ReadingType.ESSAYS;
    public ArrayList<ValueLabel> items;
    private ListView listView;
    public BaseListAdapter<ValueLabel> itemAdapter;
    private TextToSpeech tts;
    /**
     * Only onInit sets this flag, once US English is accepted; the tap handler checks it.
     */
    private boolean ttsReady = false;

    public static WordListFragment newInstance(ReadingType type){
        WordListFragment fragment = new WordListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("readingType",type);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void setupList() {
        if (!isAdded()) return;
        itemAdapter = new BaseListAdapter<ValueLabel>(
                getContext(),
                items,
                R.layout.item_writing_list) {

            @Override
            public void convert(ViewHolder holder, ValueLabel item, int position) {
                if (!WordListFragment.this.isAdded()) return;
                CardView cardViewNormal = holder.getView(R.id.cardview_normal);
                cardViewNormal.setVisibility(View.VISIBLE);
                TextView titleTv = holder.getView(R.id.heading_tv);
                TextView bodyTv = holder.getView(R.id.count_tv);
                bodyTv.setText(item.getLabel());
                // The value is set with setText rather than rendered as HTML, so any markup in it
                // shows as literal text.
                String detailHTML = item.getValue();
                titleTv.setText(detailHTML);
                // Removing the line cap lets long proverb values wrap fully instead of being cut
                // by the row layout's limit.
                titleTv.setMaxLines(Integer.MAX_VALUE);
                ImageView itemImage = holder.getView(R.id.item_image);
                itemImage.setImageResource(R.drawable.ic_vocabulary);

            }
        };
        listView.setAdapter(itemAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps that arrive while the engine is still starting, or after it failed, are
                // dropped.
                if (!ttsReady) return;
                speak(items.get(i).getLabel());
            }
        });        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A final local is needed because the delayed Runnable captures the label.
                final String text = items.get(i).getLabel();
                speak(text);
                // Posting the sheet creation 10 ms later on the row view lets the long press
                // callback return before the dialog is built.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty label is still spoken but opens no translation sheet.
                        if (!text.isEmpty()) {

                            BottomSheetDialog dialog = new BottomSheetDialog(getContext());
                            // The local view shadows the row view and holds the inflated sheet
                            // layout, which has no parent.
                            View view = getLayoutInflater().inflate(R.layout.translate_fragment_bottom_sheet, null);
                            dialog.setContentView(view);

                            final TextView tvInput = view.findViewById(R.id.tvInput);
                            final TextView tvOutput = view.findViewById(R.id.tvOutput);
                            final TextView tvOption = view.findViewById(R.id.tvOption);
                            final TextView tvMore = view.findViewById(R.id.tvMore);
                            final TextView tvOutputLanguage = view.findViewById(R.id.tvOutputLanguage);
                            final TextView tvNoNetwork = view.findViewById(R.id.tvNoNetwork);
                            final ProgressBar progressBar = view.findViewById(R.id.progressBar);

                            // The option link dismisses the sheet first, then opens
                            // ConfigTranslateActivity.
                            tvOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    startActivity(new Intent(getContext(), ConfigTranslateActivity.class));
                                }
                            });

                            tvInput.setText(text);
                            // The language label defaults to "Hindi", matching the "hi" code
                            // default read below.
                            tvOutputLanguage.setText(PrefUtils.getString(getContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));

                            if (NetworkUtils.isNetworkAvailable(getContext())) {
                                String targetCode = PrefUtils.getString(getContext(), "PREF_TRANSLATE_CODE", "hi");
                                // The single-element array gives the response listener a slot it
                                // can write the parsed text into.
                                final String[] strOutput = {""};

                                try {
                                    String encodedText = TextEncoder.encode(text);
                                    // Build request query
                                    String APIkey = JNIUtils.getTranslateAPIkey(getContext());
                                    // Parameters are the key, source fixed to en, target from the
                                    // saved code and the encoded label placed last as q.
                                    String query = "?key=" + APIkey +
                                            "&source=en" +
                                            "&target=" + targetCode +
                                            "&q=" + encodedText;
                                    // A malformed joined URL throws here and is only logged in the
                                    // catch below, so no request is queued.
                                    URL request = new URL(ListeningConfig.translateUrl + query);
                                    StringRequest stringRequest = new StringRequest(
                                            Request.Method.GET,
                                            request.toString(),
                                            new com.android.volley.Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    // A null or empty parse result is shown as the
                                                    // no-network view rather than as a blank
                                                    // translation.
                                                    strOutput[0] = TranslationParser.parseTranslation(response);

                                                    if (strOutput[0] == null || strOutput[0].isEmpty()) {
                                                        tvNoNetwork.setVisibility(View.VISIBLE);
                                                    } else {
                                                        tvOutput.setText(strOutput[0]);
                                                    }

                                                    // The spinner hides whether a translation arrived or
                                                    // not.
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            },
                                            new com.android.volley.Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    Log.e("dev.log", "onErrorResponse: " + error.toString());
                                                    // Every Volley failure shows the same no-network
                                                    // view and hides the spinner.
                                                    tvNoNetwork.setVisibility(View.VISIBLE);
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            });

                                    // Every long press uses the app's one request queue.
                                    NetworkUtils.getRequestQueue(getContext()).add(stringRequest);

                                } catch (MalformedURLException e) {
                                    Log.e("dev.log", "callGoogleToTranslate: ", e);
                                }

                            } else {
                                // Offline, no request goes out, and the sheet opens already
                                // showing the message.
                                tvNoNetwork.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }

                            // The sheet opens after queueing, and the listeners update its views
                            // when the reply comes in.
                            dialog.show();
                        }
                    }
                }, 10);
                // true means the long press is consumed, so no click handling follows.
                return true;
            }
        });
    }

    private void speak(String text) {
        // QUEUE_FLUSH cuts off whatever is being spoken so that only the newest label plays.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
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
        // This replaces the empty list made just above with the proverbs from the database.
        items = LessonDatabase.getInstance(getContext()).getProverbs();
    }

    @Override
    public void setupViews() {
        // The engine starts asynchronously, so the list is built at once while ttsReady is still
        // false and becomes true later in onInit.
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

            // If US English is missing or unsupported, ttsReady stays false and taps never speak.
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
        // tts is null if setupViews never ran. Stopping and shutting down frees the engine
        // before base teardown.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
}
