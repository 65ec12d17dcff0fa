/*
 * Robolectric test for H5VideoSurfaceCreator fed by a VideoProxyDefault that holds the
 * SurfaceTexture. A surface request makes the proxy create a texture, and handing that texture to
 * setSurfaceTexture announces the surface on the main looper, once even when set twice. After
 * that, requests are answered at once, a new texture first destroys the old surface, and a discard
 * outside the listener clears the proxy's texture, after which a null texture only reports
 * destruction.
 */
package com.tencent.mtt.video.internal.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.media.IMediaPlayer;
import com.tencent.mtt.video.internal.vr.interfaces.IVideoSurfaceListener;
import com.tencent.tbs.video.export.H5VideoInfo;
import com.tencent.tbs.video.export.VideoProxyDefault;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5VideoSurfaceCreatorTest {

    @Before
    public void setUp() {
        VideoManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void surfaceFollowsTheTextureTheProxyGives() {
        final VideoProxyDefault proxy = new VideoProxyDefault();
        final H5VideoSurfaceCreator creator = new H5VideoSurfaceCreator(proxy,
                new VideoPlayerController(RuntimeEnvironment.getApplication(), new H5VideoInfo(), null));
        final List<String> events = new ArrayList<>();
        creator.setSurfaceListener(new IVideoSurfaceListener() {
            public void onSurfaceCreated() {
                events.add("created");
            }

            public void onSurfaceDestroyed() {
                events.add("destroyed");
                // A discard from within the destroy callback is the reentrant case checked below:
                // it must not clear the texture being installed.
                creator.discardSurface();
            }
        });

        // The request makes the proxy create a texture but announces nothing yet.
        creator.requestCreateSurface(IMediaPlayer.DecodeType.SW_SW, true, 0);
        SurfaceTexture first = proxy.getSurfaceTexture();
        assertNotNull(first);
        creator.setSurfaceTexture(first);
        // Setting the same texture twice still gives a single "created" after idling.
        creator.setSurfaceTexture(first);
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("created"), events);
        assertNotNull(creator.getSurface());
        // With a texture present the request is answered at once.
        creator.requestCreateSurface(IMediaPlayer.DecodeType.SW_SW, true, 0);
        assertEquals(Arrays.asList("created", "created"), events);

        // A new texture first drops the old surface; a discard from within that keeps the proxy's texture.
        proxy.createSurfaceTexture();
        SurfaceTexture second = proxy.getSurfaceTexture();
        // The listener's discard on destroy must leave this new texture on the proxy, checked here
        // and by the single "created" that follows.
        creator.setSurfaceTexture(second);
        assertSame(second, proxy.getSurfaceTexture());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("created", "created", "destroyed", "created"), events);

        creator.getSurface();
        // Outside a listener, discard clears the proxy's texture; setting null afterwards adds
        // only "destroyed".
        creator.discardSurface();
        assertNull(proxy.getSurfaceTexture());
        creator.setSurfaceTexture(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("created", "created", "destroyed", "created", "destroyed"), events);
    }
}
