/*
 * Starts the browser app on a video and counts that start, the install's begin and its end as
 * user-behaviour stats through one shared report helper.
 */
package com.tencent.mtt.video.internal.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.utils.LogUtils;
import com.tencent.tbs.common.stat.TBSStatManager;

/**
 * Opens a video in the browser app and reports the browser's install steps. Stat keys are
 * QB_OPEN_VIDEO_, QB_INSTALLING_ and QB_INSTALLED_ with the ability type and the screen-mode suffix.
 */
public class InstallStatsReporter {

    public static void openVideoInQB(String url, String videoMimeType, String videoTitle, Context context, int abilityType, int screenMode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An empty or null mime type leaves the intent untyped, so only the url takes part in
        // matching the browser's activity.
        if (TextUtils.isEmpty(videoMimeType)) {
            intent.setData(Uri.parse(url));
        } else {
            intent.setDataAndType(Uri.parse(url), videoMimeType);
        }
        intent.setPackage(QBRuntimeHelper.QB_PACKAGE_NAME);
        intent.putExtra("videoTitle", videoTitle);
        // Needed because the context may be the application context, which FloatBubbleManager
        // passes, and starting from a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            // Counted only after the start succeeds; when no browser activity matches, the
            // exception is logged and nothing is reported.
            report("QB_OPEN_VIDEO_", abilityType, screenMode);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("InstallStatsReporter", e);
        }
    }

    public static void reportInstalling(int abilityType, int screenMode) {
        report("QB_INSTALLING_", abilityType, screenMode);
    }

    public static void reportInstallFinished(int abilityType, int screenMode) {
        report("QB_INSTALLED_", abilityType, screenMode);
    }

    private static void report(String key, int abilityType, int screenMode) {
        // For prefix QB_INSTALLING_, ability type 3 and screen mode 102 the key is
        // QB_INSTALLING_3_102.
        TBSStatManager.getInstance().userBehaviorStatistics(key + abilityType + ScreenModeUtils.getStatSuffix(screenMode));
    }
}
