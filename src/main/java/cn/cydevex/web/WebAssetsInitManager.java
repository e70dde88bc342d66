/*
 * Keeps locally installed web asset packages in step with an online list. A network change or
 * fetchIfNetworkReady refreshes the online config, and its success event queues every online
 * config. processNextPending then walks the queue one item at a time, skipping packages whose
 * version matches and whose directory exists, and hands the others to BackWorker for download.
 * Finish events arrive through EventBus on the main thread; each pops the head and continues. Once
 * the queue is empty a shrink pass runs over the online list, and its finish, or a failed fetch,
 * notifies the download listener.
 */
package cn.cydevex.web;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import cn.cydevex.data.list.XCQueryList;

import com.obvalia.network.NetworkMonitor;
import com.obvalia.network.Util;
import com.obvalia.utils.Event;
import com.obvalia.utils.PathManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebAssetsInitManager implements NetworkMonitor.OnNetworkChange {
    private OnAssetDownloaded downloadListener;

    public enum WebEvent {
        kFetchConfigsSucc, kFetchConfigsFail, kFinishDownloadTask, kFinishShrinkTask
    }

    public interface OnAssetDownloaded {
        void onDownloaded();
    }

    /**
     * FIFO queue whose head is the asset being checked or downloaded. The head is removed only
     * after an up-to-date check or its kFinishDownloadTask event.
     */
    private List<WebAssetConfig> pendingAssets = new ArrayList<>();
    private boolean downloading = false;
    /**
     * Assigned by initBaseDir in the constructor; the static path helpers read it, so they rely on
     * an instance having been built.
     */
    public static String baseDir;
    public static String itemsKey = "items";
    public static String tempDirName = "tmp";
    private WebLocalConfig localConfig;
    private WebOnlineConfig onlineConfig;
    private BackWorker backWorker;
    private static Context appContext;
    private static XCQueryList<WebAssetConfig> configQueryList;

    /**
     * baseDir must be set before the directories are created and before WebLocalConfig.create,
     * which loads its file under baseDir.
     */
    private WebAssetsInitManager() {
        initBaseDir();
        String baseDir = getBaseDir();
        File dirHandler = new File(baseDir);
        if (!dirHandler.exists()) {
            dirHandler.mkdirs();
        }

        String tempDir = getTempDirWithSeparator();
        dirHandler = new File(tempDir);
        if (!dirHandler.exists()) {
            dirHandler.mkdirs();
        }
        EventBus.b().m(this);
        NetworkMonitor.addListener(this);
        localConfig = WebLocalConfig.create();
        onlineConfig = WebOnlineConfig.create(configQueryList);
        backWorker = BackWorker.create(localConfig, appContext);
    }

    private void addPendingAssets(List<WebAssetConfig> configs) {
        if (configs.size() == 0) {
            return;
        }
        pendingAssets.addAll(configs);
        processNextPending();
    }

    /**
     * Up to date only when a local record exists, the versions are equal and the install directory
     * exists; a local version 3 against an online 4 forces a download.
     */
    private boolean isAssetUpToDate(WebAssetConfig config, WebAssetConfig localConfig) {
        if (localConfig == null) {
            return false;
        }

        String dirname = getAssetFilePath(config.getInstallDir());
        File dirHandler = new File(dirname);

        return (config.getVersion() == localConfig.getVersion() && dirHandler.exists());
    }

    /**
     * Takes the last path segment of installDir: "/h5/shop" gives the temp dir plus "/shop.zip".
     */
    public static String getZipPath(WebAssetConfig config) {
        int index = config.getInstallDir().lastIndexOf("/");
        return getTempDirWithSeparator() + config.getInstallDir().substring(index + 1) + ".zip";
    }

    /**
     * Same name as getZipPath without ".zip", such as the temp dir plus "/shop".
     */
    public static String getUnzipPath(WebAssetConfig config) {
        int index = config.getInstallDir().lastIndexOf("/");
        return getTempDirWithSeparator() + config.getInstallDir().substring(index + 1);
    }

    /**
     * Joins without adding a separator, so install directories need their own leading slash to
     * land inside baseDir.
     */
    public static String getAssetFilePath(String filename) {
        return getBaseDir() + filename;
    }

    public static String getBaseDir() {
        return baseDir;
    }

    public static String getTempDirWithSeparator() {
        return getTempDir() + File.separator;
    }

    public static String getTempDir() {
        return getBaseDir() + File.separator + tempDirName;
    }

    /**
     * Prefers PathManager's preferred dir and falls back to the default when that is empty.
     * "package" is appended directly to the chosen path.
     */
    private void initBaseDir() {
        String baseDir = PathManager.getInstance().getPreferredDir();
        if (TextUtils.isEmpty(baseDir)) {
            baseDir = PathManager.getInstance().getDefaultDir();
        }
        WebAssetsInitManager.baseDir = baseDir + "package";
    }

    @MainThread
    private void loadOnlineConfigs() {
        addPendingAssets(onlineConfig.getConfigs());
    }

    /**
     * Recursively drops up-to-date configs from the head until one needs downloading. That one
     * sets downloading and returns to wait for kFinishDownloadTask. An empty queue triggers
     * shrinkAssets, and recursion depth is at most the queue length.
     */
    private void processNextPending() {
        if (downloading) {
            return;
        }

        if (pendingAssets.size() > 0) {
            WebAssetConfig config = pendingAssets.get(0);
            WebAssetConfig local = localConfig.getConfig(config.getInstallDir());
            if (!isAssetUpToDate(config, local)) {
                downloading = true;
                backWorker.download(pendingAssets.get(0));
                return;
            } else {
                pendingAssets.remove(0);
                processNextPending();
            }
        } else {
            shrinkAssets();
        }
    }

    /**
     * Runs only when no download is active and the queue is empty, handing the worker the whole
     * online list.
     */
    private void shrinkAssets() {
        if (downloading) {
            return;
        }
        if (pendingAssets.size() == 0) {
            backWorker.shrink(onlineConfig.getConfigs());
            return;
        }
    }

    @Override
    public void onNetworkChange(boolean wifi, int strength, int networkType) {
        fetchIfNetworkReady(false);
    }

    /**
     * Skipped while downloading. Otherwise it refreshes on Wi-Fi, or on any network when force is
     * true.
     */
    public void fetchIfNetworkReady(boolean force) {
        if (downloading) {
            return;
        }

        if (force || Util.isWifiConnected(appContext)) {
            onlineConfig.refresh();
        }
    }

    /**
     * kFinishDownloadTask assumes the finished asset is still at index 0. Both a shrink finish and
     * a fetch failure end the cycle by calling the listener.
     */
    @MainThread
    public void onEventMainThread(Event e) {
        if (e.getType() == WebEvent.kFetchConfigsSucc) {
            loadOnlineConfigs();
        } else if (e.getType() == WebEvent.kFinishDownloadTask) {
            downloading = false;
            pendingAssets.remove(0);
            processNextPending();
        } else if (e.getType() == WebEvent.kFinishShrinkTask) {
            downloading = false;
            if (downloadListener != null) {
                downloadListener.onDownloaded();
            }
        } else if (e.getType() == WebEvent.kFetchConfigsFail) {
            if (downloadListener != null) {
                downloadListener.onDownloaded();
            }
        }
    }
}
