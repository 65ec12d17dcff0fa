/*
 * Checks that MSEPlayerWrapper sits between an MSEMediaPlayer and the player listeners. Control
 * calls on the wrapper change the MSE player's state, and events fired on the player's own
 * listener reach the listeners set on the wrapper, with the wrapper rather than the MSE player as
 * the source. One dynamic proxy implements every nested listener interface and logs each call as a
 * string, so the whole callback sequence is checked by one list comparison at the end. Return
 * values flow back too: onInfo and onError give false before any listener is set and true once the
 * recorder answers.
 */
package com.tencent.mtt.video.internal.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.media.IMediaPlayerInter.*;
import com.tencent.tbs.video.export.IMSEMediaPlayer;
import com.tencent.tbs.video.export.MSEMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MSEPlayerWrapperTest {

    @Test
    public void callsReachThePlayerAndEventsComeBackFromTheWrapper() {
        VideoManager.getInstance().init(RuntimeEnvironment.getApplication());
        MSEMediaPlayer mse = new MSEMediaPlayer();
        MSEPlayerWrapper wrapper = new MSEPlayerWrapper(mse);
        // The wrapper's constructor installs this listener on the MSE player, so calling its
        // methods simulates the player reporting events.
        IMSEMediaPlayer.IListener listener = mse.getListener();
        // No wrapper listeners exist yet, so both calls report the event as unhandled.
        assertFalse(listener.onInfo(mse, 701, 0));
        assertFalse(listener.onError(mse, 1, -1004, null));

        // Listeners set after the wrapper was made; each records "method arg.." and answers true.
        List<String> events = new ArrayList<>();
        // Proxy needs every public member type of IMediaPlayerInter to be an interface; one proxy
        // object then serves as every kind of listener.
        Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(), IMediaPlayerInter.class.getClasses(),
                (proxy, method, args) -> {
                    // Calls declared by Object, such as toString, are kept out of the event list.
                    if (method.getDeclaringClass() == Object.class) {
                        return "recorder";
                    }
                    StringBuilder event = new StringBuilder(method.getName());
                    for (Object arg : args != null ? args : new Object[0]) {
                        // The wrapper is logged by name, so the expected strings prove that it
                        // replaced the MSE player as the callback argument.
                        event.append(' ').append(arg == wrapper ? "wrapper" : arg);
                    }
                    events.add(event.toString());
                    // Answering true lets the test see onInfo and onError results passed back
                    // through the wrapper.
                    return method.getReturnType() == boolean.class ? true : null;
                });
        wrapper.setOnPreparedListener((OnPreparedListener) recorder);
        wrapper.setOnCompletionListener((OnCompletionListener) recorder);
        wrapper.setOnBufferingUpdateListener((OnBufferingUpdateListener) recorder);
        wrapper.setOnSeekCompleteListener((OnSeekCompleteListener) recorder);
        wrapper.setOnVideoSizeChangedListener((OnVideoSizeChangedListener) recorder);
        wrapper.setOnErrorListener((OnErrorListener) recorder);
        wrapper.setOnVideoStartShowingListener((OnVideoStartShowingListener) recorder);
        wrapper.setPlayerListener((PlayerListener) recorder);
        wrapper.setOnInfoListener((OnInfoListener) recorder);
        wrapper.setOnTimedTextListener((OnTimedTextListener) recorder);
        wrapper.setOnDepInfoListener((OnDepInfoListener) recorder);
        wrapper.setOnMediaPlayerCreatedListener((IOnMediaPlayerCreatedListener) recorder);
        wrapper.setOnCacheStatusInfoListener((IOnCacheStatusInfoListener) recorder);

        wrapper.prepareAsync();
        assertEquals("preparing", mse.getState());
        listener.onMediaPlayerCreated();
        listener.onPrepared(mse);
        listener.onVideoSizeChanged(mse, 640, 360);
        wrapper.start();
        assertTrue(wrapper.isPlaying());
        listener.onVideoStartShowing(mse);
        listener.onBufferingUpdate(mse, 40);
        assertTrue(listener.onInfo(mse, 701, 0));
        listener.onNoVideoData(mse);
        listener.onHaveVideoData(mse);
        listener.onTimedText(mse, "hello");
        listener.onDepInfo(mse, "dep");
        // This callback takes no player, so its entry holds only its own arguments, including the
        // null.
        listener.onCacheStatusInfo(3, "full", null);
        wrapper.seekTo(1200);
        // The new position is visible before onSeekComplete fires, and seeking does not change the
        // "started" state.
        assertEquals(1200, wrapper.getCurrentPosition());
        assertEquals("started", mse.getState());
        listener.onSeekComplete(mse);
        wrapper.stop();
        assertEquals("stopped", mse.getState());
        assertTrue(listener.onError(mse, 1, -1004, null));
        listener.onCompletion(mse);
        // The list order is the firing order; control calls such as start, seekTo and stop add no
        // entries of their own.
        assertEquals(Arrays.asList("onMediaPlayerCreated", "onPrepared wrapper", "onVideoSizeChanged wrapper 640 360",
                "onVideoStartShowing wrapper", "onBufferingUpdate wrapper 40", "onInfo wrapper 701 0",
                "onNoVideoData wrapper", "onHaveVideoData wrapper", "onTimedText wrapper hello", "onDepInfo wrapper dep",
                "onCacheStatusInfo 3 full null", "onSeekComplete wrapper", "onError wrapper 1 -1004 null",
                "onCompletion wrapper"), events);
    }
}
