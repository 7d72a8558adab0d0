// Stand-in for com.michael.easydialog.EasyDialog (the popup library, not served by Maven Central):
// only the members this app calls, written from its callers.
package com.michael.easydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A popup that shows a layout above or below a view it is attached to, over a tinted screen.
 * It is a full-screen transparent Dialog: the tint fills it and the layout sits in a box placed
 * next to the attached view once both are laid out.
 */
public class EasyDialog {
    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;

    /**
     * Called once the popup is on screen.
     */
    public interface OnEasyDialogShow {
        void onShow();
    }

    /**
     * Called when the popup has closed.
     */
    public interface OnEasyDialogDismissed {
        void onDismissed();
    }

    private final Dialog dialog;
    private final FrameLayout outside;
    private final FrameLayout content;
    private View attachedView;
    private int gravity = GRAVITY_BOTTOM;
    private boolean matchParent = true;
    private int marginLeft;
    private int marginRight;
    private boolean touchOutsideDismiss = true;

    public EasyDialog(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        outside = new FrameLayout(context);
        content = new FrameLayout(context);
        // Taps on the box itself must not reach the tinted area behind it.
        content.setClickable(true);
        outside.addView(content);
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                place();
            }
        });
        dialog.setContentView(outside, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public EasyDialog setLayout(View layout) {
        content.removeAllViews();
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        content.addView(layout);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        content.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        attachedView = view;
        return this;
    }

    /**
     * GRAVITY_TOP puts the popup above the attached view, GRAVITY_BOTTOM below it.
     */
    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
        dialog.setCanceledOnTouchOutside(touchOutsideDismiss);
        return this;
    }

    /**
     * True stretches the popup across the screen between the margins; false wraps its content and
     * centres it on the attached view.
     */
    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    /**
     * Margins in pixels kept between the popup and the screen's left and right edges.
     */
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        outside.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setOnEasyDialogShow(final OnEasyDialogShow onEasyDialogShow) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                onEasyDialogShow.onShow();
            }
        });
        return this;
    }

    public EasyDialog setOnEasyDialogDismissed(final OnEasyDialogDismissed onEasyDialogDismissed) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onEasyDialogDismissed.onDismissed();
            }
        });
        return this;
    }

    public EasyDialog show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        content.setLayoutParams(params);
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Moves the box next to the attached view, kept inside the screen.
     */
    private void place() {
        if (attachedView == null) {
            return;
        }
        int[] anchor = new int[2];
        int[] origin = new int[2];
        attachedView.getLocationOnScreen(anchor);
        outside.getLocationOnScreen(origin);
        int anchorLeft = anchor[0] - origin[0];
        int anchorTop = anchor[1] - origin[1];
        float y = gravity == GRAVITY_TOP
                ? anchorTop - content.getHeight()
                : anchorTop + attachedView.getHeight();
        content.setY(Math.max(0, Math.min(y, outside.getHeight() - content.getHeight())));
        if (!matchParent) {
            float x = anchorLeft + attachedView.getWidth() / 2f - content.getWidth() / 2f;
            x = Math.min(x, outside.getWidth() - marginRight - content.getWidth());
            content.setX(Math.max(marginLeft, x));
        }
    }
}
