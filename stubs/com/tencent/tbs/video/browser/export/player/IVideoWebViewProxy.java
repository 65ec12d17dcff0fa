// Stand-in for the browser host's web view interface that the video module draws pages in.
package com.tencent.tbs.video.browser.export.player;

import android.view.View;

public interface IVideoWebViewProxy {
    View getView();

    void loadUrl(String url);

    void addJavascriptInterface(Object object, String name);

    void destroy();
}
