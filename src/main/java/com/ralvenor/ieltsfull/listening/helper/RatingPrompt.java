/*
 * Counts calls to showRatingPromptIfNeeded in preferences and shows the rate dialog at two counts.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.app.Activity;

import com.ralvenor.ieltsfull.listening.view.DialogHelper;
import com.ralvenor.ieltsfull.listening.view.RateDialog;

public class RatingPrompt {
    public void showRatingPromptIfNeeded(Activity activity) {
        PrefUtils preferenceHelper = new PrefUtils(activity);
        int displayCount = preferenceHelper.getRateCount();
        // Starting from 0, the 5th call sees 4 and the 10th sees 9, so the dialog shows twice; the
        // count stops rising once it reaches 11.
        if (displayCount == 4 || displayCount == 9) {
            new RateDialog(activity, new DialogHelper()).show();
            displayCount = displayCount + 1;
            preferenceHelper.setRateCount(displayCount);
        } else {
            if (displayCount <= 10) {
                displayCount = displayCount + 1;
                preferenceHelper.setRateCount(displayCount);
            }
        }
    }
}
