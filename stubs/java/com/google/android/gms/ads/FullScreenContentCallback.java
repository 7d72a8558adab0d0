// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads, not
// served here): only the members this app calls.
package com.google.android.gms.ads;

/**
 * Told when a full-screen ad is shown, fails to show, or is closed.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
