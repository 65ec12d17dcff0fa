/*
 * Hands every task to one daemon thread named VideoExecutor, so tasks never run at the same time.
 */
package com.tencent.mtt.video.internal.engine;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The module's background executor: one thread, tasks run in the order they were given.
 */
public class VideoExecutor implements Executor {
    private static final VideoExecutor instance = new VideoExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "VideoExecutor");
        // A daemon thread does not keep the JVM from exiting while it is idle.
        thread.setDaemon(true);
        return thread;
    });

    public static VideoExecutor getInstance() {
        return instance;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
