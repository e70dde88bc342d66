/*
 * Keeps offline package configs in a map keyed by install directory. The map is loaded from a
 * cache file under the assets root when an instance is built. saveConfig writes a full snapshot
 * that includes the new entry, and it replaces the in-memory map only after the disk write
 * succeeds. postSaveCache instead hands a ready-made JSON object to a main-looper handler, which
 * writes it to the same file without touching the map.
 */
package com.rendavel.web.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rendavel.web.backwork.WebAssetsInitManager;
import com.obvalia.utils.file.JsonFiles;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class hold web local config
 *
 */
public class WebLocalConfig {
    static private String kDataCacheCharset = "UTF-8";
    static public String kDataCachePath = "web.dat";
    private static final int K_MESSAGE_SAVE_ALL = 2;


    /**
     * Key is each config's install directory, and saveConfig swaps in a new map instead of
     * changing this one.
     */
    private HashMap<String, WebAssetConfig> mLocalConfigs = new HashMap<String, WebAssetConfig>();
    private final Handler mHandler;

    /**
     * Runs on the main looper and holds its owner weakly, so queued save messages do not keep the
     * config alive. A message arriving after the owner is collected is dropped.
     */
    public static class LocalWorkHandler extends Handler {
        private final WeakReference<WebLocalConfig> ownerReference;

        public LocalWorkHandler(WebLocalConfig config) {
            super(Looper.getMainLooper());
            ownerReference = new WeakReference<WebLocalConfig>(config);
        }

        @Override
        public void handleMessage(Message msg) {
            WebLocalConfig config = ownerReference.get();
            if (config == null) {
                return;
            }
            switch (msg.what) {
                case K_MESSAGE_SAVE_ALL:
                    // msg.obj must be a JSONObject, and the write result is discarded.
                    WebLocalConfig.saveCacheOf(config, (JSONObject) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private WebLocalConfig() {
        mHandler = new LocalWorkHandler(this);
        // Reads the cache immediately, so constructing an instance performs file I/O on the
        // calling thread.
        loadCache();
    }

    static boolean saveCacheOf(WebLocalConfig config, JSONObject object) {
        return config.saveCache(object);
    }

    private String getCachePath() {
        return WebAssetsInitManager.getRootDir() + File.separator + kDataCachePath;
    }

    public static WebLocalConfig instance() {
        // Each call builds a new object and rereads the cache file, so instances do not share
        // state.
        return new WebLocalConfig();
    }

    private void loadCache() {
        String path = getCachePath();
        parse(JsonFiles.readJsonObject(new File(path), kDataCacheCharset));

    }

    private void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // A missing or non-array items entry leaves the map empty.
        JSONArray items = jsonObject.optJSONArray(WebAssetsInitManager.itemsKey);
        if (items == null) {
            return;
        }

        for (int index = 0; index < items.length(); ++index) {
            JSONObject object = items.optJSONObject(index);
            if (object == null) {
                continue;
            }
            WebAssetConfig config = WebAssetConfig.parse(object);
            if (config.getUrl() == null) {
                continue;
            }
            // When two items share an install directory, the later one in the array wins.
            mLocalConfigs.put(config.getInstallDir(), config);
        }
    }

    /**
     * Synchronized so writes from the handler and from saveConfig do not run together, and a null
     * object yields false.
     */
    private synchronized boolean saveCache(JSONObject jsonObject) {
        return jsonObject != null
                && OfflinePackageConfigFileWriter.write(jsonObject.toString(), new File(getCachePath()), kDataCacheCharset);
    }

    private synchronized boolean saveConfig(final WebAssetConfig config) {
        if(config == null || config.getInstallDir() == null) {
            return false;
        }

        // The copy lets the in-memory map stay unchanged when the disk write fails.
        HashMap<String, WebAssetConfig> tmp = new HashMap<String, WebAssetConfig>(mLocalConfigs);
        tmp.put(config.getInstallDir(), config);

        JSONObject jsonObject = new JSONObject();
        JSONArray items = new JSONArray();
        for (WebAssetConfig webConf : tmp.values()) {
            items.put(webConf.toJson());
        }

        try {
            jsonObject.put(WebAssetsInitManager.itemsKey, items);
            if (!saveCache(jsonObject)) {
                return false;
            }
            mLocalConfigs = tmp;
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized WebAssetConfig getLocalConfigs(final String url) {
        // Looks up by install directory, the key used when filling the map.
        return mLocalConfigs.get(url);
    }

    public void postSaveCache(final JSONObject jsonObject) {
        Message msg = Message.obtain();
        msg.what = K_MESSAGE_SAVE_ALL;
        msg.obj = jsonObject;
        // The save is asynchronous, so callers learn nothing about whether it succeeded.
        mHandler.sendMessage(msg);
    }

    public void postSaveConfig(final WebAssetConfig config) {
        // The save runs synchronously on the caller's thread, and a failed write becomes an
        // IllegalStateException.
        if (!saveConfig(config)) {
            throw new IllegalStateException("Unable to save offline web config");
        }
    }
}
