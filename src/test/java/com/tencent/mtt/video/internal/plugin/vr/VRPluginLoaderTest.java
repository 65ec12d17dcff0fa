/*
 * Tests the VR plugin loader singleton. TestPlugins offers a plugin package and requestLoad
 * answers each LoaderCallback through onResult, which answers records along with the thread it ran
 * on. The background load is awaited with TestPlugins.idleUntil and the answers posted to the main
 * thread with the main looper. The static instance is nulled before each test so every test gets a
 * fresh loader.
 */
package com.tencent.mtt.video.internal.plugin.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.common.plugin.exports.IQBPluginService;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.media.LoaderCallback;
import com.tencent.mtt.video.internal.media.PluginLoader;
import com.tencent.mtt.video.internal.media.TestPlugins;
import com.tencent.mtt.video.internal.vr.interfaces.IVideoVRProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VRPluginLoaderTest {
    /** {callback, result, throwable, code, on main thread} per answer. */
    private final List<Object[]> answers = new ArrayList<Object[]>();

    @Before
    public void setUp() {
        VideoManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Clearing the field makes getInstance build a new loader, so a loaded plugin from one
        // test cannot answer in the next.
        VRPluginLoader.instance = null;
    }

    private LoaderCallback callback() {
        return new LoaderCallback() {
            public void onResult(Object result, Throwable throwable, int code, int wSection) {
                answers.add(new Object[] {this, result, throwable, code, Looper.myLooper() == Looper.getMainLooper()});
            }

            public Object getContext() {
                return RuntimeEnvironment.getApplication();
            }

            public Object getHostObject() {
                return null;
            }

            public Object getTag() {
                return null;
            }
        };
    }

    @Test
    public void vrPluginGivesEachCallbackItsProxyOnce() throws Exception {
        // Offers version 1 of the VR package naming the class the loader instantiates; the results
        // are then checked to be IVideoVRProxy.
        TestPlugins.offer(VRPluginLoader.PLUGIN_PACKAGE, 1, "", "com.tencent.mtt.video.vr.VideoVRProxy");
        LoaderCallback first = callback();
        VRPluginLoader.getInstance().requestLoad(first);
        // The same callback asked for twice while loading still gets one answer; the sleep and
        // extra idle give a duplicate time to arrive.
        VRPluginLoader.getInstance().requestLoad(first);
        TestPlugins.idleUntil(() -> !answers.isEmpty());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertSame(first, answers.get(0)[0]);
        assertTrue(answers.get(0)[1] instanceof IVideoVRProxy);
        assertNull(answers.get(0)[2]);
        // The answer is delivered on the main looper's thread even though loading ran elsewhere.
        assertEquals(true, answers.get(0)[4]);

        // Once loaded, a new callback is answered synchronously, without idling, and gets its own
        // proxy instance rather than the first one.
        VRPluginLoader.getInstance().requestLoad(callback());
        assertEquals(2, answers.size());
        assertTrue(answers.get(1)[1] instanceof IVideoVRProxy);
        assertNotSame(answers.get(0)[1], answers.get(1)[1]);
    }

    @Test
    public void failedPrepareAnswersNullWithItsCode() throws Exception {
        // With nothing offered, the answer has a null result and code -30000 minus
        // CODE_NOT_INSTALLED.
        VRPluginLoader.getInstance().requestLoad(callback());
        TestPlugins.idleUntil(() -> !answers.isEmpty());
        assertNull(answers.get(0)[1]);
        assertEquals(-30000 - IQBPluginService.CODE_NOT_INSTALLED, answers.get(0)[3]);

        // A bundled plugin whose source folder is missing answers too.
        PluginLoader bundled = new PluginLoader(RuntimeEnvironment.getApplication()) {
            protected String getPluginClassName() { return "Missing"; }
            protected boolean shouldLoadPlugin() { return true; }
            protected String getPluginName() { return "bundled"; }
            protected String getPluginSourcePath() { return "/nonexistent/bundled"; }
            protected Object createInstance(LoaderCallback callback) { return null; }
        };
        bundled.requestLoad(callback());
        TestPlugins.idleUntil(() -> answers.size() == 2);
        assertEquals(-30000 - IQBPluginService.CODE_NOT_INSTALLED, answers.get(1)[3]);
    }
}
