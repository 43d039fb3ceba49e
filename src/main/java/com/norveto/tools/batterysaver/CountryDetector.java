/*
 * Picks a country code from the SIM, then from the network, then from the default locale, each
 * used only when the one before is empty, and returns it upper-cased.
 */
package com.norveto.tools.batterysaver;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryDetector {

    public static String getCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = telephonyManager.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }
        return countryCode.toUpperCase(Locale.US);
    }
}
