/*
 * Subclass of the Facebook AdView whose only constructor passes context, placement id and size
 * straight through.
 */
package com.ralvenor.ieltsfull.listening.utils.ads;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class NonLeekFacebookAdView extends AdView {
   public NonLeekFacebookAdView(Context context, String placementId, AdSize adSize) {
      super(context, placementId, adSize);
   }
}
