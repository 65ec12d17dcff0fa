// Stand-in for the VR plugin's proxy: tells a frame's video type from its shape.
package com.tencent.mtt.video.vr;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mtt.video.internal.vr.interfaces.IVideoVRProxy;

public class VideoVRProxy implements IVideoVRProxy {
    public static final int TYPE_PLAIN = 1;
    /** An equirectangular 360 degree frame: twice as wide as high. */
    public static final int TYPE_PANORAMA = 2;

    public VideoVRProxy(Context context) {
    }

    @Override
    public int guessVideoType(Bitmap frame) {
        return Math.abs(frame.getWidth() - 2 * frame.getHeight()) <= frame.getHeight() / 50 ? TYPE_PANORAMA : TYPE_PLAIN;
    }
}
