// Stand-in for the browser host's string helpers.
package com.tencent.common.utils;

import java.util.Locale;

public class StringUtils {
    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** A size in bytes as B, K or M with one decimal, e.g. 1572864 gives "1.5M". */
    public static String getSizeString(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024f);
        }
        return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
    }
}
