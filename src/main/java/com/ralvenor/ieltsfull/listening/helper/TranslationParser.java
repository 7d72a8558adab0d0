/*
 * Pulls the first translated string out of a JSON reply by walking data, then translations, then
 * index 0, then translatedText.
 */
package com.ralvenor.ieltsfull.listening.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of the Google Translate v2 API.
 */
public class TranslationParser {
    /**
     * data.translations[0].translatedText of the response, or "" when it can't be read.
     */
    public static String parseTranslation(String response) {
        try {
            // Each step throws JSONException when its key is missing or has the wrong type, and an
            // empty translations array fails at index 0; all of these end in the catch.
            return new JSONObject(response).getJSONObject("data").getJSONArray("translations")
                    .getJSONObject(0).getString("translatedText");
        } catch (JSONException e) {
            e.printStackTrace();
            // "" also marks failure, so a caller cannot tell a failed parse from an empty
            // translation.
            return "";
        }
    }
}
