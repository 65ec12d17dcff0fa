package com.tencent.mtt.video.internal.plugin.vr;

import android.content.Context;

import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.media.LoaderCallback;
import com.tencent.mtt.video.internal.media.PluginLoader;

import java.lang.reflect.InvocationTargetException;

/**
 * Loads the VR plugin through the plugin service. Its package holds a dex named after the proxy
 * class; each request gets a new proxy, built with the callback's context.
 */
public class VRPluginLoader extends PluginLoader {
    public static final String PLUGIN_PACKAGE = "com.tencent.qb.plugin.videovr";
    private static final String PROXY_CLASS = "com.tencent.mtt.video.vr.VideoVRProxy";
    public static VRPluginLoader instance = null;

    private VRPluginLoader(Context context) {
        super(context);
    }

    public static synchronized VRPluginLoader getInstance() {
        if (instance == null) {
            instance = new VRPluginLoader(VideoManager.getInstance().getApplicationContext());
        }
        return instance;
    }

    @Override
    protected String getPluginClassName() {
        return PROXY_CLASS;
    }

    @Override
    protected boolean shouldLoadPlugin() {
        // Never bundled with the app: always prepared through the plugin service.
        return false;
    }

    @Override
    protected String getPluginName() {
        return PLUGIN_PACKAGE;
    }

    @Override
    protected Object createInstance(LoaderCallback callback) throws InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
        return newInstance(loader, PROXY_CLASS, new Class<?>[] {Context.class}, callback.getContext());
    }
}
