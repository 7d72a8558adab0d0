// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics, not served
// here): only the members this app calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Analytics that sends nothing.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Drops every event; the real logEvent records it.
     */
    public void logEvent(String name, Bundle params) {
    }
}
