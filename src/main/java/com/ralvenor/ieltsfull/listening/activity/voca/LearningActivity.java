/*
 * Builds a mixed learning sequence for one practice level: its words are shuffled, and
 * presentation pages are interleaved with review pages. initData loads the level, builds the full
 * fragment list up front, and then sets up the pager. LearningPagerAdapter serves those prebuilt
 * fragments. A single AudioPlayer is shared by all pages: each page change resets it and loads
 * that page's word audio, and the prepared listener starts playback. The fragment callbacks replay
 * the audio or move to the next page.
 */
package com.ralvenor.ieltsfull.listening.activity.voca;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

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
import com.ralvenor.ieltsfull.listening.base.ThingPageFragment;
import com.ralvenor.ieltsfull.listening.data.Level;
import com.ralvenor.ieltsfull.listening.flashcard.PresentationFragment;
import com.ralvenor.ieltsfull.listening.flashcard.ReviewFragment;
import com.ralvenor.ieltsfull.listening.utils.ads.FullScreenAdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mimosa.ieltsfull.ieltscomplete.R;

public class LearningActivity extends BaseActivity
    implements
    ReviewFragment.ReviewListener,
    PresentationFragment.PresentationListener {

  public ViewPager viewPager;
  LearningPagerAdapter pagerAdapter;
  Level level;
  int practiceIndex = 0;
  int levelIndex = 0;
  /**
   * Prebuilt pages in display order; both the pager adapter and the audio loading read from this
   * list.
   */
  List<ThingPageFragment> pages;
  String title = "";
  private AudioPlayer audioPlayer;
  Handler handler = new Handler();

  @Override
  public int getLayoutId() {
    return R.layout.activity_learning;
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
    // Playback starts as soon as loaded media is ready, so loading a page's audio also plays it.
    audioPlayer.setOnPreparedListener(new OnPreparedListener() {
      @Override
      public void onPrepared() {
        Log.d("app.log", "Onprepare: " + audioPlayer.getDuration());
        audioPlayer.start();
      }
    });
    audioPlayer.setOnCompletionListener(new OnCompletionListener() {
      @Override
      public void onCompletion() {
        // After playback ends, the position is rewound so the next start plays from the beginning.
        audioPlayer.seekTo(0);
      }
    });
    Intent intent = getIntent();
    practiceIndex = intent.getIntExtra("extra_practice_test_index", 0);
    levelIndex = intent.getIntExtra("extra_current_level_index", 0);

    LessonDatabase.getInstance(this);
    level = LessonDatabase.loadLevel(practiceIndex, this);
    // Shuffling happens before the pages are built, so the presentation order and review order
    // follow the same shuffled list.
    Collections.shuffle(level.getThingArrayList());
    title = "Learning Vocabulary";
    pages = new ArrayList<>();
    int index = 0;
    // With 5 words the pages are P0 P1 R0 R1 P2 P3 R2 R3 P4, nine in all; an odd last word gets a
    // presentation but no review.
    for (int i = 0; i < level.getThingArrayList().size(); i++) {
      pages.add(PresentationFragment.newInstance(level.getThingArrayList().get(i), i, practiceIndex));
      index++;
      // After every two presented words, quiz both of them
      if (index == 2) {
        pages.add(ReviewFragment.newInstance(level.getThingArrayList().get(i - 1), i - 1,
            ListeningConfig.randomItemType(i - 1)));
        pages.add(ReviewFragment.newInstance(level.getThingArrayList().get(i), i, ListeningConfig.randomItemType(i)));
        index = 0;
      }
    }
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
    // A null or empty path, or a path of exactly "0" or "1", sets no media, so the previous page's
    // reset player stays silent.
    if (path != null && !path.equals("") && !path.equals("0") && !path.equals("1")) {
      Uri uri = Uri.parse(path);
      audioPlayer.setMedia(uri);
    }
  }

  private void setupViewPager() {
    pagerAdapter = new LearningPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    // levelIndex is a pager position, so the delayed load below reads the page at that position,
    // as the page-change callback does.
    viewPager.setCurrentItem(levelIndex);
    // The page listener is added after setCurrentItem, so it never fires for the first page; this
    // delayed call loads that page's audio instead.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        loadAudio(pages.get(levelIndex).getThing().getLearnable().getPresentNormalAudioUrl());
      }
    }, 1000);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int i) {
        // Reset clears the previous page's media before the new one loads, so audio from the old
        // page cannot keep playing.
        audioPlayer.reset();
        loadAudio(pages.get(i).getThing().getLearnable().getPresentNormalAudioUrl());
        levelIndex = i;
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
      audioPlayer.seekTo(0);
      audioPlayer.start();
    }
  }

  @Override
  public void onListenClick() {
    if (audioPlayer != null) {
      audioPlayer.seekTo(0);
      audioPlayer.start();
    }
  }

  @Override
  public void onAnswerCorrect() {
    // On the last page the requested position is one past the end, and ViewPager keeps the current
    // page, so nothing moves.
    if (viewPager != null) {
      if (viewPager.getCurrentItem() < pagerAdapter.getCount())
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }
  }

  @Override
  public void onNextClick() {
    if (viewPager != null) {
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

  public class LearningPagerAdapter extends FragmentStatePagerAdapter {

    public LearningPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
      return pages.get(position);
    }
  }
}
