// Stand-in for the browser host's media-source player interface.
package com.tencent.tbs.video.export;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

/**
 * Declares the player's controls and queries, plus a nested IListener for its events; every
 * listener call except onCacheStatusInfo and onMediaPlayerCreated takes the player itself, so a
 * listener can tell which player raised it.
 */
public interface IMSEMediaPlayer {

    interface IListener {
        void onPrepared(IMSEMediaPlayer mediaPlayer);

        void onCompletion(IMSEMediaPlayer mediaPlayer);

        boolean onInfo(IMSEMediaPlayer mediaPlayer, int what, int extra);

        void onBufferingUpdate(IMSEMediaPlayer mediaPlayer, int percent);

        void onSeekComplete(IMSEMediaPlayer mediaPlayer);

        void onVideoSizeChanged(IMSEMediaPlayer mediaPlayer, int width, int height);

        boolean onError(IMSEMediaPlayer mediaPlayer, int what, int extra, Throwable throwable);

        void onVideoStartShowing(IMSEMediaPlayer mediaPlayer);

        void onNoVideoData(IMSEMediaPlayer mediaPlayer);

        void onHaveVideoData(IMSEMediaPlayer mediaPlayer);

        void onTimedText(IMSEMediaPlayer mediaPlayer, String text);

        void onDepInfo(IMSEMediaPlayer mediaPlayer, String info);

        void onCacheStatusInfo(int status, String reason, Bundle extra);

        void onMediaPlayerCreated();
    }

    void setListener(IListener listener);

    void setSurface(Surface surface);

    void setWakeMode(Context context, int mode);

    void prepareAsync();

    void prepareAsyncEx();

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

    int getDuration();

    void setupDecode(int audioType, int videoType);

    int getVideoWidth();

    int getVideoHeight();

    String getData(int which);

    byte[] getByteData(int which);

    boolean setSwitchStream(int type, int idx);

    void setScreenOnWhilePlaying(boolean screenOn);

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

    long getFileSize();

    void pauseCacheTask(boolean dataInvalid);

    void resumeCacheTask(boolean dataInvalid);

    long getCacheReadPosition();

    long getPlayTime();

    void setVideoVolume(float left, float right);

    Object misCallMothed(int type, Bundle bundle);
}
