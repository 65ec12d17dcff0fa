// Stand-in for the browser host's image request: the wanted size and how to fit it.
package com.tencent.common.utils.bitmap;

public class QImageParams {
    public int mWidth;
    public int mHeight;
    public boolean mKeepRatio;
    public int mCropMode;

    public QImageParams(int width, int height, boolean keepRatio, int cropMode) {
        mWidth = width;
        mHeight = height;
        mKeepRatio = keepRatio;
        mCropMode = cropMode;
    }
}
