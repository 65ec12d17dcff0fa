/*
 * One BroadcastReceiver, created on the first addBroadcastListener, forwards each package-removed
 * broadcast to a snapshot of the listener list. Registration happens inside addBroadcastListener
 * and uses the application context VideoManager holds at that moment. Listeners added before
 * VideoManager.init therefore receive nothing until a later add runs after init.
 */
package com.tencent.mtt.video.internal.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * Receives the system broadcasts that the module's listeners need (a package removed) with one
 * receiver on the application context, and hands each to every listener.
 */
public class VideoEngineManager {
    private static final VideoEngineManager instance = new VideoEngineManager();
    private final ArrayList<BroadcastListener> listeners = new ArrayList<BroadcastListener>();
    private BroadcastReceiver receiver;
    private Context registeredContext;

    public static VideoEngineManager getInstance() {
        return instance;
    }

    public synchronized void addBroadcastListener(BroadcastListener listener) {
        // A listener added twice is kept once and gets each broadcast once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ArrayList<BroadcastListener> current;
                    // Copied under the lock, so the listeners run without the lock held and the
                    // list can change while they run.
                    synchronized (VideoEngineManager.this) {
                        current = new ArrayList<BroadcastListener>(listeners);
                    }
                    for (BroadcastListener each : current) {
                        each.onBroadcastReceived(intent);
                    }
                }
            };
        }
        // Registered again when the module was started with another application context.
        if (registeredContext != VideoManager.getInstance().getApplicationContext()) {
            registeredContext = VideoManager.getInstance().getApplicationContext();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: data URI, and a filter with no data scheme would
            // not match them.
            filter.addDataScheme("package");
            registeredContext.registerReceiver(receiver, filter);
        }
    }
}
