// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads, not served here):
// only the members this app calls.
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing, since no ad is ever requested from a network.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
