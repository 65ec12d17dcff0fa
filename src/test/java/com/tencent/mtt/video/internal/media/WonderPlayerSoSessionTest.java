/*
 * Tests WonderPlayerSoSession, which prepares the decoder plugin and reads decode settings from
 * the package's ext descriptor. A package with both libraries loads and turns isSupported on,
 * while a missing library fails the prepare with code 20. The ext value holds JSON items separated
 * by '#', and one test checks how format, dectype, nalu and the refusal keys shape the DecodeType.
 * The last test lets a download start and then go silent, and uses Robolectric's clock to check
 * that the prepare fails after about seventeen seconds. setUp clears the singleton so each test
 * builds its own session.
 */
package com.tencent.mtt.video.internal.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.utils.VideoSystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WonderPlayerSoSessionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        VideoManager.getInstance().init(context);
        WonderPlayerSoSession.instance = null;
    }

    /**
     * Starts a prepare and waits for its first onPrepareFinished; the recorder is returned so its
     * pairs can be checked.
     */
    private TestPlugins.Recorder prepare(WonderPlayerSoSession session, boolean local) throws Exception {
        TestPlugins.Recorder callback = new TestPlugins.Recorder();
        session.init(callback, local);
        TestPlugins.idleUntil(() -> !callback.finished.isEmpty());
        return callback;
    }

    @Test
    public void decoderPluginLoadsItsLibraries() throws Exception {
        TestPlugins.offer(TestPlugins.DECODER, 1, "", TestPlugins.DECODER_LIBRARIES);
        WonderPlayerSoSession session = WonderPlayerSoSession.getInstance(context);
        // needDownload gives 3 before the prepare and 0 after it succeeds; getPackageSize comes
        // from the descriptor's size field.
        assertEquals(3, session.needDownload());
        assertEquals(1234, session.getPackageSize());
        assertFalse(session.isSupported());

        assertArrayEquals(new int[] {0, 0}, prepare(session, false).finished.get(0));
        assertTrue(session.isSupported());
        assertEquals(0, session.needDownload());
    }

    @Test
    public void missingLibraryFailsThePrepare() throws Exception {
        TestPlugins.offer(TestPlugins.DECODER, 1, "", "libffmpeg_v8.so");
        WonderPlayerSoSession session = WonderPlayerSoSession.getInstance(context);
        assertArrayEquals(new int[] {-1, 20}, prepare(session, false).finished.get(0));
        assertFalse(session.isSupported());
    }

    private IMediaPlayer.DecodeType decodeType(String ext) throws Exception {
        // Offers no files, only a descriptor; each call rewrites plugin.properties, so the same
        // session reads the new ext.
        TestPlugins.offer(TestPlugins.DECODER, 1, ext);
        return WonderPlayerSoSession.getInstance(context).getDecodeType();
    }

    @Test
    public void decodeTypeFollowsTheExtItems() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Forces API level 25 for these checks; the finally block restores it so later tests see
        // the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertTrue(decodeType("{\"format\":\"h264\",\"dectype\":\"mc\"}").h264IsMC());
            // nalu "1" adds bit 1 to the sf value 2, giving 3.
            assertEquals(2 | 1, decodeType("{\"format\":\"h264\",\"dectype\":\"sf\",\"nalu\":\"1\"}").value());
            // Each key on its own (matching this device's info, listing this release, or blimit
            // "32,64,x86") stops the item from applying, so the value is 0.
            String[] refusals = {"\"dis\":\"" + VideoSystemUtils.getDeviceInfo() + "\"",
                    "\"ad\":\"x," + Build.VERSION.RELEASE + "\"", "\"blimit\":\"32,64,x86\""};
            for (String refusal : refusals) {
                assertEquals(0, decodeType("{\"format\":\"h264\",\"dectype\":\"sf\"," + refusal + "}").value());
            }
            IMediaPlayer.DecodeType stopped = decodeType(
                    "{\"format\":\"h264\",\"dectype\":\"sf\"}#{broken#{\"format\":\"h265\",\"dectype\":\"mc\"}");
            assertEquals(2, stopped.value());
            assertEquals(22, stopped.getExtravalue());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Instrumented so that the session's System.currentTimeMillis follows Robolectric's clock. */
    @Test
    @Config(instrumentedPackages = "com.tencent.mtt.video.internal.media")
    public void silentDownloadFailsThePrepareAfterSeventeenSeconds() throws Exception {
        WonderPlayerSoSession session = WonderPlayerSoSession.getInstance(context);
        TestPlugins.Recorder callback = prepare(session, true);
        // The session handles messages on its own handler's looper, fetched by reflection, and
        // that looper must be idled alongside the main one.
        Looper sessionLooper = ReflectionHelpers.<Handler>getField(session, "handler").getLooper();
        // The plugin service reports a download start and then nothing.
        session.onStateChanged(TestPlugins.DECODER, 0);
        int seconds = 0;
        // Each round moves the clock one second and drains both loopers, the main one again last,
        // so results posted back from the session run in the same round; 30 rounds bound the wait.
        while (callback.finished.size() < 2 && seconds < 30) {
            seconds++;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shadowOf(sessionLooper).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Allows one round either side of seventeen seconds, since the count depends on where the
        // clock stood when the timer started.
        assertTrue("timed out after " + seconds + " s", seconds >= 16 && seconds <= 18);
        // The first pair came from the prepare itself; the second is the failure after the
        // silence.
        assertArrayEquals(new int[] {1, -9999}, callback.finished.get(1));
    }
}
