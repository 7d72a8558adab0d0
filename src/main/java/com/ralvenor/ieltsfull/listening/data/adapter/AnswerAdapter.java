/*
 * Works like ReadingQuizAdapter but over TagState rows: each section name keys its list in
 * answersBySection, so every name in sectionNames needs an entry there. The showAnswer flag comes
 * from the constructor or setSelected and changes only what the key column shows. A tap flips the
 * row's TagState in place and redraws. setSelected doesn't redraw, so the caller must refresh the
 * list after changing it.
 */
package com.ralvenor.ieltsfull.listening.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvenor.ieltsfull.listening.model.TagState;

import java.util.HashMap;
import java.util.List;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Answer sheet of one test: a group per section and a row per question, numbered across the
 * sections. The key of each row stays hidden until setSelected(true); a tap on a row toggles its
 * TagState.selected, which marks that answer.
 */
public class AnswerAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> sectionNames;
    /**
     * The map is keyed by section name, so two sections with the same name would share one list of
     * answers.
     */
    private final HashMap<String, List<TagState>> answersBySection;
    /**
     * True once the answers are shown.
     */
    private boolean showAnswer;

    public AnswerAdapter(Context context, List<String> sectionNames,
                         HashMap<String, List<TagState>> answersBySection, boolean showAnswer) {
        this.context = context;
        this.sectionNames = sectionNames;
        this.answersBySection = answersBySection;
        this.showAnswer = showAnswer;
    }

    /**
     * Only the flag is stored; rows change on the next notifyDataSetChanged or redraw.
     */
    public void setSelected(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    @Override
    public int getGroupCount() {
        return sectionNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return answersBySection.get(sectionNames.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return sectionNames.get(groupPosition);
    }

    @Override
    public TagState getChild(int groupPosition, int childPosition) {
        return answersBySection.get(sectionNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_group, parent, false);
        }
        TextView nameView = convertView.findViewById(R.id.answer_group_tv);
        nameView.setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_child, parent, false);
        }
        final TagState answer = getChild(groupPosition, childPosition);
        // Questions run on from one section to the next, e.g. the first row of section 2 is 11
        // when section 1 has ten. Once shown, the key (which carries its own number) replaces it.
        int number = childPosition + 1;
        // Adds up the sizes of all earlier sections. For example, with sections of 10 and 8 rows,
        // the third row of the second section gets 3 + 10 = 13.
        for (int i = 0; i < groupPosition; i++) {
            number += getChildrenCount(i);
        }
        TextView keyView = convertView.findViewById(R.id.answer_key_tv);
        CheckBox markView = convertView.findViewById(R.id.answer_mark_cb);
        // While hidden, that row reads "13.".
        keyView.setText(showAnswer ? answer.getLabel() : number + ".");
        // The checkbox is set from TagState on every bind, so the model holds the state, not the
        // reused view.
        markView.setChecked(answer.isSelected());
        // The listener is set again on each bind so that a recycled row toggles the answer it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer.setSelected(!answer.isSelected());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
