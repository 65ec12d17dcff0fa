package com.tencent.mtt.video.internal.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Whether the browser app is installed, and its version.
 */
public class QBRuntimeHelper {
    public static final String QB_PACKAGE_NAME = "com.tencent.mtt";

    public static boolean isQBInstalled(Context context) {
        return getQBPackageInfo(context) != null;
    }

    /** The browser's version code, or 0 when it is not installed. */
    public static int getQbVersion(Context context) {
        PackageInfo info = getQBPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getQBPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(QB_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
