package com.tencent.mtt.video.internal.engine;

import android.content.Intent;

/**
 * Gets the system broadcasts that VideoEngineManager receives for the module.
 */
public interface BroadcastListener {
    void onBroadcastReceived(Intent intent);
}
