/*
 * Facebook banner view that also stores the most recent listener given to setAdListener in its own
 * field, then forwards it to the superclass unchanged.
 */
package com.ralvenor.ieltsfull.listening.utils.ads;

import android.content.Context;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;

public class FanAdView extends NonLeekFacebookAdView {
   private AdListener listener;
   public FanAdView(Context context, String placementId, AdSize adSize) {
      super(context, placementId, adSize);
   }
   @Override
   public void setAdListener(AdListener listener) {
      this.listener = listener;
      super.setAdListener(listener);
   }
}
