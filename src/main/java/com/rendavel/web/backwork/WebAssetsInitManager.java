/*
 * Coordinates offline package updates as a queue processed one item at a time. A network change or
 * triggerFetch asks the backend to fetch online configs, and a matching kFetchConfigsSucc event
 * appends them to pendingConfigs. processQueue works on the head entry: it skips it when up to
 * date, otherwise it claims an operation id in activeState, sets busy and starts a download. A
 * kFinishDownloadTask Result releases that claim, drops the head and continues. An empty queue
 * with no busy work schedules a shrink. The lifecycle gate drops events while inactive or when
 * they come from a stale owner.
 */
package com.rendavel.web.backwork;

import androidx.annotation.MainThread;

import com.rendavel.web.model.WebAssetConfig;
import com.rendavel.web.model.WebLocalConfig;
import com.obvalia.network.NetworkMonitor;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class WebAssetsInitManager implements NetworkMonitor.OnNetworkChange {
    private static final WebAssetsInitialization initialization = new WebAssetsInitialization<>(
            new ApplicationContextResolverImpl(),
            new ManagerFactoryImpl(),
            new ManagerCloserImpl());

    /**
     * JSON key under which ShrinkTask stores the config array.
     */
    public static String itemsKey = "items";
    /**
     * When null or blank, resolvePath passes a null root, so every config is invalid and
     * createLayout throws.
     */
    public static String rootDir;
    /**
     * Name of the temporary subdirectory under rootDir; ShrinkTask never deletes it.
     */
    public static String tmpDirName = "tmp";

    private WebAssetsManagerBackend backend;
    private WebAssetsLifecycleGate lifecycleGate;
    /**
     * The head is the config being processed; it is removed only when it is up to date or when its
     * finish event releases the active claim.
     */
    private List<WebAssetConfig> pendingConfigs;
    private OfflinePackageTaskTerminal.ActiveState activeState;
    /**
     * Set when processQueue claims an operation and cleared by its finish event or by a matching
     * shrink finish event; while set, processQueue and triggerFetch do nothing.
     */
    private boolean busy;

    private void enqueue(List<WebAssetConfig> configs) {
        // An empty list returns before processQueue, so it neither changes the queue nor schedules
        // a shrink.
        if (configs.isEmpty()) return;

        pendingConfigs.addAll(configs);
        processQueue();
    }

    // 网络监测回调方法
    @Override
    public void onNetworkChanged(boolean isConnected, int newType, int oldType) {
        if (isGateClosed()) return;
        triggerFetch(false);
    }

    @MainThread
    public void onEventMainThread(Event event) {
        if (isGateClosed()) return;
        if (event.getType() == WebEvent.kFetchConfigsSucc) {
            // Only events whose data is the same object as the backend's current online source are
            // accepted.
            if (!lifecycleGate.isCurrent(backend.getOnlineSource(), event.getData())) return;
            enqueueOnline();
        } else if (event.getType() == WebEvent.kFinishDownloadTask) {
            Object eventData = event.getData();
            if (!(eventData instanceof OfflinePackageTaskTerminal.Result)) return;
            // A Result for another id, or one arriving when nothing is active, is ignored, so a
            // repeated finish event cannot drop a second queue entry.
            if (!activeState.release((OfflinePackageTaskTerminal.Result) eventData)) return;
            busy = false;
            if (!pendingConfigs.isEmpty()) pendingConfigs.remove(0);
            processQueue();
        } else if (event.getType() == WebEvent.kFinishShrinkTask) {
            // ShrinkTask echoes its payload, which must be the gate's current owner for busy to
            // clear.
            if (!lifecycleGate.isCurrent(lifecycleGate.getOwner(), event.getData())) return;
            busy = false;
        }
    }

    private boolean isGateClosed() {
        return !lifecycleGate.isActive();
    }

    private void enqueueOnline() {
        enqueue(backend.getOnlineConfigs());
    }

    public enum WebEvent {
        kFetchConfigsSucc,
        kFetchConfigsFail,
        kFinishDownloadTask,
        kFinishShrinkTask,
    }

    private void processQueue() {
        if (busy) return;
        if (pendingConfigs.isEmpty()) {
            finishIfIdle();
            return;
        }
        WebAssetConfig config = pendingConfigs.get(0);
        // An invalid head is not skipped directly: it is claimed and completed as FAILED, and the
        // resulting finish event removes it; if the claim fails, nothing happens.
        if (!isValidConfig(config)) {
            String opId = UUID.randomUUID().toString();
            if (activeState.tryClaim(opId)) {
                busy = true;
                failDownload(opId);
            }
            return;
        }
        // Each recursive call removes one entry, so recursion depth is bounded by the queue
        // length.
        if (isUpToDate(config, backend.getLocalConfig(config.getInstallDir()))) {
            pendingConfigs.remove(0);
            processQueue();
            return;
        }
        String opId = UUID.randomUUID().toString();
        // If another operation holds the claim, busy stays false and the head waits.
        if (!activeState.tryClaim(opId)) return;
        busy = true;
        try {
            backend.startDownload(pendingConfigs.get(0), opId);
        } catch (RuntimeException e) {
            failDownload(opId);
        }
    }

    /** Runs the shrink decision once all work that could change local config has completed. */
    private void finishIfIdle() {
        // Shrink is scheduled only from processQueue's empty-queue path and only while nothing is
        // busy.
        if (busy || !pendingConfigs.isEmpty()) {
            return;
        }
        backend.scheduleShrink(backend.getOnlineConfigs());
    }

    static boolean allConfigsValid(List<WebAssetConfig> configs) {
        // A null list is invalid, while an empty list passes.
        if (configs == null) return false;
        for (WebAssetConfig config : configs) {
            if (!isValidConfig(config)) return false;
        }
        return true;
    }

    /**
     * Validity means the path policy accepts the install dir under the current rootDir, so the
     * same config can change validity if rootDir changes.
     */
    static boolean isValidConfig(WebAssetConfig config) {
        if (config == null) return false;
        try {
            resolvePath(config.getInstallDir());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Needs equal versions and an existing install directory: local v3 against online v3 with the
     * directory deleted returns false and triggers a download.
     */
    private boolean isUpToDate(WebAssetConfig config, WebAssetConfig localConfig) {
        if (localConfig == null) return false;
        String installPath = getInstallPath(config.getInstallDir());
        File rootDir = new File(installPath);
        return config.getVersion() == localConfig.getVersion() && rootDir.exists();
    }

    static OfflinePackageOperationLayout createLayout(WebAssetConfig config, String operationId) {
        String archiveRoot = getRootDir();
        if (archiveRoot == null || archiveRoot.trim().isEmpty()) {
            throw new IllegalArgumentException("Offline package root is missing");
        }
        return OfflinePackageOperationLayout.create(
                new File(archiveRoot),
                new File(getTmpDir()),
                config.getInstallDir(),
                operationId);
    }

    static OfflinePackageInterruptedOperationRecovery.Summary recoverInterrupted(
            WebLocalConfig localConfig) {
        String archiveRoot = getRootDir();
        if (localConfig == null || archiveRoot == null || archiveRoot.trim().isEmpty()) {
            // Returns an empty Summary instead of throwing when there is no local config or root.
            return new OfflinePackageInterruptedOperationRecovery.Summary();
        }
        return OfflinePackageInterruptedOperationRecovery.recoverAll(
                new File(archiveRoot),
                new File(getTmpDir()),
                (installDir, version) -> {
                    // Tells recovery whether local config already records this install dir at the
                    // given version.
                    WebAssetConfig value = localConfig.getLocalConfigs(installDir);
                    return value != null && value.getVersion() == version;
                });
    }

    private void failDownload(String operationId) {
        // A fresh terminal is always uncommitted, so complete returns a non-null Result for the
        // posted event.
        OfflinePackageTaskTerminal terminal = new OfflinePackageTaskTerminal(operationId);
        OfflinePackageTaskTerminal.Result result = terminal.complete(
                OfflinePackageTaskTerminal.Outcome.FAILED);
        Event event = new Event(WebEvent.kFinishDownloadTask);
        event.setData(result);
        EventBus.getDefault().post(event);
    }

    static OfflinePackagePathPolicy.ResolvedPath resolvePath(String installDir) {
        String archiveRoot = getRootDir();
        // A blank root becomes null, which the path policy rejects as a missing root.
        File root = archiveRoot == null || archiveRoot.trim().isEmpty() ? null : new File(archiveRoot);
        return OfflinePackagePathPolicy.resolve(root, installDir);
    }

    public static String getInstallPath(String installDir) {
        // Throws IllegalArgumentException for any install dir the path policy rejects.
        return resolvePath(installDir).getTarget().getPath();
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static String getTmpDir() {
        // For rootDir "/data/pkgs" this gives "/data/pkgs/tmp".
        return getRootDir() + File.separator + tmpDirName;
    }

    public void triggerFetch(boolean force) {
        // force skips only the network check; a closed gate or busy state still blocks the fetch.
        if (isGateClosed() || busy || !force && !backend.isNetworkAvailable()) return;
        backend.fetchOnline();
    }
}
