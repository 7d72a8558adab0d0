/*
 * A single static reaction: a short toast built from the feedback_thanks string resource, shown
 * over the given activity.
 */
package com.ralvenor.ieltsfull.listening.utils.ads;

import android.app.Activity;
import android.widget.Toast;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Reactions to what the user does in the rating flow.
 */
public class AdHelper {

    /**
     * Thanks the user once the feedback form has been sent.
     */
    public static void onFeedbackSent(Activity activity) {
        Toast.makeText(activity, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
    }
}
