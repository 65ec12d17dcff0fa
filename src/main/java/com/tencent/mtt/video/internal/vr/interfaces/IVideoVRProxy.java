package com.tencent.mtt.video.internal.vr.interfaces;

import android.graphics.Bitmap;

/**
 * What the module uses of the VR plugin.
 */
public interface IVideoVRProxy {
    /** The video type that a frame of the video shows; 0 when unknown. */
    int guessVideoType(Bitmap frame);
}
