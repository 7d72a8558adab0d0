/*
 * Lets a session ask any of its pages for the Thing it shows through getThing, whatever the page's
 * layout.
 */
package com.ralvenor.ieltsfull.listening.base;

import androidx.fragment.app.Fragment;

import com.ralvenor.ieltsfull.listening.data.Thing;

/**
 * A page of a learning session that shows one thing.
 */
public abstract class ThingPageFragment extends Fragment {
    public abstract Thing getThing();
}
