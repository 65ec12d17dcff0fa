/*
 * Tests VideoResPluginSession with the resource package offered through TestPlugins. When the
 * package holds res_lite.mp4, the prepare finishes with state 0 and getResPath gives that file
 * under files/plugins/<package>. Without it, the prepare finishes with {-1, -1} and the path stays
 * empty. Releasing a callback right after init must keep it from hearing anything, even though the
 * install still completes.
 */
package com.tencent.mtt.video.internal.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tencent.mtt.video.internal.engine.VideoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoResPluginSessionTest {
    private static final String RES = "com.tencent.qb.plugin.videores";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        VideoManager.getInstance().init(context);
        // Clears the singleton so each test starts without a prepared session.
        VideoResPluginSession.instance = null;
    }

    @Test
    public void installedResourcePluginGivesItsVideo() throws Exception {
        TestPlugins.offer(RES, 1, "", "res_lite.mp4");
        TestPlugins.Recorder callback = new TestPlugins.Recorder();
        VideoResPluginSession.getInstance(context).init(callback, false);
        TestPlugins.idleUntil(() -> !callback.finished.isEmpty());

        assertEquals(0, callback.finished.get(0)[0]);
        assertEquals(new File(context.getFilesDir(), "plugins/" + RES + "/res_lite.mp4").getAbsolutePath(),
                VideoResPluginSession.getInstance(context).getResPath());
    }

    @Test
    public void packageWithoutTheVideoFailsAndReleaseStopsListening() throws Exception {
        TestPlugins.offer(RES, 1, "", "other.bin");
        TestPlugins.Recorder callback = new TestPlugins.Recorder();
        VideoResPluginSession.getInstance(context).init(callback, false);
        TestPlugins.idleUntil(() -> !callback.finished.isEmpty());
        assertArrayEquals(new int[] {-1, -1}, callback.finished.get(0));
        assertEquals("", VideoResPluginSession.getInstance(context).getResPath());

        // A fresh session sees the version 2 offer, which now includes the video.
        VideoResPluginSession.instance = null;
        TestPlugins.offer(RES, 2, "", "res_lite.mp4");
        TestPlugins.Recorder released = new TestPlugins.Recorder();
        VideoResPluginSession.getInstance(context).init(released, false);
        // Released before the background prepare can report back.
        VideoResPluginSession.getInstance(context).release(released, false);
        // A non-empty path shows the prepare finished; the extra sleep and idle give any late
        // callback time to arrive before calls is checked.
        TestPlugins.idleUntil(() -> !VideoResPluginSession.getInstance(context).getResPath().isEmpty());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, released.calls);
    }
}
