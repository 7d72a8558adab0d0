/*
 * Shows one review question for a Thing and checks the answer. The QuestionType from the arguments
 * picks an audio-button or text prompt and picks the quiz set: mt for the item types, rmt for the
 * definition types. onCreateView draws 5 random distractors, appends the answer, shuffles, and
 * adds each choice as a text card to the MultipleChoiceLayout. Each card's click listener comes
 * from ChoiceListenerFactory, built with this fragment as its AnswerChecker. check() compares the
 * choice with the set's answer and, when it matches, tells the host ReviewListener 500 ms later.
 */
package com.ralvenor.ieltsfull.listening.flashcard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.ieltsfull.listening.base.ThingPageFragment;
import com.ralvenor.ieltsfull.listening.data.Thing;
import com.ralvenor.ieltsfull.listening.view.wiget.ChoiceListenerFactory;
import com.ralvenor.ieltsfull.listening.view.wiget.MultipleChoiceLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mimosa.ieltsfull.ieltscomplete.R;

public class ReviewFragment extends ThingPageFragment implements ChoiceListenerFactory.AnswerChecker {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private Thing thing;
    TextView questionTv;
    TextView pronunciationTv;
    ImageView audioButton;
    protected MultipleChoiceLayout choiceLayout;
    ChoiceListenerFactory choiceViewFactory;
    private QuestionType questionType;
    List<String> choices;
    private ReviewListener listener;

    /**
     * Shuffles a copy, so the list passed in is left untouched. n must not exceed the list size,
     * or subList throws IndexOutOfBoundsException. The result is a subList view of the copy, and
     * it accepts add, which onCreateView uses to append the answer.
     */
    public static <T> List<T> randomSubset(List<T> list, int n) {
        List<T> copy = new ArrayList<>(list);
        Collections.shuffle(copy);
        return copy.subList(0, n);
    }

    /**
     * The QuestionType is stored as a Serializable and read back in onCreate with a cast.
     */
    public static ReviewFragment newInstance(Thing thing, int position, QuestionType questionType) {
        ReviewFragment fragment = new ReviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, thing);
        args.putInt(ARG_PARAM2, position);
        args.putSerializable(ARG_PARAM3, questionType);
        fragment.setArguments(args);
        return fragment;
    }

    public ReviewFragment() {
    }

    @Override
    public Thing getThing() {
        return thing;
    }

    /**
     * Matching trims both sides and ignores case, so " Apple" matches "apple ". The two definition
     * types compare with the rmt answer, the same set onCreateView showed choices from.
     */
    @Override
    public boolean check(String answer) {
        if (questionType == QuestionType.AUDIO_DEFINITION_TYPE || questionType == QuestionType.WORD_DEFINITION_ITEM_TYPE) {
            if (answer.trim().equalsIgnoreCase(thing.getLearnable().getRmtAnswer().trim())) {
                // Reporting correct 500 ms later leaves time for the chosen answer's feedback to
                // show first; a page detached by then reports nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAnswerCorrect();
                        }
                    }
                }, 500);
                return true;
            }
        } else {
            // AUDIO_ITEM_TYPE and WORD_ITEM_DEFINITION_TYPE compare with the mt answer.
            if (answer.trim().equalsIgnoreCase(thing.getLearnable().getMtAnswer().trim())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAnswerCorrect();
                        }
                    }
                }, 500);
                return true;
            }
        }
        return false;
    }

    public interface ReviewListener {

        void onAudioClick();

        void onAnswerCorrect();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // As in PresentationFragment, a host without ReviewListener fails at attach time.
        if (context instanceof ReviewListener) {
            listener = (ReviewListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            thing = getArguments().getParcelable(ARG_PARAM1);
            getArguments().getInt(ARG_PARAM2);
            // A missing or null type here makes the switch in onCreateView throw a
            // NullPointerException.
            questionType = (QuestionType) getArguments().get(ARG_PARAM3);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        // instantiate the user interface:
        choiceLayout = view.findViewById(R.id.multiple_choice_layout);
        choiceViewFactory = new ChoiceListenerFactory(inflater, getContext());

        questionTv = view.findViewById(R.id.title_tv);
        pronunciationTv = view.findViewById(R.id.pronuncation_tv);
        audioButton = view.findViewById(R.id.audio_button);
        // The AUDIO_* types hide the question text and show the audio button. The WORD_* types
        // show the question and pronunciation and hide the button.
        switch (questionType) {
            case AUDIO_ITEM_TYPE:
                questionTv.setVisibility(View.GONE);
                pronunciationTv.setVisibility(View.GONE);
                audioButton.setVisibility(View.VISIBLE);

                // 5 distractors plus the answer gives 6 choices. This needs at least 5 mt choices.
                choices = randomSubset(Arrays.asList(thing.getLearnable().getMtChoices()), 5);
                choices.add(thing.getLearnable().getMtAnswer());
                break;
            case AUDIO_DEFINITION_TYPE:
                questionTv.setVisibility(View.GONE);
                pronunciationTv.setVisibility(View.GONE);
                audioButton.setVisibility(View.VISIBLE);

                choices = randomSubset(Arrays.asList(thing.getLearnable().getRmtChoices()), 5);
                choices.add(thing.getLearnable().getRmtAnswer());
                break;
            case WORD_ITEM_DEFINITION_TYPE:
                questionTv.setVisibility(View.VISIBLE);
                pronunciationTv.setVisibility(View.VISIBLE);
                audioButton.setVisibility(View.GONE);
                questionTv.setText(thing.getLearnable().getMtQuestion());
                pronunciationTv.setText(thing.getLearnable().getPronunciation());

                choices = randomSubset(Arrays.asList(thing.getLearnable().getMtChoices()), 5);
                choices.add(thing.getLearnable().getMtAnswer());
                break;
            case WORD_DEFINITION_ITEM_TYPE:
                questionTv.setVisibility(View.VISIBLE);
                pronunciationTv.setVisibility(View.VISIBLE);
                audioButton.setVisibility(View.GONE);
                questionTv.setText(thing.getLearnable().getRmtQuestion());
                pronunciationTv.setText(thing.getLearnable().getPronunciation());

                choices = randomSubset(Arrays.asList(thing.getLearnable().getRmtChoices()), 5);
                choices.add(thing.getLearnable().getRmtAnswer());
                break;
            default:
                break;
        }
        // Not null-checked like the listener in check(); it relies on a tap only happening while
        // the fragment is attached.
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAudioClick();
            }
        });
        // The answer was appended last, so shuffling moves it to a random position.
        Collections.shuffle(choices);
        choiceLayout.removeAllViews();
        // An odd count of choices gives one column and an even count gives two. With the usual 6
        // choices the layout uses two columns.
        int columnCount = 1;
        if (choices.size() % 2 == 1) {
            columnCount = 1;
        } else {
            if (choices.size() == 4) {
                int maxLengthChoice = 0;
                for (String choice : choices) {
                    int length = choice.length();
                    maxLengthChoice = Math.max(maxLengthChoice, length);
                }
            }
            columnCount = 2;
        }
        choiceLayout.setColumnCount(columnCount);
        for (String choice : choices) {

            View choiceView = choiceViewFactory.inflater.inflate(
                    R.layout.multiple_choice_text_item,
                    null
            );
            TextView tv = choiceView.findViewById(R.id.card_text);
            // Choices of 1, 2 or 3 characters get the larger __5, __4 and __3 dimensions. Longer
            // text keeps the layout's own size.
            if (choice.length() == 1) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, choiceViewFactory.context.getResources().getDimension(R.dimen.multiple_choice_text__5));
            } else if (choice.length() == 2) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, choiceViewFactory.context.getResources().getDimension(R.dimen.multiple_choice_text__4));
            } else if (choice.length() == 3) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, choiceViewFactory.context.getResources().getDimension(R.dimen.multiple_choice_text__3));
            }
            tv.setText(choice);
            // Allows 8 lines per card in two columns and 4 in one.
            tv.setMaxLines(columnCount * 4);

            // Every card gets its own listener from the factory, with this fragment as the
            // checker. The tag pairs the TextView with its choice text.
            tv.setOnClickListener(choiceViewFactory.createClickListener(this));
            tv.setTag(new ChoiceListenerFactory.TextChoiceViewHolder(
                    tv, choice
            ));

            // The card was inflated without a parent, so addView gives it choiceLayout's default
            // layout params instead of those in its XML root.
            choiceLayout.addView(choiceView);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * AUDIO_ITEM_TYPE and WORD_ITEM_DEFINITION_TYPE use the mt set. AUDIO_DEFINITION_TYPE and
     * WORD_DEFINITION_ITEM_TYPE use the rmt set.
     */
    public enum QuestionType {
        AUDIO_ITEM_TYPE,
        AUDIO_DEFINITION_TYPE,
        WORD_ITEM_DEFINITION_TYPE,
        WORD_DEFINITION_ITEM_TYPE
    }
}
