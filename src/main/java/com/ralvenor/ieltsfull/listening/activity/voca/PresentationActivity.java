/*
 * Pages through every word of one practice level as presentation cards, in stored order, starting
 * at the index passed in the intent. The pager adapter makes a new PresentationFragment for each
 * position on request, and the toolbar title tracks the position as "current/total". One shared
 * AudioPlayer loads the selected word's audio on each page change and starts it once the audio is
 * ready. A delayed first load covers the starting page, which the page listener never sees.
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
import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.data.Level;
import com.ralvenor.ieltsfull.listening.flashcard.PresentationFragment;
import com.ralvenor.ieltsfull.listening.utils.ads.FullScreenAdManager;

import mimosa.ieltsfull.ieltscomplete.R;

public class PresentationActivity extends BaseActivity
        implements
        PresentationFragment.PresentationListener {

    public ViewPager viewPager;
    PresentationPagerAdapter pagerAdapter;
    Level level;
    int practiceIndex = 0;
    /**
     * Zero-based position of the visible word; the title shows it plus one.
     */
    int currentIndex = 0;
    String title = "";
    private AudioPlayer audioPlayer;
    Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_presentation;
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
                // Playback begins as soon as the media is prepared, so each page plays its word
                // automatically.
                Log.d("app.log", "Onprepare: " + audioPlayer.getDuration());
                audioPlayer.start();
            }
        });
        audioPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                audioPlayer.seekTo(0);
            }
        });
        Intent intent = getIntent();
        practiceIndex = intent.getIntExtra("extra_practice_test_index", 0);
        currentIndex = intent.getIntExtra("extra_current_level_index", 0);
        LessonDatabase.getInstance(this);
        level = LessonDatabase.loadLevel(practiceIndex, this);
        // Integer addition runs before string concatenation, so index 0 in a 20-word level gives
        // "1/20".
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
        // Paths that are null, empty, "0" or "1" load nothing, leaving the player empty after the
        // reset on a page change.
        if (path != null && !path.equals("") && !path.equals("0") && !path.equals("1")) {
            Uri uri = Uri.parse(path);
            audioPlayer.setMedia(uri);
        }
    }

    private void setupViewPager() {
        pagerAdapter = new PresentationPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // setCurrentItem runs before the listener is attached, so the starting page's audio is
        // loaded here after one second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAudio(level.getThingArrayList().get(currentIndex).getLearnable().getPresentNormalAudioUrl());
            }
        }, 1000);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                audioPlayer.reset();
                loadAudio(level.getThingArrayList().get(i).getLearnable().getPresentNormalAudioUrl());
                currentIndex = i;
                // The title is rebuilt on every page change; for example, moving to position 4 of
                // 20 shows "5/20".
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
    public void onListenClick() {
        if (audioPlayer != null) {
            // There is no rewind here; because the completion listener has already rewound to 0
            // after the audio ends, a replay starts from the beginning.
            audioPlayer.start();
        }
    }

    @Override
    public void onNextClick() {
        if (viewPager != null) {
            // From the last page the requested index is past the end, and ViewPager stays on the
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

    public class PresentationPagerAdapter extends FragmentStatePagerAdapter {

        public PresentationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is the level's word count, so there is one presentation card per
            // word.
            return level.getThingArrayList().size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is made on every call; the position passed in matches the word's
            // index in the level list.
            return PresentationFragment.newInstance(level.getThingArrayList().get(position), position, practiceIndex);
        }
    }
}
