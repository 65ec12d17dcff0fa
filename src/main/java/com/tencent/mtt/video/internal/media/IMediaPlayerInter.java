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
 * their source.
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

    void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void prepareAsyncEx() throws IllegalStateException;

    void getMetadata(boolean updateOnly, boolean applyFilter);

    void start();

    void stop();

    void pause();

    void pause_player_and_download();

    void set_pause_when_back();

    void release();

    void reset();

    boolean isPlaying();

    boolean isLiveStreaming();

    void seekTo(int msec);

    int getCurrentPosition();

    IMediaPlayer.DecodeType getCurPlayerDecodeType();

    int getDuration();

    void setupDecode(int audioType, int videoType);

    int getVideoWidth();

    int getVideoHeight();

    String getData(int which);

    byte[] getByteData(int which);

    boolean setSwitchStream(int type, int idx);

    void setScreenOnWhilePlaying(boolean screenOn);

    void onActiveChanged(boolean active);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnVideoStartShowingListener(OnVideoStartShowingListener listener);

    void setPlayerListener(PlayerListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnUpdateSurfaceListener(OnUpdateSurfaceListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    void setOnDepInfoListener(OnDepInfoListener listener);

    void setOnMediaPlayerCreatedListener(IOnMediaPlayerCreatedListener listener);

    void setOnCacheStatusInfoListener(IOnCacheStatusInfoListener listener);

    void setTvkAdvListener(ITvkAdvListener listener);

    long getDownloadedSize();

    long getDownloadCostTime();

    int getHttpStatus();

    long getRealTimeDownloadedLen();

    long getConnTime();

    int getCurAudioTrackIdxWrap();

    boolean setAudioTrack(int idx);

    Object[] getValidAudioTrackTitlesWrap();

    String getJumpUrl(Object object);

    int getCurrentSpeed();

    void setPlaySpeed(float speed);

    long getFileSize();

    void pauseCacheTask(boolean dataInvalid);

    void resumeCacheTask(boolean dataInvalid);

    long getCacheReadPosition();

    long getPlayTime();

    void setVideoVolume(float left, float right);

    void setTvkAdvViewContainer(ViewGroup view);

    Object misCallMothed(int type, Bundle bundle);
}
