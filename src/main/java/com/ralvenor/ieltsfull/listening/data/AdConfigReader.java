/*
 * Reads the promoted-app config from assets as one trimmed string for callers to parse.
 */
package com.ralvenor.ieltsfull.listening.data;

import android.content.Context;

import com.ralvenor.ieltsfull.listening.TextEncoder;

import java.io.IOException;

/**
 * Reads the list of promoted apps shipped in assets/ad_config.json: a JSON array of objects with
 * package, market_url, app_name, app_des, app_icon and action.
 */
public class AdConfigReader {
    private static final String CONFIG_FILE = "ad_config.json";

    /**
     * The file's text, or "" when it is missing or unreadable.
     */
    public static String readConfig(Context context) {
        try {
            return TextEncoder.readAssetText(CONFIG_FILE, context).trim();
        } catch (IOException e) {
            // A missing or unreadable file yields an empty result instead of an exception, and
            // callers must handle that.
            return "";
        }
    }
}
