/*
 * Asks the server whether a newer app build exists and keeps the answer on the device. checkUpdate
 * sends the current version name, a force-support flag and the ABI to the version-check endpoint,
 * with this singleton as the HTTP listener. onTaskFinish then saves the update flag, builds a
 * VersionData from the response and passes everything to the listener set through setListener,
 * which is dropped after that one call. VersionData is stored as one JSON string through load and
 * save, apart from the request path.
 */
package com.obvalia.baselogic.checkupdate;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.RomUtil;
import com.obvalia.utils.Util;
import com.obvalia.utils.storage.AppKeyValueStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App升级管理类
 */
public class CheckUpdateManager implements HttpTask.Listener {
    /**
     * 升级信息
     */
    public static class VersionData {
        /**
         * 新版本号
         */
        public String versionName;

        /**
         * 升级说明
         */
        public String details;

        /**
         * 升级地址
         */
        public String url;

        /**
         * 升级动作 redone|alertone|alert/force
         */
        public String action;

        /**
         * One store key holds the whole record as JSON, and save overwrites it, so only the last
         * saved version is kept.
         */
        private static final String KEY_VER_DATA = "CUM.ver_data";

        /**
         * 最新的升级包信息
         * @return 升级包信息
         */
        public static VersionData load() {
            // Returns null when nothing has been stored and also when the stored text fails to
            // parse, because the object is created only after the JSON constructor succeeds;
            // absent fields come back from optString as empty strings.
            VersionData versionData = null;
            String data = AppKeyValueStore.getStringWithDefault(KEY_VER_DATA,"");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    versionData = new VersionData();
                    versionData.versionName = jsonObject.optString("ver_name");
                    versionData.details = jsonObject.optString("details");
                    versionData.url = jsonObject.optString("url");
                    versionData.action = jsonObject.optString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return versionData;
        }

        /**
         * 保存升级包信息
         */
        public void save() {
            // The stored field names (ver_name, details, url) differ from the server's names (ver,
            // detail, link); load reads these stored names, so both methods must change together.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ver_name", versionName);
                jsonObject.put("details", details);
                jsonObject.put("url", url);
                jsonObject.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppKeyValueStore.putString(KEY_VER_DATA, jsonObject.toString());
        }
    }


    private static CheckUpdateManager instance;

    /**
     * 获取单例对象
     */
    public static synchronized CheckUpdateManager getInstance() {
        if (instance == null) {
            instance = new CheckUpdateManager();
        }
        return instance;
    }

    private OnCheckUpdateListener listener;

    /**
     * 有更新
     */
    public boolean canUpdate = false;

    /**
     * 私有构造函数
     */
    private CheckUpdateManager() {
        // Restores the last known update flag, so canUpdate has a value before any check has run
        // in this process.
        loadCanUpdate();
    }

    private void loadCanUpdate() {
        canUpdate = AppKeyValueStore.getBooleanWithDefault("CUM.can_update", false);
    }

    private void saveCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
        AppKeyValueStore.putBoolean("CUM.can_update", canUpdate);
    }

    /**
     * 检查升级
     */
    public void checkUpdate(LifecycleOwner lifecycleOwner) {
        JSONObject params = new JSONObject();
        try {
            // A JSONException here is only logged, and the request is still sent with whatever
            // params were already added.
            params.put("ver", Util.getVersionName(BaseApp.getApplication()));
            params.put("supportforce", true);
            params.put("abi", RomUtil.getAbi());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/appconfig/version_check")
                .putParams(params)
                .setLifecycleOwner(lifecycleOwner)
                .setListener(this)
                .build();
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(OnCheckUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 检查升级回调
     */
    public interface OnCheckUpdateListener {
        void onCheckUpdateResult(boolean success, boolean canUpdate, VersionData versionData, String msg);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        VersionData data = null;
        HttpEngine.Result result = task.result;
        boolean canUpdate = false;
        // On failure nothing is saved, so the previously stored canUpdate stays; data stays null
        // unless the server reports update as true.
        if (result.success) {
            JSONObject jsonObject = result.data;
            canUpdate = jsonObject.optBoolean("update");
            saveCanUpdate(canUpdate);
            if (canUpdate) {
                data = new VersionData();
                data.versionName = jsonObject.optString("ver");
                data.details = jsonObject.optString("detail");
                data.url = jsonObject.optString("link");
                data.action = jsonObject.optString("action");
            }
        }

        if (listener != null) {
            listener.onCheckUpdateResult(task.result.success, canUpdate, data, task.result.getErrorMessage());
            // Clearing makes the listener one-shot: a later check reports only to whoever calls
            // setListener again.
            listener = null;
        }
    }
}
