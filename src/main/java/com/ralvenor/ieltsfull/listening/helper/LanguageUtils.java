/*
 * Picks an index into ListeningConfig's language arrays for translation. It first matches the
 * system locale's language code, then the device country, and falls back to 27. Any choice other
 * than 27 is saved to preferences as a name and a code.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.content.Context;

import com.ralvenor.ieltsfull.listening.ListeningConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageUtils {
    public static int detectLanguageIndex(Context context) {

        String systemLanguageCode = Locale.getDefault().getLanguage();
        // 27 is the default index, kept when no language matches
        int index = 27;
        // There is no break, so if a code appears twice the later index wins.
        for (int i = 0; i < ListeningConfig.languageCodes.length; i++)
            if (systemLanguageCode.equals(ListeningConfig.languageCodes[i])) {
                index = i;
            }

        // A locale match that lands on index 27 looks the same as no match and also goes through
        // the country check.
        if (index == 27) {
            List<String> listLanguages = new ArrayList<String>(Arrays.asList(ListeningConfig.languageNames));
            String country = CountryUtils.getCountryCode(context).toUpperCase();
            // contains is tested on the uppercased code in this order and the first hit wins; a
            // name missing from languageNames gives -1.
            if (country.contains("KR"))
                index = listLanguages.indexOf("Korean");
            else if (country.contains("JP"))
                index = listLanguages.indexOf("Japanese");
            else if (country.contains("VN"))
                index = listLanguages.indexOf("Vietnamese");
            else if (country.contains("TW"))
                index = listLanguages.indexOf("Chinese, Traditional");
            else if (country.contains("IN"))
                index = listLanguages.indexOf("Hindi");
            else if (country.contains("BR"))
                index = listLanguages.indexOf("Portuguese, Brazilian");
            else if (country.contains("RU"))
                index = listLanguages.indexOf("Russian");
            else if (country.contains("UZ"))
                index = listLanguages.indexOf("Uzbek");
            else if (country.contains("ID"))
                index = listLanguages.indexOf("Indonesian");
            else if (country.contains("IT"))
                index = listLanguages.indexOf("Italian");
            else if (country.contains("PK"))
                index = listLanguages.indexOf("Urdu");
            else if (country.contains("BD"))
                index = listLanguages.indexOf("Bengali");
            else if (country.contains("IR"))
                index = listLanguages.indexOf("Persian");
        }

        // Turns a -1 from indexOf back into 27; an index found among names is also used in
        // languageCodes, so the two arrays must line up.
        if (index < 0 || index >= ListeningConfig.languageCodes.length) index = 27;

        if (index != 27) {
            PrefUtils.putString(context, "PREF_TRANSLATE_LANGUAGE", ListeningConfig.languageNames[index]);
            PrefUtils.putString(context, "PREF_TRANSLATE_CODE",
                    ListeningConfig.languageCodes[index]);
        }
        return index;
    }
}
