/*
 * Exercises the JavaScript bridge object that an operation panel's web view exposes, checking
 * where each page call lands. Calls may reach the controller's performOperation, the media player,
 * the panel listener, toasts, statistics, the download bubble, started activities, or JavaScript
 * callbacks loaded back into the page. setUp builds the chain with a recording player proxy and
 * listener, opens a panel, and captures its web view and bridge object, then clears the log.
 * answer writes Jce-encoded responses to files named servant.function, which the bridge's later
 * requests are expected to receive. Results are read back from the log, the web view's loaded
 * URLs, statistic keys and the shadows.
 */
package com.tencent.mtt.video.internal.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.taf.JceOutputStream;
import com.taf.JceStruct;
import com.tencent.mtt.video.internal.engine.RecommendedVideoManager;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.jce.MTT.FeedsRecommendedVideo;
import com.tencent.mtt.video.internal.jce.MTT.GetFeedsVideosRsp;
import com.tencent.mtt.video.internal.jce.MTT.RecommendedVideo;
import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.mtt.video.internal.player.download.DownloadBubbleManager;
import com.tencent.tbs.common.download.qb.QBDownloadManager;
import com.tencent.tbs.common.stat.TBSStatManager;
import com.tencent.tbs.video.browser.export.player.VideoWebViewProxy;
import com.tencent.tbs.video.export.H5VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPageOperationControllerTest {
    /**
     * Ordered log of every player method call, listener event and performOperation call; tests
     * compare it as a whole list.
     */
    private final List<String> calls = new ArrayList<String>();
    private Application app;
    private Activity activity;
    private WebPageOperationController operation;
    private VideoWebViewProxy webView;
    private VideoProductOperationObject page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VideoManager.getInstance().init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A connected Wi-Fi network is reported so network checks in the code under test see a
        // connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Download state from earlier tests is reset: no downloaded files and bubble state 0.
        QBDownloadManager.getInstance().clearDownloadFile();
        DownloadBubbleManager.getInstance().setState((byte) 0);
        // Every IMediaPlayerInter call is logged as its method name plus Arrays.toString of its
        // arguments, e.g. "seekTo[0]", or just the name for a call with none, such as "start";
        // every call returns null.
        IMediaPlayerInter player = (IMediaPlayerInter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IMediaPlayerInter.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                        return null;
                    }
                });
        H5VideoInfo info = new H5VideoInfo();
        info.mWebTitle = "title";
        info.mWebUrl = "http://page";
        PlayerController controller = new PlayerController(activity, player, info, 102, 7, new ControllerListener() {
            public void onPanelShown() { calls.add("shown"); }
            public void onPanelHidden() { calls.add("hidden"); }
        });
        // Logs each performOperation with url, type and the extras' "k" value before delegating,
        // so opens asked for by the page show up in the log.
        operation = new WebPageOperationController(controller) {
            @Override
            public void performOperation(String url, int type, Bundle extras) {
                calls.add("perform " + url + " " + type + " " + (extras != null ? extras.getString("k") : null));
                super.performOperation(url, type, extras);
            }
        };
        // Opening an operation creates the panel web view; the bridge is the object registered on
        // it under JS_OBJECT_NAME, and the log is cleared so setup traffic is not asserted.
        operation.performOperation("http://op", 0, null);
        webView = (VideoWebViewProxy) operation.getPanelWebViewProxy();
        page = (VideoProductOperationObject) webView.getJavascriptObject(WebPageOperationController.JS_OBJECT_NAME);
        calls.clear();
    }

    private String lastUrl() {
        // Throws if no URL has been loaded yet.
        List<String> urls = webView.getLoadedUrls();
        return urls.get(urls.size() - 1);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(String servantFunction, JceStruct struct) throws Exception {
        // Jce-encodes the struct into files/wup/<servant.function>, creating the folder first.
        JceOutputStream out = new JceOutputStream();
        struct.writeTo(out);
        File file = new File(app.getFilesDir(), "wup/" + servantFunction);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
    }

    private List<String> newStats(List<String> before) {
        // Keys added since the snapshot; valid only while keys are appended, so the snapshot stays
        // a prefix of the current list.
        List<String> now = TBSStatManager.getInstance().getUserBehaviorKeys();
        return now.subList(before.size(), now.size());
    }

    @Test
    public void pageCallsReachPanelControllerPlayerAndBubble() throws Exception {
        // The string openType "1" arrives as int type 1 and the extra "k" lands in the extras
        // Bundle, as the logged "perform u 1 v" shows.
        page.openUrl("{\"url\":\"u\",\"openType\":\"1\",\"k\":\"v\"}");
        page.showToast("hi");
        // replay reaches the player as seekTo(0) then start; hidePanel reaches the listener as
        // hidden once the looper idles.
        page.replay();
        page.hidePanel();
        idle();
        assertEquals(Arrays.asList("perform u 1 v", "seekTo[0]", "start", "hidden"), calls);
        assertEquals("u", lastUrl());
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        List<String> stats = TBSStatManager.getInstance().getUserBehaviorKeys();
        page.statUserBehavior("{\"event_id\":1}");
        assertEquals(Arrays.asList("ADNT109_102", "ADNT140_102"), newStats(stats));

        RecommendedVideo video = new RecommendedVideo();
        video.vid = 5;
        video.sTitle = "t";
        video.sPageUrl = "w";
        video.sImgUrl = "p";
        video.iRunTime = 60;
        FeedsRecommendedVideo feed = new FeedsRecommendedVideo();
        feed.video = video;
        // One stubbed feed video comes back as a JSON array, with vid, sTitle, sPageUrl, sImgUrl
        // and iRunTime renamed to vid, title, webUrl, poster and time.
        answer(RecommendedVideoManager.SERVANT + "." + RecommendedVideoManager.FUNCTION,
                new GetFeedsVideosRsp(0, new ArrayList<FeedsRecommendedVideo>(Arrays.asList(feed))));
        page.getStaticRecommendList("{}");
        idle();
        assertEquals("javascript:window.onStaticRecommendListChanged([{\"vid\":5,\"title\":\"t\",\"webUrl\":\"w\","
                + "\"poster\":\"p\",\"time\":60}]);", lastUrl());
        MoreLiveDataLoader.MoreLiveDataRsp live = new MoreLiveDataLoader.MoreLiveDataRsp();
        live.json = "{\"n\":1}";
        answer(MoreLiveDataLoader.SERVANT + "." + MoreLiveDataLoader.FUNCTION, live);
        // Answered without idling: the tag and the raw response json go straight into
        // onGetMoreLiveData, and the name "cb" does not appear in the loaded URL.
        page.getMoreLiveData("tag1", "cb");
        assertEquals("javascript:window.onGetMoreLiveData(\"tag1\", {\"n\":1})", lastUrl());

        // The download bubble: from the page, and from opType 2 while the app is not installed.
        assertEquals(2, page.getDownloadStatus());
        page.startDownload("{\"openUrl\":\"http://v\",\"abilityType\":4}");
        idle();
        assertEquals(4, page.getDownloadStatus());
        // Bubble and download state are reset so the setExtraParams route is shown to move the
        // status from 2 to 4 on its own.
        QBDownloadManager.getInstance().clearDownloadFile();
        DownloadBubbleManager.getInstance().setState((byte) 0);
        page.setExtraParams("{\"opType\":2,\"openUrl\":\"http://v\",\"abilityType\":4}");
        idle();
        assertEquals(4, page.getDownloadStatus());

        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.tencent.mtt";
        browser.versionCode = 42;
        // With this package installed at versionCode 42, getQbVersion reports 42 and opType 2 now
        // starts an activity for its URL instead of moving the bubble.
        shadowOf(app.getPackageManager()).installPackage(browser);
        assertEquals(42, page.getQbVersion());
        page.setExtraParams("{\"opType\":1,\"openUrl\":\"http://a\"}");
        page.setExtraParams("{\"opType\":2,\"openUrl\":\"http://b\"}");
        idle();
        assertEquals("http://b", shadowOf(activity).getNextStartedActivity().getDataString());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mtt", opened.getPackage());
        assertEquals("http://a", opened.getDataString());

        // Dialog events are forwarded to the page with the type under advType.
        operation.notifyDialogShow("ad");
        assertEquals("javascript:window.onDialogShow({\"advType\":\"ad\"});", lastUrl());
        operation.notifyDialogDestroy("ad");
        assertEquals("javascript:window.onDialogDestroy({\"advType\":\"ad\"});", lastUrl());
        calls.clear();
        page.dismiss();
        idle();
        assertFalse(operation.panel.isPanelShowing());
        assertEquals(Arrays.asList("shown"), calls);
    }

    @Test
    public void malformedJsonChangesNothing() {
        // Each bridge method that parses JSON must drop unparsable input with no side effect: no
        // log entry, page load, statistic, bubble change or started activity.
        List<String> stats = TBSStatManager.getInstance().getUserBehaviorKeys();
        int loaded = webView.getLoadedUrls().size();
        page.openUrl("{url:");
        page.startDownload("[");
        page.setExtraParams("not json");
        page.statUserBehavior("{");
        idle();
        assertEquals(Collections.emptyList(), calls);
        assertEquals(loaded, webView.getLoadedUrls().size());
        assertEquals(Collections.emptyList(), newStats(stats));
        assertEquals(0, DownloadBubbleManager.getInstance().state);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
