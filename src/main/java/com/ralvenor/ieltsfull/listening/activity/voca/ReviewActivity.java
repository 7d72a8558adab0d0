/*
 * Quizzes the user on every word of one practice level, in shuffled order, with one review page
 * per word. initData loads and shuffles the level, sets the "current/total" title, and builds the
 * pager. ReviewPagerAdapter makes each ReviewFragment on demand with an item type from
 * ListeningConfig for that position. The shared AudioPlayer loads each selected word's audio and
 * starts it when prepared. onAudioClick replays the audio from the start, and onAnswerCorrect
 * moves on to the next question.
 */
package com.ralvenor.ieltsfull.listening.activity.voca;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.ralvenor.ieltsfull.listening.LessonDatabase;
import com.ralvenor.ieltsfull.listening.ListeningConfig;
import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.data.Level;
import com.ralvenor.ieltsfull.listening.flashcard.ReviewFragment;
import com.ralvenor.ieltsfull.listening.utils.ads.FullScreenAdManager;

import java.util.Collections;

import mimosa.ieltsfull.ieltscomplete.R;

public class ReviewActivity extends BaseActivity
        implements ReviewFragment.ReviewListener {

    public ViewPager viewPager;
    public ReviewPagerAdapter pagerAdapter;
    int practiceIndex = 0;
    int currentIndex = 0;
    /**
     * Loaded once and shuffled in place; page positions, audio lookup and the title all index into
     * this shuffled list.
     */
    public Level level;
    String title = "";
    private AudioPlayer audioPlayer;
    Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_multiple_choice;
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {
        if (adsEnabled) {
            FullScreenAdManager.getInstance().show(this);
        }
        audioPlayer = new AudioPlayer(getApplicationContext());
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.d("app.log", "Onprepare: " + audioPlayer.getDuration());
                // Media starts as soon as it is prepared, so each new page plays its word without
                // a tap.
                audioPlayer.start();
            }
        });
        audioPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Rewinding on completion leaves the player ready for the next replay.
                audioPlayer.seekTo(0);
            }
        });
        Intent intent = getIntent();
        practiceIndex = intent.getIntExtra("extra_practice_test_index", 0);
        currentIndex = intent.getIntExtra("extra_current_level_index", 0);
        LessonDatabase.getInstance(this);
        level = LessonDatabase.loadLevel(practiceIndex, this);
        // Shuffling happens before the pager is built, so the adapter and the audio lookups see
        // the same order.
        Collections.shuffle(level.getThingArrayList());
        // The sum is computed before the concatenation, so starting index 0 with 12 words gives
        // "1/12".
        title = currentIndex + 1 + "/" + level.getThingArrayList().size();
        setupViewPager();
    }

    @Override
    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadAudio(String path) {
        // Null, empty, "0" or "1" load no media, so that page stays silent.
        if (path != null && !path.equals("") && !path.equals("0") && !path.equals("1")) {
            Uri uri = Uri.parse(path);
            audioPlayer.setMedia(uri);
        }
    }

    private void setupViewPager() {
        pagerAdapter = new ReviewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // The page listener is attached after setCurrentItem and does not fire for the starting
        // page, so this delayed call loads its audio after one second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAudio(level.getThingArrayList().get(currentIndex).getLearnable().getPresentNormalAudioUrl());
            }
        }, 1000);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The reset drops the previous word's media before the new path is set.
                audioPlayer.reset();
                loadAudio(level.getThingArrayList().get(i).getLearnable().getPresentNormalAudioUrl());
                currentIndex = i;
                title = currentIndex + 1 + "/" + level.getThingArrayList().size();
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(title);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
                Log.d("app.log", title);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onAudioClick() {
        if (audioPlayer != null) {
            // The audio is rewound before starting, so each tap replays the whole word even when
            // playback is midway.
            audioPlayer.seekTo(0);
            audioPlayer.start();
        }
    }

    @Override
    public void onAnswerCorrect() {
        if (viewPager != null) {
            // From the last question the target index is past the end, and ViewPager stays on the
            // last page.
            if (viewPager.getCurrentItem() < pagerAdapter.getCount())
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending first load is dropped and the player released with the screen.
        handler.removeCallbacksAndMessages(null);
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    public class ReviewPagerAdapter extends FragmentStatePagerAdapter {

        public ReviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return level.getThingArrayList().size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on every call, and its item type is taken from
            // ListeningConfig for that position.
            return ReviewFragment.newInstance(level.getThingArrayList().get(position), position,
                    ListeningConfig.randomItemType(position));
        }
    }
}
