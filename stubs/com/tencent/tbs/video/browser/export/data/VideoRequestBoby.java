// Stand-in for the browser host's episode request: the page, or a drama's video id and source, and the sub id wanted.
package com.tencent.tbs.video.browser.export.data;

public class VideoRequestBoby {
    public String mWebUrl;
    public long mVideoId;
    public int iSrc;
    public int mRequestSubId;
    public int mReqMode;
    public int mReqReason;
    /** The drama of the request; filled in from the answer when the request gave none. */
    public String mDramaId;
}
