// Stand-in for the ad SDK's com.mpcore.common.utils.thread.ThreadManager (outside code, not in the
// repo): one background worker thread for the SDK's off-main-thread work.
package com.mpcore.common.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ad-sdk-worker");
        t.setDaemon(true);
        return t;
    });

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
