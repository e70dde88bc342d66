/*
 * Holds the sticker effect list and the bundle files as a lazily created singleton. The
 * constructor fills the list from a JSON cache file in the data directory, read as GBK.
 * fetchStickers picks a production or test list URL and downloads it. On success it parses the
 * "ent" object, rewrites the cache and reports the list; on failure it retries once with a backup
 * URL before reporting. Each parse starts the list with Effect.e() and follows it with the parsed
 * stickers. downloadBundle saves an effect's bundle file into the bundle directory unless it is
 * already there. Log messages go to BundleUtil.
 */
package cn.obvalia.talk.module.faceunity.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.obvalia.talk.module.classroom.helper.NewClassRoomLargeHelper;

import com.faceunity.BundleUtil;
import com.faceunity.entity.Effect;
import com.faceunity.render.OnFaceUnityLogListener;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.GetTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ARStickerManager {
    /**
     * Created on the first getInstance call.
     */
    private static ARStickerManager instance;

    /**
     * The same list object is returned by getEffects and passed to onStickersLoaded, so every
     * parse also changes the list an adapter already holds.
     */
    private List<Effect> effects = new ArrayList<>();

    private ARStickerManager() {
        loadCache();
    }

    private String getCacheFilePath() {
        return PathManager.getInstance().getDataDir() + "ar_sticker_manager.dat";
    }

    private void fetchStickerList(String url, final OnGetStickerFinished finished) {
        GetTask getTask = new GetTask(url, true, HttpEngine.getInstance(), task -> {
            if (task.result.success) {
                log("update effect list success");
                JSONObject ent = task.result.data.optJSONObject("ent");
                // A missing "ent" gives null, so parseStickers keeps the old list, and saveEffects
                // rewrites the cache from it.
                parseStickers(ent);
                saveEffects();
                if (finished != null) {
                    finished.onStickersLoaded(effects);
                }

            } else {
                log("update effect list failed: " + task.result.errorMessage());

                // the backup list is the last resort; otherwise retry with it
                if (TextUtils.equals(url, "https://cdn.example/static/faceunity/backup/bundles_new.json")) {
                    if (finished != null) {
                        finished.onStickersFailed(task.result.errorMessage());
                    }
                } else {
                    // A failure at the primary URL is never reported directly; only the backup
                    // URL's failure reaches onStickersFailed, and a backup URL is never retried.
                    fetchStickerList("https://cdn.example/static/faceunity/backup/bundles_new" +
                            ".json", finished);
                }
            }
        });
        getTask.execute();
    }

    public static ARStickerManager getInstance() {
        if (instance == null) {
            instance = new ARStickerManager();
        }
        return instance;
    }

    private void loadCache() {
        // A null result (file missing or unreadable) leaves the list empty until a fetch succeeds.
        JSONObject cache = FileEx.readJson(new File(getCacheFilePath()), "GBK");
        if (cache == null) {
            return;
        }
        parseStickers(cache);
    }

    /**
     * A null response leaves the list untouched. Otherwise the list is replaced by the Effect.e()
     * entry plus each sticker that Effect.f converts to non-null; e.g. 3 stickers with one failing
     * give a size of 3. A missing "stickers" array gives the first entry alone.
     */
    private void parseStickers(JSONObject response) {
        if (response != null) {

            effects.clear();
            effects.add(Effect.e());

            JSONArray stickers = response.optJSONArray("stickers");
            List<Effect> tempList = new ArrayList<>();
            if (stickers != null) {
                for (int i = 0; i < stickers.length(); i++) {
                    Effect effect = Effect.f(stickers.optJSONObject(i));
                    if (effect != null) {
                        tempList.add(effect);
                    }
                }
                effects.addAll(tempList);
            }
        }
    }

    /**
     * A null argument deletes the cache; saveEffects always passes a non-null object.
     */
    private void writeCacheFile(JSONObject data) {
        if (data == null) {
            new File(getCacheFilePath()).delete();
            return;
        }
        FileEx.writeJson(data, new File(getCacheFilePath()), "GBK");
    }

    private void saveEffects() {
        JSONObject temp = new JSONObject();
        JSONArray stickers = new JSONArray();
        for (Effect effect : effects) {
            // Effects with an empty bundle name are not written; the parse in loadCache puts
            // Effect.e() back at the front.
            if (!TextUtils.isEmpty(effect.a())) {
                stickers.put(effect.h());
            }
        }
        try {
            temp.put("stickers", stickers);
            writeCacheFile(temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the external data directory and falls back to the internal one when the path is
     * empty.
     */
    public String getBundleDir() {
        String path = PathManager.getInstance().getExternalDataDir();
        if (TextUtils.isEmpty(path)) {
            path = PathManager.getInstance().getDataDir();
        }
        return path + "bundle" + File.separator;
    }

    public void downloadBundle(final Effect effect, final OnDownloadBundleListener callback) {
        final String bundleName = effect.a();
        // An empty name or an existing file skips the download and calls back synchronously on the
        // caller's thread.
        if (!TextUtils.isEmpty(bundleName) && !(new File(getBundleDir() + bundleName).exists())) {
            if (!(new File(getBundleDir()).exists())) {
                new File(getBundleDir()).mkdirs();
            }
            final String filePath = getBundleDir() + bundleName;

            log(String.format("download bundle, non-exists, effect : %s, url = %s", bundleName,
                    effect.b()));
            new DownloadTask(effect.b(), HttpEngine.getInstance(), filePath, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    if (task.result.success) {
                        log(String.format("download bundle, non-exists, effect : " +
                                "%s, success", bundleName));
                        if (callback != null) {
                            callback.onDownloaded();
                        }
                    } else {
                        log(String.format("download bundle, non-exists, effect : " +
                                "%s, failed", bundleName));
                        // Removes the partial file so isDownloaded does not count it as present.
                        new File(filePath).delete();
                        // Only the wrapper interface hears about failures; a plain
                        // OnDownloadBundleListener gets no call.
                        if (callback instanceof OnDownloadBundleListenerWrapper) {
                            ((OnDownloadBundleListenerWrapper)callback).onDownloadFailed(task.result.errorCode,
                                    task.result.errorMessage());
                        }
                    }
                }
            }).execute();

        } else {
            log("download bundle, exists, effect : " + bundleName);
            if (callback != null) {
                callback.onDownloaded();
            }
        }
    }

    public List<Effect> getEffects() {
        return effects;
    }

    public void fetchStickers(OnGetStickerFinished finished) {
        // Uses the production list when no application context is available.
        boolean prd = true;
        if (ContextUtil.getContext() != null) {
            prd = NewClassRoomLargeHelper.isDefaultEnv(ContextUtil.getContext());
        }
        String url = prd ? "https://cdn.example/static/faceunity/bundles_new.json" :
                "https://cdn.example/static/faceunity/bundles_test.json";
        fetchStickerList(url, finished);
    }

    public boolean isDownloaded(@NonNull Effect effect) {
        String name = effect.a();
        // An effect with no bundle name counts as downloaded.
        return TextUtils.isEmpty(name) || (new File(getBundleDir() + name)).exists();
    }

    public interface OnGetStickerFinished {
        void onStickersLoaded(List<Effect> effects);

        void onStickersFailed(String message);
    }

    public interface OnDownloadBundleListener {
        void onDownloaded();
    }

    public interface OnDownloadBundleListenerWrapper extends OnDownloadBundleListener{
        void onDownloadFailed(int code, String message);
    }

    public synchronized void log(String message) {
        BundleUtil.b().c(message);
    }

    public synchronized void setLogListener(OnFaceUnityLogListener listener) {
        BundleUtil.b().d(listener);
    }

}
