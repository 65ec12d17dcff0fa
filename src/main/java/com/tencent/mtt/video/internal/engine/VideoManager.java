/*
 * Holds the application context that the module's singletons read, and one H5VideoDataManager
 * built lazily on that context and rebuilt after init switches contexts.
 */
package com.tencent.mtt.video.internal.engine;

import android.content.Context;

import com.tencent.mtt.video.internal.data.H5VideoDataManager;

/**
 * The module's start: the host calls init with its context before anything else.
 */
public class VideoManager {
    private static final VideoManager instance = new VideoManager();
    private Context applicationContext;
    private H5VideoDataManager dataManager;

    public static VideoManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // Keeps the application context, or the given context when it has none, so an Activity
        // passed in is not held.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext != applicationContext) {
            applicationContext = appContext;
            // Dropped so that the next getH5VideoDataManager builds one on the new context;
            // calling init again with the same context keeps it.
            dataManager = null;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public synchronized H5VideoDataManager getH5VideoDataManager() {
        if (dataManager == null) {
            dataManager = new H5VideoDataManager(applicationContext);
        }
        return dataManager;
    }
}
