/*
 * Robolectric tests for QBMediaPlayer, where ShadowMediaPlayer runs scripted media events on the
 * main looper for each inner MediaPlayer that QBMediaPlayer builds. setUp initialises VideoManager
 * and collects the shadow of each MediaPlayer constructed, so a test can reach the inner player
 * after creating a wrapper. listen turns each standard and extend callback into one string in a
 * shared list, so a single list assertion checks which callbacks fire and in what order. Players
 * are built from a Bundle holding playertype and tvkVideoType, then driven through data source,
 * prepare, start and release.
 */
package com.tencent.mtt.video.internal.media.tvk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.media.IMediaPlayer;
import com.tencent.mtt.video.internal.media.SystemMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QBMediaPlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Ordered log written by every listener; tests compare it whole, so the wording and order of
     * entries are part of each assertion.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Shadows in creation order; after creating a QBMediaPlayer the tests take the last entry as
     * the inner player it wrapped.
     */
    private final List<ShadowMediaPlayer> created = new ArrayList<>();

    @Before
    public void setUp() {
        VideoManager.getInstance().init(context);
        // Registered anew for each test so `created` fills up; the second test replaces this
        // listener to make creation fail.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(shadow));
    }

    /**
     * The first test expects playertype 8 to give SYSTEM_PLAYER and 0 to give WONDER_PLAYER;
     * tvkVideoType 1 is the ad case in the second test.
     */
    private QBMediaPlayer create(int playerType, int tvkVideoType) {
        Bundle extras = new Bundle();
        extras.putInt("playertype", playerType);
        extras.putInt("tvkVideoType", tvkVideoType);
        return new QBMediaPlayer(extras);
    }

    /**
     * Standard callbacks also log whether the player they were handed is the QBMediaPlayer itself,
     * so "true" shows the wrapper, not the inner MediaPlayer, is passed out.
     */
    private void listen(QBMediaPlayer player) {
        player.setOnExtendEventListener((type, info) -> {
            // An Object[] payload carries a Bundle of info what and extra in its first slot,
            // flattened to "what/extra"; what -22010 with extra 13 is logged as "ext 21
            // -22010/13".
            if (info instanceof Object[]) {
                Bundle bundle = (Bundle) ((Object[]) info)[0];
                info = bundle.getInt(OnExtendEventListener.KEY_ON_INFO_WHAT) + "/"
                        + bundle.getInt(OnExtendEventListener.KEY_ON_INFO_EXTRA);
            }
            // A Bundle payload logs the bare type and a null payload logs " null", which is why
            // the expected lists hold both "ext 8" and "ext 19 null".
            events.add("ext " + type + (info instanceof Bundle ? "" : " " + info));
        });
        player.setOnPreparedListener(mp -> events.add("prepared " + (mp == player)));
        player.setOnBufferingUpdateListener((mp, percent) -> events.add("buffering " + percent + " " + (mp == player)));
        player.setOnVideoSizeChangedListener((mp, w, h) -> events.add("size " + w + "x" + h + " " + (mp == player)));
        player.setOnInfoListener((mp, what, extra) -> events.add("info " + what + " " + (mp == player)));
        player.setOnCompletionListener(mp -> events.add("completion " + (mp == player)));
        player.setOnErrorListener((mp, what, extra) -> events.add("error " + what + "/" + extra + " " + (mp == player)));
    }

    @Test
    public void playsThroughTheSelectedPlayer() {
        // Runs the same script for type 8 and type 0, so both backends must yield an identical
        // event sequence.
        for (int playerType : new int[]{8, 0}) {
            String url = "http://video.example/clip" + playerType + ".mp4";
            // A 1000 ms clip with no preparation delay; the events below are scheduled by offset
            // into playback.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
            // At 100 ms the listeners QBMediaPlayer set on the inner MediaPlayer are read from its
            // private fields and called directly, giving a 50% buffering update and a 320x240 size
            // change.
            info.scheduleEventAtOffset(100, (mp, shadow) -> {
                ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(mp, "mOnBufferingUpdateListener")
                        .onBufferingUpdate(mp, 50);
                ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(mp, "mOnVideoSizeChangedListener")
                        .onVideoSizeChanged(mp, 320, 240);
            });
            // Expected as "info 701 true" followed by "ext 20".
            info.scheduleInfoAtOffset(200, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
            // Scripts are looked up by data source, so this URL must equal the one passed to
            // setDataSource or no script applies.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url), null), info);
            // Cleared on each pass so the second backend's sequence is checked on its own.
            events.clear();
            QBMediaPlayer player = create(playerType, 0);
            listen(player);
            player.setDataSource(url);
            player.prepareAsync();
            // Lets the asynchronous prepare finish before start is called.
            shadowOf(Looper.getMainLooper()).idle();
            player.start();
            // 1500 ms runs past the 1000 ms end; the expected list ends with "ext 100 null" and
            // has no "completion" entry, while the second test shows completion reaching the
            // standard listener for an ad video.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(Arrays.asList("ext 19 null", "prepared true", "buffering 50 true", "ext 4 50",
                    "size 320x240 true", "ext 8", "info 701 true", "ext 20", "ext 100 null"), events);
            // TYPE_GET_PLAYER_TYPE reports the backend that was actually built for this pass.
            assertEquals(playerType == 8 ? IMediaPlayer.PlayerType.SYSTEM_PLAYER : IMediaPlayer.PlayerType.WONDER_PLAYER,
                    player.getExtendMediaInfo(OnExtendEventListener.TYPE_GET_PLAYER_TYPE, null));
            // Taken before release, while the last created shadow is still this pass's inner
            // player.
            ShadowMediaPlayer inner = created.get(created.size() - 1);
            player.release();
            // Releasing the wrapper must also release the inner MediaPlayer, leaving its shadow in
            // END.
            assertEquals(ShadowMediaPlayer.State.END, inner.getState());
        }
    }

    @Test
    public void extendRequestsAndFailuresReachTheExtendListener() {
        QBMediaPlayer player = create(8, 0);
        listen(player);
        // TYPE_SET_VOLUMN takes both volumes from the Bundle and returns null; the right value
        // 0.25 is then read back from the inner shadow.
        Bundle volume = new Bundle();
        volume.putFloat("leftVolume", 0.5f);
        volume.putFloat("rightVolume", 0.25f);
        assertNull(player.getExtendMediaInfo(OnExtendEventListener.TYPE_SET_VOLUMN, volume));
        ShadowMediaPlayer inner = created.get(created.size() - 1);
        assertEquals(0.25f, inner.getRightVolume(), 0f);
        // No MediaInfo is registered for this URL; the expected list shows it as "ext 21
        // -22010/13" for this player and as "error -22010/13 true" for the ad player.
        player.setDataSource("http://video.example/unknown.mp4");
        // Swapping mPlayer shows an unknown extend type is handed to the inner player's
        // misCallMothed: type 99 comes back as "inner 99".
        player.mPlayer = new SystemMediaPlayer() {
            @Override
            public Object misCallMothed(int type, Bundle bundle) {
                return "inner " + type;
            }
        };
        assertEquals("inner 99", player.getExtendMediaInfo(99, null));

        // An ad video reports completion and errors to the standard listeners instead.
        QBMediaPlayer adPlayer = create(8, 1);
        listen(adPlayer);
        adPlayer.setDataSource("http://video.example/unknown.mp4");
        // Fired on the newest shadow, the ad player's inner player, and logged as "completion
        // true" with no extend event.
        created.get(created.size() - 1).invokeCompletionListener();

        // The system player cannot be made: no player, and the failure reaches the extend listener.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            if (!(mp instanceof QBMediaPlayer)) {
                throw new IllegalStateException("no decoder");
            }
        });
        QBMediaPlayer failed = create(8, 0);
        listen(failed);
        // With no inner player the live-stream query still answers false.
        assertEquals(false, failed.getExtendMediaInfo(OnExtendEventListener.TYPE_ISLIVESTREAMING, null));
        // Three players in order, each starting with "ext 19 null"; the failed creation shows up
        // as "ext 21 -22004/0".
        assertEquals(Arrays.asList("ext 19 null", "ext 21 -22010/13", "ext 19 null", "error -22010/13 true",
                "completion true", "ext 19 null", "ext 21 -22004/0"), events);
    }
}
