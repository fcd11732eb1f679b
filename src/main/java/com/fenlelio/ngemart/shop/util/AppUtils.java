/*
 * Supplies string keys and result codes for passing location data, plus static checks of the OS
 * version and of whether device location is turned on. Each key is the package name followed by a
 * suffix, so every key carries the package prefix. The location check reads a different system
 * setting depending on the OS release.
 */
package com.fenlelio.ngemart.shop.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class AppUtils {

    public class LocationConstants {

        public static final String PACKAGE_NAME = "com.fenlelio.ngemart.shop";

        public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
        public static final String RESULT_DATA_KEY = PACKAGE_NAME +
                ".RESULT_DATA_KEY";

        public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME +
                ".LOCATION_DATA_EXTRA";

        public static final String LOCATION_DATA_FEATURE_NAME = PACKAGE_NAME +
                ".LOCATION_DATA_FEATURE_NAME";

        public static final String LOCATION_DATA_ADDRESS_LINE = PACKAGE_NAME +
                ".LOCATION_DATA_ADDRESS_LINE";

        public static final String LOCATION_DATA_COUNTRY_NAME = PACKAGE_NAME +
                ".LOCATION_DATA_COUNTRY_NAME";

        public static final String LOCATION_DATA_ADMIN_AREA = PACKAGE_NAME +
                ".LOCATION_DATA_ADMIN_AREA";

        public static final String LOCATION_DATA_LOCALITY = PACKAGE_NAME +
                ".LOCATION_DATA_LOCALITY";

        public static final String LOCATION_DATA_SUB_LOCALITY = PACKAGE_NAME +
                ".LOCATION_DATA_SUB_LOCALITY";

        public static final String LOCATION_DATA_THROUGH_FARE = PACKAGE_NAME +
                ".LOCATION_DATA_THROUGH_FARE";

        public static final String LOCATION_DATA_POSTAL_CODE = PACKAGE_NAME +
                ".LOCATION_DATA_POSTAL_CODE";

        /**
         * Result codes: 0 signals success and 1 signals failure.
         */
        public static final int SUCCESS_RESULT = 0;
        public static final int FAILURE_RESULT = 1;
    }

    /**
     * Returns true on Lollipop (API 21) or any later release.
     */
    public static boolean hasLollipop() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLocationEnabled(Context context) {
        // From KitKat on, a single LOCATION_MODE setting exists; older releases lack it, so they
        // check the list of allowed providers instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Defaults to off, so if the setting is missing, the stack trace is printed and the
            // method reports location as disabled.
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;

            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // A null or empty provider list means location is off; a value such as "gps,network"
            // returns true.
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
