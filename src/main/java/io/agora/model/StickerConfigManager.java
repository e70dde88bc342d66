/*
 * Keeps the shared list of sticker effect configurations: it reads the list from a cache file on
 * construction, refreshes it from a remote JSON feed, and downloads and unpacks sticker archives
 * on demand. parseStickerConfigs replaces the list contents and writeStickerConfig adds or merges
 * one entry. After a fetch or a merge, updateFile rewrites the cache. setStickerConfig is the
 * entry point from the UI: a known sticker that is already downloaded is applied at once, an
 * unknown name triggers a list refresh first, and any other sticker goes through downloadSticker.
 * When the download finishes, the sticker is marked downloaded and applied only if it is still the
 * last one requested.
 */
package io.agora.model;

import android.content.Context;
import android.text.TextUtils;

import cn.a.a.a.g;
import cn.cydevex.util.a.b_2;
import cn.obvalia.talk.a.d_2;
import cn.obvalia.talk.utils.h.a_2;

import com.draviria.tracker.common.Config;

import io.agora.openvcall.tracker.AGTrackerWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特效包管理
 */
public class StickerConfigManager {
    /**
     * Callback for getStickerConfigList. The list method receives the manager's own live list
     * after it has been replaced and cached. The failure method receives the message taken from
     * the task result.
     */
    public interface OnGetStickerFinished {
        void onGetStickerList(List<MyStickerConfig> stickerConfigs);
        void onGetStickerFailed(String message);
    }

    /**
     * Returned directly by getStickerConfigs; parseStickerConfigs clears and refills this same
     * object, so holders of the returned list see later updates.
     */
    private List<MyStickerConfig> configs = new ArrayList<>();
    /**
     * Blank configuration that onStickerClick hands to the tracker to turn the current effect off.
     */
    private MyStickerConfig sEmptyStickerConfig;
    private static StickerConfigManager sStickerConfigManager;
    private static final String kCacheFileName = "sticker_manager";
    /**
     * Name from the latest setStickerConfig call; a download that finishes for any other name is
     * saved but not applied.
     */
    private String mLastClickStickName;

    public static StickerConfigManager instance() {
        if (null == sStickerConfigManager) {
            sStickerConfigManager = new StickerConfigManager();
        }

        return sStickerConfigManager;
    }

    private StickerConfigManager() {
        // The cache is parsed while the list is still empty, so findStickerConfig finds nothing
        // and no downloaded flags are carried over at startup.
        loadCache();
        sEmptyStickerConfig = new MyStickerConfig();
    }

    private void loadCache() {
        JSONObject obj = b_2.a(new File(getCachePath()), "GBK");
        // A null result leaves the list empty.
        if (obj != null)
            parseStickerConfigs(obj);
    }

    private String getCachePath() {
        return d_2.d().h() + kCacheFileName + ".dat";
    }

    private void saveCache(JSONObject o) {
        // Null removes the cache file; otherwise the object is written with the same "GBK"
        // encoding that loadCache reads.
        if (o == null) {
            new File(getCachePath()).delete();
        } else {
            b_2.a(o, new File(getCachePath()), "GBK");
        }
    }

    public List<MyStickerConfig> getStickerConfigs() {
        return configs;
    }

    private void updateFile() {
        final JSONObject objs = new JSONObject();
        final JSONArray stickers = new JSONArray();

        for (MyStickerConfig config : configs) {
            // Entries with a null or empty name are left out of the cache, so they do not survive
            // a restart.
            if (TextUtils.isEmpty(config.getName()))
                continue;
            stickers.put(config.toJson());
        }

        try {
            objs.put("stickers", stickers);
            // The whole list is rewritten each time, in the {"stickers": [...]} shape that
            // parseStickerConfigs expects.
            saveCache(objs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseStickerConfigs(JSONObject obj) {
        if (null != obj) {
            JSONArray stickers = obj.optJSONArray("stickers");
            // New entries go into a temporary list so that findStickerConfig can still see the
            // previous entries while the new ones are built.
            List<MyStickerConfig> tmpConfigs = new ArrayList<>();

            if (stickers != null) {
                for (int i = 0; i < stickers.length(); ++i) {
                    final JSONObject jsonObj = stickers.optJSONObject(i);
                    // Array elements that are not objects are skipped.
                    if (jsonObj == null) {
                        continue;
                    }

                    MyStickerConfig configNew = new MyStickerConfig().parse(jsonObj);

                    // keep the downloaded state of an already known sticker
                    MyStickerConfig old = findStickerConfig(configNew.getName());
                    // Example: the list has "cat" marked downloaded and the feed lists "cat" as
                    // not downloaded, so the new entry ends up true. An entry the feed already
                    // marks downloaded stays true as parsed.
                    if (old != null && old.isDownloaded())
                        configNew.setDownloaded(true);
                    tmpConfigs.add(configNew);
                }
                // The list is replaced only when a "stickers" array exists; without one, the
                // current entries are kept.
                configs.clear();
                configs.addAll(tmpConfigs);
            }
        }
    }

    public void getStickerConfigList(final OnGetStickerFinished onGetStickersFinished) {
        // In the first branch of the callback, the "ent" object of the result is parsed into the
        // list, written to the cache and passed to the listener. Otherwise the listener receives
        // the result's message.
        cn.cydevex.d.b_2 task = new cn.cydevex.d.b_2("https://m.sticker-host.example/html/help/effects.json", true, d_2.f(),
                new cn.cydevex.d.d_2.a_2() {
            @Override
            public void onTaskFinish(cn.cydevex.d.d_2 taskResult) {
                if (taskResult.c.a) {
                    final JSONObject entity = taskResult.c.d.optJSONObject("ent");
                    // If "ent" is missing, the null is ignored and the old list is kept, but the
                    // cache is still rewritten and the listener still receives the list.
                    parseStickerConfigs(entity);
                    updateFile();
                    if (onGetStickersFinished != null)
                        onGetStickersFinished.onGetStickerList(configs);
                } else {
                    if (null != onGetStickersFinished)
                        onGetStickersFinished.onGetStickerFailed(taskResult.c.c());
                }
            }
        });

        task.c();
    }

    /**
     * Linear search by exact name; it returns the first match, or null.
     */
    private MyStickerConfig findStickerConfig(String name) {
        for (MyStickerConfig config: configs) {
            if (config.getName().equals(name))
                return config;
        }

        return null;
    }

    public void setStickerConfig(final Context context, final AGTrackerWrapper trackerWrapper, final String name) {
        // Recorded before the lookup so that any download finishing later is applied only if this
        // name is still the latest request.
        mLastClickStickName = name;
        final MyStickerConfig stickConfig = findStickerConfig(name);

        if (stickConfig == null) {
            // For an unknown name, the list is refreshed once and the sticker is downloaded if the
            // refreshed list contains it. A failed refresh, or a name that is still unknown, does
            // nothing.
            getStickerConfigList(new OnGetStickerFinished() {
                @Override
                public void onGetStickerList(List<MyStickerConfig> stickerConfigs) {
                    // Looked up again because the refresh replaced the entries with new objects.
                    final MyStickerConfig stickConfig = findStickerConfig(name);
                    if (stickConfig != null)
                        downloadSticker(context, trackerWrapper, stickConfig);
                }

                @Override
                public void onGetStickerFailed(String message) {
                }
            });
        } else {
            // A sticker already marked downloaded is applied with no network request.
            if (stickConfig.isDownloaded()) {
                trackerWrapper.getmTrackerManager().switchSticker(stickConfig);
            } else {
                downloadSticker(context, trackerWrapper, stickConfig);
            }
        }
    }

    private void downloadSticker(final Context context, final AGTrackerWrapper trackerWrapper, final MyStickerConfig stickConfig) {
        // The archive is saved under the temp path as the sticker's dir plus ".zip".
        final String realDownloadUrl = getRealDownloadUrl(stickConfig);
        g imageAutoLoader = g.a(context);
        imageAutoLoader.a(realDownloadUrl, Config.getTempPath(), stickConfig.getDir() + ".zip", new cn.a.a.b.b_2() {
            // Set when the callback object is created and reset in onStart; the finish and error
            // reports pass the milliseconds elapsed since then.
            long startTime = System.currentTimeMillis();

            @Override
            public void onPrepare() {

            }

            @Override
            public void onStart(String s, String s1, int i) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onStop(int statCode) {
            }

            @Override
            public void onFinish(final File file) {
                final String path = Config.getStickerPath();
                final File destDir = new File(path);

                // The downloaded archive is deleted whether unpacking into the sticker path
                // succeeds or fails.
                try {
                    com.a.a.a.g.a(file, destDir);
                    file.delete();
                } catch (IOException e) {
                    // On failure the sticker stays not downloaded and is not applied.
                    file.delete();
                    a_2.a(6, (int) (System.currentTimeMillis() - startTime), null);
                    return;
                }

                a_2.a(5, (int) (System.currentTimeMillis() - startTime), null);
                stickConfig.setDownloaded(true);
                // Merges the now-downloaded config into the list through the singleton and
                // rewrites the cache.
                StickerConfigManager.instance().writeStickerConfig(stickConfig);
                // The sticker is applied only if the user has not picked another one since; a null
                // wrapper skips the switch.
                if (null != trackerWrapper && stickConfig.getName().equals(mLastClickStickName)) {
                    trackerWrapper.getmTrackerManager().switchSticker(stickConfig);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                a_2.a(6, (int) (System.currentTimeMillis() - startTime), null);
            }
        });
    }

    private String getRealDownloadUrl(MyStickerConfig stickerConfig) {
        // A source type of null or "0" uses the superclass download URL built from the configured
        // sticker URL. Any other value joins the base URL, dir and ".zip"; for example, base "B/",
        // dir "cat" and type "1" give "B/cat.zip".
        return (stickerConfig.getSourceType() == null || "0".equals(stickerConfig.getSourceType()))
                ? stickerConfig.getDownloadUrl(Config.getStickerUrl())
                : stickerConfig.getBaseUrl() + stickerConfig.getDir() + ".zip";
    }

    public MyStickerConfig getNoneStickerConfig() {
        return sEmptyStickerConfig;
    }

    /**
     * An unknown name is appended to the list. For a known name, a true downloaded flag on the
     * existing entry is copied to the new config before update merges it in. In both cases the
     * cache is rewritten.
     */
    synchronized public void writeStickerConfig(MyStickerConfig configNew) {
        if (configNew != null) {
            MyStickerConfig configOld = findStickerConfig(configNew.getName());
            if (configOld == null) {
                configs.add(configNew);
            } else {
                if (configOld.isDownloaded())
                    configNew.setDownloaded(configOld.isDownloaded());
                configOld.update(configNew);
            }
            updateFile();
        }
    }
}
