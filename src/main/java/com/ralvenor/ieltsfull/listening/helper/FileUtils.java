/*
 * Thin java.io.File wrappers that test for a file and remove it, given its path string.
 */
package com.ralvenor.ieltsfull.listening.helper;

import java.io.File;

/**
 * Checks and deletes files by path.
 */
public class FileUtils {
    /**
     * True when a file exists at path.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Deletes the file at path; true when it was deleted.
     */
    public static boolean deleteFile(String path) {
        // Also false when nothing exists at path, since File.delete reports that the same way as a
        // failed removal.
        return new File(path).delete();
    }
}
