/*
 * Robolectric tests for MusicPlayer in which every IMusicEvent callback is recorded as a string
 * through a dynamic proxy. preLoad(false) plays through the system MediaPlayer, scripted by
 * ShadowMediaPlayer data registered per URL. With a decoder plugin offered through TestPlugins,
 * preLoad(true) downloads it at once on Wi-Fi, while on a mobile network it first asks the
 * listener and waits for loadOrDownlad. setUp clears WonderPlayerSoSession.instance so no decoder
 * session carries over between tests.
 */
package com.tencent.mtt.video.internal.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.media.TestPlugins;
import com.tencent.mtt.video.internal.media.WonderPlayerSoSession;
import com.tencent.tbs.video.browser.export.player.IMusicEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    private static final String SONG = "http://music.example/song.mp3";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        VideoManager.getInstance().init(context);
        // Reset so each test starts without a decoder session left by an earlier one.
        WonderPlayerSoSession.instance = null;
        // A 2000 ms song with no preparation delay, registered for every test.
        register(SONG, new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /**
     * Scripts are looked up by data source, so each URL a player uses needs one registered here
     * first.
     */
    private static void register(String url, ShadowMediaPlayer.MediaInfo info) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url), null), info);
    }

    /**
     * Makes the given type and subtype the active connected network, which decides whether the
     * decoder download asks first.
     */
    private void setNetwork(int type, int subType) {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }

    /** A player whose events are recorded as "method arg arg". */
    private MusicPlayer create(String path) {
        MusicPlayer player = MusicPlayer.create(context);
        // The proxy answers every IMusicEvent method by logging its name and arguments and
        // returning null, so new interface methods are recorded without test changes.
        player.setEvent((IMusicEvent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IMusicEvent.class},
                (proxy, method, args) -> {
                    StringBuilder event = new StringBuilder(method.getName());
                    // The proxy passes null args for a no-argument method, logged as the bare
                    // name, e.g. "onMusicPrepare".
                    for (Object arg : args != null ? args : new Object[0]) {
                        event.append(' ').append(arg);
                    }
                    events.add(event.toString());
                    return null;
                }));
        player.setMusicPath(path);
        return player;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsThroughTheSystemPlayer() {
        MusicPlayer player = create(SONG);
        // preLoad(false) prepares through the system player; idle(0) lets the prepare callback
        // run.
        player.preLoad(false);
        idle(0);
        player.start();
        idle(500);
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        // Seeking while paused is reported as "onMusicSeekCompletion 1500".
        player.seekTo(1500);
        idle(0);
        assertEquals(2000, player.getDuration());
        // Resuming at 1500 of 2000 ms and idling 1000 ms passes the end, giving onMusicCompletion.
        player.start();
        idle(1000);
        player.release();
        assertEquals(Arrays.asList("onMusicPrepare", "onMusicSeekCompletion 1500", "onMusicCompletion"), events);

        // A path the system player refuses, and an error while playing.
        events.clear();
        // A path with no registered data logs only "onPrepareFinished -1 0", and no prepare
        // follows.
        create("/sdcard/missing.mp3").preLoad(false);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 0);
        // 300 ms into playback the shadow raises what 1, extra -1004, logged as "onMusicError 1
        // -1004" then onMusicCompletion.
        info.scheduleErrorAtOffset(300, 1, -1004);
        register("http://music.example/broken.mp3", info);
        MusicPlayer broken = create("http://music.example/broken.mp3");
        broken.preLoad(false);
        idle(0);
        broken.start();
        idle(500);
        assertEquals(Arrays.asList("onPrepareFinished -1 0", "onMusicPrepare", "onMusicError 1 -1004", "onMusicCompletion"),
                events);
    }

    @Test
    public void decoderPluginIsPreparedOnWifiAndLeftToTheListenerOnMobile() throws Exception {
        // Version 1 of the decoder with its libraries; on Wi-Fi preLoad(true) starts downloading
        // without asking.
        TestPlugins.offer(TestPlugins.DECODER, 1, "", TestPlugins.DECODER_LIBRARIES);
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        MusicPlayer player = create(SONG);
        player.preLoad(true);
        // The download completes asynchronously, so idleUntil keeps idling until the player
        // reports prepared.
        TestPlugins.idleUntil(() -> events.contains("onMusicPrepare"));
        assertEquals("onDownloadWillStart", events.get(0));
        // Once the plugin is ready, preparation ends with "onPrepareFinished 0 0" then
        // onMusicPrepare.
        assertEquals(Arrays.asList("onPrepareFinished 0 0", "onMusicPrepare"), events.subList(events.size() - 2, events.size()));
        player.start();
        // 2500 ms passes the 2000 ms song, so the last event is onMusicCompletion.
        idle(2500);
        assertEquals("onMusicCompletion", events.get(events.size() - 1));
        player.release();

        // A newer decoder on a mobile network is the listener's choice.
        events.clear();
        // A newer version 2 on LTE: preLoad only logs onNeedDownloadWonderPlayer with arguments
        // mp3, 1.2K and false, then waits.
        TestPlugins.offer(TestPlugins.DECODER, 2, "", TestPlugins.DECODER_LIBRARIES);
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        player = create(SONG);
        player.preLoad(true);
        List<String> asked = Arrays.asList("onNeedDownloadWonderPlayer mp3 1.2K false");
        assertEquals(asked, events);
        // loadOrDownlad(1) is the listener's go-ahead; the log then shows will-start,
        // "onDownloadStart 1" and progress up to 100.
        player.loadOrDownlad(1);
        TestPlugins.idleUntil(() -> events.contains("onMusicPrepare"));
        assertEquals(Arrays.asList(asked.get(0), "onDownloadWillStart", "onDownloadStart 1"), events.subList(0, 3));
        assertTrue(events.contains("onDownloadProgress 100"));
        player.release();

        // A released player hears nothing of the download it started.
        events.clear();
        // Version 3 forces a new download that release then cuts off.
        TestPlugins.offer(TestPlugins.DECODER, 3, "", TestPlugins.DECODER_LIBRARIES);
        MusicPlayer released = create(SONG);
        released.preLoad(true);
        released.loadOrDownlad(1);
        released.release();
        // The sleep gives any off-thread download work time to post before the looper is idled;
        // the log must still hold only the question from preLoad.
        Thread.sleep(200);
        idle(0);
        assertEquals(asked, events);
    }
}
