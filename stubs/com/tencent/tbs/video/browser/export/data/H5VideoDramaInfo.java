// Stand-in for the browser host's description of a drama (a series of episodes).
package com.tencent.tbs.video.browser.export.data;

public class H5VideoDramaInfo {
    public String mDramaId;
    public int mDramaType;
}
