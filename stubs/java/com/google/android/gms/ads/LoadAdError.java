// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads, not served here):
// only the members this app calls.
package com.google.android.gms.ads;

/**
 * Why an ad could not be loaded.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
