/*
 * Keeps per-user feature-notice timestamps in a singleton that lives for the whole process.
 * fetchNotify first loads the last saved list from a per-user file. It then requests
 * /specialoffer/getnotify and overwrites that file with the server's items. Each list maps an item
 * "key" to its "spec" long. No method of this class returns either list.
 */
package com.belrano.baselogic.utils;

import com.obvalia.account.AccountImpl;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 功能更新
 */

public class FunctionNotify implements Serializable {

    private static FunctionNotify instance;

    private final NotifyList localNotifyList = new NotifyList();
    private final NotifyList serverNotifyList = new NotifyList();

    private FunctionNotify() {

    }

    /**
     * The file name embeds the current user id and is rebuilt on every call, so switching accounts
     * reads and writes a different file.
     */
    private String getStoragePath() {
        return PathManager.getInstance().getDataDir() +
                "FunctionNotify" + AccountImpl.instance().getUserId() + ".dat";
    }


    /**
     * Created on the first call and reused afterwards.
     */
    public static FunctionNotify getInstance() {
        if (instance == null) {
            instance = new FunctionNotify();
        }
        return instance;
    }

    private void onNotifyResponse(HttpTask task) {
        if (task.result.success) {
            JSONObject ent = task.result.data.optJSONObject("ent");
            if (ent == null) {
                return;
            }
            // Server items are merged into serverNotifyList: a repeated key is replaced and older
            // keys stay. The saved file therefore holds every key received since the singleton was
            // created.
            serverNotifyList.loadItems(ent);
            saveToFile(serverNotifyList.toJson());
        }
    }

    private void loadFromFile() {
        JSONObject jsonObject = FileEx.readJson(new File(getStoragePath()), "GBK");
        if (jsonObject == null) {
            return;
        }
        localNotifyList.loadItems(jsonObject);
    }

    /**
     * A null object deletes the stored file; otherwise the object is written in GBK.
     */
    private void saveToFile(JSONObject jsonObject) {
        if (jsonObject == null) {
            File file = new File(getStoragePath());
            file.delete();
        } else {
            FileEx.writeJson(jsonObject, new File(getStoragePath()), "GBK");
        }
    }

    public void fetchNotify() {
        // The file is read before the request starts, so localNotifyList reflects the previous
        // save, not this response.
        loadFromFile();
        new HttpTaskBuilder("/specialoffer/getnotify")
                .setListener(this::onNotifyResponse)
                .execute();
    }

    private static class NotifyList {
        HashMap<String, Long> timestamps = new HashMap<>();

        void loadItems(JSONObject notifyItems) {
            JSONArray itemArray = notifyItems.optJSONArray("items");
            if (itemArray == null) {
                return;
            }
            for (int i = 0; i < itemArray.length(); ++ i) {
                JSONObject item = itemArray.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // A missing key becomes the empty string and a missing spec becomes 0; for a
                // repeated key the last value wins.
                timestamps.put(item.optString("key"), item.optLong("spec"));
            }
        }

        public JSONObject toJson() {
            JSONObject result = new JSONObject();
            JSONArray itemArray = new JSONArray();
            try {
                for (String key: timestamps.keySet()) {
                    JSONObject item = new JSONObject();
                    item.put("key", key);
                    item.put("spec", timestamps.get(key));
                    itemArray.put(item);
                }
                result.put("items", itemArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
