/*
 * BaseFragment drives the setup: initViews finds the list, loadData reads the type argument and
 * loads rows from LessonDatabase, and setupViews starts TextToSpeech and builds the adapter.
 * TextToSpeech starts up asynchronously and reports to onInit, which sets ttsReady only when US
 * English is usable. speak checks that flag, so speech is skipped silently until then, or for good
 * if setup failed. A long press builds a bottom sheet that sends the text to the translate
 * endpoint through a Volley queue and shows the result or the no-network label. onDestroy stops
 * and shuts down the speech engine.
 */
package com.ralvenor.ieltsfull.listening.fragment.reading;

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
import com.ralvenor.ieltsfull.listening.helper.NetworkUtils;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.TranslationParser;
import com.ralvenor.ieltsfull.listening.model.NameHolder;
import com.ralvenor.ieltsfull.listening.reading.ReadingType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Lists the most common words (MOST_COMMON_WORDS) or phrases (any other type). A tap speaks the
 * row through TextToSpeech, and a long press also opens the translation bottom sheet for it.
 */
public class MostCommonFragment extends BaseFragment implements TextToSpeech.OnInitListener {
    private ListView listView;
    public ArrayList<NameHolder> items;
    public BaseListAdapter<NameHolder> itemAdapter;
    private TextToSpeech tts;
    /**
     * Set only in onInit after Locale.US is accepted; taps before then speak nothing.
     */
    private boolean ttsReady = false;

    /**
     * The type goes in the arguments bundle so it survives the fragment being recreated; loadData
     * reads it back under the same key.
     */
    public static MostCommonFragment newInstance(ReadingType type) {
        MostCommonFragment fragment = new MostCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("readingType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupList() {
        // Returns early when the fragment is detached, because getContext would then be null.
        if (!isAdded()) return;
        itemAdapter = new BaseListAdapter<NameHolder>(getContext(), items, R.layout.item_writing_list) {
            @Override
            public void convert(ViewHolder holder, NameHolder item, int position) {
                if (!MostCommonFragment.this.isAdded()) return;
                CardView cardViewNormal = holder.getView(R.id.cardview_normal);
                cardViewNormal.setVisibility(View.VISIBLE);
                TextView titleTv = holder.getView(R.id.heading_tv);
                TextView countTv = holder.getView(R.id.count_tv);
                titleTv.setText(item.getName());
                // Lifts any line limit so that long phrases wrap in full.
                titleTv.setMaxLines(Integer.MAX_VALUE);
                // The row layout is shared with other lists; this one has no count to show.
                countTv.setVisibility(View.GONE);
                ImageView itemImage = holder.getView(R.id.item_image);
                itemImage.setImageResource(R.drawable.ic_brain_voca);
            }
        };
        listView.setAdapter(itemAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Either this check or the one in speak makes a tap before onInit do nothing.
                if (!ttsReady) return;
                speak(items.get(i).getName());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // items is the same list the adapter was built with, so the position matches the
                // row pressed.
                final String text = items.get(i).getName();
                speak(text);
                // The sheet is posted 10 ms later instead of being shown inside the long-press
                // callback. An empty name is still passed to speak but opens no sheet.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!text.isEmpty()) {
                            showTranslateSheet(text);
                        }
                    }
                }, 10);
                // Returning true consumes the long press, so the click listener doesn't also fire.
                return true;
            }
        });
    }

    /**
     * The same translation sheet the sibling lists open: the text, the chosen language, and the
     * Google translation once it arrives (or the no-network label).
     */
    private void showTranslateSheet(String text) {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.translate_fragment_bottom_sheet, null);
        dialog.setContentView(view);

        final TextView tvInput = view.findViewById(R.id.tvInput);
        final TextView tvOutput = view.findViewById(R.id.tvOutput);
        final TextView tvOption = view.findViewById(R.id.tvOption);
        final TextView tvOutputLanguage = view.findViewById(R.id.tvOutputLanguage);
        final TextView tvNoNetwork = view.findViewById(R.id.tvNoNetwork);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);

        // The option link closes the sheet and opens the language list. A new choice applies to
        // the next sheet, because this one has already read the preferences.
        tvOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getContext(), ConfigTranslateActivity.class));
            }
        });

        tvInput.setText(text);
        // With nothing stored, the label shows "Hindi", which matches the "hi" default code used
        // for the request.
        tvOutputLanguage.setText(PrefUtils.getString(getContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));

        // Checked once, when the sheet opens. A request that fails later reaches the error
        // listener, which shows the same label.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            String targetCode = PrefUtils.getString(getContext(), "PREF_TRANSLATE_CODE", "hi");
            try {
                // The text is URL-encoded, so a phrase like "a lot of" is sent as "a+lot+of", and
                // spaces or ampersands can't split the query.
                String query = "?key=" + JNIUtils.getTranslateAPIkey(getContext()) +
                        "&source=en" +
                        "&target=" + targetCode +
                        "&q=" + TextEncoder.encode(text);
                // The URL object only checks that the address parses; Volley gets the string back
                // through toString.
                URL request = new URL(ListeningConfig.translateUrl + query);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, request.toString(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // A null or empty parse shows the same label as a missing
                                // connection.
                                String output = TranslationParser.parseTranslation(response);
                                if (output == null || output.isEmpty()) {
                                    tvNoNetwork.setVisibility(View.VISIBLE);
                                } else {
                                    tvOutput.setText(output);
                                }
                                // The spinner is hidden on both branches once a response arrives.
                                progressBar.setVisibility(View.GONE);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("dev.log", "onErrorResponse: " + error.toString());
                                tvNoNetwork.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                // Volley delivers both listeners on the main thread, so they can update the
                // sheet's views directly.
                NetworkUtils.getRequestQueue(getContext()).add(stringRequest);
            } catch (MalformedURLException e) {
                Log.e("dev.log", "callGoogleToTranslate: ", e);
            }
        } else {
            tvNoNetwork.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        // The sheet shows at once with the spinner, and the output is filled in when the request
        // completes.
        dialog.show();
    }

    private void speak(String text) {
        if (ttsReady) {
            // QUEUE_FLUSH drops any speech still playing, so a new tap cuts off the previous word.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void initViews() {
        listView = findView(R.id.listview);
    }

    @Override
    public void loadData() {
        ReadingType readingType = (ReadingType) getArguments().getSerializable("readingType");
        // Any type other than MOST_COMMON_WORDS passes false and loads the phrase list. Without
        // the arguments set by newInstance, getArguments is null and this throws.
        items = LessonDatabase.getInstance(getContext()).getMostWords(readingType == ReadingType.MOST_COMMON_WORDS);
    }

    @Override
    public void setupViews() {
        // The fragment is its own init listener, so onInit runs later by itself; the list can be
        // tapped before then.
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
            // Only missing data or an unsupported language leaves ttsReady false. Every other
            // result, including partial country or variant support, counts as ready.
            int result = tts.setLanguage(Locale.US);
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
        // tts is null only if setupViews never ran. Stopping before shutdown ends any speech in
        // progress.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
}
