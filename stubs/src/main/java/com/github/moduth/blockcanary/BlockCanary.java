// Stand-in for BlockCanary (com.github.moduth.blockcanary) in the build this app used, whose API (short member names, AppContext, CpuMonitor, FpsMonitor) the served blockcanary-android does not have: only the members this app calls.
package com.github.moduth.blockcanary;

import android.app.Application;
import android.os.Looper;
import android.util.Printer;

/**
 * Watches the main looper: a message whose dispatch takes longer than the threshold is reported
 * to the listener with the main thread's stack.
 */
public class BlockCanary {
    private static volatile long thresholdMillis = 1000;
    private static BlockCanary instance;

    private final AppContext appContext;
    private boolean reportStack = true;
    private boolean reportTime = true;

    private BlockCanary(AppContext appContext) {
        this.appContext = appContext;
    }

    public static synchronized BlockCanary d(Application application, AppContext appContext) {
        if (instance == null) {
            instance = new BlockCanary(appContext);
        }
        return instance;
    }

    /** Sets the blocking threshold in milliseconds. */
    public static void f(long threshold) {
        thresholdMillis = threshold;
    }

    public BlockCanary g(boolean enabled) {
        reportStack = enabled;
        return this;
    }

    public BlockCanary i(boolean enabled) {
        reportTime = enabled;
        return this;
    }

    /** Starts watching the main looper. */
    public void j() {
        final Thread mainThread = Looper.getMainLooper().getThread();
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long start = -1;

            @Override
            public void println(String x) {
                if (start < 0) {
                    start = System.currentTimeMillis();
                    return;
                }
                long blockingTime = System.currentTimeMillis() - start;
                start = -1;
                if (blockingTime < thresholdMillis || appContext.listener == null) {
                    return;
                }
                StringBuilder stack = new StringBuilder();
                for (StackTraceElement element : mainThread.getStackTrace()) {
                    stack.append(element).append('\n');
                }
                if (reportStack) {
                    appContext.listener.a(stack.toString(), blockingTime);
                }
                if (reportTime) {
                    appContext.listener.b(stack.toString(), blockingTime);
                }
            }
        });
    }
}
