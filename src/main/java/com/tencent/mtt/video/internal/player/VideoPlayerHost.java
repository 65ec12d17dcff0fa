package com.tencent.mtt.video.internal.player;

import com.tencent.mtt.video.internal.media.IMediaPlayerInter;

/**
 * What the statistics read of a player.
 */
public interface VideoPlayerHost {
    /** The page's stream is a live one. */
    boolean isLivePlayer();

    /** The stream has a known length, so it can be played on demand. */
    boolean isVodPlayer();

    String getWebUrl();

    /** The media player that plays the video, or null when there is none. */
    IMediaPlayerInter getMediaPlayer();
}
