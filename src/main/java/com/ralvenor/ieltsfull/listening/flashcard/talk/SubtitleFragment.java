/*
 * Shows a talk's captions as a single-choice list and passes taps to the hosting Activity, which
 * must implement the nested listener interface. onAttach stores that host as the listener and
 * onDetach clears it, so taps after detachment are dropped. The adapter exists from construction,
 * so updateCaptions works before the view does. The list view is only found and wired in
 * onViewCreated, so setCaptionChecked and scrollToCaption do nothing until then. The host can call
 * those two to highlight and scroll to the current caption.
 */
package com.ralvenor.ieltsfull.listening.flashcard.talk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralvenor.ieltsfull.listening.model.Caption;

import java.util.ArrayList;

import mimosa.ieltsfull.ieltscomplete.R;

public class SubtitleFragment extends Fragment {

    /**
     * Null until onViewCreated; every public method that touches it checks for null first.
     */
    ListView captionListView;
    private OnSubtitleFragmentInteractionListener listener;
    /**
     * The adapter starts with this empty list. updateCaptions replaces the adapter's reference and
     * leaves this field unchanged.
     */
    ArrayList<Caption> captions = new ArrayList<>();
    /**
     * The adapter is built while the fragment is constructed, so getContext() is called before attachment;
     * the context parameter is ignored anyway.
     */
    CaptionAdapter captionAdapter = new CaptionAdapter(getContext(), captions);

    /**
     * Single-choice mode means checking one row unchecks the one checked before.
     */
    private void setUpListView() {
        captionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        captionListView.setAdapter(captionAdapter);
        captionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onCaptionClicked(position);
            }
        });
    }

    /**
     * Does nothing while no listener is attached, that is, before onAttach or after onDetach.
     */
    public void onCaptionClicked(int position) {
        if (listener != null) {
            listener.onCaptionSelected(position);
        }
    }

    /**
     * Marks the row at position as the single checked row. Does nothing before the view is
     * created.
     */
    public void setCaptionChecked(int position) {
        if (captionListView != null) {
            captionListView.setItemChecked(position, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        captionListView = view.findViewById(R.id.caption_list_view);
        setUpListView();
    }

    /**
     * Scrolls so the row sits 200 pixels below the top of the list, animating over 300
     * milliseconds.
     */
    public void scrollToCaption(int position) {
        if (captionListView != null) {
            captionListView.smoothScrollToPositionFromTop(position, 200, 300);
        }
    }

    /**
     * The adapter keeps the given list by reference and redraws the visible rows at once.
     */
    public void updateCaptions(ArrayList<Caption> list, boolean reload) {
        captionAdapter.setCaptions(list);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time so that a host missing the interface is caught before any caption
        // tap.
        if (!(context instanceof OnSubtitleFragmentInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnSubsitleFragmentInteractionListener");
        }
        listener = (OnSubtitleFragmentInteractionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ted_talk_subtitle, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Serves captions from whichever list it currently references. The row id is the position.
     */
    private class CaptionAdapter extends BaseAdapter {
        ArrayList<Caption> captions;

        public CaptionAdapter(Context context, ArrayList<Caption> captions) {
            this.captions = captions;
        }

        public void setCaptions(ArrayList<Caption> captions) {
            this.captions = captions;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return captions.size();
        }

        @Override
        public Object getItem(int position) {
            return captions.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is taken from the fragment's context getContext(), so rows can only be built
            // while the fragment is attached.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            Caption item = (Caption) getItem(position);
            // Rows are inflated only when the ListView has no recycled view. A recycled view just
            // gets new text.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.caption_list_item_layout, null);
            }
            // Captions are shown on a single line
            ((TextView) convertView.findViewById(R.id.caption))
                    .setText(item.getContent().replace("\n", " "));
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public interface OnSubtitleFragmentInteractionListener {
        void onCaptionSelected(int position);
    }
}
