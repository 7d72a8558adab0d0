package com.ralvenor.ieltsfull.listening.helper;

import android.content.pm.PackageManager;

public class PackageChecker {
    /**
     * Checks whether the package is installed on the device or not
     *
     * @param packageName
     * @param packageManager
     * @return true if package is installed false otherwise
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        // Flags 0 fetch only basic package info. NameNotFoundException means the package is not
        // installed.
        try {
            packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
