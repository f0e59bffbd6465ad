/*
 * Reformats a server timestamp from year-month-day hours:minutes:seconds to month-day
 * hours:minutes, so the year and seconds are dropped; both patterns use the device's default
 * locale.
 */
package com.zalvoria.yk_overseas.customer.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String DEFAULT = "MM-dd HH:mm";

    public static String convert(String str) {
        SimpleDateFormat serverFormat = new SimpleDateFormat(SERVER_FORMAT, Locale.getDefault());
        SimpleDateFormat defaultFormat = new SimpleDateFormat(DEFAULT, Locale.getDefault());

        String defaultTime;
        // On any parse failure, such as input in another layout, the input string is returned
        // unchanged instead of an error.
        try {
            defaultTime = defaultFormat.format(serverFormat.parse(str));
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
        return defaultTime;
    }

}
