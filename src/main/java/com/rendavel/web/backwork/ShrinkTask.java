/*
 * Runs as a background task that rewrites the cached package list from the given configs and then
 * deletes top-level package directories no config refers to. runShrink first requires every config
 * to resolve. It then runs interrupted-operation recovery and cleans the temporary directory. Next
 * it builds the JSON array and a map keyed by relative path, saves the cache and removes
 * unreferenced directories. The finally block always posts kFinishShrinkTask with the payload
 * given at construction, so the manager can match and clear its busy state.
 */
package com.rendavel.web.backwork;

import com.rendavel.web.model.WebAssetConfig;
import com.rendavel.web.model.WebLocalConfig;
import com.obvalia.network.util.ThreadPool;
import com.obvalia.utils.Event;
import com.obvalia.utils.file.FileIo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShrinkTask extends ThreadPool {
    /**
     * A raw list whose elements runShrink casts to WebAssetConfig.
     */
    private final List configs;
    private final WebLocalConfig localConfig;
    /**
     * Echoed back as the finish event's data; the manager accepts the event only when this equals
     * the lifecycle gate's owner.
     */
    private final Object eventPayload;

    ShrinkTask(WebLocalConfig localConfig, List configs, Object eventPayload) {
        this.configs = configs;
        this.localConfig = localConfig;
        this.eventPayload = eventPayload;
    }

    @Override
    protected void onMainThread() {

    }

    @Override
    protected void onBackground() {
        runShrink(configs);
    }

    private void runShrink(List configs) {
        try {
            // Any invalid installDir skips the whole task so existing directories survive.
            if (!WebAssetsInitManager.allConfigsValid(configs)) {
                return;
            }
            // Recovery runs before the temporary directory is swept and before any directory is
            // deleted.
            WebAssetsInitManager.recoverInterrupted(localConfig);
            OfflinePackageOperationCleanup.cleanExceptOperations(new File(WebAssetsInitManager.getTmpDir()));
            HashMap<String, WebAssetConfig> newConfigs = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < configs.size(); i++) {
                WebAssetConfig config = (WebAssetConfig) configs.get(i);
                jsonArray.put(config.toJson());
                // Keys are relative paths without the leading slash, so "/pkg/app" is stored as
                // "pkg/app"; two configs with the same path keep the later one.
                newConfigs.put(
                        WebAssetsInitManager.resolvePath(config.getInstallDir()).getRelativePath(),
                        config);
            }

            jsonObject.put(WebAssetsInitManager.itemsKey, jsonArray);
            localConfig.postSaveCache(jsonObject);
            // Deletion happens only after the cache save call returns.
            deleteStaleCache(newConfigs);
        } catch (JSONException ignored) {
            // Stale directories are kept when the cache cannot be written.
        } finally {
            postFinishEvent();
        }
    }

    /** Publishes shrink completion so the manager can clear its busy flag. */
    private void postFinishEvent() {
        Event event = new Event(WebAssetsInitManager.WebEvent.kFinishShrinkTask);
        event.setData(eventPayload);
        EventBus.getDefault().post(event);
    }

    private void deleteStaleCache(HashMap<String, WebAssetConfig> newConfigs) {
        File packageRootDir = new File(WebAssetsInitManager.getRootDir());
        if (!packageRootDir.exists() || !packageRootDir.isDirectory()) {
            return;
        }

        String[] pkgs = packageRootDir.list();
        if (pkgs == null) {
            return;
        }

        // The data cache directory and the temporary directory are always kept.
        for (String oldCache : pkgs) {
            if (oldCache.equals(WebLocalConfig.kDataCachePath) ||
                    oldCache.equals(WebAssetsInitManager.tmpDirName) ||
                    isReferenced(newConfigs, oldCache)) {
                continue;
            }
            // Each name is resolved through the path policy again, so a name the policy rejects
            // throws IllegalArgumentException out of the loop; the finish event is still posted
            // from finally.
            FileIo.deleteRecursively(WebAssetsInitManager.getInstallPath("/" + oldCache));
        }
    }

    /** Returns whether a cached relative path still belongs to the new package set. */
    private boolean isReferenced(HashMap<String, WebAssetConfig> newConfigs, String oldCache) {
        // The "/" suffix means key "shop/v2" keeps directory "shop", while key "shopping" does
        // not.
        for (String key : newConfigs.keySet()) {
            if (key.equals(oldCache) || key.startsWith(oldCache + "/")) {
                return true;
            }
        }
        return false;
    }
}
