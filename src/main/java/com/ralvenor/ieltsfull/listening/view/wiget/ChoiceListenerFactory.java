package com.ralvenor.ieltsfull.listening.view.wiget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Builds click listeners that mark a choice correct or incorrect.
 */
public class ChoiceListenerFactory {

    /**
     * An interface for querying whether a particular answer is correct.
     */
    public interface AnswerChecker {
        boolean check(String answer);
    }
    
    public final LayoutInflater inflater;
    public final Context context;

    public ChoiceListenerFactory(LayoutInflater inflater, Context context) {
        this.inflater = inflater;
        this.context = context;
    }

    /**
     * A ViewHolder used to contain multiple choice views, along
     * with their answer, displaying visual feedback when the view is
     * clicked.
     */
    public static class ChoiceViewHolder {
        protected final String answer;
        protected final View view;

        public ChoiceViewHolder(View view, String answer) {
            this.view = view;
            this.answer = answer;
        }

        final public String getAnswer() {
            return answer;
        }

        /**
         * Display visual feedback for a correct answer.
         */
        void markCorrect() {
            view.setBackgroundDrawable(ContextCompat.getDrawable(view.getContext(),
                    R.drawable.multiple_choice_card_bg_correct));
        }

        /**
         * Display visual feedback for an incorrect answer.
         */
        void markIncorrect() {
            view.setBackgroundDrawable(ContextCompat.getDrawable(view.getContext(),
                    R.drawable.multiple_choice_card_bg_incorrect));
        }
    }

    /**
     * Holder for TextView choices; its view must be a TextView or the casts throw.
     */
    public static class TextChoiceViewHolder extends ChoiceViewHolder {

        public TextChoiceViewHolder(final View view, final String answer) {
            super(view, answer);
        }

        @Override
        final void markCorrect() {
            super.markCorrect();
            final TextView textView = ((TextView) view);
            // White text stays readable on both the correct and incorrect backgrounds.
            textView.setTextColor(Color.WHITE);
        }

        @Override
        final void markIncorrect() {
            super.markIncorrect();
            final TextView textView = ((TextView) view);
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Create a view listener which takes an {@code AnswerChecker} indicating
     * whether the view being clicked is the correct one.
     * <p>
     * If the button is clicked and the answer is correct, the markCorrect()
     * method is called so that visual feedback is displayed. If the answer is
     * incorrect, the markIncorrect() method is called to indicate an incorrect
     * answer.
     */
    public final View.OnClickListener createClickListener(
            final AnswerChecker checker) {
        return new View.OnClickListener() {
            // Each listener reacts only once, so a shared listener locks after the first click on
            // any view.
            boolean clicked = false;

            @Override
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;

                    // The clicked view's tag must be a ChoiceViewHolder, or the cast throws
                    // ClassCastException.
                    final ChoiceViewHolder holder = (ChoiceViewHolder) v.getTag();
                    final String answer = holder.getAnswer();
                    if (checker.check(answer)) {
                        holder.markCorrect();
                    } else {
                        holder.markIncorrect();
                    }
                }
            }
        };
    }
}
