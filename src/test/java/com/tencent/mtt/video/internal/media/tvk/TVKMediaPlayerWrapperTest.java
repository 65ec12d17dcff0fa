/*
 * Robolectric tests for TVKMediaPlayerWrapper around a TVK_SimpleMediaPlayer that the test calls
 * directly to raise player and ad events. Player events are posted to the main looper, so
 * listeners hear nothing until it idles, and after release both already-posted events and ones
 * raised later are dropped. Ad events go to the advertising listener: a detail click arrives at
 * once, pre-ad events only after idling.
 */
package com.tencent.mtt.video.internal.media.tvk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SimpleMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TVKMediaPlayerWrapperTest {
    /**
     * Held by both wrapper and test; fail, open, clickAdDetail and playPreAd on it raise events as
     * if from the player.
     */
    private final TVK_SimpleMediaPlayer tvkPlayer = new TVK_SimpleMediaPlayer();
    private final List<String> events = new ArrayList<>();
    private TVKMediaPlayerWrapper wrapper;

    @Before
    public void setUp() {
        VideoManager.getInstance().init(RuntimeEnvironment.getApplication());
        wrapper = new TVKMediaPlayerWrapper(tvkPlayer);
        // Each listener logs whether it was handed the wrapper itself rather than the inner
        // player.
        wrapper.setOnPreparedListener(mp -> events.add("prepared " + (mp == wrapper)));
        wrapper.setOnSeekCompleteListener(mp -> events.add("seek " + (mp == wrapper)));
        wrapper.setOnErrorListener((mp, what, extra, e) -> events.add("error " + what + " " + (mp == wrapper)));
        // Ad extras are logged by their advUrl; a null extra logs only the event number.
        wrapper.setTvkAdvListener((event, extra) -> events.add("adv " + event
                + (extra != null ? " " + extra.getString("advUrl") : "")));
    }

    @Test
    public void playerEventsReachListenersOnTheMainLooperUntilRelease() throws Exception {
        wrapper.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse("http://video.example/a.mp4"), null);
        wrapper.prepareAsync();
        wrapper.seekTo(3000);
        // The listener later sees what -200005, derived from the 2 and -5 given here.
        assertTrue(tvkPlayer.fail(2, -5, 0, "network"));
        assertEquals("http://video.example/a.mp4", tvkPlayer.getUrl());
        // Prepare, seek and error all wait on the main looper, so none is delivered yet.
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("prepared true", "seek true", "error -200005 true"), events);

        // Events posted before release and raised after it are both dropped.
        events.clear();
        // The seek-complete queued here, the failure and the reopen after release must all be
        // dropped.
        wrapper.seekTo(0);
        wrapper.release();
        assertEquals("released", tvkPlayer.getState());
        tvkPlayer.fail(2, -5, 0, "network");
        tvkPlayer.open(RuntimeEnvironment.getApplication(), "http://video.example/b.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void adEventsReachTheAdvListener() {
        // A click with no page info raises nothing; one with a page logs "adv 1" synchronously.
        tvkPlayer.clickAdDetail(null);
        tvkPlayer.clickAdDetail(new TVK_NetVideoInfo.ADPageInfo("http://ad.example/landing"));
        assertEquals(Arrays.asList("adv 1 http://ad.example/landing"), events);
        // Unlike the click, pre-ad events are queued: "adv 2" and "adv 3" appear only after
        // idling.
        tvkPlayer.playPreAd(15000);
        assertEquals(1, events.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("adv 1 http://ad.example/landing", "adv 2", "adv 3"), events);
    }
}
