/*
 * Shows a talk's title, presenter, summary and presenter bio in a fixed layout. The initial title
 * and presenter come from the arguments bundle built by newInstance and read in onCreate.
 * onCreateView looks up the text views, and onViewCreated writes every stored string into them
 * through bindText. updateTalk can be called at any time: it stores the new values and writes them
 * only to views that already exist, so a view created later still shows the latest talk.
 */
package com.ralvenor.ieltsfull.listening.flashcard.talk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralvenor.ieltsfull.listening.model.Talk;

import mimosa.ieltsfull.ieltscomplete.R;

public class TalkInfoFragment extends Fragment {

    TextView talkTitleLabelView, talkTitleView, presenterView, talkContentView, presenterTitleView, presenterBioView;
    /**
     * Bio and summary default to empty. Title and presenter stay null until arguments or
     * updateTalk set them.
     */
    private String talkTitle, presenterName, presenterBio = "", talkContent = "";

    public TalkInfoFragment() {
    }

    /**
     * Requires every view field to be set, so it must run after onCreateView.
     */
    private void bindText() {
        talkTitleView.setText(talkTitle);
        presenterView.setText(presenterName);
        talkTitleLabelView.setText(getResources().getString(R.string.about_the_talk));
        talkContentView.setText(talkContent);
        presenterTitleView.setText(getResources().getString(R.string.about_presenter));
        presenterBioView.setText(presenterBio);
    }

    /**
     * The keys must match the ones onCreate reads. The "presentorTitle" key holds the presenter
     * name.
     */
    public static TalkInfoFragment newInstance(String talkTitle, String presenterName) {
        TalkInfoFragment fragment = new TalkInfoFragment();
        Bundle args = new Bundle();
        args.putString("talkTitle", talkTitle);
        args.putString("presentorTitle", presenterName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void updateTalk(Talk talk) {
        this.presenterBio = talk.getPresenterBio();
        this.talkContent = talk.getSummary();
        this.talkTitle = talk.getName();
        // Joins name and title with one space. For example, a name "A" and a title "B" give "A B".
        this.presenterName = talk.getPresenterName() + " " + talk.getPresenterTitle();
        // The fields are written before any view check, so bindText in a later onViewCreated shows
        // these values.
        if (presenterBioView != null)
            this.talkContentView.setText(talkContent);
        if (presenterBioView != null)
            this.presenterBioView.setText(presenterBio);
        if (talkTitleView != null)
            this.talkTitleView.setText(talkTitle);
        if (presenterView != null)
            this.presenterView.setText(presenterName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view, savedInstanceState);
    }

    /**
     * Subclasses can override this hook. By default it binds the stored strings, including any set
     * by updateTalk before the view existed.
     */
    protected void setupViews(View view, Bundle savedInstanceState) {
        bindText();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the no-argument constructor instead
        // of newInstance.
        if (getArguments() != null) {
            this.talkTitle = getArguments().getString("talkTitle");
            this.presenterName = getArguments().getString("presentorTitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are found here, before onViewCreated calls bindText on them.
        View view = inflater.inflate(R.layout.fragment_ted_talk_info, container, false);
        presenterBioView = view.findViewById(R.id.about_presenter_container_tv);
        presenterTitleView = view.findViewById(R.id.about_presenter_title_tv);
        talkContentView = view.findViewById(R.id.about_talk_content_tv);
        talkTitleLabelView = view.findViewById(R.id.about_talk_title_tv);
        talkTitleView = view.findViewById(R.id.talk_title_tv);
        presenterView = view.findViewById(R.id.talk_presenter_tv);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
