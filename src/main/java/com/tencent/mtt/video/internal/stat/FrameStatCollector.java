package com.tencent.mtt.video.internal.stat;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;

import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.mtt.video.internal.player.VideoPlayerHost;

/**
 * Samples a player's frame statistics once a second while collecting. Each value is the player's
 * getData(key) read as a number: 4 encode fps (x1000), 11 cached frames, 21 lag time, 22 decode fps,
 * 23 download speed in bytes per second.
 */
public class FrameStatCollector {
    private static final int[] KEYS = {4, 11, 21, 22, 23};
    private static final int INTERVAL = 1000;

    private final VideoPlayerHost player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseIntArray values = new SparseIntArray();
    private boolean collecting;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            sample();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public FrameStatCollector(VideoPlayerHost player) {
        this.player = player;
    }

    /** Samples at once and then every second; a second start while collecting changes nothing. */
    public void startCollect() {
        if (!collecting) {
            collecting = true;
            sampler.run();
        }
    }

    public void stopCollect() {
        collecting = false;
        handler.removeCallbacks(sampler);
    }

    /** The latest sample of the key, 0 when none was taken or the player gave no number. */
    public int getStatValue(int key) {
        return values.get(key, 0);
    }

    private void sample() {
        IMediaPlayerInter mediaPlayer = player != null ? player.getMediaPlayer() : null;
        for (int key : KEYS) {
            values.put(key, mediaPlayer != null ? parse(mediaPlayer.getData(key)) : 0);
        }
    }

    private static int parse(String value) {
        try {
            return value != null ? Integer.parseInt(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
