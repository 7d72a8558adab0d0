/*
 * Shows the answer key of one listening test as an expandable list with four section groups, and
 * lets the user mark answers and check how many are marked. newInstance puts the test index into
 * the arguments. onCreateView inflates the layout, finds the views, wires the score area to
 * showSubmitDialog and drops the dialog title. onViewCreated then reads the index, fills
 * sectionNames and answersBySection from resources through loadAnswers, and gives both to an
 * AnswerAdapter. showSubmitDialog later changes the selection state of those TagState entries and
 * asks the adapter to redraw.
 */
package com.ralvenor.ieltsfull.listening.view.answersheet;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ralvenor.ieltsfull.listening.data.adapter.AnswerAdapter;
import com.ralvenor.ieltsfull.listening.helper.DialogUtils;
import com.ralvenor.ieltsfull.listening.model.TagState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class AnswerSheetFragment extends DialogFragment {

    private static final String TAG = AnswerSheetFragment.class.getName();
    ExpandableListView listView;
    ProgressBar emptyProgressBar;
    TextView titleView;
    RelativeLayout calPointLayout;
    /**
     * Group titles that also serve as keys of answersBySection; loadAnswers pairs the i-th answer
     * key array with the i-th title.
     */
    String sectionTitles[] = {"Section 1", "Section 2", "Section 3", "Section 4"};
    /**
     * Fixed denominator for the submit dialog message; it is not derived from how many answers
     * were loaded.
     */
    int totalQuestions = 40;
    private List<String> sectionNames;
    private HashMap<String, List<TagState>> answersBySection;
    private AnswerAdapter adapter;
    /**
     * Set only when the activity implements AnswerSheetHost, otherwise left null.
     */
    AnswerSheetHost host;
    /**
     * Kept so repeated taps on the score area do not open a second dialog while one is showing.
     */
    private AlertDialog quizDialog;
    /**
     * Chooses the resource array named "test_" plus this index in loadAnswers.
     */
    int testIndex = 0;

    public interface AnswerSheetHost {
    }

    /**
     * Any exception here is swallowed, so a failure simply shows no dialog.
     */
    private void showSubmitDialog() {
        try {
            if (quizDialog != null && quizDialog.isShowing()) {
                return;
            }

            // Counts selected entries across all sections; for example 12 marked answers give a
            // message formatted with 12 and 40.
            int numSelection = 0;
            for (String s: sectionNames) {
                List<TagState> list = answersBySection.get(s);
                for (TagState tagState: list) {
                    if (tagState.isSelected()) numSelection++;
                }
            }

            quizDialog = DialogUtils.createThreeButtonDialog(getContext(),
                    getString(mimosa.ieltsfull.ieltscomplete.R.string.dialog_quiz_title),
                    String.format(Locale.US, getString(mimosa.ieltsfull.ieltscomplete.R.string.dialog_quiz_message_format), numSelection, totalQuestions),
                    new DialogUtils.OnDialogButtonListener() {
                        @Override
                        public void onSelect(int which) {
                            // which is one of the AlertDialog button constants passed back by
                            // DialogUtils.
                            switch (which) {
                                // Positive button: every TagState is unselected in place, then the
                                // adapter flag is turned off and the list redrawn.
                                case AlertDialog.BUTTON_POSITIVE:
                                    try {
                                        for (String s: sectionNames) {
                                            List<TagState> list = answersBySection.get(s);
                                            ListIterator<TagState> iterator = list.listIterator();
                                            while (iterator.hasNext()) {
                                                TagState next = iterator.next();
                                                next.setSelected(false);
                                                // Writes back the same object; the change was
                                                // already made by setSelected.
                                                iterator.set(next);
                                            }
                                        }
                                        adapter.setSelected(false);
                                        adapter.notifyDataSetChanged();
                                    } catch (Exception e) {

                                    }
                                    break;
                                // Any other button leaves the marked answers as they are, turns
                                // the adapter flag on and redraws.
                                default:
                                    adapter.setSelected(true);
                                    adapter.notifyDataSetChanged();
                                    break;

                            }
                        }
                    });
            quizDialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * Must run after onViewCreated has created empty sectionNames and answersBySection, because it
     * only appends and puts.
     */
    private void loadAnswers() {
        for (int i = 0; i < 4; i++) {
            sectionNames.add(sectionTitles[i]);
        }

        // Load the answer key
        int answerKeyId = getResources().getIdentifier("test_" + testIndex, "array", getContext().getPackageName());
        Resources res = getResources();
        // The array resource holds one reference per section, each pointing to a string array of
        // answers; for testIndex 3 this reads the array named test_3.
        TypedArray ta = res.obtainTypedArray(answerKeyId);
        int n = ta.length();
        String[][] answerKeysArray = new String[n][];
        for (int i = 0; i < n; ++i) {
            // getResourceId returns the default 0 when an entry is not a resource reference.
            int id = ta.getResourceId(i, 0);
            if (id > 0) {
                answerKeysArray[i] = res.getStringArray(id);
            }
            // Each answer text becomes an unselected TagState.
            List<TagState> list = new ArrayList<TagState>();
            for (int j = 0; j < answerKeysArray[i].length; j++) {
                list.add(new TagState(false, answerKeysArray[i][j]));
            }

            // Order in the typed array decides the section: entry 0 goes under "Section 1", entry
            // 1 under "Section 2", and so on.
            answersBySection.put(sectionNames.get(i), list);

        }
        // The TypedArray must be recycled only after every read from it.
        ta.recycle();

    }

    /**
     * The index goes through the arguments bundle so the fragment can be recreated by the
     * framework and still read it in onViewCreated.
     */
    public static AnswerSheetFragment newInstance(int testIndex) {
        AnswerSheetFragment f = new AnswerSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("testIndex", testIndex);
        f.setArguments(bundle);
        return f;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fresh collections on every view creation, so loadAnswers never adds to data from an
        // earlier view.
        sectionNames = new ArrayList<String>();
        answersBySection = new HashMap<String, List<TagState>>();
        // Falls back to 0 when no index was passed.
        testIndex = getArguments().getInt("testIndex", 0);
        titleView.setText("IELTS Test " + testIndex +" - Answer Sheet");
        if (getActivity() instanceof AnswerSheetHost) {
            host = (AnswerSheetHost) getActivity();
        }
        loadAnswers();
        // Built after loadAnswers so the adapter receives the filled collections.
        adapter = new AnswerAdapter(getContext(), sectionNames, answersBySection, false);
        listView.setAdapter(adapter);
        // The progress bar is shown while the adapter reports no groups.
        listView.setEmptyView(emptyProgressBar);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent,
                                        View v, int groupPosition, int childPosition, long id) {
                // Returning false lets the list apply its default child click handling.
                return false;
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Logs each group tap at error level.
                Log.e(TAG, "onGroupClick: " + groupPosition);
                listView.expandGroup(groupPosition);
                // Returning true skips the default toggle, which would expand the group a second
                // time from its stale state.
                return true;
            }
        });

        // The guide toast appears each time the view is created.
        Toast.makeText(getContext(), getString(mimosa.ieltsfull.ieltscomplete.R.string.check_answer_guide), Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(mimosa.ieltsfull.ieltscomplete.R.layout.fragment_answer_dialog, container);
        titleView = root.findViewById(mimosa.ieltsfull.ieltscomplete.R.id.answer_title);
        listView = root.findViewById(mimosa.ieltsfull.ieltscomplete.R.id.expandable_listview);
        emptyProgressBar = root.findViewById(mimosa.ieltsfull.ieltscomplete.R.id.loading_empty_pb);
        calPointLayout = root.findViewById(mimosa.ieltsfull.ieltscomplete.R.id.cal_point_bg);
        calPointLayout.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  showSubmitDialog();
                                              }
                                          });

        // The dialog already exists here because DialogFragment creates it before inflating the
        // view, and the no-title feature has to be requested before the dialog's content is set.
        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return root;
    }
}
