// Stand-in for the browser host's toaster: shows an android Toast on the module's application context.
package com.tencent.tbs.common.ui;

import android.widget.Toast;

import com.tencent.mtt.video.internal.engine.VideoManager;

public class MttToaster {
    public static void show(String text, int duration) {
        Toast.makeText(VideoManager.getInstance().getApplicationContext(), text, duration).show();
    }
}
