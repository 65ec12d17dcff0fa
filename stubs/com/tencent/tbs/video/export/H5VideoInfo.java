// Stand-in for the browser host's description of a page's video.
package com.tencent.tbs.video.export;

public class H5VideoInfo {
    public String mWebUrl;
    public String mWebTitle;
    public String mVideoUrl;
    public String mMimeType;
    public int mFromWhere;
}
