/*
 * Reads device facts straight from android.os.Build and the default Locale without caching them;
 * getDefaultLanguage returns the current default locale's language code, such as "en", at each
 * call.
 */
package com.zalvoria.yk_overseas.util;

import android.os.Build;

import java.util.Locale;

public class DeviceCollector {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
