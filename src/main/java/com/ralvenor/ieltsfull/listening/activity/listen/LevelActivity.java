/*
 * Receives a zero-based level index and builds the toolbar title from it and R.array.level. It
 * lists the entries of R.array.voca_level_steps. A tapped row picks one of three vocabulary
 * screens and passes the same index on under the same extra key, so each step screen reads the
 * level the same way this one does.
 */
package com.ralvenor.ieltsfull.listening.activity.listen;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvenor.ieltsfull.listening.activity.voca.LearningActivity;
import com.ralvenor.ieltsfull.listening.activity.voca.PresentationActivity;
import com.ralvenor.ieltsfull.listening.activity.voca.ReviewActivity;
import com.ralvenor.ieltsfull.listening.base.BaseActivity;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Lists the steps of one vocabulary level (learn, flashcards, review); an entry opens that step's
 * screen for the level, from its first word.
 */
public class LevelActivity extends BaseActivity {
    ListView listView;
    int practiceIndex = 0;
    String title = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_level;
    }

    @Override
    public void initViews() {
        listView = findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        // Zero-based level position from LevelListFragment; the title reads as that list's row.
        practiceIndex = getIntent().getIntExtra("extra_practice_test_index", 0);
        // For index 0 the title is "Level 1: " followed by the first entry of R.array.level. An
        // index at or beyond that array's length throws.
        title = "Level " + (practiceIndex + 1) + ": " + getResources().getStringArray(R.array.level)[practiceIndex];
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.voca_level_steps)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens learning, 1 opens the presentation, and every other position
                // opens review, so any extra rows in voca_level_steps would all open review.
                Class<?> step = position == 0 ? LearningActivity.class
                        : position == 1 ? PresentationActivity.class : ReviewActivity.class;
                Intent intent = new Intent(LevelActivity.this, step);
                intent.putExtra("extra_practice_test_index", practiceIndex);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen with finish, returning to whatever started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
