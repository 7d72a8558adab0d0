/*
 * Static helpers for connectivity, screen height and one process-wide Volley RequestQueue.
 * isNetworkAvailable asks ConnectivityManager for the active network and getScreenHeight reads the
 * display metrics. getRequestQueue builds the queue on its first call and returns that same queue
 * afterwards.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Network state, the request queue and screen size helpers used by the translate popups.
 */
public class NetworkUtils {
    /**
     * Once created, shared by every caller for the life of the process.
     */
    private static RequestQueue requestQueue;

    /**
     * True when there is an active network that is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which the next line turns into false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * The screen height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The app's one request queue, so its dispatcher threads serve every translation request.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Built from the application context so the long-lived queue does not keep the first
            // caller's Activity alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
