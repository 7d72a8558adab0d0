/*
 * Keeps a small queue of loaded interstitial ads and shows them with a minimum gap between shows.
 * loadAd starts an asynchronous load whose callback appends the ad to readyAds; showAd takes the
 * first ready ad, shows it, moves it to shownAds and starts another load when the queue empties.
 * show wraps showAd with analytics events for the request and for each display callback. release
 * detaches callbacks from shown ads and does not touch readyAds.
 */
package com.ralvenor.ieltsfull.listening.utils.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvenor.ieltsfull.listening.base.App;

import java.util.ArrayList;

public class FullScreenAdManager {
    public static String TAG = "FullScreenAdUtils";
    /**
     * Created lazily by getInstance; the constructor is public, so a direct new makes a second
     * manager with its own queue and its own load.
     */
    private static FullScreenAdManager instance;
    private ArrayList<InterstitialAd> readyAds = new ArrayList(1);
    /**
     * Starts at 0, so the 45-second gap in showAd never blocks the first show.
     */
    private long lastShownTime;
    /**
     * Taken from App when the manager is built, so loads use that context rather than any
     * activity.
     */
    private Context appContext = App.getContext();
    /**
     * Ads already shown are kept until release() clears their callbacks and drops them.
     */
    private ArrayList<InterstitialAd> shownAds = new ArrayList();
    public FullScreenAdManager(){
        loadAd();
    }
    public static FullScreenAdManager getInstance(){
        synchronized(FullScreenAdManager.class){
            if (instance == null){
               instance = new FullScreenAdManager();
            }
            return instance;
        }
    }

    public void loadAd(){
        // Each call starts an independent request; calls made while earlier loads are pending can
        // leave several ads in readyAds.
        try {
            AdRequest request = new AdRequest.Builder().build();
            // The request uses interstitialAdUnitId.
            InterstitialAd.load(appContext, AdUnitIds.interstitialAdUnitId, request, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load is only logged; nothing reloads until showAd, or another
                    // caller, runs loadAd again.
                    Log.i(TAG, "onAdFailedToLoad"+loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    readyAds.add(interstitialAd);
                    Log.d(TAG, "initFullScreenAd call -> onAdLoaded, mInterstitialAd.size = "+readyAds.size());
                    Log.i(TAG, "onAdLoaded");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }
    public boolean show(Activity activity){
        // The request event is logged even when showAd then returns false; the callbacks log
        // shown, dismissed or failed-to-show under the same event name, told apart by
        // function_content.
        final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString("activity_class", "ads_fullscreen_util");
        bundle.putString("function_content", "showFullScreenAd(Activity activity) call");
        bundle.putString("content_type", "log");
        analytics.logEvent("showFullAds", bundle);
        return showAd(activity, new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "The ad was dismissed.");
                Bundle bundle = new Bundle();
                bundle.putString("activity_class", "ads_fullscreen_util");
                bundle.putString("function_content", "onAdDismissedFullScreenContent");
                bundle.putString("content_type", "log");
                analytics.logEvent("showFullAds", bundle);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d(TAG, "The ad failed to show." + adError.toString());
                Bundle bundle = new Bundle();
                bundle.putString("activity_class", "ads_fullscreen_util");
                bundle.putString("function_content", "onAdFailedToShowFullScreenContent");
                bundle.putString("content_type", "log");
                analytics.logEvent("showFullAds", bundle);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "The ad was shown.");
                Bundle bundle = new Bundle();
                bundle.putString("activity_class", "ads_fullscreen_util");
                bundle.putString("function_content", "onAdShowedFullScreenContent");
                bundle.putString("content_type", "log");
                analytics.logEvent("showFullAds", bundle);
            }
        });
    }
    public boolean showAd(Activity activity, FullScreenContentCallback adCallback) {
        try{
            Log.d(TAG, "showFullScreenAd call, mInterstitialAd.size = "+readyAds.size());
            // An empty queue triggers a load but the call goes on; the new ad arrives
            // asynchronously, so it cannot be shown in this call.
            if (readyAds.size() == 0) {
                loadAd();
            }
            // Minimum 45,000 ms between shows: shown at t=100000 and called at t=130000 gives
            // 30000 < 45000, so it returns false without using an ad.
            if (System.currentTimeMillis() - lastShownTime < 45000)return false;
            // With an empty queue get(0) throws IndexOutOfBoundsException, which the catch below
            // turns into a false result.
            InterstitialAd interstitialAd = readyAds.get(0);
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(adCallback);
                interstitialAd.show(activity);
                // Removed after show so the same ad object is never offered twice; a reload starts
                // when this empties the queue.
                readyAds.remove(interstitialAd);
                if (readyAds.size() == 0){
                    loadAd();
                }
                // shownAds holds the ad until release, and lastShownTime restarts the gap only
                // after a show call.
                shownAds.add(interstitialAd);
                lastShownTime = System.currentTimeMillis();
                Log.d(TAG, "showFullScreenAd call, destoryList.size = "+shownAds.size()+"| mInterstitialAd.size = "+readyAds.size());
                return true;
            } else {
                Log.d(TAG, "The interstitial interstitialAd wasn't ready yet.");
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }catch (Error e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears the callbacks of shown ads so they no longer call back, then empties the list.
     */
    public void release(){
        try {
            if (shownAds != null && shownAds.size()>0){
                for (InterstitialAd ad : shownAds) {
                    if (ad != null){
                        ad.setFullScreenContentCallback(null);
                    }
                }
                shownAds.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
