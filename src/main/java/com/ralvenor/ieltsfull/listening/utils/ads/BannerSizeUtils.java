/*
 * Chooses the Facebook banner size: BANNER_HEIGHT_90 when DeviceUtils reports a large screen,
 * otherwise BANNER_HEIGHT_50.
 */
package com.ralvenor.ieltsfull.listening.utils.ads;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.ralvenor.ieltsfull.listening.helper.DeviceUtils;

public class BannerSizeUtils{
    public static AdSize getBannerSize(Context context){
         return (DeviceUtils.isLargeScreen(context))?AdSize.BANNER_HEIGHT_90:AdSize.BANNER_HEIGHT_50;
    }
}
