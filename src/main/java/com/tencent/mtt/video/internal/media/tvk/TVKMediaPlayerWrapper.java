/*
 * Drives a TVK_IMediaPlayer, supplied by the wrapper's creator, through the IMediaPlayerInter
 * calls. The constructor registers two forwarders with the TVK player, one for playback events and
 * one for ad events. The wrapper's listener setters pass listeners on to those forwarders, and
 * setters with no matching forwarder ignore theirs. setDataSource only stores the context and url
 * and prepareAsync opens them, so the data source has to be set first. Surface, wake-mode, screen,
 * speed and volume calls do nothing, and the size queries answer 0.
 */
package com.tencent.mtt.video.internal.media.tvk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.internal.media.IMediaPlayer;
import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

import java.io.IOException;
import java.util.Map;

/**
 * Adapts a TVK_IMediaPlayer, handed in by its creator, to IMediaPlayerInter. The TVK player's
 * events reach the listeners through the two forwarders, with this wrapper as the source. Events
 * the TVK player has no counterpart for are never raised.
 */
public class TVKMediaPlayerWrapper implements IMediaPlayerInter {

    private final TVK_IMediaPlayer player;
    /**
     * Gets this wrapper in the constructor, so the events it forwards name the wrapper as their
     * player.
     */
    private final TvkPlayerEventForwarder playerEventForwarder = new TvkPlayerEventForwarder();
    private final TvkAdEventForwarder adEventForwarder = new TvkAdEventForwarder();
    /**
     * Held between setDataSource and prepareAsync; reset leaves it set.
     */
    private Context context;
    private String url;

    /**
     * The TVK player's listeners are set only here, each to one of the two forwarders. The
     * wrapper's setters later change what the forwarders hold, not what is registered with the TVK
     * player.
     */
    public TVKMediaPlayerWrapper(TVK_IMediaPlayer player) {
        this.player = player;
        playerEventForwarder.setPlayerWrapper(this);
        player.setOnVideoPreparingListener(playerEventForwarder);
        player.setOnVideoPreparedListener(playerEventForwarder);
        player.setOnSeekCompleteListener(playerEventForwarder);
        player.setOnErrorListener(playerEventForwarder);
        player.setOnInfoListener(playerEventForwarder);
        player.setOnPermissionTimeoutListener(playerEventForwarder);
        player.setOnAdClickedListener(adEventForwarder);
        player.setOnPreAdListener(adEventForwarder);
    }

    @Override
    public IMediaPlayer.PlayerType getPlayerType() {
        return IMediaPlayer.PlayerType.OUTSIDE_PLAYER;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    /** The TVK player opens the url when preparing starts. */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        this.context = context;
        // A null uri is stored as a null url and reaches player.open as null.
        this.url = uri != null ? uri.toString() : null;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        LogUtils.d("TVKMediaPlayerWrapper", "prepareAsync url = " + url);
        // Opening the stored context and url is what starts preparing. Without an earlier
        // setDataSource, both are null.
        player.open(context, url);
    }

    @Override
    public void prepareAsyncEx() throws IllegalStateException {
        prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void pause_player_and_download() {
        player.pause();
    }

    /** Posted events that have not run yet are dropped, and no later event reaches a listener. */
    @Override
    public void release() {
        // The forwarder is released first, so nothing the TVK player raises while it releases gets
        // forwarded.
        playerEventForwarder.release();
        player.release();
    }

    @Override
    public void reset() {
        // This maps to stop only. The stored url and context remain, so a prepareAsync after reset
        // reopens the same url unless setDataSource runs again.
        player.stop();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        // The TVK position is narrowed to int, which holds ms up to about 24.8 days.
        return (int) player.getCurrentPosition();
    }

    @Override
    public IMediaPlayer.DecodeType getCurPlayerDecodeType() {
        // Returns null, not UNKNOW, so callers must check before asking for flags.
        return null;
    }

    @Override
    public int getDuration() {
        // Narrowed to int the same way as the position.
        return (int) player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        // The size is not read from the TVK player; width and height both answer 0.
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        playerEventForwarder.setPreparedListener(listener);
    }

    /**
     * Completion is not forwarded, so VideoPlayerController.isPlaybackCompleted stays false with
     * this player.
     */
    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        playerEventForwarder.setSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        playerEventForwarder.setErrorListener(listener);
    }

    @Override
    public void setOnVideoStartShowingListener(OnVideoStartShowingListener listener) {
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
    }

    @Override
    public void setTvkAdvListener(ITvkAdvListener listener) {
        // Ad events from the TVK player reach this listener through adEventForwarder.
        adEventForwarder.setAdvListener(listener);
    }

    @Override
    public void setPlaySpeed(float speed) {
    }

    @Override
    public long getPlayTime() {
        // Returns the current position in ms, with the same int limit.
        return getCurrentPosition();
    }

    @Override
    public void setVideoVolume(float left, float right) {
    }

}
