/*
 * Ad unit ID strings as public mutable statics; FullScreenAdManager reads interstitialAdUnitId on
 * each load.
 */
package com.ralvenor.ieltsfull.listening.utils.ads;

public class AdUnitIds {
    public static String interstitialAdUnitId = "ca-app-pub-0000000000000000/1111111111";
    public static String bannerAdUnitId = "ca-app-pub-0000000000000000/2222222222";
}
