package com.tencent.mtt.video.internal.player;

import android.content.Context;

import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.tbs.video.export.H5VideoInfo;

/**
 * The player of one page's video: the media player it is given and the page's video info.
 */
public class VideoPlayerController implements VideoPlayerHost {
    protected final Context context;
    protected H5VideoInfo h5VideoInfo;
    protected IMediaPlayerInter mediaPlayer;

    public VideoPlayerController(Context context, H5VideoInfo h5VideoInfo, IMediaPlayerInter mediaPlayer) {
        this.context = context;
        this.h5VideoInfo = h5VideoInfo;
        this.mediaPlayer = mediaPlayer;
    }

    public H5VideoInfo getH5VideoInfo() {
        return h5VideoInfo;
    }

    @Override
    public IMediaPlayerInter getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public String getWebUrl() {
        return h5VideoInfo != null ? h5VideoInfo.mWebUrl : null;
    }

    @Override
    public boolean isLivePlayer() {
        return mediaPlayer != null && mediaPlayer.isLiveStreaming();
    }

    @Override
    public boolean isVodPlayer() {
        return mediaPlayer != null && mediaPlayer.getDuration() > 0;
    }
}
