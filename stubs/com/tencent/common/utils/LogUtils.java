// Stand-in for the browser host's logging library: writes to android.util.Log.
package com.tencent.common.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message, Object value) {
        Log.d(tag, message + value);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
