package com.tencent.mtt.video.internal.vr.interfaces;

/**
 * Told when the surface a video draws on can be made and when it must be dropped.
 */
public interface IVideoSurfaceListener {
    void onSurfaceCreated();

    void onSurfaceDestroyed();
}
