/*
 * Tells whether the stock email app or Gmail is on the device by walking the full
 * installed-package list and comparing each package name. Callers share one instance from
 * getInstance. Both checks ask the PackageManager again on every call and keep nothing, so no
 * result is cached.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

@SuppressLint("NewApi")
public class MailAppChecker {
	private static MailAppChecker instance;

	private MailAppChecker() {}

	/**
	 * Creates the single instance lazily under the class lock, so concurrent callers all get the
	 * same object.
	 */
	public static MailAppChecker getInstance() {
		synchronized (MailAppChecker.class) {
			if (instance == null) {
				instance = new MailAppChecker();
			}
			return instance;
		}
	}

	/**
	 * Scans installed packages for "com.android.email". Any Exception or Error is logged and gives
	 * false.
	 */
	public boolean isEmailInstalled(Context context) {
		try {
			// GET_UNINSTALLED_PACKAGES also lists apps removed with their data kept, so such an
			// app can still count as installed.
			@SuppressLint("InlinedApi")
			List<PackageInfo> list = context.getPackageManager().getInstalledPackages(
					PackageManager.GET_UNINSTALLED_PACKAGES);
			if (list != null && list.size() > 0) {
				for (PackageInfo p : list) {
					// Packages with an empty name are skipped before the exact, case-sensitive
					// comparison.
					if (!TextUtils.isEmpty(p.packageName)
							&& p.packageName.equals("com.android.email")) {
						// Returns on the first match, so the rest of the list is not scanned.
						return true;
					}
				}
			}
		} catch (Exception e) {
			// Any failure while listing, including an Error caught below, ends in the false return
			// instead of reaching the caller.
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same scan as isEmailInstalled, for "com.google.android.gm".
	 */
	public boolean isGmailInstalled(Context context) {
		try {
			@SuppressLint("InlinedApi")
			List<PackageInfo> list = context.getPackageManager().getInstalledPackages(
					PackageManager.GET_UNINSTALLED_PACKAGES);
			if (list != null && list.size() > 0) {
				for (PackageInfo p : list) {
					if (!TextUtils.isEmpty(p.packageName) && p.packageName.equals("com.google.android.gm")) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return false;
	}
}
