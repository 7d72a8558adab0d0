/*
 * Reads the LessonLevel from the intent in initData and renders its description as HTML with
 * TimeFormatter.setHtmlContent. setupToolbar then titles the bar from the same object, and
 * BaseActivity's call order makes sure lessonLevel is set first.
 */
package com.ralvenor.ieltsfull.listening.activity.listen;

import android.view.MenuItem;
import android.widget.TextView;

import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;
import com.ralvenor.ieltsfull.listening.model.LessonLevel;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Shows the questions of one level lesson. LessonDetailActivity passes the LessonLevel in
 * "extra_lesson_level"; its description holds the questions.
 */
public class LessonQuizActivity extends BaseActivity {
    TextView questionView;
    LessonLevel lessonLevel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lesson_quiz;
    }

    @Override
    public void initViews() {
        questionView = findViewById(R.id.question_tv);
    }

    @Override
    public void initData() {
        // The extra is required: without it lessonLevel is null and the next call throws.
        lessonLevel = (LessonLevel) getIntent().getSerializableExtra("extra_lesson_level");
        TimeFormatter.setHtmlContent(questionView, lessonLevel.getDescription());
    }

    @Override
    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(lessonLevel.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Items other than Up fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
