// Stand-in for BlockCanary (com.github.moduth.blockcanary) in the build this app used, whose API (short member names, AppContext, CpuMonitor, FpsMonitor) the served blockcanary-android does not have: only the members this app calls.
package com.github.moduth.blockcanary;

import android.app.Application;

/** What BlockCanary reports to: a block's stack text and how long the main thread was held. */
public class AppContext {
    public interface BlockListener {
        void a(String blockMessage, long blockingTime);

        void b(String blockMessage, long blockingTime);
    }

    final Application application;
    final BlockListener listener;

    public AppContext(Application application, BlockListener listener) {
        this.application = application;
        this.listener = listener;
    }
}
