/*
 * Adapts an IMSEMediaPlayer to the IMediaPlayerInter interface that the rest of the video engine
 * drives. Control and query calls are forwarded one-to-one to the wrapped player, and many of them
 * log first. In the other direction, the constructor registers a single bridge listener on the
 * wrapped player. That listener relays each player event to whichever client listener field is set
 * at that moment, passing the wrapper itself as the source so clients never handle the inner
 * object. The setters only store listeners, so they may be called in any order, before or after
 * playback starts.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.tencent.common.utils.LogUtils;
import com.tencent.tbs.video.export.IMSEMediaPlayer;

import java.io.IOException;
import java.util.Map;

public class MSEPlayerWrapper implements IMediaPlayerInter {

    /**
     * The constructor dereferences this immediately, so it must not be null; every forwarded call
     * below reads it.
     */
    private IMSEMediaPlayer player;
    /**
     * Each listener field is read only when its event fires, so a handler set after construction
     * still receives later events, and storing null silences that event.
     */
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnSeekCompleteListener seekListener;
    private OnVideoSizeChangedListener sizeChangedListener;
    private OnErrorListener errorListener;
    private OnVideoStartShowingListener startShowingListener;
    private PlayerListener playerListener;
    private OnInfoListener infoListener;
    private OnUpdateSurfaceListener surfaceListener;
    private OnTimedTextListener timedTextListener;
    private OnDepInfoListener depInfoListener;
    private IOnMediaPlayerCreatedListener createdListener;
    private IOnCacheStatusInfoListener cacheStatusListener;
    private ITvkAdvListener advListener;


    public MSEPlayerWrapper(IMSEMediaPlayer player) {
        LogUtils.d("MSEMediaPlayer", "MSEMediaPlayer");
        this.player = player;
        // The bridge is installed once for the wrapper's lifetime and is never replaced. Each
        // callback substitutes MSEPlayerWrapper.this for the inner player argument before calling
        // the client listener.
        this.player.setListener(new IMSEMediaPlayer.IListener() {
            @Override
            public void onPrepared(IMSEMediaPlayer mediaPlayer) {
                if (preparedListener != null)
                    preparedListener.onPrepared(MSEPlayerWrapper.this);
            }

            @Override
            public void onCompletion(IMSEMediaPlayer mediaPlayer) {
                if (completionListener != null)
                    completionListener.onCompletion(MSEPlayerWrapper.this);
            }

            @Override
            public boolean onInfo(IMSEMediaPlayer mediaPlayer, int what, int extra) {
                if (infoListener != null)
                    return infoListener.onInfo(MSEPlayerWrapper.this, what, extra);
                return false;
            }

            @Override
            public void onBufferingUpdate(IMSEMediaPlayer mediaPlayer, int percent) {
                if (bufferingListener != null)
                    bufferingListener.onBufferingUpdate(MSEPlayerWrapper.this, percent);
            }

            @Override
            public void onSeekComplete(IMSEMediaPlayer mediaPlayer) {
                if (seekListener != null)
                    seekListener.onSeekComplete(MSEPlayerWrapper.this);
            }

            @Override
            public void onVideoSizeChanged(IMSEMediaPlayer mediaPlayer, int width, int height) {
                if (sizeChangedListener != null)
                    sizeChangedListener.onVideoSizeChanged(MSEPlayerWrapper.this, width, height);
            }

            @Override
            public boolean onError(IMSEMediaPlayer mediaPlayer, int what, int extra, Throwable throwable) {
                if (errorListener != null)
                    return errorListener.onError(MSEPlayerWrapper.this, what, extra, throwable);
                return false;
            }

            @Override
            public void onVideoStartShowing(IMSEMediaPlayer mediaPlayer) {
                if (startShowingListener != null)
                    startShowingListener.onVideoStartShowing(MSEPlayerWrapper.this);
            }

            // The no-data and have-data events both go to the one PlayerListener, distinguished
            // only by which of its methods is called.
            @Override
            public void onNoVideoData(IMSEMediaPlayer mediaPlayer) {
                if (playerListener != null)
                    playerListener.onNoVideoData(MSEPlayerWrapper.this);
            }

            @Override
            public void onHaveVideoData(IMSEMediaPlayer mediaPlayer) {
                if (playerListener != null)
                    playerListener.onHaveVideoData(MSEPlayerWrapper.this);
            }

            @Override
            public void onTimedText(IMSEMediaPlayer mediaPlayer, String text) {
                if (timedTextListener != null)
                    timedTextListener.onTimedText(MSEPlayerWrapper.this, text);
            }

            @Override
            public void onDepInfo(IMSEMediaPlayer mediaPlayer, String info) {
                if (depInfoListener != null)
                    depInfoListener.onDepInfo(MSEPlayerWrapper.this, info);
            }

            // Cache-status and player-created events carry no player argument, so they are relayed
            // as-is without substituting the wrapper.
            @Override
            public void onCacheStatusInfo(int status, String reason, Bundle extra) {
                if (cacheStatusListener != null)
                    cacheStatusListener.onCacheStatusInfo(status, reason, extra);
            }

            @Override
            public void onMediaPlayerCreated() {
                if (createdListener != null)
                    createdListener.onMediaPlayerCreated();
            }
        });
    }

    @Override
    public IMediaPlayer.PlayerType getPlayerType() {
        return IMediaPlayer.PlayerType.OUTSIDE_PLAYER;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        LogUtils.d("MSEMediaPlayer", "setDisplay() called with: sh = [" + sh + "]");
        // A null holder is ignored rather than clearing the output; setSurface forwards its
        // argument unchecked, null included.
        if (sh != null)
            player.setSurface(sh.getSurface());
    }

    @Override
    public void setSurface(Surface surface) {
        LogUtils.d("MSEMediaPlayer", "setSurface surface = " + surface);
        player.setSurface(surface);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        LogUtils.d("MSEMediaPlayer", "setDataSource() called with: " + "context = [" + context + "], uri = [" + uri + "], headers = [" + headers + "]");
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        LogUtils.d("MSEMediaPlayer", "prepareAsync()");
        // Preparation is asynchronous; readiness comes back later through the bridge's onPrepared,
        // which forwards to preparedListener if one is set.
        player.prepareAsync();
    }

    @Override
    public void prepareAsyncEx() throws IllegalStateException {
        LogUtils.d("MSEMediaPlayer", "prepareAsyncEx() called");
        // This maps directly to the inner player's prepareAsyncEx, and readiness is reported the
        // same way as for prepareAsync.
        player.prepareAsyncEx();
    }

    @Override
    public void getMetadata(boolean updateOnly, boolean applyFilter) {
        player.getMetadata(updateOnly, applyFilter);
    }

    @Override
    public void start() {
        LogUtils.d("MSEMediaPlayer", "start() called");
        // Playback controls are relayed without tracking any state here, so call-order rules are
        // those of the inner player.
        player.start();
    }

    @Override
    public void stop() {
        LogUtils.d("MSEMediaPlayer", "stop");
        player.stop();
    }

    @Override
    public void pause() {
        LogUtils.d("MSEMediaPlayer", "pause");
        player.pause();
    }

    @Override
    public void pause_player_and_download() {
        LogUtils.d("MSEMediaPlayer", "pause_player_and_download() called");
        player.pause_player_and_download();
    }

    @Override
    public void set_pause_when_back() {
        LogUtils.d("MSEMediaPlayer", "set_pause_when_back() called");
        player.set_pause_when_back();
    }

    @Override
    public void release() {
        LogUtils.d("MSEMediaPlayer", "release() called");
        player.release();
    }

    @Override
    public void reset() {
        LogUtils.d("MSEMediaPlayer", "reset() called");
        player.reset();
    }

    @Override
    public boolean isPlaying() {
        LogUtils.d("MSEMediaPlayer", "isPlaying() called");
        return player.isPlaying();
    }

    @Override
    public boolean isLiveStreaming() {
        LogUtils.d("MSEMediaPlayer", "isLiveStreaming() called");
        return player.isLiveStreaming();
    }

    @Override
    public void seekTo(int msec) {
        LogUtils.d("MSEMediaPlayer", "seekTo() called with: msec = [" + msec + "]");
        // The target is in milliseconds. Completion is reported through the bridge's
        // onSeekComplete to seekListener.
        player.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        LogUtils.d("MSEMediaPlayer", "getCurrentPosition() called");
        // Position and duration are returned without conversion, so they share the inner player's
        // units.
        return player.getCurrentPosition();
    }

    @Override
    public IMediaPlayer.DecodeType getCurPlayerDecodeType() {
        return null;
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public void setupDecode(int audioType, int videoType) {
        LogUtils.d("MSEMediaPlayer", "setupDecode() called with: audioType = [" + audioType + "], videoType = [" + videoType + "]");
        player.setupDecode(audioType, videoType);
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public String getData(int which) {
        return player.getData(which);
    }

    @Override
    public byte[] getByteData(int which) {
        return player.getByteData(which);
    }

    @Override
    public boolean setSwitchStream(int type, int idx) {
        LogUtils.d("MSEMediaPlayer", "setSwitchStream() called with: type = [" + type + "], idx = [" + idx + "]");
        // The inner player's success flag is returned unchanged.
        return player.setSwitchStream(type, idx);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        LogUtils.d("MSEMediaPlayer", "setScreenOnWhilePlaying() called with: screenOn = [" + screenOn + "]");
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void onActiveChanged(boolean active) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        LogUtils.d("MSEMediaPlayer", "setOnPreparedListener() called with: listener = [" + listener + "]");
        // Storing is enough: the bridge looks up this field each time a prepared event arrives, so
        // nothing is re-registered with the inner player.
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
    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnUpdateSurfaceListener(OnUpdateSurfaceListener listener) {
        surfaceListener = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        timedTextListener = listener;
    }

    @Override
    public void setOnDepInfoListener(OnDepInfoListener listener) {
        depInfoListener = listener;
    }

    @Override
    public void setOnMediaPlayerCreatedListener(IOnMediaPlayerCreatedListener listener) {
        createdListener = listener;

    }

    @Override
    public void setOnCacheStatusInfoListener(IOnCacheStatusInfoListener listener) {
        cacheStatusListener = listener;
    }

    @Override
    public void setTvkAdvListener(ITvkAdvListener listener) {
        advListener = listener;
    }

    @Override
    public long getDownloadedSize() {
        // The download and connection statistics below come straight from the inner player with no
        // caching in the wrapper.
        return player.getDownloadedSize();
    }

    @Override
    public long getDownloadCostTime() {
        return player.getDownloadCostTime();
    }

    @Override
    public int getHttpStatus() {
        return player.getHttpStatus();
    }

    @Override
    public long getRealTimeDownloadedLen() {
        return player.getRealTimeDownloadedLen();
    }

    @Override
    public long getConnTime() {
        return player.getConnTime();
    }

    @Override
    public int getCurAudioTrackIdxWrap() {
        // Audio-track selection is delegated entirely. The index and the titles array mean
        // whatever the inner player defines.
        return player.getCurAudioTrackIdxWrap();
    }

    @Override
    public boolean setAudioTrack(int idx) {
        return player.setAudioTrack(idx);
    }

    @Override
    public Object[] getValidAudioTrackTitlesWrap() {
        return player.getValidAudioTrackTitlesWrap();
    }

    @Override
    public String getJumpUrl(Object object) {
        return player.getJumpUrl(object);
    }

    @Override
    public int getCurrentSpeed() {
        return player.getCurrentSpeed();
    }

    @Override
    public void setPlaySpeed(float speed) {
    }

    @Override
    public long getFileSize() {
        return player.getFileSize();
    }

    @Override
    public void pauseCacheTask(boolean dataInvalid) {
        // The dataInvalid flag is forwarded as given to both the pause and the resume of the cache
        // task.
        player.pauseCacheTask(dataInvalid);
    }

    @Override
    public void resumeCacheTask(boolean dataInvalid) {
        player.resumeCacheTask(dataInvalid);
    }

    @Override
    public long getCacheReadPosition() {
        return player.getCacheReadPosition();
    }

    @Override
    public long getPlayTime() {
        return player.getPlayTime();
    }

    @Override
    public void setVideoVolume(float left, float right) {
        player.setVideoVolume(left, right);
    }

    @Override
    public void setTvkAdvViewContainer(ViewGroup view) {
        LogUtils.d("MSEMediaPlayer", "setTvkAdvViewContainer() called with: view = [" + view + "]");

    }

    @Override
    public Object misCallMothed(int type, Bundle bundle) {
        LogUtils.d("MSEMediaPlayer", "misCallMothed() called with: type = [" + type + "], data = [" + bundle + "]");
        // Both the type code and the bundle are forwarded, and the inner player's result is
        // returned as is, so its runtime type depends on that player.
        return player.misCallMothed(type, bundle);
    }
}
