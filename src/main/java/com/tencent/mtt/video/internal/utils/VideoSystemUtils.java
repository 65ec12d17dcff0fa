package com.tencent.mtt.video.internal.utils;

import android.os.Build;

/**
 * What the decoder plugin is told about the device.
 */
public class VideoSystemUtils {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** The device's maker and model, e.g. "Google_Pixel". */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }
}
