/*
 * Keeps the list of sticker effects and fetches their bundle files. A single lazily created
 * instance fills the list from a cache file when it is created. loadStickers replaces the list
 * from the network, retrying once from a backup address, then writes it back to the cache. After
 * each parse the list begins with a none entry followed by the parsed stickers, and the same list
 * object is handed to callers and updated in place. Bundles download into a bundle directory and
 * count as present when a file with the bundle name exists there.
 */
package com.rendavel.classroom.faceunity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.classroom.base.helper.NewClassRoomLargeHelper;
import com.rendavel.face.component.FaceRenderProvider;
import com.rendavel.face.entity.Effect;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.network.tasks.GetTask;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ARStickerManager {

    public interface OnGetStickerFinished {

        void onSuccess(List<Effect> effects);

        void onFailure(String error);
    }

    public interface OnDownloadBundleListener {

        void onDownloaded();
    }

    /**
     * Listeners of this subtype also receive download failures. Plain listeners hear nothing when
     * a download fails.
     */
    public interface OnDownloadBundleListenerWrapper extends OnDownloadBundleListener {

        void onFailed(int errCode, String reason);
    }

    private final String bundlesUrl = "https://cdn.example/static/faceunity/bundles_new.json";
    private final String backupBundlesUrl = "https://cdn.example/static/faceunity/backup/bundles_new.json";
    private final String testBundlesUrl = "https://cdn.example/static/faceunity/bundles_test.json";
    /**
     * Shared with the adapter through getEffects. parseEffects clears and refills this list rather
     * than replacing it.
     */
    private final List<Effect> effects = new ArrayList<>();

    private static ARStickerManager instance;

    private ARStickerManager() {
        loadCache();
    }

    private String getCachePath() {
        return AppStoragePaths.getCacheRootDir() + "ar_sticker_manager.dat";
    }

    private void requestStickers(String url, final OnGetStickerFinished listener) {
        // The url is passed on so onStickersFetched can tell whether this was the backup request.
        GetTask getTask = new GetTask(url, true, HttpEngine.getInstanceOrThrow(), task -> {
            onStickersFetched(listener, url, task);
        });
        getTask.start();
    }

    public static ARStickerManager getInstance() {
        if (instance == null) {
            instance = new ARStickerManager();
        }
        return instance;
    }

    private void onBundleDownloaded(String name, OnDownloadBundleListener listener, String destPath,
                                    HttpTask task) {
        if (task.result.success) {
            log(String.format("download bundle, non-exists, effect : %s, success", name));
            if (listener != null) {
                listener.onDownloaded();
            }
        } else {
            // A failed download leaves a partial file behind, which must be removed. Otherwise
            // isDownloaded and downloadBundle, which only test that the file exists, would treat
            // it as complete.
            log(String.format("download bundle, non-exists, effect : %s, failed", name));
            // delete the not completely downloaded file.
            new File(destPath).delete();

            // Only wrapper listeners get the error code and message.
            if (listener instanceof OnDownloadBundleListenerWrapper) {
                OnDownloadBundleListenerWrapper wrapper = (OnDownloadBundleListenerWrapper) listener;
                wrapper.onFailed(task.result.errorCode, task.result.getErrorMessage());
            }
        }
    }

    private void onStickersFetched(OnGetStickerFinished listener, String url,
                                   HttpTask task) {
        // A success with no "ent" object leaves the list unchanged, but the cache is still
        // rewritten and success is still reported.
        if (task.result.success) {
            log("update effect list success");
            parseEffects(task.result.data.optJSONObject("ent"));
            persistEffects();
            if (listener != null) {
                listener.onSuccess(effects);
            }
        } else {
            log("update effect list failed: " + task.result.getErrorMessage());
            // A failed primary or test request falls back to the backup once. A failed backup
            // request ends with onFailure, so the retries never loop.
            if (TextUtils.equals(url, backupBundlesUrl)) {
                if (listener != null) {
                    listener.onFailure(task.result.getErrorMessage());
                }
            } else {
                requestStickers(backupBundlesUrl, listener);
            }
        }
    }

    private void loadCache() {
        File cacheFile = new File(getCachePath());
        // Read with the same GBK charset that saveCache writes. When the reader returns null, the
        // list stays as it was, which is empty at construction.
        JSONObject jsonObject = JsonFiles.readJsonObject(cacheFile, "GBK");
        if (jsonObject == null) {
            return;
        }

        parseEffects(jsonObject);
    }

    private void parseEffects(JSONObject jsonObject) {
        // Null input keeps the current list. Any other object, even one without "stickers", resets
        // the list to the none entry plus whatever parses.
        if (jsonObject == null) {
            return;
        }
        effects.clear();
        effects.add(Effect.createNone());
        JSONArray jsonArray = jsonObject.optJSONArray("stickers");
        List<Effect> results = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                Effect effect = Effect.fromJson(object);
                if (effect != null) {
                    results.add(effect);
                }
            }
            // Entries that Effect.fromJson rejects are dropped instead of aborting the list.
            effects.addAll(results);
        }
    }

    private void saveCache(JSONObject jsonObject) {
        if (jsonObject == null) {
            new File(getCachePath()).delete();
            return;
        }

        JsonFiles.writeJsonObject(jsonObject, new File(getCachePath()), "GBK");
    }

    private void persistEffects() {
        JSONObject jsonObject = new JSONObject();
        JSONArray results = new JSONArray();
        for (Effect effect : effects) {
            // Entries with an empty bundle name are left out of the cache. parseEffects adds its
            // own none entry when the file is read back.
            if (!TextUtils.isEmpty(effect.getBundleName())) {
                results.put(effect.toJson());
            }
        }
        try {
            jsonObject.put("stickers", results);
            saveCache(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getBundleDir() {
        String dataDir = AppStoragePaths.getDataDir();
        // Falls back to the cache root when the data directory is empty.
        if (TextUtils.isEmpty(dataDir)) {
            dataDir = AppStoragePaths.getCacheRootDir();
        }
        return dataDir + "bundle" + File.separator;
    }

    /**
     * 下载 Face Unity Bundle
     */
    public void downloadBundle(final Effect effect, final OnDownloadBundleListener listener) {
        final String name = effect.getBundleName();
        // An empty bundle name needs no file and counts as downloaded, matching isDownloaded. The
        // listener is then called synchronously, before this method returns.
        if (TextUtils.isEmpty(name) || new File(getBundleDir() + name).exists()) {
            log("download bundle, exists, effect : " + name);
            // 资源已经存在
            if (listener != null) {
                listener.onDownloaded();
            }
            return;
        }

        File bundleDir = new File(getBundleDir());
        if (!bundleDir.exists()) {
            if (!bundleDir.mkdirs()) {
                return;
            }
        }

        // 生成在本地的文件
        final String bundleToPath = getBundleDir() + name;

        log(String.format("download bundle, non-exists, effect : %s, url = %s", name,
                effect.getBundleUrl()));
        // 下载资源
        DownloadTask downloadTask = new DownloadTask(effect.getBundleUrl(), HttpEngine.getInstanceOrThrow(), bundleToPath,
                task -> onBundleDownloaded(name, listener, bundleToPath, task));
        downloadTask.start();
    }

    /**
     * 获取AR素材集合，第一个为没有AR
     */
    public List getEffects() {
        return effects;
    }

    /**
     * Uses the production list when no app context is available; otherwise the environment check
     * chooses between production and test.
     */
    public void loadStickers(OnGetStickerFinished listener) {
        Context context = ContextUtil.getAppContext();
        boolean isOnlineEnv = true;
        if (context != null) {
            isOnlineEnv = NewClassRoomLargeHelper.isOnlineEnv(context);
        }
        requestStickers(isOnlineEnv ? bundlesUrl : testBundlesUrl, listener);
    }

    public boolean isDownloaded(Effect effect) {
        final String name = effect.getBundleName();
        return TextUtils.isEmpty(name) || new File(getBundleDir() + name).exists();
    }

    /**
     * Log lines go to the render provider found through the router path, if one is registered.
     * synchronized makes concurrent callers take turns.
     */
    public synchronized void log(String log) {
        FaceRenderProvider provider =
                (FaceRenderProvider) ARouter.getInstance().build("/faceunity/render/provider").navigation();
        if (provider != null) {
            provider.setRenderPath(log);
        }
    }
}
