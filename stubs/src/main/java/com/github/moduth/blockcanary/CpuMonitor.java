// Stand-in for BlockCanary (com.github.moduth.blockcanary) in the build this app used, whose API (short member names, AppContext, CpuMonitor, FpsMonitor) the served blockcanary-android does not have: only the members this app calls.
package com.github.moduth.blockcanary;

import android.app.Application;

/** CPU-use sampler: the stand-in takes no samples, so the callback is never called. */
public class CpuMonitor {
    public interface CpuCallback {
        void a(int currentCpu, String currentScene);
    }

    private CpuCallback callback;

    private CpuMonitor() {
    }

    public static CpuMonitor d(Application application) {
        return new CpuMonitor();
    }

    public CpuMonitor g(CpuCallback callback) {
        this.callback = callback;
        return this;
    }

    public CpuMonitor h(boolean enabled) {
        return this;
    }

    public CpuMonitor i(boolean enabled) {
        return this;
    }

    public void j() {
    }
}
