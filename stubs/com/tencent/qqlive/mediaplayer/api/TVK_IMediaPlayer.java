// Stand-in for the video SDK's player interface: its listener types and the calls the module makes.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

public interface TVK_IMediaPlayer {

    interface OnVideoPreparingListener {
        void onVideoPreparing(TVK_IMediaPlayer player);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(TVK_IMediaPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(TVK_IMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(TVK_IMediaPlayer player, int model, int what, int extra, String description, Object info);
    }

    interface OnInfoListener {
        boolean onInfo(TVK_IMediaPlayer player, int what, Object info);
    }

    interface OnPermissionTimeoutListener {
        void onPermissionTimeout(TVK_IMediaPlayer player);
    }

    interface OnAdClickedListener {
        void onAdSkipClick(TVK_IMediaPlayer player, boolean isCopyrightForAd);

        void onAdFullScreenClick(TVK_IMediaPlayer player);

        void onAdExitFullScreenClick(TVK_IMediaPlayer player);

        void onAdReturnClick(TVK_IMediaPlayer player);

        void onAdWarnerTipClick(TVK_IMediaPlayer player);

        void onAdDetailClick(TVK_IMediaPlayer player, TVK_NetVideoInfo.ADPageInfo pageInfo);

        void onLandingViewClosed(TVK_IMediaPlayer player);
    }

    interface OnPreAdListener {
        void onPreAdPreparing(TVK_IMediaPlayer player);

        void onPreAdPrepared(TVK_IMediaPlayer player, long adDuration);
    }

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener);

    void setOnAdClickedListener(OnAdClickedListener listener);

    void setOnPreAdListener(OnPreAdListener listener);

    void open(Context context, String url);

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    void seekTo(int msec);

    long getCurrentPosition();

    long getDuration();
}
