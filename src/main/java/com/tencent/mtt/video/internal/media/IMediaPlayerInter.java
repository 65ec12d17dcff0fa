/*
 * Declares what this module's players share: setup (display or surface, data source, preparing),
 * playback control, state and statistics queries, and the listener interfaces through which a
 * player raises its events. A caller sets a data source, calls prepareAsync, and starts playback
 * once OnPreparedListener fires. VideoPlayerController follows that order and seeks to a stored
 * position before starting. SystemMediaPlayer and TVKMediaPlayerWrapper implement every abstract
 * method and override none of the default ones.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.Map;

/**
 * The interface of every player of this module. Events reach the listeners with the player as
 * their source. What a player has no counterpart for answers with the plain default given here.
 */
public interface IMediaPlayerInter {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayerInter mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayerInter mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayerInter mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayerInter mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayerInter mp, int width, int height);
    }

    /**
     * e carries a cause when the player has one, and SystemMediaPlayer always passes null.
     * SystemMediaPlayer hands the boolean answer back to the system player as its own error
     * result.
     */
    interface OnErrorListener {
        boolean onError(IMediaPlayerInter mp, int what, int extra, Throwable e);
    }

    interface OnVideoStartShowingListener {
        void onVideoStartShowing(IMediaPlayerInter mp);
    }

    interface PlayerListener {
        void onNoVideoData(IMediaPlayerInter mp);

        void onHaveVideoData(IMediaPlayerInter mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayerInter mp, int what, int extra);
    }

    /**
     * This is the only callback here without a player argument, so the receiver learns the source
     * only from playerType. decodeType is a plain int, not a DecodeType.
     */
    interface OnUpdateSurfaceListener {
        void onUpdateSurface(IMediaPlayer.PlayerType playerType, int decodeType, int errorCode, int varIndex);
    }

    interface OnTimedTextListener {
        void onTimedText(IMediaPlayerInter mp, String text);
    }

    interface OnDepInfoListener {
        void onDepInfo(IMediaPlayerInter mp, String info);
    }

    interface IOnMediaPlayerCreatedListener {
        void onMediaPlayerCreated();
    }

    interface IOnCacheStatusInfoListener {
        void onCacheStatusInfo(int status, String reason, Bundle extra);
    }

    interface ITvkAdvListener {
        void onTvkAdvEvent(int event, Bundle extra);
    }

    IMediaPlayer.PlayerType getPlayerType();

    void setDisplay(SurfaceHolder sh);

    void setSurface(Surface surface);

    void setWakeMode(Context context, int mode);

    /**
     * headers may be null, as VideoPlayerController passes them. The TVK wrapper only records the
     * uri here and opens it in prepareAsync, so this call must come before preparing.
     */
    void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Returns before the player is ready. Readiness arrives through OnPreparedListener, and errors
     * through OnErrorListener where the player forwards them.
     */
    void prepareAsync() throws IllegalStateException;

    /**
     * Both players shown treat this exactly like prepareAsync.
     */
    void prepareAsyncEx() throws IllegalStateException;

    default void getMetadata(boolean updateOnly, boolean applyFilter) {
    }

    void start();

    void stop();

    void pause();

    /**
     * Both players shown simply pause here.
     */
    void pause_player_and_download();

    default void set_pause_when_back() {
    }

    void release();

    void reset();

    boolean isPlaying();

    /**
     * VideoPlayerController.isLivePlayer depends on this alone, so a player that keeps the default
     * is never seen as live.
     */
    default boolean isLiveStreaming() {
        return false;
    }

    void seekTo(int msec);

    int getCurrentPosition();

    /**
     * The result may be null: SystemMediaPlayer answers DecodeType.UNKNOW and the TVK wrapper
     * answers null, so callers must handle both.
     */
    IMediaPlayer.DecodeType getCurPlayerDecodeType();

    /**
     * In ms. VideoPlayerController counts a player as on-demand only when this is above 0.
     */
    int getDuration();

    default void setupDecode(int audioType, int videoType) {
    }

    int getVideoWidth();

    int getVideoHeight();

    default String getData(int which) {
        return null;
    }

    default byte[] getByteData(int which) {
        return null;
    }

    default boolean setSwitchStream(int type, int idx) {
        return false;
    }

    void setScreenOnWhilePlaying(boolean screenOn);

    default void onActiveChanged(boolean active) {
    }

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnVideoStartShowingListener(OnVideoStartShowingListener listener);

    default void setPlayerListener(PlayerListener listener) {
    }

    void setOnInfoListener(OnInfoListener listener);

    default void setOnUpdateSurfaceListener(OnUpdateSurfaceListener listener) {
    }

    void setOnTimedTextListener(OnTimedTextListener listener);

    default void setOnDepInfoListener(OnDepInfoListener listener) {
    }

    default void setOnMediaPlayerCreatedListener(IOnMediaPlayerCreatedListener listener) {
    }

    default void setOnCacheStatusInfoListener(IOnCacheStatusInfoListener listener) {
    }

    void setTvkAdvListener(ITvkAdvListener listener);

    default long getDownloadedSize() {
        return 0;
    }

    default long getDownloadCostTime() {
        return 0;
    }

    default int getHttpStatus() {
        return 0;
    }

    default long getRealTimeDownloadedLen() {
        return 0;
    }

    default long getConnTime() {
        return 0;
    }

    default int getCurAudioTrackIdxWrap() {
        // -1 means no current track, which keeps it distinct from index 0, the first track.
        return -1;
    }

    default boolean setAudioTrack(int idx) {
        return false;
    }

    default Object[] getValidAudioTrackTitlesWrap() {
        return null;
    }

    default String getJumpUrl(Object object) {
        return null;
    }

    default int getCurrentSpeed() {
        return 0;
    }

    void setPlaySpeed(float speed);

    default long getFileSize() {
        return 0;
    }

    default void pauseCacheTask(boolean dataInvalid) {
    }

    default void resumeCacheTask(boolean dataInvalid) {
    }

    default long getCacheReadPosition() {
        return 0;
    }

    /**
     * Both players shown return the current position in ms here, not a sum of the time spent
     * playing.
     */
    long getPlayTime();

    void setVideoVolume(float left, float right);

    default void setTvkAdvViewContainer(ViewGroup view) {
    }

    default Object misCallMothed(int type, Bundle bundle) {
        return null;
    }
}
