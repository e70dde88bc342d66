// Stand-in for BlockCanary (com.github.moduth.blockcanary) in the build this app used, whose API (short member names, AppContext, CpuMonitor, FpsMonitor) the served blockcanary-android does not have: only the members this app calls.
package com.github.moduth.blockcanary;

import android.app.Application;

/** Frame-rate sampler: the stand-in takes no samples, so the callback is never called. */
public class FpsMonitor {
    public interface FpsCallback {
        void a(int currentFps, String currentScene);
    }

    private FpsCallback callback;

    private FpsMonitor() {
    }

    public static FpsMonitor b(Application application) {
        return new FpsMonitor();
    }

    public FpsMonitor e(FpsCallback callback) {
        this.callback = callback;
        return this;
    }

    public FpsMonitor d(boolean enabled) {
        return this;
    }

    public FpsMonitor f(boolean enabled) {
        return this;
    }

    public void g() {
    }
}
