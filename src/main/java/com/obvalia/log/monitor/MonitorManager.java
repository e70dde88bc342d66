/*
 * Starts the FPS, CPU and block monitors from the blockcanary library. Readings past
 * MonitorLogger's thresholds, and each reported block, become alerts through MonitorLog, and every
 * FPS and CPU reading is forwarded to subscribers held by weak reference. Crash handling is set up
 * separately: checkStoragePermission or onPermissionResult prepares the crash directory, only then
 * registers JavaCrashHandler, and then uploads or deletes old crash files. The debugEnabled flag
 * given to start gates both the permission check and the choice between uploading and deleting, so
 * start needs to run before checkStoragePermission.
 */
package com.obvalia.log.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.moduth.blockcanary.AppContext;
import com.github.moduth.blockcanary.BlockCanary;
import com.github.moduth.blockcanary.CpuMonitor;
import com.github.moduth.blockcanary.FpsMonitor;
import com.obvalia.log.lifecycle.AppLifeMgr;
import com.obvalia.log.monitor.subscriber.CpuMonitorSubscriber;
import com.obvalia.log.monitor.subscriber.FpsMonitorSubscriber;
import com.obvalia.log.monitor.subscriber.MonitorLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorManager {
    private static boolean debugEnabled;
    /**
     * Weak references let subscribers be collected without unregistering; the copy-on-write list
     * allows cleared entries to be removed while a callback iterates over it.
     */
    private static final CopyOnWriteArrayList<WeakReference<FpsMonitorSubscriber>> fpsSubscribers = new CopyOnWriteArrayList<WeakReference<FpsMonitorSubscriber>>();
    /**
     * A plain list: the CPU callback skips cleared references but does not remove them.
     */
    private static final ArrayList<WeakReference<CpuMonitorSubscriber>> cpuSubscribers = new ArrayList<WeakReference<CpuMonitorSubscriber>>();

    private static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static ArrayList getCpuSubscribers() {
        return cpuSubscribers;
    }

    static CopyOnWriteArrayList getFpsSubscribers() {
        return fpsSubscribers;
    }

    /**
     * Uploads the newest crash files when enabled and otherwise clears the crash directory; on the
     * checkStoragePermission path the flag has already been checked as true.
     */
    private static void handleCrashFiles() {
        if (isUploadEnabled()) {
            CrashUploadUtil.uploadIfMounted();
        } else {
            // clear all crash detail files in the crash dir.
            CrashUploadUtil.deleteAllCrashFiles();
        }
    }

    public static void start(Application application, boolean fpsMonitorDebugEnabled, boolean enableDebug) {
        // Stored first because checkStoragePermission and handleCrashFiles read it later.
        debugEnabled = enableDebug;
        AppLifeMgr.init(application);
        FpsMonitor fpsMonitor = FpsMonitor.b(application);
        fpsMonitor.e(new FpsMonitor.FpsCallback() {
            @Override
            public void a(int currentFps, String currentScene) {
                // Alerts when FPS is at or below the threshold, for example 35 against the default
                // 40; the subscribers below get every reading either way.
                if (currentFps <= MonitorLogger.getFpsThreshold()) {
                    MonitorLog.logIntAlert(currentFps, currentScene);
                }

                Iterator iterator = MonitorManager.getFpsSubscribers().iterator();

                while(iterator.hasNext()) {
                    Reference ref = (Reference)iterator.next();
                    FpsMonitorSubscriber subscriber = (FpsMonitorSubscriber)((WeakReference)ref).get();
                    if (subscriber != null) {
                        subscriber.onFpsThreshold(currentFps, currentScene, false);
                    } else {
                        // Removing inside the loop works because the copy-on-write iterator walks
                        // a snapshot of the list.
                        MonitorManager.getFpsSubscribers().remove(ref);
                    }
                }

            }
        }).d(fpsMonitorDebugEnabled).f(fpsMonitorDebugEnabled).g();
        CpuMonitor cpuMonitor = CpuMonitor.d(application);
        cpuMonitor.g(new CpuMonitor.CpuCallback() {
            @Override
            public void a(int currentCpu, String currentScene) {
                // Alerts when CPU is at or above the threshold, for example 70 against the default
                // 70.
                if (currentCpu >= MonitorLogger.getCpuThreshold()) {
                    MonitorLog.logPercentAlert(currentCpu, currentScene);
                }

                Iterator iterator = MonitorManager.getCpuSubscribers().iterator();

                while(iterator.hasNext()) {
                    Reference ref = (Reference)iterator.next();
                    if (ref.get() != null) {
                        ((CpuMonitorSubscriber)ref.get()).onCpuThreshold(currentCpu, currentScene, false);
                    }
                }

            }
        }).h(false).i(false).j();

        // Block callbacks: one logs only the message, the other logs the blocking time together
        // with the message.
        AppContext appContext = new AppContext(application, new AppContext.BlockListener() {
            @Override
            public void a(String blockMessage, long blockingTime) {
                MonitorLog.logStringAlert(blockMessage, null);
            }

            @Override
            public void b(String blockMessage, long blockingTime) {
                MonitorLog.logLongAlert(blockingTime, blockMessage);
            }
        });

        BlockCanary blockCanary = BlockCanary.d(application, appContext);
        blockCanary.g(enableDebug).i(enableDebug).j();
    }

    private static void registerCrashHandler() {
        JavaCrashHandler.getInstance().register();
    }

    private static boolean isMonitorEnabled() {
        return debugEnabled;
    }

    private static boolean isUploadEnabled() {
        return debugEnabled;
    }

    public static void onPermissionResult(int requestCode, int[] grantResults) {
        // Request code 1 matches checkStoragePermission. A result of 0 means granted. An empty
        // grantResults array means the request was cancelled.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == 0) {
            // Same steps as the granted branch of checkStoragePermission; the handler is
            // registered only after prepareCrashDir has set crashDir.
            if (CrashUploadUtil.prepareCrashDir(true)) {
                registerCrashHandler();
                handleCrashFiles();
            }
        }

    }

    public static void addFpsSubscriber(FpsMonitorSubscriber mMonitorSubscriber) {
        if (mMonitorSubscriber == null) {
            return;
        }
        // The lock serialises add and remove; callbacks iterate without it and rely on the
        // copy-on-write snapshot.
        synchronized(fpsSubscribers) {
            Iterator iterator = fpsSubscribers.iterator();

            while(iterator.hasNext()) {
                WeakReference subscriberRef = (WeakReference)iterator.next();
                FpsMonitorSubscriber subscriber = (FpsMonitorSubscriber)subscriberRef.get();
                // Identity check: a subscriber that is already present is not added twice.
                if (subscriber == mMonitorSubscriber) {
                    return;
                }

                // Cleared references found during the scan are pruned along the way.
                if (subscriber == null) {
                    fpsSubscribers.remove(subscriberRef);
                }
            }

            fpsSubscribers.add(new WeakReference(mMonitorSubscriber));
        }
    }

    public static void removeFpsSubscriber(FpsMonitorSubscriber mMonitorSubscriber) {
        if (mMonitorSubscriber == null) {
            return;
        }

        synchronized(fpsSubscribers) {
            Iterator iterator = fpsSubscribers.iterator();

            while(iterator.hasNext()) {
                WeakReference subscriberRef = (WeakReference)iterator.next();
                FpsMonitorSubscriber subscriber = (FpsMonitorSubscriber)subscriberRef.get();
                // Removes the given subscriber and any cleared references in one pass.
                if (subscriber == null || subscriber == mMonitorSubscriber) {
                    fpsSubscribers.remove(subscriberRef);
                }
            }
        }
    }

    public static void checkStoragePermission(Activity curActivity) {
        // Does nothing unless start enabled debug, so without it there is no permission request
        // and no crash handler.
        if (isMonitorEnabled()) {
            Context context = curActivity.getApplicationContext();
            // Only write permission is checked, with 0 meaning granted; both storage permissions
            // are requested with code 1, the code onPermissionResult expects.
            if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                ActivityCompat.requestPermissions(curActivity, storagePermissions, 1);
            } else {
                if (CrashUploadUtil.prepareCrashDir(true)) {
                    registerCrashHandler();
                    handleCrashFiles();
                }
            }
        }

    }
}
