/*
 * Starts the video module on Robolectric's application, writes a one-second silent 8-bit WAV into
 * the app's files directory, and registers that file with ShadowMediaPlayer as 1000 ms long with
 * no preparation delay. A MusicPlayer is then created, given a listener that prints each callback,
 * pointed at the file, preloaded and started, with the paused main looper idled between steps so
 * that queued player work runs. Finally the reported duration is printed and the player is
 * released. The media info must be registered before the player opens the file, and the listener
 * must be set before preLoad so that prepare events are seen.
 */
package com.tencent.mtt.video.internal.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.music.MusicPlayer;
import com.tencent.tbs.video.browser.export.player.IMusicEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

/**
 * The host's part of playing music with the module: start the module, write a one-second WAV
 * file, register it with Robolectric's media player (the device's decoder), and play it through
 * MusicPlayer on the system player, printing every event.
 * Run: mvn -q test -Dtest=MusicPlayerExample
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerExample {

    @Test
    public void playMusic() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        VideoManager.getInstance().init(context);

        File wav = writeSilentWav(new File(context.getFilesDir(), "tone.wav"), 8000);
        // The shadow player has no real decoder and looks up media info by data source, so the key
        // must be built from the same file URI the player will open; MediaInfo(1000, 0) gives the
        // 1000 ms duration and the zero preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(wav), null),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        final MusicPlayer player = MusicPlayer.create(context);
        player.setEvent(new PrintingEvents());
        player.setMusicPath(wav.getAbsolutePath());
        player.preLoad(false);
        // Runs what preLoad queued on the paused main looper, so preparation can complete before
        // start is called.
        shadowOf(Looper.getMainLooper()).idle();
        player.start();
        // Advances the main looper's clock by 1.5 s, past the registered 1000 ms, so playback can
        // run to its end and report completion before the duration is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        System.out.println("duration: " + player.getDuration() + " ms");
        player.release();
    }

    /** A WAV file of the given number of 8-bit mono samples at 8 kHz, all silent. */
    private static File writeSilentWav(File file, int samples) throws IOException {
        // A 44-byte PCM header; WAV stores its integer fields little-endian, hence the byte order.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // Field order: RIFF size 36 plus data bytes, "fmt " chunk size 16, format 1 (PCM), 1
        // channel, 8000 samples/s, 8000 bytes/s, block align 1, 8 bits per sample, then the data
        // size. For 8000 samples the RIFF size is 8036 and the file is 8044 bytes, one second of
        // audio.
        header.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        byte[] data = new byte[samples];
        // 8-bit WAV samples are unsigned, so 128 is the midpoint level and gives silence.
        java.util.Arrays.fill(data, (byte) 128);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(data);
        }
        return file;
    }

    /**
     * Prints every callback with its arguments, so the run's output shows which events the player
     * reports and in what order.
     */
    private static class PrintingEvents implements IMusicEvent {
        @Override
        public void onMusicPrepare() {
            System.out.println("onMusicPrepare");
        }

        @Override
        public void onMusicCompletion() {
            System.out.println("onMusicCompletion");
        }

        @Override
        public void onMusicBufferingUpdate(int percent) {
            System.out.println("onMusicBufferingUpdate " + percent);
        }

        @Override
        public void onMusicError(int what, int extra) {
            System.out.println("onMusicError " + what + ", " + extra);
        }

        @Override
        public void onMusicSeekCompletion(int position) {
            System.out.println("onMusicSeekCompletion " + position);
        }

        @Override
        public void onNeedDownloadWonderPlayer(String ext, String packageSize, boolean autoPlay) {
            System.out.println("onNeedDownloadWonderPlayer " + ext + ", " + packageSize + ", " + autoPlay);
        }

        @Override
        public void onDownloadWillStart() {
            System.out.println("onDownloadWillStart");
        }

        @Override
        public void onDownloadStart(int type) {
            System.out.println("onDownloadStart " + type);
        }

        @Override
        public void onDownloadProgress(int progress) {
            System.out.println("onDownloadProgress " + progress);
        }

        @Override
        public void onPrepareFinished(int status, int errorCode) {
            System.out.println("onPrepareFinished " + status + ", " + errorCode);
        }
    }
}
