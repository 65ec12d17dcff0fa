/*
 * Tests live-play statistics: LiveStatData reads player data slots, network type and timings from
 * a VideoPlayerController and sends ReportPlayerLogRequest over WUP on a timer and at play end.
 * setUp writes a domain list holding example.com, sets a 10000 ms report interval and Wi-Fi, and
 * remembers how many requests were already sent. reports() decodes only the circleLiveStat
 * requests sent after that mark. Virtual time on the main looper drives the timer, so the idle
 * amounts pin down exactly when each report goes out. The last test calls mapLiveStatus and
 * updateCodec directly.
 */
package com.tencent.mtt.video.internal.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.taf.JceInputStream;
import com.tencent.common.wup.WUPTaskProxy;
import com.tencent.mtt.video.internal.engine.ConfigManager;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.jce.circle.CircleLivePlayerLogInfo;
import com.tencent.mtt.video.internal.jce.circle.ReportPlayerLogRequest;
import com.tencent.mtt.video.internal.media.IMediaPlayer;
import com.tencent.mtt.video.internal.media.MSEPlayerWrapper;
import com.tencent.mtt.video.internal.media.SystemMediaPlayer;
import com.tencent.mtt.video.internal.media.WonderPlayer;
import com.tencent.mtt.video.internal.player.VideoPlayerController;
import com.tencent.tbs.common.wup.WUPRequest;
import com.tencent.tbs.video.export.H5VideoInfo;
import com.tencent.tbs.video.export.MSEMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveStatDataTest {
    private Context context;
    private int sentBefore;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        VideoManager.getInstance().init(context);
        // Only pages whose host matches this list report: live.example.com counts, while
        // live.other.org and notexample.com do not.
        File list = new File(context.getFilesDir(), "domainlist/191");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), "example.com\n".getBytes());
        // Gap between timed reports after the first: the second one follows the first by exactly
        // 10000 ms.
        context.getSharedPreferences(ConfigManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt("VIDEO_LIVE_REPORT_TIME_INTERNAL", 10000).commit();
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        // Requests sent by earlier tests are skipped by reports().
        sentBefore = WUPTaskProxy.getSentRequests().size();
    }

    @Test
    public void aLivePlayerOnAListedPageReportsItsStatistics() {
        // Live with a 60000 ms duration. Slots: 1 container, 2 codec, 4 encode fps (25000 is
        // reported as 25), 11 cached frames, 21 lag, 22 decode fps, 23 download speed (204800 is
        // reported as 200, i.e. divided by 1024).
        MSEMediaPlayer mse = player(true, 60000);
        mse.putData(1, "video/mp2t");
        mse.putData(2, "video/avc");
        mse.putData(4, "25000");
        mse.putData(11, "12");
        mse.putData(21, "300");
        mse.putData(22, "24");
        mse.putData(23, "204800");
        VideoPlayerController player = controller(mse, "https://live.example.com/room/1");
        LiveStatData stat = new LiveStatData(context, player);

        stat.startReporting(null, player.getMediaPlayer(), 1280, 720, null);
        stat.markPlayStart();
        stat.markFirstFrameStart();
        // The first frame comes 850 ms after markFirstFrameStart, giving iFirstFrameTime 850.
        idle(850);
        stat.onFirstFrame();
        // The network changes after reporting started; the first report still says Wi-Fi (1) and
        // the second says 4.
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // The first report is due 5000 ms after start: none at 850 + 4000 = 4850 ms, one at 5000
        // ms.
        idle(4000);
        assertEquals(0, reports().size());
        idle(150);
        List<CircleLivePlayerLogInfo> reports = reports();
        assertEquals(1, reports.size());
        CircleLivePlayerLogInfo first = reports.get(0);
        assertEquals(1280, first.iResolutionX);
        assertEquals(720, first.iResolutionY);
        assertEquals("video/mp2t", first.sContainerFormat);
        assertEquals("video/avc", first.sCodingFormat);
        assertEquals(0, first.iDecType); // an outside player
        assertEquals(1, first.iNetType); // Wi-Fi when reporting started
        assertEquals(1, first.iLiveStatus);
        assertEquals(850, first.iFirstFrameTime);
        assertEquals(25, first.iEncFps);
        assertEquals(12, first.iCacheFrameNumber);
        assertEquals(300, first.iLagTime);
        assertEquals(24, first.iDecFps);
        assertEquals(200, first.iDownloadSpeed);
        assertTrue(first.iGlobalCpu >= 0 && first.iGlobalCpu <= 100 && first.iAppCpu >= 0 && first.iAppCpu <= 100);

        mse.putData(11, "30");
        // Cache frames change to 30; the next report arrives at 15000 ms, not at 14999.
        idle(9999);
        assertEquals(1, reports().size());
        idle(1);
        CircleLivePlayerLogInfo second = reports().get(1);
        assertEquals(4, second.iNetType); // brought up to date when the first report rescheduled
        assertEquals(30, second.iCacheFrameNumber);

        // onPlayEnd sends a final report at once with iLiveStatus 3; after 5000 + 9999 + 1 = 15000
        // ms, iShowTime and iLiveTime read 15, and no timed report follows.
        stat.onPlayEnd();
        reports = reports();
        assertEquals(3, reports.size());
        assertEquals(3, reports.get(2).iLiveStatus);
        assertEquals(15, reports.get(2).iShowTime);
        assertEquals(15, reports.get(2).iLiveTime);
        idle(60000);
        assertEquals(3, reports().size());

        // A live stream of unknown length: the first scheduled report, then none until onResume.
        LiveStatData live = new LiveStatData(context, controller(player(true, 0), "https://live.example.com/room/2"));
        // Without markPlayStart, the report at 5000 ms has iLiveStatus 0.
        live.startReporting(null, null, 640, 360, null);
        idle(5000);
        assertEquals(4, reports().size());
        assertEquals(0, reports().get(3).iLiveStatus);
        idle(60000);
        assertEquals(4, reports().size());
    }

    @Test
    public void anUnlistedPageOrAPlayerThatIsNotLiveSendsNothing() {
        // No report from an unlisted host, from a host that only ends in the listed name without a
        // dot, or from a player that is not live.
        VideoPlayerController[] players = {controller(player(true, 60000), "https://live.other.org/room/1"),
                controller(player(true, 60000), "https://notexample.com/room/1"),
                controller(player(false, 60000), "https://live.example.com/room/1")};
        for (VideoPlayerController player : players) {
            LiveStatData stat = new LiveStatData(context, player);
            stat.startReporting(null, player.getMediaPlayer(), 640, 360, null);
            stat.markPlayStart();
            idle(6000);
            stat.onPlayEnd();
        }
        assertEquals(0, reports().size());
    }

    @Test
    public void liveStatusMappingAndDecoderCodes() {
        LiveStatData stat = new LiveStatData(context, controller(player(true, 0), "https://live.example.com/"));
        // Second argument 2 gives 2, 3 gives 4, 4 gives 3, and 1 gives 1 only when the first
        // argument is true, else 0; a non-zero playerErrorCode turns that 0 into 4 but leaves 2 as
        // it is.
        assertEquals(2, stat.mapLiveStatus(true, 2));
        assertEquals(4, stat.mapLiveStatus(true, 3));
        assertEquals(3, stat.mapLiveStatus(false, 4));
        assertEquals(1, stat.mapLiveStatus(true, 1));
        assertEquals(0, stat.mapLiveStatus(false, 1));
        stat.playerErrorCode = 7;
        assertEquals(4, stat.mapLiveStatus(false, 1));
        assertEquals(2, stat.mapLiveStatus(false, 2));

        // A null player gives 0, SystemMediaPlayer gives 3, and an MSE wrapper gives 0 even with
        // decode type 4.
        stat.updateCodec(null, null);
        assertEquals(0, stat.decType);
        stat.updateCodec(new SystemMediaPlayer(), null);
        assertEquals(3, stat.decType);
        stat.updateCodec(new MSEPlayerWrapper(player(true, 0)), IMediaPlayer.DecodeType.valueOf(4));
        assertEquals(0, stat.decType);
        // The decoder plugin's player, reporting the codec it found (the stand-in reports none).
        String[] codecs = {null, "video/avc", "video/avc", "video/avc", "video/hevc", "video/hevc"};
        // For WonderPlayer, no codec gives 0; avc gives 5 with type 4, 2 with type 2, 1 with type
        // 0; hevc gives 5 with 4 << 8 but 1 with plain 4.
        int[] decodeTypes = {4, 4, 2, 0, 4 << 8, 4};
        int[] expected = {0, 5, 2, 1, 5, 1};
        for (int i = 0; i < codecs.length; i++) {
            final String codec = codecs[i];
            stat.updateCodec(new WonderPlayer() {
                @Override
                public String getData(int which) {
                    return which == 2 ? codec : null;
                }
            }, IMediaPlayer.DecodeType.valueOf(decodeTypes[i]));
            // The codec doubles as the failure message, naming the case; codingFormat is the
            // player's slot 2.
            assertEquals(codec, expected[i], stat.decType);
            assertEquals(codec, stat.codingFormat);
        }
    }

    private static MSEMediaPlayer player(boolean live, int duration) {
        MSEMediaPlayer mse = new MSEMediaPlayer();
        mse.setLiveStreaming(live);
        mse.setDuration(duration);
        return mse;
    }

    private VideoPlayerController controller(MSEMediaPlayer mse, String webUrl) {
        H5VideoInfo info = new H5VideoInfo();
        info.mWebUrl = webUrl;
        // The web URL decides the domain-list match; the player's live flag and duration come from
        // player().
        return new VideoPlayerController(context, info, new MSEPlayerWrapper(mse));
    }

    private void setNetwork(int type, int subType) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The log infos of the live-play reports sent since the test began. */
    private List<CircleLivePlayerLogInfo> reports() {
        List<CircleLivePlayerLogInfo> infos = new ArrayList<CircleLivePlayerLogInfo>();
        List<WUPRequest> sent = WUPTaskProxy.getSentRequests();
        for (WUPRequest request : sent.subList(sentBefore, sent.size())) {
            if ("circleLiveStat".equals(request.getServantName()) && "reportPlayerLogInfo".equals(request.getFuncName())) {
                // Each request body is decoded back as a required Jce struct at tag 0 to read its
                // stLogInfo.
                ReportPlayerLogRequest decoded = (ReportPlayerLogRequest) new JceInputStream(request.encode())
                        .read(new ReportPlayerLogRequest(), 0, true);
                infos.add(decoded.stLogInfo);
            }
        }
        return infos;
    }
}
