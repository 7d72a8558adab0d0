/*
 * Stores the application context in a static field during onCreate so getContext can hand it out;
 * before that, getContext returns null.
 */
package com.ralvenor.ieltsfull.listening.base;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the classes that have none of their own.
 */
public class App extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
