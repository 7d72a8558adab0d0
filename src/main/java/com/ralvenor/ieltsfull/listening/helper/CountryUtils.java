/*
 * Picks a country code from the SIM, then the mobile network, then the default locale, stopping at
 * the first non-empty one.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Guesses the user's country.
 */
public class CountryUtils {
    /**
     * The SIM country code (e.g. "br"), else the network's, else the locale's; "" when none is
     * known. Never null.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            String country = manager.getSimCountryIso();
            // An empty SIM code counts the same as null and moves on to the network's code.
            if (country == null || country.isEmpty())
                country = manager.getNetworkCountryIso();
            if (country != null && !country.isEmpty())
                return country;
        }
        // Reached with no telephony service or no code from either source; the locale's country
        // can itself be "".
        return Locale.getDefault().getCountry();
    }
}
