// Stand-in for com.facebook.ads.AdSize (Facebook Audience Network, not served here):
// only the members this app calls.
package com.facebook.ads;

/**
 * Banner sizes, full screen width, by height in dp.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
