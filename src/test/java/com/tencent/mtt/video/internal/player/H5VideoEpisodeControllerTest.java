/*
 * Robolectric tests for H5VideoEpisodeController over a VideoPlayerController that wraps an
 * MSEMediaPlayer for a fixed page URL and video URL. Episode rows are stored through
 * H5VideoDataManager, server answers are Jce-encoded files under the app's wup directory, and sent
 * requests are read back from WUPTaskProxy. Controller work is split between VideoExecutor and the
 * main looper, so each test calls runAll after an action before checking the episode listener's
 * log, the stored rows, the started activity or the episode_history table.
 */
package com.tencent.mtt.video.internal.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.taf.JceOutputStream;
import com.tencent.common.wup.WUPTaskProxy;
import com.tencent.mtt.video.internal.data.H5VideoDataManager;
import com.tencent.mtt.video.internal.engine.VideoExecutor;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.jce.MTT.VideoDrama;
import com.tencent.mtt.video.internal.jce.MTT.VideoEpisode;
import com.tencent.mtt.video.internal.jce.MTT.VideoEpisodeRsp;
import com.tencent.mtt.video.internal.jce.MTT.VideoReportReq;
import com.tencent.mtt.video.internal.media.MSEPlayerWrapper;
import com.tencent.tbs.common.wup.WUPRequest;
import com.tencent.tbs.video.browser.export.data.H5VideoDramaInfo;
import com.tencent.tbs.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.tbs.video.export.FeatureSupport;
import com.tencent.tbs.video.export.H5VideoInfo;
import com.tencent.tbs.video.export.MSEMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class H5VideoEpisodeControllerTest {
    /**
     * Ends in sub id 3, the sub id several tests store for this page.
     */
    private static final String PAGE = "https://v.example.com/1001/3.html";
    private static final String VIDEO = "https://cdn.example.com/1001/3.mp4";
    /**
     * Drama ids take the form "<second requestEpisode argument>_<first>": "1002" with 14 gives
     * "14_1002", and "1001" with 2 gives this one.
     */
    private static final String DRAMA = "2_1001";

    private final List<String> events = new ArrayList<>();
    private Application app;
    private H5VideoDataManager data;
    private MSEMediaPlayer mse;
    private VideoPlayerController player;
    private H5VideoEpisodeController controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VideoManager.getInstance().init(app);
        data = VideoManager.getInstance().getH5VideoDataManager();
        H5VideoInfo info = new H5VideoInfo();
        info.mWebUrl = PAGE;
        info.mVideoUrl = VIDEO;
        mse = new MSEMediaPlayer();
        player = new VideoPlayerController(app, info, new MSEPlayerWrapper(mse));
        // Each listener callback is logged by name; "views" entries count episode view refreshes.
        player.setEpisodeListener(new VideoPlayerController.EpisodeListener() {
            public void onEpisodeViewsChanged() { events.add("views"); }
            public void onEpisodeNotFound() { events.add("notFound"); }
            public void onEpisodesLoaded() { events.add("loaded"); }
            public void onError(int what, int extra) { events.add("error " + what + " " + extra); }
        });
        controller = new H5VideoEpisodeController(player, new FeatureSupport());
    }

    /** Runs the background executor and the main looper until both are quiet. */
    private void runAll() throws InterruptedException {
        // Each round queues a marker on VideoExecutor, waits up to 10 s for it, then drains the
        // main looper; six rounds let work bounce between the two.
        for (int i = 0; i < 6; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            VideoExecutor.getInstance().execute(latch::countDown);
            assertTrue(latch.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private H5VideoEpisodeInfo store(String videoId, String dramaId, int subId, String webUrl, int playedTime) {
        H5VideoEpisodeInfo info = new H5VideoEpisodeInfo();
        info.mVideoId = videoId;
        info.mDramaId = dramaId;
        info.mSubId = subId;
        info.mWebUrl = webUrl;
        info.mVideoUrl = "https://cdn.example.com/" + videoId + ".mp4";
        info.mPlayedTime = playedTime;
        data.saveEpisodeInfo(info, true);
        return info;
    }

    /**
     * Writes episodes e1 and e2 of the drama as a VideoEpisodeRsp to the file the getEpisodes
     * request is answered from; deleting it makes that request fail.
     */
    private void answerEpisodes(String dramaId, int dramaType) throws Exception {
        ArrayList<VideoEpisode> episodes = new ArrayList<>();
        for (int subId = 1; subId <= 2; subId++) {
            episodes.add(new VideoEpisode("e" + subId, dramaId, subId, "https://v.example.com/e" + subId, "https://cdn.example.com/e" + subId + ".mp4"));
        }
        JceOutputStream out = new JceOutputStream();
        new VideoEpisodeRsp(new VideoDrama(dramaId, dramaType), episodes).writeTo(out);
        File answer = new File(app.getFilesDir(), "wup/videoepisode.getEpisodes");
        // The wup directory may not exist yet, and Files.write does not create parents.
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), out.toByteArray());
    }

    @Test
    public void currentAndNextEpisodeComeFromThePageUrl() throws Exception {
        store("v3", DRAMA, 3, PAGE, 0);
        store("v4", DRAMA, 4, "https://v.example.com/1001/4.html", 0);

        // The first call only starts the lookup and returns null; after runAll the row whose web
        // URL is PAGE is current.
        assertNull(controller.getEpisodeInfo());
        runAll();
        assertEquals("v3", controller.getEpisodeInfo().mVideoId);
        assertEquals(Arrays.asList("views"), events);

        // Reloading the same video keeps drama and sub id, so no second "views".
        controller.reloadEpisodeForVideo("v3");
        runAll();
        assertEquals("same drama and sub id: no refresh", 1, events.size());

        // Same pattern for the next episode: null at first, then the stored sub id 4 row after the
        // lookup.
        assertNull(controller.getNextEpisode());
        runAll();
        assertEquals("v4", controller.getNextEpisode().mVideoId);
        assertEquals(Arrays.asList("views", "views"), events);
    }

    @Test
    public void progressFollowsScreenModeLengthAndUrlRules() throws Exception {
        store("v3", DRAMA, 3, PAGE, 0);
        H5VideoDramaInfo drama = new H5VideoDramaInfo();
        drama.mDramaId = DRAMA;
        drama.mDramaType = 1;
        data.updateDramaInfo(drama);
        // Clarity 2 is recorded in the saved URL as the prefix "clarity2".
        player.setCurrentClarity(2);
        // A 20 minute video at 65 s: position, total time and clarity-tagged URL are all stored.
        mse.setDuration(20 * 60 * 1000);
        mse.seekTo(65000);
        controller.saveProgressIfNeeded();
        runAll();
        H5VideoEpisodeInfo saved = data.getEpisodeInfo(PAGE);
        assertEquals(65000, saved.mPlayedTime);
        assertEquals(20 * 60 * 1000, saved.mTotalTime);
        assertEquals("clarity2" + VIDEO, saved.mVideoUrl);

        // screen mode 1, 60 s: neither position nor url kept, total time still stored
        player.setScreenMode(1);
        // Clarity 3 would change a stored URL, yet the row keeps "clarity2", showing no URL was
        // written.
        player.setCurrentClarity(3);
        mse.setDuration(60000);
        mse.seekTo(30000);
        controller.saveProgressIfNeeded();
        runAll();
        saved = data.getEpisodeInfo(PAGE);
        assertEquals(65000, saved.mPlayedTime);
        assertEquals(60000, saved.mTotalTime);
        assertEquals("clarity2" + VIDEO, saved.mVideoUrl);

        // url cache skipped (media-source stream) and local video: position kept, url not
        player.setScreenMode(0);
        // Neither a blob: stream URL nor a file: URL replaces the cached URL, while the 30000
        // position from the earlier seek is now saved in screen mode 0.
        for (String url : new String[]{"blob:https://v.example.com/x", "file:///sdcard/3.mp4"}) {
            player.getH5VideoInfo().mVideoUrl = url;
            controller.saveProgressIfNeeded();
            runAll();
            assertEquals("clarity2" + VIDEO, data.getEpisodeInfo(PAGE).mVideoUrl);
        }
        assertEquals(30000, data.getEpisodeInfo(PAGE).mPlayedTime);

        // single video under 10 minutes in screen mode 1: no position
        player.setScreenMode(1);
        mse.setDuration(9 * 60 * 1000);
        // Switches the controller to a row with no drama id, sub id 0 and 5000 already played; the
        // save leaves 5000 in place.
        controller.setEpisodeInfo(store("single", null, 0, "https://v.example.com/single", 5000));
        controller.saveProgressIfNeeded();
        runAll();
        assertEquals(5000, data.getEpisodeInfo("https://v.example.com/single").mPlayedTime);

        // completed: 0
        player.setScreenMode(0);
        // Fired through the MSE player's own listener, so the controller sees playback end.
        mse.getListener().onCompletion(mse);
        controller.saveProgressIfNeeded();
        runAll();
        assertEquals(0, data.getEpisodeInfo("https://v.example.com/single").mPlayedTime);
    }

    @Test
    public void failedRequestForAPageWithoutEpisodeReportsIt() throws Exception {
        // No answer file is written, so getEpisodes fails; the listener hears notFound and a
        // reportVideo request with the page and video URLs follows.
        controller.getReqBody();
        controller.requestEpisodes(controller, true);
        runAll();

        assertEquals(Arrays.asList("notFound"), events);
        List<WUPRequest> sent = WUPTaskProxy.getSentRequests();
        WUPRequest report = sent.get(sent.size() - 1);
        assertEquals("videoepisode.reportVideo", report.getServantName() + "." + report.getFuncName());
        // The report carries its VideoReportReq under the key "req".
        VideoReportReq req = (VideoReportReq) report.get("req");
        assertEquals(PAGE, req.sWebUrl);
        assertEquals(VIDEO, req.sVideoUrl);
        assertEquals("getEpisodes", sent.get(sent.size() - 2).getFuncName());
    }

    @Test
    public void requestedEpisodeIsPlayedOrOpenedOrFails() throws Exception {
        answerEpisodes(DRAMA, 1);
        // e1 of the answered drama is the current episode at PAGE, with 95 s played.
        store("e1", DRAMA, 1, PAGE, 95000);
        controller.getEpisodeInfo();
        runAll();
        // Sub id 2 of the current drama plays in place: the player takes e2's URLs, MSE starts
        // preparing, and e1's row is untouched.
        controller.requestEpisode("1001", 2, 2);
        runAll();
        assertEquals("e1", data.getEpisodeInfo(DRAMA, 1).mVideoId);
        assertEquals("https://cdn.example.com/e2.mp4", player.getVideoUrl());
        assertEquals("https://v.example.com/e2", player.getWebUrl());
        assertEquals("preparing", mse.getState());
        // MSE reports prepared only when told to, and the player then starts it.
        mse.getListener().onPrepared(mse);
        assertEquals("started", mse.getState());
        // progress goes to the played episode's row; the previous episode keeps its own
        mse.seekTo(40000);
        controller.saveProgressIfNeeded();
        runAll();
        assertEquals(40000, data.getEpisodeInfo(DRAMA, 2).mPlayedTime);
        assertEquals(95000, data.getEpisodeInfo(DRAMA, 1).mPlayedTime);

        answerEpisodes("14_1002", 1);
        // A different drama is not played in place: an activity is started for its e1 web URL.
        controller.requestEpisode("1002", 14, 1);
        runAll();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://v.example.com/e1", opened.getDataString());

        new File(app.getFilesDir(), "wup/videoepisode.getEpisodes").delete();
        // Without the answer file the request fails and the listener gets "error 208 0".
        controller.requestEpisode("1003", 2, 1);
        runAll();
        assertEquals("error 208 0", events.get(events.size() - 1));
    }

    @Test
    public void historyRecordsEachAppliedEpisodeAndClearMarksTheDrama() throws Exception {
        store("v3", DRAMA, 3, PAGE, 0);
        // Applying an episode writes its video, drama and sub id with refresh 1.
        controller.refreshEpisodeInfo();
        runAll();
        assertEquals("v3 " + DRAMA + " 3 1", history());

        // In private mode the same row is rewritten with refresh 0.
        player.setPrivateMode(true);
        controller.refreshEpisodeInfo();
        runAll();
        assertEquals("v3 " + DRAMA + " 3 0", history());

        // clearDramaInfo(true) sets the stored drama type to 5 and makes the next lookup for PAGE
        // go to the network.
        controller.clearDramaInfo(true);
        runAll();
        assertEquals(5, data.getEpisodeInfo(PAGE).mDramaType);
        assertTrue(data.shouldForceNetWorkReq(PAGE, null));
    }

    private String history() {
        // Reads episode_history straight from video_episodes.db and asserts exactly one row, so
        // the checks above also show no duplicate row was added.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("video_episodes.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT video_id, drama_id, sub_id, refresh FROM episode_history", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getInt(2) + " " + cursor.getInt(3);
        } finally {
            db.close();
        }
    }
}
