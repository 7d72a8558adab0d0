/*
 * STAND-IN, decodes nothing. The level words are kept encrypted (assets level/level_N.txt) under
 * the project's rule on hidden strings, so this class holds no working decoder: decrypt always
 * answers null, and LessonDatabase.loadLevel then returns no level.
 */
package com.ralvenor.ieltsfull.listening.encrypt;

/**
 * Stand-in for the decoder of the encrypted level files; it decodes nothing.
 */
public class StringDecryptor {

    /**
     * Always null: the key and the data are not read.
     */
    public static String decrypt(String key, String data) {
        // Both parameters are ignored, so every call gives the same null whatever key or data is
        // passed.
        return null;
    }
}
