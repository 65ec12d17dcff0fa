package com.tencent.mtt.video.internal.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.mtt.video.internal.engine.EngineSwitch;

/**
 * The dialogs of the browser download: the mobile network warning and the resume question.
 */
public class NetworkDialogHelper {

    /**
     * On Wi-Fi returns true and shows nothing. Otherwise shows a dialog whose OK runs the task and
     * returns false.
     */
    public static boolean showNetworkDialog(Context context, int abilityType, final Runnable task) {
        if (EngineSwitch.getInstance().isWifi()) {
            return true;
        }
        new AlertDialog.Builder(context)
                .setMessage("当前为非Wi-Fi网络，继续下载将消耗流量")
                .setPositiveButton("继续下载", runOnClick(task))
                .setNegativeButton("取消", null)
                .show();
        return false;
    }

    /** Asks whether the paused download goes on: OK runs okTask, cancel runs cancelTask. */
    public static void showResumeDialog(Context context, Runnable cancelTask, Runnable okTask, int abilityType) {
        new AlertDialog.Builder(context)
                .setMessage("下载已暂停，是否继续下载？")
                .setPositiveButton("继续下载", runOnClick(okTask))
                .setNegativeButton("取消", runOnClick(cancelTask))
                .show();
    }

    private static DialogInterface.OnClickListener runOnClick(final Runnable task) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.run();
            }
        };
    }
}
