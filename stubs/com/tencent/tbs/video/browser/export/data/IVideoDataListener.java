// Stand-in for the browser host's listener of an episode request: it gives the request and hears its end.
package com.tencent.tbs.video.browser.export.data;

public interface IVideoDataListener {
    VideoRequestBoby getReqBody();

    void onReqEpisodesCompleted(boolean succ, int errCode);
}
