/*
 * Hosts one reading section chosen by the ReadingType passed in the intent. initData maps the type
 * to a fragment and a toolbar title, then adds the fragment to main_frame. setupToolbar shows the
 * stored title, so it shows the chosen text only when called after initData. The up arrow behaves
 * like back.
 */
package com.ralvenor.ieltsfull.listening.activity.reading;

import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;
import com.ralvenor.ieltsfull.listening.flashcard.LevelListFragment;
import com.ralvenor.ieltsfull.listening.reading.EssayListFragment;
import com.ralvenor.ieltsfull.listening.fragment.reading.MostCommonFragment;
import com.ralvenor.ieltsfull.listening.reading.ReadingQuizFragment;
import com.ralvenor.ieltsfull.listening.reading.ReadingType;
import com.ralvenor.ieltsfull.listening.reading.SlangFragment;
import com.ralvenor.ieltsfull.listening.reading.UsefulExpressionFragment;
import com.ralvenor.ieltsfull.listening.reading.VocabularyFragment;
import com.ralvenor.ieltsfull.listening.reading.IeltsVocabularyFragment;
import com.ralvenor.ieltsfull.listening.reading.WordListFragment;

import mimosa.ieltsfull.ieltscomplete.R;

public class MainReadingActivity extends BaseActivity {
    FrameLayout mainFrame;

    /**
     * Filled by the switch in initData and read by setupToolbar; it stays empty until the switch
     * runs.
     */
    String title = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_reading;
    }

    @Override
    public void initViews() {
        mainFrame = findViewById(R.id.main_frame);

    }

    @Override
    public void initData() {
        // A missing extra gives null here, and switching on a null enum throws
        // NullPointerException before any fragment is added.
        ReadingType readingType = (ReadingType) getIntent().getSerializableExtra("EXTRA_READING_TYPE");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BaseFragment fragment;
        switch (readingType) {
            // Essays and stories share EssayListFragment; the type passed to newInstance tells it
            // which list to load.
            case ESSAYS:
                fragment = EssayListFragment.newInstance(readingType);
                title = getString(R.string.reading_essays);
                break;
            case STORIES:
                fragment = EssayListFragment.newInstance(readingType);
                title = getString(R.string.reading_stories);
                break;
            case QUIZ:
                fragment = ReadingQuizFragment.newInstance(readingType);
                title = getString(R.string.reading_quiz);
                break;
            case IELTS_VOCABULARY_5000:
                fragment = IeltsVocabularyFragment.newInstance(readingType);
                title = getString(R.string.reading_5000_ielts_vocabularies);
                break;
            // Phrases and words both use MostCommonFragment and are told apart only by the type
            // argument.
            case MOST_COMMON_PHRASES:
                fragment = MostCommonFragment.newInstance(readingType);
                title = getString(R.string.reading_most_common_phrases);
                break;
            case MOST_COMMON_WORDS:
                fragment = MostCommonFragment.newInstance(readingType);
                title = getString(R.string.reading_most_common_words);
                break;
            case SPEAKING_VOCABULARIES:
                // The only branch whose fragment is created without the reading type.
                fragment = new LevelListFragment();
                title = getString(R.string.reading_ielts_speaking_vocabularies);
                break;
            case USEFUL_EXPRESSION:
                fragment = UsefulExpressionFragment.newInstance(readingType);
                title = getString(R.string.reading_useful_expression);
                break;
            case ENGLISH_PROVEBS:
                fragment = WordListFragment.newInstance(readingType);
                title = getString(R.string.reading_english_proverbs);
                break;
            case AMERICAN_SLAG:
                fragment = SlangFragment.newInstance(readingType);
                title = getString(R.string.reading_american_slang);
                break;
            case IRREGULAR_VERBS:
                fragment = VocabularyFragment.newInstance(readingType);
                title = getString(R.string.reading_irregular_verbs);
                break;
            // Any other type falls back to the essay list and the essays title.
            default:
                fragment = EssayListFragment.newInstance(readingType);
                title = getString(R.string.reading_essays);
                break;
        }
        if (fragment != null) {
            transaction.add(R.id.main_frame, fragment);
            transaction.commit();
        }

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
        // The home arrow acts as back; true is returned for every item, so no item reaches the
        // superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
