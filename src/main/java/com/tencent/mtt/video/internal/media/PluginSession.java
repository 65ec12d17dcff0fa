package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.common.plugin.exports.IQBPluginListener;
import com.tencent.common.plugin.exports.IQBPluginService;
import com.tencent.common.plugin.exports.QBPlugin;
import com.tencent.common.plugin.exports.QBPluginItemInfo;
import com.tencent.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the sessions that use a plugin of the host's plugin service. The service reports to the
 * session on its own thread (so onPrepareFinished and onPluginState run there); the callbacks
 * hear of it on the main thread and stay registered until removeCallback.
 */
public abstract class PluginSession implements IQBPluginListener {
    /** The plugin kind the sessions ask the service for. */
    protected static final int PLUGIN_TYPE = 2;
    /** Prepare finished: arg1 state, arg2 code, obj package name. */
    protected static final int MSG_PREPARE_FINISHED = 2000;

    /** The plugin as last reported; set at construction, so it is known before any prepare. */
    public QBPluginItemInfo pluginInfo = null;
    /** Why loading the plugin's content failed, handed to the callbacks with every result. */
    public Throwable loadError = null;
    private final List<PluginCallback> callbacks = new ArrayList<PluginCallback>();

    protected final Handler callbackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PREPARE_FINISHED) {
                for (PluginCallback callback : callbacks()) {
                    if (msg.arg1 != 0) {
                        callback.onLoadError((String) msg.obj, msg.arg2, msg.arg1);
                    }
                    callback.onPrepareFinished((String) msg.obj, pluginInfo, msg.arg1, msg.arg2, loadError);
                }
            }
        }
    };

    public PluginSession(Context context) {
        try {
            pluginInfo = getPluginInfo(getPluginName(), PLUGIN_TYPE);
        } catch (Exception e) {
            LogUtils.d("PluginSession", "no plugin info yet: " + e);
        }
    }

    protected abstract String getPluginName();

    /** Called with each download state of IQBPluginListener, or 3 when a session gives up waiting. */
    protected void onPluginState(String pkg, int state) {
    }

    private static IQBPluginService service() {
        return QBPlugin.get(IQBPluginService.class);
    }

    public static QBPluginItemInfo getPluginInfo(String pkg, int type) throws Exception {
        return service().getPluginInfo(pkg, type);
    }

    public static void stopPluginTask(String pkg, int type) {
        service().stopPluginTask(pkg, type);
    }

    public static void removePluginListener(String pkg, int type, IQBPluginListener listener) {
        service().removePluginListener(pkg, type, listener);
    }

    /** 3 when a download is needed; see IQBPluginService.isPluginNeedDownload. */
    public static int isPluginNeedDownload(String pkg, int scene, int type) {
        return service().isPluginNeedDownload(pkg, scene, type);
    }

    private List<PluginCallback> callbacks() {
        synchronized (callbacks) {
            return new ArrayList<PluginCallback>(callbacks);
        }
    }

    private void addCallback(PluginCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(PluginCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /** Prepares the plugin: downloads it when a newer one is offered, unless local. */
    public void preparePlugin(PluginCallback callback, boolean local) {
        addCallback(callback);
        service().preparePlugin(getPluginName(), PLUGIN_TYPE, local, false, this);
    }

    /** Prepares the plugin, downloading it even when it is current if force. */
    public void download(PluginCallback callback, boolean force) {
        addCallback(callback);
        service().preparePlugin(getPluginName(), PLUGIN_TYPE, false, force, this);
    }

    @Override
    public void onPrepareStart(final String pkg) {
        callbackHandler.post(() -> {
            for (PluginCallback callback : callbacks()) {
                callback.onPrepareStart(pkg);
            }
        });
    }

    @Override
    public void onDownloadStart(final String pkg, final int type) {
        callbackHandler.post(() -> {
            for (PluginCallback callback : callbacks()) {
                callback.onDownloadStart(pkg, type);
            }
        });
    }

    @Override
    public void onDownloadProgress(final String pkg, final int progress, final int totalSize) {
        callbackHandler.post(() -> {
            for (PluginCallback callback : callbacks()) {
                callback.onDownloadProgress(pkg, progress, totalSize);
            }
        });
    }

    @Override
    public void onStateChanged(String pkg, int state) {
        onPluginState(pkg, state);
    }

    @Override
    public void onPrepareFinished(String pkg, QBPluginItemInfo info, int state, int code) {
        if (info != null) {
            pluginInfo = info;
        }
        callbackHandler.sendMessage(callbackHandler.obtainMessage(MSG_PREPARE_FINISHED, state, code, pkg));
    }
}
