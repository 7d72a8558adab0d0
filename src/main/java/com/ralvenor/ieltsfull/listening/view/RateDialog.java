/*
 * Builds and runs a five-star rating dialog whose views all come from one layout inflated into
 * dialogView. show inflates the layout, wires the stars and the rate and cancel buttons, and hands
 * the AlertDialog to the shared DialogHelper, which closes it later through dismissDialog. Tapping
 * a star sets rating, which controls the star images, the tip text and whether the rate button is
 * enabled. Pressing rate opens the feedback panel for ratings 1 to 3 or the store-review panel for
 * 4 and 5, then a handler message locks the stars and hides the main buttons.
 */
package com.ralvenor.ieltsfull.listening.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralvenor.ieltsfull.listening.helper.BrowserLauncher;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.utils.ads.AdHelper;

import mimosa.ieltsfull.ieltscomplete.R;

public class RateDialog {
    private DialogHelper dialogs;
    private Activity activity;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * The selected star count, 0 when nothing is chosen. Each star click toggles between that
     * star's own value and 0, so only 0 to 5 are ever stored.
     */
    private int rating;
    private LinearLayout mainButtons;
    private View dialogView;
    /**
     * Used by the slide animation, the star-layout hide and the finish message. It stays 0 in this
     * class, so those delayed steps run on a later message-loop pass rather than after a visible
     * pause.
     */
    private int animDuration = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs RateDialog.
     * Message 1, sent by the rate button, is the only one handled, and it calls finishRating.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finishRating();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public RateDialog(Activity activity, DialogHelper dialogs) {
        this.activity = activity;
        this.dialogs = dialogs;

    }


    /**
     * Picks the tip for the current rating. Values 1 to 5 map to rating-specific strings, and
     * anything else, meaning 0, maps to the main message. Rating 0 is drawn gray and any chosen
     * rating is drawn in the description color.
     */
    private void updateTip() {
        TextView tipView = dialogView.findViewById(R.id.rate_main_tip);
        switch (rating) {
            case 1:
                tipView.setText(activity.getString(R.string.rate_hate_it));
                break;
            case 2:
                tipView.setText(activity.getString(R.string.rate_dislike));
                break;
            case 3:
                tipView.setText(activity.getString(R.string.rate_it_is_ok));
                break;
            case 4:
                tipView.setText(activity.getString(R.string.rate_very_like));
                break;
            case 5:
                tipView.setText(activity.getString(R.string.rate_very_like));
                break;
            default:
                tipView.setText(activity.getString(R.string.rate_main_message));
                break;
        }
        if (rating == 0) {
            tipView.setTextColor(activity.getResources().getColor(R.color.md_text_gray));
        } else {
            tipView.setTextColor(activity.getResources().getColor(R.color.rate_desc_color));
        }
    }

    /**
     * Runs from the handler after the rate button is pressed. It hides the row of main buttons,
     * shows the tip for the final rating and disables all five stars so the rating can no longer
     * change.
     */
    private void finishRating() {
        mainButtons.setVisibility(View.GONE);
        updateTip();
        disableStars();
    }

    /**
     * Writes a fixed rate count through PrefUtils. Both the feedback send button and the
     * store-review button call it, but the cancel buttons do not.
     */
    private void logRateEvent() {

        PrefUtils prefUtils = new PrefUtils(activity);
        prefUtils.setRateCount(11);
    }

    private void disableStars() {
        star1.setEnabled(false);
        star2.setEnabled(false);
        star3.setEnabled(false);
        star4.setEnabled(false);
        star5.setEnabled(false);
    }

    /**
     * Does nothing when the finger hint is not currently shown. Otherwise it stops the frame
     * animation and removes the hint from the layout. The image drawable must be an
     * AnimationDrawable, or the cast fails.
     */
    private void stopFingerAnimation() {
        ImageView finger = dialogView.findViewById(R.id.rate_finger);
        if (!finger.isShown()) {
            return;
        }
        AnimationDrawable animation = (AnimationDrawable) finger.getDrawable();
        animation.stop();
        finger.setVisibility(View.GONE);
    }

    /**
     * Wires the feedback panel only when it is opened. Send notifies AdHelper, records the rate
     * event and closes the dialog. Cancel only closes it, so no rate event is stored.
     */
    private void setupFeedback(View dialogView) {
        EditText editView = dialogView.findViewById(R.id.edit_text);

        TextView sendButton = dialogView.findViewById(R.id.rate_feedback_send);
        TextView canclButton = dialogView.findViewById(R.id.rate_feedback_cancel);
        sendButton.setText(activity.getString(R.string.send_review).toUpperCase());
        canclButton.setText(activity.getString(R.string.cancel).toUpperCase());
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.onFeedbackSent(activity);
                logRateEvent();
                dialogs.dismissDialog();
            }
        });
        canclButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismissDialog();
            }
        });
    }

    private void setupRateButtons(View dialog) {
        TextView rateBtn = dialog.findViewById(R.id.rate_rate);
        TextView cancelBtn = dialog.findViewById(R.id.rate_cancel);
        rateBtn.setText(activity.getString(R.string.rate).toUpperCase());
        cancelBtn.setText(activity.getString(R.string.cancel).toUpperCase());
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ratings 1 to 3 lead to the feedback panel, and 4 and 5 lead to the store-review
                // panel. For example, rating 3 opens feedback. The button is disabled at rating 0,
                // so a click never arrives with 0.
                if (rating < 4) {
                    showFeedback();
                } else {
                    showReview();
                }
                // Queues message 1 so that finishRating runs after animDuration. With animDuration
                // at 0, it still runs only after this click handler returns.
                handler.sendEmptyMessageDelayed(1, animDuration);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismissDialog();
            }
        });
    }

    /**
     * Opens the store page through BrowserLauncher, records the rate event, then closes the dialog
     * through the shared DialogHelper.
     */
    private void setupReviewButton(View dialog) {
        TextView rateBtn = dialog.findViewById(R.id.rate_review_rate);
        rateBtn.setText(activity.getString(R.string.rate_on_google).toUpperCase());
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BrowserLauncher.getInstance().openStorePage(activity);
                logRateEvent();
                dialogs.dismissDialog();
            }
        });
    }

    /**
     * Stores the five stars in fields that updateStars and disableStars use, so this must run
     * before any star click. The first updateStars call draws the current rating and sets the rate
     * button state.
     */
    private void setupStars(View dialog) {
        mainButtons = dialog.findViewById(R.id.rate_layout_main_buttons);
        mainButtons.setVisibility(View.VISIBLE);

        star1 = dialog.findViewById(R.id.rate_1_value_1);
        star2 = dialog.findViewById(R.id.rate_1_value_2);
        star3 = dialog.findViewById(R.id.rate_1_value_3);
        star4 = dialog.findViewById(R.id.rate_1_value_4);
        star5 = dialog.findViewById(R.id.rate_1_value_5);

        updateStars();

        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the star that already matches the rating clears it to 0, and any other
                // star sets the rating to its own number. For example, from rating 3, star 1 gives
                // 1, and tapping star 1 again gives 0.
                rating = (rating == 1) ? 0 : 1;
                updateStars();
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = (rating == 2) ? 0 : 2;
                updateStars();
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = (rating == 3) ? 0 : 3;
                updateStars();
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = (rating == 4) ? 0 : 4;
                updateStars();
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = (rating == 5) ? 0 : 5;
                updateStars();
            }
        });
        startFingerAnimation();
    }

    /**
     * Sets the starting tip text. updateTip later replaces it with rating-specific text.
     */
    private void resetTip() {
        TextView tip = dialogView.findViewById(R.id.rate_main_tip);
        tip.setText(R.string.rate_main_tip);
    }

    /**
     * Slides the view left by its own full width over animDuration, with no vertical movement.
     * Passing true makes the set's children share one interpolator.
     */
    private AnimationSet createSlideAnimation() {
        TranslateAnimation left = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        left.setDuration(animDuration);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(left);
        return set;
    }

    /**
     * Wires the feedback buttons and reveals their panel inside the same dialog. The star layout
     * is not moved or hidden here.
     */
    private void showFeedback() {
        setupFeedback(dialogView);
        LinearLayout feedbackLayout = dialogView.findViewById(R.id.rate_layout_feedback);
        feedbackLayout.setVisibility(View.VISIBLE);
    }

    private void startFingerAnimation() {
        ImageView finger = dialogView.findViewById(R.id.rate_finger);
        // During show, this runs before the dialog is attached to a window. isShown reports false
        // at that point, so the hint is made visible and its frame animation started. Tapping the
        // hint acts like tapping the fifth star.
        if (finger.isShown()) {
            return;
        }
        finger.setVisibility(View.VISIBLE);
        AnimationDrawable animation = (AnimationDrawable) finger.getDrawable();
        animation.start();
        finger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = (rating == 5) ? 0 : 5;
                updateStars();
            }
        });
    }

    private void showReview() {
        setupReviewButton(dialogView);
        LinearLayout reviewLayout = dialogView.findViewById(R.id.rate_layout_review);
        RelativeLayout starLayout = dialogView.findViewById(R.id.rate_star_layout);
        // The slide does not keep its end position. Hiding the star layout after animDuration
        // stops it snapping back into view once the animation ends.
        starLayout.startAnimation(createSlideAnimation());
        reviewLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout starLayout = dialogView.findViewById(R.id.rate_star_layout);
                starLayout.setVisibility(View.GONE);
            }
        }, animDuration);
    }

    /**
     * Lights stars 1 through the rating and dims the rest. For example, rating 3 turns stars 1 to
     * 3 on and stars 4 and 5 off. Rating 0, or any value outside 1 to 5, dims all five.
     */
    private void updateStars() {
        switch (rating) {
            default: {
                star1.setImageResource(R.drawable.ic_rate_off);
                star2.setImageResource(R.drawable.ic_rate_off);
                star3.setImageResource(R.drawable.ic_rate_off);
                star4.setImageResource(R.drawable.ic_rate_off);
                star5.setImageResource(R.drawable.ic_rate_off);
                break;
            }
            case 1: {
                star1.setImageResource(R.drawable.ic_rate_on);
                star2.setImageResource(R.drawable.ic_rate_off);
                star3.setImageResource(R.drawable.ic_rate_off);
                star4.setImageResource(R.drawable.ic_rate_off);
                star5.setImageResource(R.drawable.ic_rate_off);
                break;
            }
            case 2: {
                star1.setImageResource(R.drawable.ic_rate_on);
                star2.setImageResource(R.drawable.ic_rate_on);
                star3.setImageResource(R.drawable.ic_rate_off);
                star4.setImageResource(R.drawable.ic_rate_off);
                star5.setImageResource(R.drawable.ic_rate_off);
                break;
            }
            case 3: {
                star1.setImageResource(R.drawable.ic_rate_on);
                star2.setImageResource(R.drawable.ic_rate_on);
                star3.setImageResource(R.drawable.ic_rate_on);
                star4.setImageResource(R.drawable.ic_rate_off);
                star5.setImageResource(R.drawable.ic_rate_off);
                break;
            }
            case 4: {
                star1.setImageResource(R.drawable.ic_rate_on);
                star2.setImageResource(R.drawable.ic_rate_on);
                star3.setImageResource(R.drawable.ic_rate_on);
                star4.setImageResource(R.drawable.ic_rate_on);
                star5.setImageResource(R.drawable.ic_rate_off);
                break;
            }
            case 5: {
                star1.setImageResource(R.drawable.ic_rate_on);
                star2.setImageResource(R.drawable.ic_rate_on);
                star3.setImageResource(R.drawable.ic_rate_on);
                star4.setImageResource(R.drawable.ic_rate_on);
                star5.setImageResource(R.drawable.ic_rate_on);
                break;
            }
        }
        TextView rateBtn = dialogView.findViewById(R.id.rate_rate);
        // At rating 0 the rate button is disabled and grayed out. Any non-zero rating enables it
        // and removes the finger hint, because a star has now been picked.
        if (rating == 0) {
            rateBtn.setEnabled(false);
            rateBtn.setTextColor(activity.getResources().getColor(R.color.disable_color));
        } else {
            rateBtn.setEnabled(true);
            rateBtn.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            stopFingerAnimation();
        }
    }

    public void show() {
        // dialogView is assigned before resetTip and setupStars because both read it through the
        // field, and every click handler set up here reads that same view later. An exception
        // while building is caught and printed, and no dialog is shown.
        try {
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_rate, null);
            resetTip();
            setupStars(dialogView);
            setupRateButtons(dialogView);
            dialog.setView(dialogView);
            // Touching outside does not close the dialog. The cancel buttons close it through
            // dialogs.dismissDialog.
            dialog.setCanceledOnTouchOutside(false);

            dialogs.showDialog(dialog);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
