/*
 * Runs a multiple-choice reading test loaded from LessonDatabase by the test number in the intent.
 * initData turns each stored quiz item into a numbered question title and a list of four Choice
 * objects. It keeps them in a list and in a map keyed by that title, which ReadingQuizAdapter
 * shows in an ExpandableListView. The finish button opens a dialog with the score; its positive
 * button clears every answer, and any other button makes the adapter reveal the correct ones. A
 * full-screen ad may show on entry, and the ad manager is released in onDestroy.
 */
package com.ralvenor.ieltsfull.listening.activity.reading;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.github.clans.fab.FloatingActionButton;
import com.ralvenor.ieltsfull.listening.LessonDatabase;
import com.ralvenor.ieltsfull.listening.adapter.reading.ReadingQuizAdapter;
import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.helper.DialogUtils;
import com.ralvenor.ieltsfull.listening.model.Choice;
import com.ralvenor.ieltsfull.listening.model.ReadTestQuizItem;
import com.ralvenor.ieltsfull.listening.utils.ads.FullScreenAdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import mimosa.ieltsfull.ieltscomplete.R;

public class ReadingQuizActivity extends BaseActivity implements View.OnClickListener {
    ExpandableListView listView;
    ProgressBar loadingBar;
    private ReadingQuizAdapter adapter;
    private ArrayList<ReadTestQuizItem> quizItems;
    /**
     * Choices per question, keyed by the numbered titles in questionKeys; scoring and reset read
     * and change the Choice objects through this map.
     */
    private HashMap<String, List<Choice>> optionsByQuestion = null;
    /**
     * Question titles in display order; scoring and reset walk this list, so every question is
     * visited once.
     */
    private List<String> questionKeys;
    private int testNumber = 0;
    private int questionCount;
    private AlertDialog confirmDialog;
    FloatingActionButton finishFab;


    @Override
    public int getLayoutId() {
        return R.layout.activity_reading_quiz;
    }

    @Override
    public void initViews() {
        listView = findViewById(R.id.expandable_listview);
        loadingBar = findViewById(R.id.loading_empty_pb);
        finishFab = findViewById(R.id.finish_quiz_fab);
    }

    @Override
    public void initData() {
        if(adsEnabled) {
            FullScreenAdManager.getInstance().show(this);
        }
        // Defaults to test 1 when the extra is missing; the same number appears in the toolbar
        // title.
        testNumber = getIntent().getIntExtra("EXTRA_READING", 1);
        quizItems = LessonDatabase.getInstance(this).getReadTestQuizzes(testNumber);
        questionKeys = new ArrayList<>();
        optionsByQuestion = new HashMap<>();

        for (int i = 0; i < quizItems.size(); i++) {
            // The 1-based prefix keeps map keys distinct even when two questions have the same
            // text, e.g. "1. ..." and "2. ...".
            final String question = (i + 1) + ". " + quizItems.get(i).getQuestion();
            questionKeys.add(question);
            final List<Choice> choiceList = new ArrayList<>(5);
            // Each choice carries the item's correct answer so it can check itself during scoring.
            choiceList.add(new Choice(quizItems.get(i).getOptionA(), quizItems.get(i).getAnswer()));
            choiceList.add(new Choice(quizItems.get(i).getOptionB(), quizItems.get(i).getAnswer()));
            choiceList.add(new Choice(quizItems.get(i).getOptionC(), quizItems.get(i).getAnswer()));
            choiceList.add(new Choice(quizItems.get(i).getOptionD(), quizItems.get(i).getAnswer()));
            optionsByQuestion.put(question, choiceList);
        }
        questionCount = quizItems.size();

        adapter = new ReadingQuizAdapter(this, questionKeys, optionsByQuestion, true);
        listView.setAdapter(adapter);
        // The progress bar shows in place of the list while the adapter is empty, as with a test
        // that has no stored items.
        listView.setEmptyView(loadingBar);
        finishFab.setOnClickListener(this);


    }

    @Override
    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Test Quiz " + testNumber);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish_quiz_fab) {
            showSubmitDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared ad manager whenever this screen is destroyed, whether or not an ad
        // was shown.
        FullScreenAdManager.getInstance().release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    private void showSubmitDialog() {
        try {
            // A second tap while the dialog is already open does nothing.
            if (confirmDialog == null || !confirmDialog.isShowing()) {
                // Counts every checked choice whose checkAnswer(true) passes; e.g. 10 questions
                // with 7 correct picks passes 7 and 10 to the message format.
                int resultCount = 0;
                for (String questionTitle : questionKeys) {

                    List<Choice> choices = optionsByQuestion.get(questionTitle);
                    for (Choice choice : choices) {
                        if (choice.isChecked() && choice.checkAnswer(true)) {
                            resultCount++;
                        }
                    }

                }
                confirmDialog = DialogUtils.createThreeButtonDialog(this, getString(R.string.dialog_quiz_title), String.format(Locale.US, getString(R.string.dialog_quiz_message_format), resultCount, questionCount), new DialogUtils.OnDialogButtonListener() {
                    @Override
                    public void onSelect(int buttonId) {
                        // The positive button clears every choice; any other button reveals the answers
                        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                for (String questionTitle : questionKeys) {
                                    ListIterator<Choice> choiceListIterator = optionsByQuestion.get(questionTitle).listIterator();
                                    while (choiceListIterator.hasNext()) {
                                        Choice choice = choiceListIterator.next();
                                        choice.setChecked(false);
                                        choiceListIterator.set(choice);
                                    }
                                }
                                // After clearing, the answers are hidden and the list is redrawn,
                                // so the test can be taken again.
                                adapter.setShowAnswer(false);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {

                            }
                        } else {

                            adapter.setShowAnswer(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                confirmDialog.show();
            }
        } catch (Exception ignored) {
        }
    }

}
