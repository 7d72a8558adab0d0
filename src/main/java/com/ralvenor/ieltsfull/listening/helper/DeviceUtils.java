/*
 * Tells whether the current configuration's screen size class is large or extra-large; small,
 * normal and undefined sizes give false.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {
	public static boolean isLargeScreen(Context context) {
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		return (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE);
	}
}
