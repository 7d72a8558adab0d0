/*
 * Opens one listening screen chosen by the ListeningCategory passed in the intent extra
 * "EXTRA_LISTENING_TYPE". initData adds the matching lesson or list fragment into the main_frame
 * container and stores a matching title. setupToolbar then shows that title in the action bar with
 * an up arrow, and the up arrow is routed to the back action.
 */
package com.ralvenor.ieltsfull.listening.activity.listen;

import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.lessons.AdvancedLessonFragment;
import com.ralvenor.ieltsfull.listening.lessons.BeginnerLessonFragment;
import com.ralvenor.ieltsfull.listening.lessons.ConversationListFragment;
import com.ralvenor.ieltsfull.listening.lessons.IntermediateLessonFragment;
import com.ralvenor.ieltsfull.listening.lessons.ListeningCategory;
import com.ralvenor.ieltsfull.listening.lessons.PracticeTestListFragment;
import com.ralvenor.ieltsfull.listening.lessons.TalkListFragment;

import mimosa.ieltsfull.ieltscomplete.R;

public class MainListeningActivity extends BaseActivity {

    FrameLayout contentFrame;
    /**
     * Starts empty and is filled only in initData; setupToolbar reads it, so the toolbar title
     * stays empty unless initData has run first.
     */
    String levelTitle = "";

    @Override
    public void initViews() {
        contentFrame = findViewById(R.id.main_frame);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_listening;
    }

    @Override
    public void initData() {
        // The extra must be present: switching on a null enum throws NullPointerException, so the
        // default branch only catches non-null values that have no case of their own.
        ListeningCategory category
                = (ListeningCategory) getIntent().getSerializableExtra("EXTRA_LISTENING_TYPE");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each branch adds exactly one fragment and picks its title from string resources; RADIO
        // and default both reuse the beginner fragment and the beginner title.
        switch (category) {
            case BEGINNER:
                transaction.add(R.id.main_frame, new BeginnerLessonFragment());
                levelTitle = getString(R.string.listening_beginner_levels);
                break;
            case INTERMEDIATE:
                transaction.add(R.id.main_frame, new IntermediateLessonFragment());
                levelTitle = getString(R.string.listening_intermediate_levels);
                break;
            case ADVANCE:
                transaction.add(R.id.main_frame, new AdvancedLessonFragment());
                levelTitle = getString(R.string.listening_advance_levels);
                break;
            case TED_TALKS:
                transaction.add(R.id.main_frame, new TalkListFragment());
                levelTitle = getString(R.string.listening_ted_talks_daily);
                break;
            case RADIO:
                transaction.add(R.id.main_frame, new BeginnerLessonFragment());
                levelTitle = getString(R.string.listening_beginner_levels);
                break;
            case CONVERSATION:
                transaction.add(R.id.main_frame, new ConversationListFragment());
                levelTitle = getString(R.string.listening_conversations);
                break;
            case PRACTICE_TEST:
                transaction.add(R.id.main_frame, new PracticeTestListFragment());
                levelTitle = getString(R.string.listening_ielts_practice_test);
                break;
            default:
                transaction.add(R.id.main_frame, new BeginnerLessonFragment());
                levelTitle = getString(R.string.listening_beginner_levels);
                break;
        }
        // commit schedules the add, and the fragment is attached on a later pass of the main
        // thread rather than inside this method.
        transaction.commit();
    }

    @Override
    public void setupToolbar() {
        // getSupportActionBar returns null when no action bar is installed, and then neither the
        // title nor the up arrow is set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(levelTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is acted on, yet every item returns true, so all menu selections
        // count as consumed and none reach super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }

}
