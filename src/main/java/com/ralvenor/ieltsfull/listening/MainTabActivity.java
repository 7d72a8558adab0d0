/*
 * Builds the home screen from four tabbed pages. BaseActivity's onCreate sets activity_main_tab
 * and then calls initViews, which finds the tab strip and the pager. initData runs next, so the
 * views exist when it attaches the pager adapter and links the tabs to the pager. The inner
 * adapter maps each position to a menu fragment and takes the page count and titles from
 * TAB_TITLES. initData also runs the rating check and, if needed, the language detection, and Back
 * is routed to RecommendDialog instead of the default finish.
 */
package com.ralvenor.ieltsfull.listening;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.helper.LanguageUtils;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.RatingPrompt;
import com.ralvenor.ieltsfull.listening.home.ListeningMenuFragment;
import com.ralvenor.ieltsfull.listening.home.ReadingMenuFragment;
import com.ralvenor.ieltsfull.listening.home.SpeakingListFragment;
import com.ralvenor.ieltsfull.listening.home.WritingListFragment;
import com.ralvenor.ieltsfull.listening.view.answersheet.RecommendDialog;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * The home screen and launcher: Listening, Reading, Speaking and Writing as tabs. Back opens the
 * exit prompt, which finishes the app or offers another app or a rating first.
 */
public class MainTabActivity extends BaseActivity {
    /**
     * The index here is the page position and the length is the page count, so adding a tab means
     * adding both a title and a case in getItem.
     */
    private static final int[] TAB_TITLES = {R.string.tab_listening, R.string.tab_reading,
            R.string.tab_speaking, R.string.tab_writing};

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tab;
    }

    @Override
    public void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        // Tab labels come from the adapter's getPageTitle once the tabs are linked to the pager.
        tabLayout.setupWithViewPager(viewPager);

        // Counts this start toward the rate prompt, and, until a translation language is stored,
        // sets it from the device's language or country.
        new RatingPrompt().showRatingPromptIfNeeded(this);
        // Detection runs only while no code is saved, so a choice saved from
        // ConfigTranslateActivity is never overwritten here.
        if (PrefUtils.getString(this, "PREF_TRANSLATE_CODE", null) == null)
            LanguageUtils.detectLanguageIndex(this);
    }

    @Override
    public void onBackPressed() {
        // The dialog shows itself, or finishes this activity when it has nothing to offer.
        new RecommendDialog(this, R.style.RecommendDialogTheme);
    }

    /**
     * One home fragment per tab, in the order of TAB_TITLES.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible page is resumed, and the neighbouring pages the
            // pager keeps stay at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ListeningMenuFragment();
                case 1:
                    return new ReadingMenuFragment();
                case 2:
                    return new SpeakingListFragment();
                // Every position past 2 falls here, and getCount keeps positions at 0 to 3, so in
                // practice this is position 3.
                default:
                    return new WritingListFragment();
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position indexes TAB_TITLES directly, so it must stay below getCount.
            return getString(TAB_TITLES[position]);
        }
    }
}
