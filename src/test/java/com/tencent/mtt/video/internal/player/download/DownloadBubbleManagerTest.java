/*
 * Robolectric tests for the DownloadBubbleManager singleton, which moves a download through
 * numbered states and reports them to DownloadView listeners. The test view logs its callbacks,
 * QBDownloadManager's notify methods drive progress, failure and success, and dialog buttons,
 * toasts, started activities and TBSStatManager keys are read back at each step. Because the
 * manager is shared, setUp resets its state to 0, registers the view and the broadcast listener,
 * selects Wi-Fi and clears the log; tearDown removes the view.
 */
package com.tencent.mtt.video.internal.player.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.tencent.mtt.video.internal.engine.VideoEngineManager;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.tbs.common.download.qb.QBDownloadManager;
import com.tencent.tbs.common.stat.TBSStatManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadBubbleManagerTest {
    private final List<String> events = new ArrayList<String>();
    private final DownloadView view = new DownloadView() {
        public void onIdle() { events.add("idle"); }
        public void setPercent(int progress) { events.add("percent " + progress); }
        public void onDownloaded() { events.add("downloaded"); }
        public void setProgress(int progress) { events.add("progress " + progress); }
        public void onFailed() { events.add("failed"); }
        public void onInstalling() { events.add("installing"); }
        public void onFailedDismiss() { events.add("failedDismiss"); }
        // Not logged, so it never appears in expected lists.
        public void onInstallingDismiss() { }
    };
    private Application app;
    private Activity activity;
    private DownloadBubbleManager manager;
    /**
     * Singleton kept across tests; clearDownloadFile in setUp removes a finished download, which
     * otherwise changes the starting state, as the second test's state 8 shows.
     */
    private final QBDownloadManager qb = QBDownloadManager.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VideoManager.getInstance().init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        qb.clearDownloadFile();
        manager = DownloadBubbleManager.getInstance();
        manager.setState((byte) 0);
        manager.addListener(view);
        // Lets the package-removed broadcast in the last test reach the manager.
        VideoEngineManager.getInstance().addBroadcastListener(manager);
        network(ConnectivityManager.TYPE_WIFI);
        events.clear();
    }

    @After
    public void tearDown() {
        manager.removeListener(view);
    }

    private void network(int type) {
        // A negative type clears the active network, so there is no connection.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int button) {
        // Clicks a button on the most recent dialog, then runs what the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    private void startDownload() {
        // Same arguments on every start; 102 is the suffix of each recorded stat key such as
        // ADNT181_102.
        manager.startDownload(activity, DownloadBubbleManager.buildArgs("http://v/1.mp4", "video/mp4", "t", 4, 102, false, 0, "http://page"));
    }

    @Test
    public void downloadOnWifiPausesResumesFailsAndSucceeds() {
        List<String> keys = TBSStatManager.getInstance().getUserBehaviorKeys();
        startDownload();
        // 30% progress gives state 4 with "percent 30" and "progress 30".
        qb.notifyProgress(30);
        idle(0);
        assertEquals(4, manager.state);
        // An action while downloading gives 5 and a dialog; positive returns to 4, and after a
        // second action negative goes to 2 with "idle".
        manager.handleDownloadAction(null, true);
        assertEquals(5, manager.state);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, manager.state);
        manager.handleDownloadAction(null, true);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, manager.state);
        assertEquals(Arrays.asList("percent 0", "percent 30", "progress 30", "percent 30", "progress 30", "idle"), events);
        List<String> newKeys = TBSStatManager.getInstance().getUserBehaviorKeys();
        // Each step adds one stat key, in the order of the actions.
        assertEquals(Arrays.asList("ADNT181_102", "ADNT182_102", "ADNT183_102", "ADNT182_102"), newKeys.subList(keys.size(), newKeys.size()));

        events.clear();
        manager.handleDownloadAction(null, true);
        // A failure reaches state 6 with "failed" within 1900 ms; by the next action the log also
        // holds "failedDismiss".
        qb.notifyFailed();
        idle(1900);
        assertEquals(6, manager.state);
        assertEquals("failed", events.get(events.size() - 1));
        idle(200);
        manager.handleDownloadAction(null, true);
        // Success with a package path ends in state 3 with "installing".
        qb.notifySuccess("/sdcard/qb.apk");
        idle(0);
        assertEquals(3, manager.state);
        assertEquals(Arrays.asList("percent 30", "failed", "failedDismiss", "percent 0", "installing"), events);
    }

    @Test
    public void downloadedPackageLoadsThenOpensVideo() {
        // Once a download has succeeded, getState answers 8 even after setState(0).
        qb.notifySuccess("/sdcard/qb.apk");
        idle(0);
        manager.setState((byte) 0);
        events.clear();
        assertEquals(8, manager.getState());
        // Starting enters 9 and counts percent up in steps: "percent 3" first, "percent 100" by
        // 3300 ms.
        startDownload();
        assertEquals(9, manager.state);
        idle(3300);
        assertEquals(9, manager.state);
        assertEquals("percent 100", events.get(events.size() - 1));
        assertEquals(Arrays.asList("percent 0", "percent 3"), events.subList(0, 2));
        // 200 ms more brings state 3 and an activity in that package with the video URL as data.
        idle(200);
        assertEquals(3, manager.state);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mtt", intent.getPackage());
        assertEquals(Uri.parse("http://v/1.mp4"), intent.getData());
    }

    @Test
    public void networkAndBrowserRules() {
        // With no network, starting shows the disconnected toast and leaves state 2.
        network(-1);
        startDownload();
        assertEquals("当前网络已断开，请连接网络后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(2, manager.state);

        // On mobile, starting asks first: state stays 2 until the positive button moves it to 4.
        network(ConnectivityManager.TYPE_MOBILE);
        startDownload();
        assertEquals(2, manager.state);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, manager.state);

        network(ConnectivityManager.TYPE_WIFI);
        // With the package installed, a Wi-Fi start opens the video in it at once and sets state
        // 1.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.tencent.mtt";
        shadowOf(app.getPackageManager()).installPackage(browser);
        startDownload();
        assertEquals(1, manager.state);
        assertEquals(Uri.parse("http://v/1.mp4"), shadowOf(app).getNextStartedActivity().getData());

        shadowOf(app.getPackageManager()).removePackage("com.tencent.mtt");
        events.clear();
        // After removal, the package-removed broadcast drops state back to 2, logs "idle" and
        // starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.tencent.mtt")));
        idle(0);
        assertEquals(2, manager.state);
        assertEquals(Arrays.asList("idle"), events);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
