/*
 * Fetches data files into the cache root, as described in OnlineConfig's resource object: one
 * entry per type name, holding an md5 and a url. The instance registers itself with OnlineConfig
 * when created, so each applied config update reruns downloadAll. A type is downloaded only when
 * no file named after its md5 is present yet. A finished download is reported to listeners with
 * the matching DownloadType.
 */
package com.obvalia.baselogic.serverconfig;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class OnlineResourceManager implements OnlineConfig.OnlineConfigUpdateListener {

    private static OnlineResourceManager instance;
    private final HashSet<OnlineResourceDownloadListener> listeners;

    public enum DownloadType{
        /**
         * Each constant pairs with one resource key in downloadAll; for example, kStudentScore
         * pairs with "stuscore".
         */
        kCountry, kBank, kLocation, kStudentScore, kLevelInfo, kMathLevelInfo, kRoomStat
    }

    public interface OnlineResourceDownloadListener {
        void onResourceDownloaded(DownloadType type);
    }

    private OnlineResourceManager() {
        listeners = new HashSet<>();
        // Registration happens here, so config updates are followed only once getInstance has been
        // called.
        OnlineConfig.getInstance().addUpdateListener(this);
    }

    private String getResourceFilePath(String type) {
        JSONObject jsonData = OnlineConfig.getInstance().getResource();
        JSONObject data = jsonData.optJSONObject(type);
        if (data == null) {
            return null;
        }

        String md5 = data.optString("md5");
        // optString gives an empty string for a missing md5, which yields no path. Example:
        // {"md5":"abc"} gives <cache root>abc.txt, so a changed md5 maps to a new file.
        if (md5.isEmpty()) {
            return null;
        }

        return AppStoragePaths.getCacheRootDir() + md5 + ".txt";
    }

    private String getResourceUrl(String type) {
        JSONObject jsonData = OnlineConfig.getInstance().getResource();
        JSONObject data = jsonData.optJSONObject(type);
        if (data == null) {
            return null;
        }
        // Empty when "url" is absent; downloadResource checks for that.
        return data.optString("url");
    }

    private void onDownloadFinished(DownloadType downloadType, HttpTask task) {
        // The task is not inspected, so listeners receive only the type.
        notifyResourceDownloaded(downloadType);
    }

    public static OnlineResourceManager getInstance() {
        if (instance == null) {
            synchronized (OnlineResourceManager.class) {
                if (instance == null) {
                    instance = new OnlineResourceManager();
                }
            }
        }
        return instance;
    }

    private void notifyResourceDownloaded(DownloadType downloadType) {
        // Notifying from a copy lets listeners change the set while being called.
        ArrayList<OnlineResourceDownloadListener> listenersList = new ArrayList<>(listeners);

        for (OnlineResourceDownloadListener listener : listenersList) {
            listener.onResourceDownloaded(downloadType);
        }
    }

    private void downloadResource(String type, DownloadType downloadType) {
        String filePath = getResourceFilePath(type);
        String url = getResourceUrl(type);
        if (filePath != null && url != null && !url.isEmpty()) {
            File file = new File(filePath);
            // An existing file means this md5 was already fetched, so an unchanged resource is
            // skipped.
            if (!file.exists()) {
                // The lambda captures downloadType so the callback can report which resource
                // finished.
                new HttpTaskBuilder(url)
                        .setMethod("download")
                        .setDownloadPath(filePath)
                        .setListener(download -> onDownloadFinished(downloadType, download))
                        .build();
            }
        }
    }

    @Override
    public void onConfigUpdated() {
        downloadAll();
    }

    public File getResourceFile(String type) {
        String filePath = getResourceFilePath(type);
        // The returned File may not exist yet if its download has not completed.
        if (filePath != null) {
            return new File(filePath);
        }
        return null;
    }

    public void addListener(OnlineResourceDownloadListener listener) {
        listeners.add(listener);
    }

    public void downloadAll() {
        downloadResource("country", DownloadType.kCountry);
        downloadResource("bank", DownloadType.kBank);
        downloadResource("location", DownloadType.kLocation);
        downloadResource("stuscore", DownloadType.kStudentScore);
        downloadResource("levelinfo", DownloadType.kLevelInfo);
        downloadResource("mathlevelinfo", DownloadType.kMathLevelInfo);
        downloadResource("roomstat", DownloadType.kRoomStat);
    }
}
