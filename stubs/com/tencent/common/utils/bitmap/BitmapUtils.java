// Stand-in for the browser host's bitmap helpers: the crop modes.
package com.tencent.common.utils.bitmap;

public class BitmapUtils {
    public static final int CROP_MODE_NORMAL = 0;
}
