/*
 * Reads and writes the app's settings in the private SharedPreferences file named by PREF_NAME.
 * Generic static getters and setters take a Context and a key. The named helpers wrap them with
 * fixed keys and defaults, and the instance methods use the constructor's Context for the rate
 * counter. Every write goes through apply, so a read right after a put in the same process sees
 * the new value while the disk write happens later.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences store.
 */
public class PrefUtils {
    private static final String PREF_NAME = "ielts_prefs";
    private static final String KEY_LANGUAGE = "PREF_LANGUAGE";
    private static final String KEY_LESSON_ID = "PREF_LESSON_ID";
    private static final String KEY_DISPLAY_NEXT_TIME = "PREF_DISPLAY_NEXT_TIME";
    private static final String KEY_RATE_COUNT = "PREF_RATE_COUNT";
    private static final String KEY_STORAGE_PERMISSION = "PREF_STORAGE_PERMISSION";
    private static final String KEY_BACKGROUND_PLAY = "PREF_BACKGROUND_PLAY";

    /**
     * Read only by the instance getRateCount and setRateCount.
     */
    private final Context context;

    public PrefUtils(Context context) {
        this.context = context;
    }

    /**
     * Every accessor opens the store by the same name and mode, so static and instance calls share
     * one file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // defValue comes back only when the key has never been written.
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveLanguage(Context context, int languageIndex) {
        putInt(context, KEY_LANGUAGE, languageIndex);
    }

    /**
     * The talk subtitle language, an index into ListeningConfig.languageNames; 27 (English) until one is chosen.
     */
    public static int getLanguage(Context context) {
        // The default applies only until saveLanguage stores an index; nothing here checks that
        // the index is in range.
        return getInt(context, KEY_LANGUAGE, 27);
    }

    public static void saveLessonId(Context context, int lessonId) {
        putInt(context, KEY_LESSON_ID, lessonId);
    }

    public static boolean shouldShowTestGuide(Context context) {
        // Defaults to true, so the guide shows until setDisplayNextTime(false) is stored.
        return getBoolean(context, KEY_DISPLAY_NEXT_TIME, true);
    }

    public static void setDisplayNextTime(Context context, boolean display) {
        putBoolean(context, KEY_DISPLAY_NEXT_TIME, display);
    }

    public static int getRateCount(Context context) {
        // Starts at 0 on a fresh install; nothing here increments it, so callers store the new
        // count themselves.
        return getInt(context, KEY_RATE_COUNT, 0);
    }

    public static void setRateCount(Context context, int count) {
        putInt(context, KEY_RATE_COUNT, count);
    }

    /**
     * Same stored value as the static form, through the Context kept at construction.
     */
    public int getRateCount() {
        return getRateCount(context);
    }

    public void setRateCount(int count) {
        setRateCount(context, count);
    }

    public static void setStoragePermissionGranted(Context context, boolean granted) {
        putBoolean(context, KEY_STORAGE_PERMISSION, granted);
    }

    public static boolean isBackgroundPlayEnabled(Context context) {
        // Off until true is stored under KEY_BACKGROUND_PLAY.
        return getBoolean(context, KEY_BACKGROUND_PLAY, false);
    }
}
