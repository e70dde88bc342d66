/*
 * Downloads data files listed under "resource" in the online config, where each entry holds a
 * "url" and an "md5". Each file is stored at the data path plus md5 plus ".txt". The singleton
 * registers with OnlineConfig when it is created, so every applied config update runs downloadAll.
 * Files already on disk are skipped. Each finished download tells the download listeners its type.
 * getResourceFile gives a key's path whether or not the file has arrived.
 */
package com.belrano.baselogic.serverconfig;

import androidx.annotation.Nullable;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class OnlineResourceManager implements OnlineConfig.OnlineConfigUpdateListener {
    private static OnlineResourceManager instance;
    private final HashSet<OnlineResourceDownloadListener> listeners = new HashSet<>();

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

    private OnlineResourceManager() {
        // Registration happens only here, so config updates reach this class only after
        // getInstance has been called once.
        OnlineConfig.getInstance().addUpdateListener(this);
    }

    @Nullable
    private String getResourceFilePath(String key) {
        JSONObject object = OnlineConfig.getInstance().getResource();
        JSONObject resourceObject = object.optJSONObject(key);

        if (resourceObject == null) {
            return null;
        }

        // optString gives "" for a missing "md5", which the isEmpty check turns into a null path.
        String md5 = resourceObject.optString("md5");

        if (md5 == null || md5.isEmpty()) {
            return null;
        }

        // The file name is the md5 of the content, so a changed resource gets a new path while an
        // old file stays on disk. An entry without "md5" gives no path.
        return PathManager.getInstance().getDataPath() + md5 + ".txt";
    }

    @Nullable
    private String getResourceUrl(String key) {
        JSONObject object = OnlineConfig.getInstance().getResource();
        JSONObject resourceObject = object.optJSONObject(key);

        if (resourceObject == null) {
            return null;
        }

        return resourceObject.optString("url");
    }

    /**
     * The task is not examined, so listeners hear of every finished download whatever its outcome.
     */
    private void onDownloadFinish(DownloadType type, HttpTask task) {
        notifyDownloaded(type);
    }

    private void notifyDownloaded(DownloadType type) {
        // Iterating over a copy lets listeners register others during the callback.
        for (OnlineResourceDownloadListener listener : new ArrayList<>(listeners)) {
            listener.onResourceDownloaded(type);
        }
    }

    private void downloadResource(String key, DownloadType type) {
        String url = getResourceUrl(key);
        String path = getResourceFilePath(key);

        if (url == null || path == null) {
            return;
        }

        File file = new File(path);
        // The name comes from the md5, so an existing file is taken to hold this content and is
        // not fetched again.
        if (file.exists()) {
            return;
        }

        new HttpTaskBuilder(url)
                .setType("download")
                .setFilePath(path)
                .setListener(task -> onDownloadFinish(type, task))
                .execute();
    }

    @Nullable
    public File getResourceFile(String key) {
        String path = getResourceFilePath(key);

        if (path != null) {
            return new File(path);
        }

        return null;
    }

    public void addDownloadListener(OnlineResourceDownloadListener listener) {
        listeners.add(listener);
    }

    /**
     * The six downloads are independent: an entry without a url or md5, or with its file already
     * present, is skipped without affecting the others.
     */
    public void downloadAll() {
        downloadResource("country", DownloadType.kCountry);
        downloadResource("bank", DownloadType.kBank);
        downloadResource("location", DownloadType.kLocation);
        downloadResource("stuscore", DownloadType.kStudentScore);
        downloadResource("levelinfo", DownloadType.kLevelInfo);
        downloadResource("roomstat", DownloadType.kRoomStat);
    }

    @Override
    public void onOnlineConfigUpdate() {
        downloadAll();
    }

    /**
     * Reported to listeners to identify which resource finished; each constant matches one key in
     * downloadAll.
     */
    public enum DownloadType {
        kCountry,
        kBank,
        kLocation,
        kStudentScore,
        kLevelInfo,
        kRoomStat
    }

    public interface OnlineResourceDownloadListener {
        void onResourceDownloaded(DownloadType type);
    }
}
