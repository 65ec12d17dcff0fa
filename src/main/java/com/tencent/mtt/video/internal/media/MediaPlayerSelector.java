package com.tencent.mtt.video.internal.media;

import android.content.Context;

/**
 * Makes the player of the kind asked for: the decoder plugin's WonderPlayer, or the system's
 * player. Any other kind gives null.
 */
public class MediaPlayerSelector {

    public static IMediaPlayerInter createPlayer(Context context, IMediaPlayer.DecodeType decodeType,
            IMediaPlayer.PlayerType playerType, int audioDecodeType, int videoDecodeType, Object extra,
            ICallBackForReleaseUI releaseCallBack) {
        if (playerType == IMediaPlayer.PlayerType.WONDER_PLAYER) {
            return WonderPlayer.newInstance(audioDecodeType, videoDecodeType);
        } else if (playerType == IMediaPlayer.PlayerType.SYSTEM_PLAYER) {
            return new SystemMediaPlayer();
        }
        return null;
    }
}
