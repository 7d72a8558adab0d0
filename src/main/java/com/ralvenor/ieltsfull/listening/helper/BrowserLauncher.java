package com.ralvenor.ieltsfull.listening.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store pages and web links. buildIntent targets the Play Store app; openUrl lets any app
 * that can view the link open it, so it serves as the fallback.
 */
public class BrowserLauncher {
    private static final String STORE_PACKAGE = "com.android.vending";
    /**
     * Created on the first getInstance call; the class keeps no other state, so one object serves
     * every caller.
     */
    private static BrowserLauncher instance;

    public static BrowserLauncher getInstance() {
        if (instance == null)
            instance = new BrowserLauncher();
        return instance;
    }

    /**
     * An intent that shows url in the Play Store app. Starting it throws ActivityNotFoundException
     * when the store is not installed.
     */
    public static Intent buildIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Pinning the package stops Android from offering other apps, so a missing store raises
        // ActivityNotFoundException for openStorePage to catch.
        intent.setPackage(STORE_PACKAGE);
        return intent;
    }

    /**
     * Opens url in whatever app views it (usually the browser). Throws ActivityNotFoundException
     * when there is none.
     */
    public void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens this app's page in the Play Store, or on the Play web site when the store is missing.
     */
    public void openStorePage(Activity activity) {
        try {
            activity.startActivity(buildIntent(activity, "market://details?id=" + activity.getPackageName()));
        } catch (ActivityNotFoundException e) {
            // Same listing id in web form; this call sits outside the try, so its own
            // ActivityNotFoundException reaches the caller.
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        }
    }
}
