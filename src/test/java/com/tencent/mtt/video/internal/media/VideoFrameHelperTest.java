/*
 * Tests VideoFrameHelper against plugins placed with TestPlugins. Guessing the video type must run
 * off the main thread and returns 0 until the VR plugin package is offered; after that, a 2:1
 * frame and a 16:9 frame get distinct non-zero types. Frame and duration reads need the decoder
 * plugin. With the engine switch off nothing is prepared; once it is on, a ten-frame solid-colour
 * MP4 made with jcodec yields its size, colour and 400 ms duration, while an encrypted file's
 * duration comes from its header. setUp clears the VR loader and decoder session singletons, so
 * each test prepares from scratch.
 */
package com.tencent.mtt.video.internal.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.common.utils.bitmap.BitmapUtils;
import com.tencent.common.utils.bitmap.QImageParams;
import com.tencent.mtt.video.internal.engine.ConfigManager;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.plugin.vr.VRPluginLoader;
import com.tencent.mtt.video.internal.utils.ScreenModeUtils;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VideoFrameHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        VideoManager.getInstance().init(context);
        VRPluginLoader.instance = null;
        WonderPlayerSoSession.instance = null;
    }

    /**
     * Runs the guess on a worker thread while the test thread idles the main looper, so work the
     * call posts there can run; -1 remains if the worker never stores a result.
     */
    private int guessOnWorker(Bitmap frame) throws Exception {
        AtomicInteger type = new AtomicInteger(-1);
        Thread worker = new Thread(() -> type.set(VideoFrameHelper.guessVideoType(context, frame, null)));
        worker.start();
        TestPlugins.idleUntil(() -> !worker.isAlive());
        return type.get();
    }

    @Test
    public void videoTypeComesFromTheVrPluginOffTheMainThread() throws Exception {
        Bitmap panorama = Bitmap.createBitmap(400, 200, Bitmap.Config.RGB_565);
        Bitmap wide = Bitmap.createBitmap(320, 180, Bitmap.Config.RGB_565);
        try {
            // On the main thread the call must throw IllegalThreadStateException.
            VideoFrameHelper.guessVideoType(context, wide, null);
            fail();
        } catch (IllegalThreadStateException expected) {
        }
        assertEquals(0, guessOnWorker(wide));

        // The offered package holds a single file named after a class, and from then on the
        // guesses return non-zero types.
        TestPlugins.offer(VRPluginLoader.PLUGIN_PACKAGE, 1, "", "com.tencent.mtt.video.vr.VideoVRProxy");
        // 400×200 is 2:1 and 320×180 is 16:9, and the two must be classified differently.
        int panoramaType = guessOnWorker(panorama);
        int wideType = guessOnWorker(wide);
        assertNotEquals(0, panoramaType);
        assertNotEquals(0, wideType);
        assertNotEquals(panoramaType, wideType);
    }

    @Test
    public void framesAndDurationComeFromTheDecoderPlugin() throws Exception {
        File video = new File(context.getFilesDir(), "solid.mp4");
        // 25 frames per second and the 10 frames below give 10 / 25 = 0.4 s, the 400 ms checked
        // later.
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(video, 25);
        Picture picture = Picture.create(64, 48, ColorSpace.RGB);
        byte[] rgb = picture.getPlaneData(0);
        // jcodec plane bytes hold each channel minus 128, so these store the colour (180, 110, 90)
        // in every pixel of the 64×48 picture.
        for (int i = 0; i < rgb.length; i += 3) {
            rgb[i] = (byte) (180 - 128);
            rgb[i + 1] = (byte) (110 - 128);
            rgb[i + 2] = (byte) (90 - 128);
        }
        for (int i = 0; i < 10; i++) {
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        TestPlugins.offer(TestPlugins.DECODER, 1, "", TestPlugins.DECODER_LIBRARIES);

        // Not ready yet: nothing; the decoder plugin's prepare starts only with the engine switch on.
        SharedPreferences config = context.getSharedPreferences(ConfigManager.PREFS_NAME, Context.MODE_PRIVATE);
        // With the switch off there is no frame and no plugins directory is created, which shows
        // nothing was installed.
        config.edit().putInt("VIDEO_ENGINE_ENABLED", 0).commit();
        assertNull(VideoFrameHelper.getFrameAtTime2(context, video.getPath(), -1, null));
        assertFalse(new File(context.getFilesDir(), "plugins").exists());
        config.edit().putInt("VIDEO_ENGINE_ENABLED", 1).commit();
        // Right after the switch is turned on the decoder is not ready, so the duration is 0; the
        // wait below lasts until the session reports support.
        assertEquals(0, VideoFrameHelper.getVideoDuration(context, video.getPath()));
        TestPlugins.idleUntil(() -> WonderPlayerSoSession.getInstance(context).isSupported());

        Bitmap frame = VideoFrameHelper.getFrameAtTime2(context, video.getPath(), -1, null);
        assertEquals(64, frame.getWidth());
        assertEquals(48, frame.getHeight());
        // A requested size other than the frame's gets the whole frame scaled to it.
        Bitmap larger = VideoFrameHelper.getFrameAtTime2(context, video.getPath(), -1,
                new QImageParams(128, 96, true, BitmapUtils.CROP_MODE_NORMAL));
        assertEquals(128, larger.getWidth());
        assertEquals(96, larger.getHeight());
        // Pixel (30, 20) and its doubled position (60, 40) in the 128×96 copy must each be within
        // 16 per channel of the source colour, which leaves room for lossy encoding.
        for (int pixel : new int[] {frame.getPixel(30, 20), larger.getPixel(60, 40)}) {
            assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 180) <= 16
                    && Math.abs(Color.green(pixel) - 110) <= 16 && Math.abs(Color.blue(pixel) - 90) <= 16);
        }
        assertEquals(400, VideoFrameHelper.getVideoDuration(context, "file://" + video.getPath()));

        File encrypted = new File(context.getFilesDir(), "encrypted.mp4");
        // DataOutputStream writes big-endian: the magic's characters as single bytes, then an int
        // 1 and the long 123456, which getVideoDuration must report without decoding any video.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(encrypted))) {
            out.writeBytes(ScreenModeUtils.ENCRYPT_MAGIC);
            out.writeInt(1);
            out.writeLong(123456L);
        }
        assertEquals(123456L, VideoFrameHelper.getVideoDuration(context, encrypted.getPath()));
    }
}
