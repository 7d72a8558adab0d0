// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (Google Mobile Ads, not
// served here): only the members this app calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * A full-screen ad. Nothing is ever filled: every load reports a no-fill error and nothing is
 * sent anywhere.
 */
public abstract class InterstitialAd {
    /**
     * Code 3 is the no-fill error code of the real library.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        // Fails at once on the caller's thread; the real load is asynchronous.
        callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
