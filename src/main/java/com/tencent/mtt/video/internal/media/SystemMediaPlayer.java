/*
 * Wraps one android.media.MediaPlayer and re-raises its events to this module's listeners, with
 * the wrapper as the source. The constructor makes this object the system player's target for
 * every event it forwards. Each system callback then checks its stored listener and drops the
 * event when none is set, so listeners may be set or swapped at any time. Control and query calls
 * pass straight through, so the system player's own state rules and its IllegalStateException
 * apply unchanged. Calls with no system counterpart answer with a fixed value or do nothing.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.Map;

/**
 * IMediaPlayerInter over the system's android.media.MediaPlayer. The system player's events reach
 * the listeners with this player as the source; what the system player cannot do answers with a
 * plain default.
 */
public class SystemMediaPlayer implements IMediaPlayerInter, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnTimedTextListener {

    /**
     * Created together with this object, so each wrapper owns exactly one system player, which
     * must not be used after release().
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnSeekCompleteListener seekListener;
    private OnVideoSizeChangedListener sizeChangedListener;
    private OnErrorListener errorListener;
    /**
     * The system player has no callback of this name; onInfo feeds this listener.
     */
    private OnVideoStartShowingListener startShowingListener;
    private OnInfoListener infoListener;
    private OnTimedTextListener timedTextListener;

    /**
     * Without these registrations no system event would reach the forwarding methods below. The
     * module's own listeners are stored separately and may still be null.
     */
    public SystemMediaPlayer() {
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnTimedTextListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // An event that arrives with no listener set is dropped, not queued, so a listener set
        // after preparing has finished never hears of it.
        if (preparedListener != null)
            preparedListener.onPrepared(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null)
            completionListener.onCompletion(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (bufferingListener != null)
            bufferingListener.onBufferingUpdate(this, percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (seekListener != null)
            seekListener.onSeekComplete(this);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (sizeChangedListener != null)
            sizeChangedListener.onVideoSizeChanged(this, width, height);
    }

    /** Unhandled (false) without a listener, so the system player then reports completion. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // e is always null, since the system player reports only codes.
        return errorListener != null && errorListener.onError(this, what, extra, null);
    }

    /** The first rendered frame is also the video's start of showing. */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && startShowingListener != null)
            startShowingListener.onVideoStartShowing(this);
        // A rendering-start event can reach both listeners. Only infoListener's answer is
        // returned, and the result is false when infoListener is unset.
        return infoListener != null && infoListener.onInfo(this, what, extra);
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
        // A null TimedText reaches the listener as null text instead of throwing.
        if (timedTextListener != null)
            timedTextListener.onTimedText(this, text != null ? text.getText() : null);
    }

    @Override
    public IMediaPlayer.PlayerType getPlayerType() {
        return IMediaPlayer.PlayerType.SYSTEM_PLAYER;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        mediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // headers may be null, and the uri is handed over unchanged.
        mediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void prepareAsyncEx() throws IllegalStateException {
        // Same as prepareAsync; the system player has only one way to prepare.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void pause_player_and_download() {
        // The system player has no separate download to hold, so this is a plain pause.
        mediaPlayer.pause();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        // Returns the system player to its idle state, so setDataSource and a prepare are needed
        // again; VideoPlayerController.playEpisode follows that order.
        mediaPlayer.reset();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public IMediaPlayer.DecodeType getCurPlayerDecodeType() {
        // The system player exposes no decode flags. UNKNOW has value -1, so every flag query on
        // it answers false.
        return IMediaPlayer.DecodeType.UNKNOW;
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        // Each setter only stores the reference. A later call replaces it, and null stops
        // forwarding that event.
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnVideoStartShowingListener(OnVideoStartShowingListener listener) {
        startShowingListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        timedTextListener = listener;
    }

    /**
     * The system player has no ad events, so the listener is not kept.
     */
    @Override
    public void setTvkAdvListener(ITvkAdvListener listener) {
    }

    @Override
    public void setPlaySpeed(float speed) {
        // Reads the current params and changes only the speed, so pitch and the other settings are
        // kept.
        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
    }

    @Override
    public long getPlayTime() {
        // Returns the current position in ms, the same value as getCurrentPosition.
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void setVideoVolume(float left, float right) {
        // The left and right channel volumes go to the system player unchanged.
        mediaPlayer.setVolume(left, right);
    }

}
