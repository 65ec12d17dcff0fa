// Stand-in for the browser host's description of one stored episode (a single video has no drama).
package com.tencent.tbs.video.browser.export.data;

import android.text.TextUtils;

public class H5VideoEpisodeInfo {
    public String mVideoId;
    public String mDramaId;
    public int mSubId;
    public String mWebUrl;
    public String mVideoUrl;
    public int mPlayedTime;
    public int mTotalTime;
    public int mDramaType;

    /** The video is one episode of a drama rather than a single video. */
    public boolean hasEpisodes() {
        return !TextUtils.isEmpty(mDramaId);
    }
}
