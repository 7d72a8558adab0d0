/*
 * Provides static text helpers: encode prepares query values for request URLs such as the
 * translate call. readAssetText and readAll turn an asset or any stream into a UTF-8 string, with
 * readAll copying in 4 KB chunks until the end of the stream.
 */
package com.ralvenor.ieltsfull.listening;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes query values and reads text assets.
 */
public class TextEncoder {
    /**
     * text URL-encoded as UTF-8, e.g. "how are you?" gives "how+are+you%3F".
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform must support UTF-8, so this wrapping only satisfies the checked
            // exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * The whole asset at path, read as UTF-8.
     */
    public static String readAssetText(String path, Context context) throws IOException {
        try (InputStream input = context.getAssets().open(path)) {
            return readAll(input);
        }
    }

    /**
     * The whole stream, read as UTF-8.
     */
    public static String readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1)
            output.write(buffer, 0, count);
        // The bytes are decoded once, all together, so a multi-byte character split across two
        // reads still comes out whole.
        return output.toString("UTF-8");
    }
}
