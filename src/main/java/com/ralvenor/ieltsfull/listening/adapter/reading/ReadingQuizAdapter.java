/*
 * Backs an expandable quiz list: group positions index questions, and each question string is the
 * key to its list of Choice objects in choicesByQuestion. Every question therefore needs an entry
 * there, or counting and lookup fail on null. The Choice objects belong to the caller and taps
 * change them in place, so their checked state is the user's answer. Each tap calls
 * notifyDataSetChanged, which redraws the rows and reapplies checks and colours; setShowAnswer
 * only stores its flag and doesn't redraw.
 */
package com.ralvenor.ieltsfull.listening.adapter.reading;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ralvenor.ieltsfull.listening.model.Choice;

import java.util.HashMap;
import java.util.List;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Quiz questions as groups and their choices as children. A tap on a choice toggles it; with
 * singleChoice, checking one clears the other choices of its question. Once setShowAnswer(true)
 * is called the correct choice shows green and a checked wrong one red.
 */
public class ReadingQuizAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> questions;
    /**
     * The map is keyed by question text, so two identical questions would share one list of
     * choices.
     */
    private final HashMap<String, List<Choice>> choicesByQuestion;
    private final boolean singleChoice;
    /**
     * Read only while child rows are drawn, so a change shows on the next redraw.
     */
    private boolean showAnswer = false;

    public ReadingQuizAdapter(Context context, List<String> questions, HashMap<String, List<Choice>> choicesByQuestion, boolean singleChoice) {
        this.context = context;
        this.questions = questions;
        this.choicesByQuestion = choicesByQuestion;
        this.singleChoice = singleChoice;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return choicesByQuestion.get(questions.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Choice getChild(int groupPosition, int childPosition) {
        return choicesByQuestion.get(questions.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; since hasStableIds is false, the list doesn't rely on
        // them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reading_quiz_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.question_tv)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reading_quiz_child, parent, false);
        }
        final Choice choice = getChild(groupPosition, childPosition);
        CheckedTextView choiceView = convertView.findViewById(R.id.choice_ctv);
        choiceView.setText(choice.getText());
        choiceView.setChecked(choice.isChecked());
        // The colour is set on every bind, including transparent, because rows are reused and
        // would otherwise keep the colour of the choice they showed before.
        int color = Color.TRANSPARENT;
        if (showAnswer) {
            // checkAnswer(true) decides the right choice. That choice is green whether or not it
            // was picked, a checked choice that fails the test is red, and an unchecked wrong
            // choice stays plain.
            if (choice.checkAnswer(true)) {
                color = Color.parseColor("#C8E6C9");
            } else if (choice.isChecked()) {
                color = Color.parseColor("#FFCDD2");
            }
        }
        choiceView.setBackgroundColor(color);
        // The listener is set again on each bind so that a reused row acts on the choice it now
        // shows.
        choiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !choice.isChecked();
                // Only checking clears the others. For example, with A checked, tapping B clears A
                // and checks B; tapping B again leaves the question with no answer.
                if (singleChoice && checked) {
                    for (Choice other : choicesByQuestion.get(questions.get(groupPosition))) {
                        other.setChecked(false);
                    }
                }
                choice.setChecked(checked);
                // The redraw updates every row of the question, including those the loop just
                // cleared.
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
