/*
 * Delayed step after SectionClickListener sets the media: reads the player's duration in
 * milliseconds into the seek bar maximum and the duration text, then starts playback unless this
 * is section 0 and the guide dialog is still open.
 */
package com.ralvenor.ieltsfull.listening.activity.listen;

import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;

class SectionPrepareRunnable implements Runnable {
    final SectionClickListener clickListener;

    SectionPrepareRunnable(SectionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.activity.progressSeekBar.setMax((int) clickListener.activity.audioPlayer.getDuration());
        clickListener.activity.durationText.setText(TimeFormatter.formatMinutesSeconds((int) clickListener.activity.audioPlayer.getDuration()));
        if (clickListener.index == 0 && clickListener.activity.guideShowing) return;
        clickListener.activity.startPlayback();
    }
}
