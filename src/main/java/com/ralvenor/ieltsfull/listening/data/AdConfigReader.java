package com.ralvenor.ieltsfull.listening.data;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8").trim();
        } catch (IOException e) {
            return "";
        }
    }
}
