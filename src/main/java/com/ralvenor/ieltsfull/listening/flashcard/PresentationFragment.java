/*
 * Shows one word's presentation card: item, definition, pronunciation and explanation, all taken
 * from the Learnable of the Thing passed in the arguments. The listen and next buttons forward to
 * the host activity, which must implement PresentationListener; the link is made in onAttach and
 * dropped in onDetach. A long press on the title or the definition leads, 300 ms later, to a
 * translate popup for the selected text. That popup sends a Volley GET with the key, source "en"
 * and the target code from preferences, then shows the parsed result or a no-network message. The
 * first time any page is shown, a one-time hint dialog explains the long-press feature.
 */
package com.ralvenor.ieltsfull.listening.flashcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.michael.easydialog.EasyDialog;
import com.ralvenor.ieltsfull.listening.ListeningConfig;
import com.ralvenor.ieltsfull.listening.TextEncoder;
import com.ralvenor.ieltsfull.listening.activity.ConfigTranslateActivity;
import com.ralvenor.ieltsfull.listening.base.ThingPageFragment;
import com.ralvenor.ieltsfull.listening.data.Thing;
import com.ralvenor.ieltsfull.listening.encrypt.JNIUtils;
import com.ralvenor.ieltsfull.listening.helper.DialogCallback;
import com.ralvenor.ieltsfull.listening.helper.DialogUtils;
import com.ralvenor.ieltsfull.listening.helper.NetworkUtils;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.TextViewHelper;
import com.ralvenor.ieltsfull.listening.helper.TranslationParser;

import java.net.MalformedURLException;
import java.net.URL;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PresentationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PresentationFragment extends ThingPageFragment {
    /**
     * Argument keys written by newInstance: param1 holds the Thing parcel, param2 the position and
     * param3 the level index.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";


    private Thing thing;

    /**
     * Set in onAttach and cleared in onDetach, which is why the click handlers check it for null.
     */
    private PresentationListener listener;
    private int levelIndex;
    TextView titleView;
    TextView descriptionView;
    TextView pronunciationView;
    TextView explanationView;
    RelativeLayout listenLayout;
    Button nextButton;
    View fakeView;
    /**
     * Always the popup most recently built. The close and option handlers dismiss whatever this
     * field holds at click time.
     */
    EasyDialog popup;
    /**
     * Written in the delayed runnable and read again in onShow to fill the popup's input line.
     */
    String selectedText = "";

    /**
     * The position argument is stored but never read back. Only the thing and levelIndex are used by
     * this fragment.
     */
    public static PresentationFragment newInstance(Thing thing, int position, int levelIndex) {
        PresentationFragment fragment = new PresentationFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, thing);
        args.putInt(ARG_PARAM2, position);
        args.putInt(ARG_PARAM3, levelIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public PresentationFragment() {
        // Required empty public constructor
    }

    @Override
    public Thing getThing() {
        return thing;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement PresentationListener fails at attach time with a
        // RuntimeException, not later on the first click.
        if (context instanceof PresentationFragment.PresentationListener) {
            listener = (PresentationFragment.PresentationListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are expected to come from newInstance. Without them thing stays null and
        // onCreateView fails on its first getLearnable call.
        if (getArguments() != null) {
            thing = getArguments().getParcelable(ARG_PARAM1);
            getArguments().getInt(ARG_PARAM2);
            levelIndex = getArguments().getInt(ARG_PARAM3);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_presentation, container, false);
        titleView = view.findViewById(R.id.title_tv);
        descriptionView = view.findViewById(R.id.description_tv);
        fakeView = view.findViewById(R.id.btnFakeView1);

        pronunciationView = view.findViewById(R.id.pronuncation_tv);
        listenLayout = view.findViewById(R.id.listen_rl);
        nextButton = view.findViewById(R.id.next_btn);
        explanationView = view.findViewById(R.id.explainn_tv);
        // The fragment only forwards the tap; playing the audio is left to the host.
        listenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onListenClick();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNextClick();
                }

            }
        });


        int resourceId = getResources().getIdentifier("level_" + levelIndex, "drawable", getActivity().getPackageName());
        // The thing must carry a Learnable here; a Thing rebuilt from a parcel carries it too.
        titleView.setText(thing.getLearnable().getPresentItemValue());
        descriptionView.setText(thing.getLearnable().getPresentDefinitionValue());
        pronunciationView.setText(thing.getLearnable().getPronunciation());
        explanationView.setText(thing.getLearnable().getExplanation());
        StringBuilder mtQuestion = new StringBuilder();
        // These loops read both choice arrays' lengths, so a Learnable whose mt or rmt choices are
        // null makes view creation fail.
        for (int i = 0; i < thing.getLearnable().getMtChoices().length; i++) {
            mtQuestion.append(thing.getLearnable().getMtChoices()[i]).append("\n");
        }
        StringBuilder rmtQuestion = new StringBuilder();
        for (int i = 0; i < thing.getLearnable().getRmtChoices().length; i++) {
            rmtQuestion.append(thing.getLearnable().getRmtChoices()[i]).append("\n");
        }

        // The flag is written right after the dialog is created, not on confirm. So the hint
        // appears once even if it is dismissed in another way.
        if (!PrefUtils.getBoolean(getActivity(), "dialogtranlongclick", false)) {
            DialogUtils.createConfirmDialog(getActivity(), true, "Extension translate",
                    "Long click on any word or phrase in text to use translate feature", "OK", null,
                    new DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }
                    });
            PrefUtils.putBoolean(getActivity(), "dialogtranlongclick", true);
        }

        // SelectionActionCallback empties the selection menu, so text can be selected without the
        // system's copy and share actions.
        descriptionView.setCustomSelectionActionModeCallback(new SelectionActionCallback());
        // Returning false leaves the long click unconsumed. The TextView then still starts its own
        // word selection, which the delayed popup reads.
        descriptionView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTranslatePopup(descriptionView);
                return false;
            }
        });
        titleView.setCustomSelectionActionModeCallback(new SelectionActionCallback());
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTranslatePopup(titleView);
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
    /**
     * The 300 ms delay lets the long press finish making a selection before getSelectedText reads
     * it. If nothing is selected, no popup is built. The Handler is created on the thread of the
     * long-click callback, so the runnable runs on the UI thread.
     */
    private void showTranslatePopup(final TextView textView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedText = TextViewHelper.getSelectedText(textView);
                if (!TextUtils.isEmpty(selectedText)) {
                    final View popupView = getLayoutInflater().inflate(R.layout.popup_translate, null);
                    popup = new EasyDialog(getActivity()); // init the popup window
                    popup.setLayout(popupView); // add the View to the popup window
                    popup.setBackgroundColor(getResources().getColor(R.color.white));
                    popup.setLocationByAttachedView(textView);
                    popup.setGravity(EasyDialog.GRAVITY_BOTTOM);
                    popup.setTouchOutsideDismiss(true);
                    popup.setMatchParent(false);
                    popup.setMarginLeftAndRight(24, 24);
                    popup.setOutsideColor(getActivity().getResources().getColor(R.color.colorDim));

                    // callback that fills in the popup views
                    popup.setOnEasyDialogShow(new EasyDialog.OnEasyDialogShow() {
                        @Override
                        public void onShow() {
                            // Each time the popup appears, its measured height plus 40 is stored
                            // under PREF_HEIGHT_POPUP_TRANSLATE. For example, a 300 px popup
                            // stores 340.
                            PrefUtils.putInt(getActivity(), "PREF_HEIGHT_POPUP_TRANSLATE", popupView.getHeight() + 40);
                            TextView tvInput = popupView.findViewById(R.id.tvInput);
                            final TextView tvOutput = popupView.findViewById(R.id.tvOutput);
                            TextView tvOption = popupView.findViewById(R.id.tvOption);
                            TextView tvMore = popupView.findViewById(R.id.tvMore);
                            TextView tvOutputLanguage = popupView.findViewById(R.id.tvOutputLanguage);
                            final TextView tvNoNetwork = popupView.findViewById(R.id.tvNoNetwork);
                            final ProgressBar progressBar = popupView.findViewById(R.id.progressBar);
                            ImageView imageViewClose = popupView.findViewById(R.id.imgClose);

                            imageViewClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popup.dismiss();
                                }
                            });

                            //listener option update language
                            tvOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popup.dismiss();
                                    startActivity(new Intent(getActivity(), ConfigTranslateActivity.class));
                                }
                            });

                            // init translate language
                            tvInput.setText(selectedText);
                            // This display name, default "Hindi", and the request code at the next
                            // step, default "hi", are separate preferences and must be kept in
                            // step.
                            tvOutputLanguage.setText(PrefUtils.getString(getActivity(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));

                            // translate google
                            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                String language = PrefUtils.getString(getActivity(), "PREF_TRANSLATE_CODE", "hi");
                                // A one-element array lets the anonymous response listener assign
                                // the result from inside its callback.
                                final String[] text = {""};

                                try {
                                    // The selection is encoded before it goes into the q
                                    // parameter, so spaces or & in the text do not split the
                                    // query.
                                    String textEncoded = TextEncoder.encode(selectedText);

                                    // The query carries the key, source=en, the target code and q.
                                    // For example, "give up" with code "hi" becomes
                                    // ?key=K&source=en&target=hi&q= followed by the encoded text.
                                    String parameter = "?" + "key=" + JNIUtils.getTranslateAPIkey(getActivity()) + "&" + "source=en&" + "target=" + language + "&q=" + textEncoded;
                                    // The string is passed through URL so that a malformed address
                                    // is caught as MalformedURLException and only logged.
                                    URL url = new URL(ListeningConfig.translateUrl + parameter);
                                    String urlString = url.toString();

                                    StringRequest request = new StringRequest(Request.Method.GET, urlString,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    // A null or empty parse result is shown the same way
                                                    // as a failed request: with the no-network text.
                                                    text[0] = TranslationParser.parseTranslation(response);
                                                    if (text[0] != null && !text[0].isEmpty()) {
                                                        tvOutput.setText(text[0]);
                                                    } else
                                                        tvNoNetwork.setVisibility(View.VISIBLE);
                                                    progressBar.setVisibility(View.GONE);

                                                }
                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // On a request error the no-network text replaces the
                                            // progress bar.
                                            Log.e("lp.qd", "onErrorResponse: " + error.toString());
                                            tvNoNetwork.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    });

                                    // Add the request to the RequestQueue.
                                    NetworkUtils.getRequestQueue(getActivity()).add(request);
                                } catch (MalformedURLException e) {
                                    Log.e("lp.qd", "callGoogleToTranslate: ", e);
                                }
                            } else {
                                // With no network no request is sent; the popup shows only the
                                // no-network text.
                                tvNoNetwork.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                    popup.show();

                }
            }
        }, 300);
    }

    /**
     * onCreateActionMode inflates the menu and then clears it, but returns true so the selection
     * mode still starts. onPrepareActionMode returns false to report that the now empty menu was
     * not changed.
     */
    class SelectionActionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.style, menu);
            menu.clear();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            menu.clear();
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

    /**
     * Implemented by the hosting activity, as onAttach checks.
     */
    public interface PresentationListener {
        void onListenClick();

        void onNextClick();
    }

}
