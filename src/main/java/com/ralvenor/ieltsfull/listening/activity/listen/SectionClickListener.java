/*
 * Completion callback for a section download: given the activity and section index, it loads the
 * recorded file, restores the play button and hands off to SectionPrepareRunnable after 500 ms.
 */
package com.ralvenor.ieltsfull.listening.activity.listen;

import android.view.View;

class SectionClickListener implements View.OnClickListener {
    final PracticeTestActivity activity;
    final int index;

    SectionClickListener(PracticeTestActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.setAudioSource(activity.sections.get(index).getDownloadedUrl());
        activity.showPlayButton();
        activity.handler.postDelayed(new SectionPrepareRunnable(this), 500);
    }
}
