package com.tencent.mtt.video.internal.vr.interfaces;

import android.view.Surface;

import com.tencent.mtt.video.internal.media.IMediaPlayer;

/**
 * Provides the surface a video draws on and tells its listener when it comes and goes.
 */
public abstract class VideoSurfaceCreatorBase {

    public abstract void requestCreateSurface(IMediaPlayer.DecodeType decodeType, boolean defCreate, int width);

    public abstract void setSurfaceListener(IVideoSurfaceListener listener);

    public abstract Surface getSurface();

    public abstract void discardSurface();

    public abstract boolean isSurfaceValid();
}
