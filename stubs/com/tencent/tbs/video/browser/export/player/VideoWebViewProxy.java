// Stand-in for the browser host's web view: a plain view that records the urls it is told to load
// and the javascript objects added to it.
package com.tencent.tbs.video.browser.export.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoWebViewProxy implements IVideoWebViewProxy {
    private final FrameLayout view;
    private final List<String> loadedUrls = new ArrayList<String>();
    private final Map<String, Object> javascriptObjects = new HashMap<String, Object>();
    private boolean destroyed;

    public VideoWebViewProxy(Context context) {
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public synchronized void loadUrl(String url) {
        if (!destroyed) {
            loadedUrls.add(url);
        }
    }

    @Override
    public synchronized void addJavascriptInterface(Object object, String name) {
        javascriptObjects.put(name, object);
    }

    @Override
    public synchronized void destroy() {
        destroyed = true;
        javascriptObjects.clear();
    }

    /** The urls loaded so far, oldest first. */
    public synchronized List<String> getLoadedUrls() {
        return new ArrayList<String>(loadedUrls);
    }

    public synchronized Object getJavascriptObject(String name) {
        return javascriptObjects.get(name);
    }
}
