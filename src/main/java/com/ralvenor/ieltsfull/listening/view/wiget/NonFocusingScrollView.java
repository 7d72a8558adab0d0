/*
 * A ScrollView whose onRequestFocusInDescendants reports success without handing focus to any
 * child, so focus requests that reach it stop there.
 */
package com.ralvenor.ieltsfull.listening.view.wiget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NonFocusingScrollView extends ScrollView {

    public NonFocusingScrollView(Context context) {
        super(context);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Skipping the super call is what keeps children unfocused, and returning true reports the
     * request as handled.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        // Override to ensure descendants don't get the focus
        return true;
    }
}
