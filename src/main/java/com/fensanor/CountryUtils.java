/*
 * Maps a two-letter country code to a flag drawable found by resource name, and to that country's
 * name in the device's current language.
 */
package com.fensanor;

import android.content.Context;

import java.util.Locale;

public class CountryUtils {
    public static int getFlagResIDFromCountryCode(final Context context, final String countryCode) {
        // The code "gb" is looked up as flag_uk, and a code with no matching drawable gives 0.
        return context.getResources().getIdentifier("flag_" + (countryCode.equals("gb") ? "uk" : countryCode), "drawable", context.getPackageName());
    }

    public static String getLocalizedNameFromCountryCode(final String countryCode) {
        return new Locale(Locale.getDefault().getLanguage(), countryCode).getDisplayCountry();
    }
}
