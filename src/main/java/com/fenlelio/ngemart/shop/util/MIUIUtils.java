package com.fenlelio.ngemart.shop.util;

import java.lang.reflect.Method;

/**
 * Reads the MIUI version from the system properties; other systems have no such property.
 */
public class MIUIUtils {

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    public static boolean isMIUI() {
        return !getMIUIVersionCode().isEmpty();
    }

    /**
     * The numeric MIUI version code, or "" when the property is not set.
     */
    public static String getMIUIVersionCode() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return ((String) get.invoke(null, KEY_MIUI_VERSION_CODE, "")).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
