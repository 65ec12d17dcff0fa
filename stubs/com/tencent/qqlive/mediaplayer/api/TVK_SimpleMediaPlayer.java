// Stand-in for the video SDK's player: keeps its state and raises its registered listeners' events when called.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

public class TVK_SimpleMediaPlayer implements TVK_IMediaPlayer {
    private OnVideoPreparingListener preparingListener;
    private OnVideoPreparedListener preparedListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnPermissionTimeoutListener permissionTimeoutListener;
    private OnAdClickedListener adClickedListener;
    private OnPreAdListener preAdListener;
    private String url;
    private String state = "idle";
    private long position;

    /** idle, preparing, prepared, started, paused, stopped or released. */
    public String getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    /** Reports a playback error as the player would. */
    public boolean fail(int model, int what, int extra, String description) {
        return errorListener != null && errorListener.onError(this, model, what, extra, description, null);
    }

    /** The user clicked the ad's detail link. */
    public void clickAdDetail(TVK_NetVideoInfo.ADPageInfo pageInfo) {
        if (adClickedListener != null) {
            adClickedListener.onAdDetailClick(this, pageInfo);
        }
    }

    /** A pre-roll ad of the given length is loaded before the video. */
    public void playPreAd(long adDuration) {
        if (preAdListener != null) {
            preAdListener.onPreAdPreparing(this);
            preAdListener.onPreAdPrepared(this, adDuration);
        }
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        preparingListener = listener;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener) {
        permissionTimeoutListener = listener;
    }

    @Override
    public void setOnAdClickedListener(OnAdClickedListener listener) {
        adClickedListener = listener;
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
        preAdListener = listener;
    }

    /** Opens the url and prepares it at once. */
    @Override
    public void open(Context context, String url) {
        this.url = url;
        state = "preparing";
        if (preparingListener != null) {
            preparingListener.onVideoPreparing(this);
        }
        state = "prepared";
        if (preparedListener != null) {
            preparedListener.onVideoPrepared(this);
        }
    }

    @Override
    public void start() {
        // Only records the state in this stub and plays nothing, whereas the SDK's player starts
        // playback of the opened video.
        state = "started";
    }

    @Override
    public void pause() {
        state = "paused";
    }

    @Override
    public void stop() {
        state = "stopped";
    }

    @Override
    public void release() {
        state = "released";
    }

    @Override
    public boolean isPlaying() {
        return "started".equals(state);
    }

    @Override
    public void seekTo(int msec) {
        position = msec;
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public long getDuration() {
        // Always 0 in this stub, whatever url was opened, whereas the SDK's player reports the
        // length of the loaded video.
        return 0;
    }
}
