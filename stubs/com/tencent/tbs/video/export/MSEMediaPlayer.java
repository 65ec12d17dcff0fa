// Stand-in for the browser host's media-source player: keeps what it is told, answers from settable values, and lets a caller raise its listener's events.
package com.tencent.tbs.video.export;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays nothing: each control only sets a state string (prepareAsync and prepareAsyncEx give
 * preparing, both pauses give paused, reset gives idle at position 0), and isPlaying is true only
 * when started. Otherwise position changes only by seekTo, and getPlayTime echoes it;
 * setAudioTrack accepts any index. Download figures, speed, size and dimensions are fixed at 0,
 * and no event fires unless a caller invokes the listener from getListener.
 */
public class MSEMediaPlayer implements IMSEMediaPlayer {
    private IListener listener;
    private String state = "idle";
    private int position;
    private int duration;
    private boolean liveStreaming;
    private int audioTrack;
    private final Map<Integer, String> data = new HashMap<>();

    /** The listener the player reports to; a caller raises an event by calling it with this player. */
    public IListener getListener() {
        return listener;
    }

    /** idle, preparing, started, paused, stopped or released. */
    public String getState() {
        return state;
    }

    public void setLiveStreaming(boolean liveStreaming) {
        this.liveStreaming = liveStreaming;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void putData(int which, String value) {
        data.put(which, value);
    }

    @Override
    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void prepareAsync() {
        state = "preparing";
    }

    @Override
    public void prepareAsyncEx() {
        state = "preparing";
    }

    @Override
    public void getMetadata(boolean updateOnly, boolean applyFilter) {
    }

    @Override
    public void start() {
        state = "started";
    }

    @Override
    public void stop() {
        state = "stopped";
    }

    @Override
    public void pause() {
        state = "paused";
    }

    @Override
    public void pause_player_and_download() {
        state = "paused";
    }

    @Override
    public void set_pause_when_back() {
    }

    @Override
    public void release() {
        state = "released";
    }

    @Override
    public void reset() {
        state = "idle";
        position = 0;
    }

    @Override
    public boolean isPlaying() {
        return "started".equals(state);
    }

    @Override
    public boolean isLiveStreaming() {
        return liveStreaming;
    }

    @Override
    public void seekTo(int msec) {
        position = msec;
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void setupDecode(int audioType, int videoType) {
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public String getData(int which) {
        return data.get(which);
    }

    @Override
    public byte[] getByteData(int which) {
        String value = data.get(which);
        return value != null ? value.getBytes() : null;
    }

    @Override
    public boolean setSwitchStream(int type, int idx) {
        return false;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public long getDownloadedSize() {
        return 0;
    }

    @Override
    public long getDownloadCostTime() {
        return 0;
    }

    @Override
    public int getHttpStatus() {
        return 0;
    }

    @Override
    public long getRealTimeDownloadedLen() {
        return 0;
    }

    @Override
    public long getConnTime() {
        return 0;
    }

    @Override
    public int getCurAudioTrackIdxWrap() {
        return audioTrack;
    }

    @Override
    public boolean setAudioTrack(int idx) {
        audioTrack = idx;
        return true;
    }

    @Override
    public Object[] getValidAudioTrackTitlesWrap() {
        return new Object[0];
    }

    @Override
    public String getJumpUrl(Object object) {
        return null;
    }

    @Override
    public int getCurrentSpeed() {
        return 0;
    }

    @Override
    public long getFileSize() {
        return 0;
    }

    @Override
    public void pauseCacheTask(boolean dataInvalid) {
    }

    @Override
    public void resumeCacheTask(boolean dataInvalid) {
    }

    @Override
    public long getCacheReadPosition() {
        return 0;
    }

    @Override
    public long getPlayTime() {
        return position;
    }

    @Override
    public void setVideoVolume(float left, float right) {
    }

    @Override
    public Object misCallMothed(int type, Bundle bundle) {
        return null;
    }
}
