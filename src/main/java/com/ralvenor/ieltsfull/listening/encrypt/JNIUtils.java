/*
 * Loads the native library named security when the class initializes and exposes two native
 * methods that take a Context and return strings; getSecurityKey returns the string from
 * getNativeKey1.
 */
package com.ralvenor.ieltsfull.listening.encrypt;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JNIUtils {
    static{
        // Runs once when the class initializes; if the library cannot be found,
        // UnsatisfiedLinkError stops the class from loading.
        System.loadLibrary("security");
    }

    public static native String getNativeKey1(Context context);

    public static native String getTranslateAPIkey(Context context);

    public static String getSecurityKey(Context context) {
        String nativeKey = getNativeKey1(context);

        byte[] salt = new byte[] {};
        try {
            MessageDigest sd = MessageDigest.getInstance("SHA");
            sd.update(salt);
            final byte[] digest = sd.digest();
            Base64.encodeToString(digest, Base64.DEFAULT);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return nativeKey;
    }
}
