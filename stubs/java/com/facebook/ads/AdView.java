// Stand-in for com.facebook.ads.AdView (Facebook Audience Network, not served here):
// only the members this app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A banner view that stays empty: no ad is ever loaded and nothing is sent.
 */
public class AdView extends RelativeLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Ignores the listener; the real AdView keeps it for events.
     */
    public void setAdListener(AdListener adListener) {
    }
}
