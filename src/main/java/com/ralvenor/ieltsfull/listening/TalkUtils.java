/*
 * Holds two independent helpers for the talk screen's data. getVideoPath maps a quality index onto
 * one of the Talk URL getters. WebManager.loadContent acts as a read-through file cache: a fresh
 * cache file is returned as is; otherwise the URL is fetched, the body is written back if asked,
 * and then returned. Any I/O failure at any stage comes back as null, so callers check only for
 * null.
 */
package com.ralvenor.ieltsfull.listening;

import android.content.Context;

import com.ralvenor.ieltsfull.listening.model.Talk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for the talk screen: fetching talk pages and subtitles with a file cache, and picking
 * the video URL for a quality.
 */
public class TalkUtils {

    /**
     * The URL of the quality at qualityIndex (0 low, 1 medium, 2 high, 3 HD, as in
     * ListeningConfig.videoResolutions). Null when the talk has no URL for it.
     */
    public static String getVideoPath(Talk talk, int qualityIndex) {
        switch (qualityIndex) {
            case 0:
                return talk.getLowQualityUrl();
            case 1:
                return talk.getMediumQualityUrl();
            case 2:
                return talk.getHighQualityUrl();
            // Every other index falls here, including 3, any larger value and any negative value.
            default:
                return talk.getHdQualityUrl();
        }
    }

    /**
     * Fetches text over HTTP, keeping each body in a file of the cache directory.
     */
    public static class WebManager {

        /**
         * Returns the body of url, or null when it can't be had. With readCache, a body cached in
         * cacheDir/fileName less than maxAge ms ago is returned without a request; with
         * writeCache, a fetched body is saved there; followRedirects is handed to the connection.
         */
        public static String loadContent(String url, File cacheDir, String fileName, Context context, long maxAge,
                                         boolean readCache, boolean writeCache, boolean followRedirects) {
            File cacheFile = new File(cacheDir, fileName);
            try {
                // Freshness is judged by the file's modification time. With maxAge 3600000, a file
                // written 59 minutes ago is served, and one written 61 minutes ago is fetched
                // again. A maxAge of zero or less never uses the cache.
                if (readCache && cacheFile.exists() && System.currentTimeMillis() - cacheFile.lastModified() < maxAge) {
                    try (InputStream in = new FileInputStream(cacheFile)) {
                        return TextEncoder.readAll(in);
                    }
                }

                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setInstanceFollowRedirects(followRedirects);
                String body;
                // getInputStream throws IOException for error statuses such as 404, so those
                // responses reach the catch and give null rather than an error body.
                try (InputStream in = con.getInputStream()) {
                    body = TextEncoder.readAll(in);
                } finally {
                    // disconnect sits in the finally block so the connection is released even when
                    // reading fails.
                    con.disconnect();
                }

                if (writeCache) {
                    // The body is saved as UTF-8, which is how readAll decodes it on the next
                    // cached read. A failure while writing also returns null, even though the body
                    // was fetched.
                    try (OutputStream out = new FileOutputStream(cacheFile)) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                return body;
            } catch (IOException e) {
                // One handler covers the cache read, the request and the cache write, so callers
                // can't tell which of them failed.
                e.printStackTrace();
                return null;
            }
        }
    }
}
