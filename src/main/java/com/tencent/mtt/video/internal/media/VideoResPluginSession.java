/*
 * Finds the video resource plugin and gives the path of its res_lite.mp4 file, with one shared
 * session per process. Callers run init once to start preparation, then read getResPath after
 * onPrepareFinished reports success.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.plugin.exports.QBPluginItemInfo;

import java.io.File;

public class VideoResPluginSession extends PluginSession {
    public static VideoResPluginSession instance = null;
    private boolean loaded = false;

    private VideoResPluginSession(Context context) {
        super(context);
    }

    /**
     * Creates the session on first use and keeps the first caller's context; contexts passed on
     * later calls are ignored.
     */
    public static VideoResPluginSession getInstance(Context context) {
        if (instance == null) {
            instance = new VideoResPluginSession(context);
        }

        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private QBPluginItemInfo getResPluginInfo()
    {
        QBPluginItemInfo result = null;
        try {
            result = PluginSession.getPluginInfo("com.tencent.qb.plugin.videores", PLUGIN_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an empty string when the plugin info can't be read or the file isn't in the unzip
     * directory.
     */
    public String getResPath()
    {
        String result = "";
        QBPluginItemInfo info = getResPluginInfo();
        if (null != info) {
            File f = new File(info.mUnzipDir + File.separator + "res_lite.mp4");
            if (f.exists()) {
                result = f.getAbsolutePath();
            }
        }

        return result;
    }

    /**
     * With stop true the whole plugin task is stopped; otherwise only this session stops
     * listening.
     */
    public void release(PluginCallback callback, boolean stop) {
        super.removeCallback(callback);
        if (stop) {
            PluginSession.stopPluginTask("com.tencent.qb.plugin.videores", PLUGIN_TYPE);
        } else {
            PluginSession.removePluginListener("com.tencent.qb.plugin.videores", PLUGIN_TYPE, this);
        }
    }

    public void init(PluginCallback callback, boolean local) {
        // loaded is set before preparation finishes, so later init calls never prepare again,
        // whatever the first outcome.
        if (loaded == false) {
            super.preparePlugin(callback, local);
        }

        loaded = true;
    }

    @Override
    public void onPrepareFinished(String pluginName, QBPluginItemInfo info, int state, int flowID) {
        // A success is kept only if the resource file exists on disk; otherwise it is reported as
        // -1.
        if (state == 0) {
            if (TextUtils.isEmpty(getResPath())) {
                state = -1;
            }

            super.onPrepareFinished(pluginName, info, state == 0 ? state : -1, state);
        } else {
            super.onPrepareFinished(pluginName, info, state, flowID);
        }
    }

    @Override
    protected String getPluginName() {
        return "com.tencent.qb.plugin.videores";
    }
}
