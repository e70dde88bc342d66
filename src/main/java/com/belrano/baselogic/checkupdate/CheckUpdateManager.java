/*
 * Asks the server whether a newer app build exists and passes the answer to one registered
 * callback. checkUpdate posts the installed version, a support-force flag and the CPU ABI to the
 * version-check endpoint, and the HTTP layer reports back through onTaskFinish. That method stores
 * the update flag, builds a VersionData when an update is needed, and calls the listener once
 * before clearing it. VersionData also writes itself to and reads itself from shared preferences
 * as a JSON string.
 */
package com.belrano.baselogic.checkupdate;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.belrano.baselogic.base.BaseApp;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.utils.RomUtil;
import com.obvalia.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateManager implements HttpTask.Listener {
    /**
     * In-memory copy of the persisted flag: it is read when the singleton is built and rewritten
     * after every successful check.
     */
    public boolean canUpdate = false;


    /**
     * onTaskFinish maps the response keys ver, detail and link into these fields, while save and
     * load use their own keys.
     */
    public static class VersionData {
        public String versionName;
        public String details;
        public String url;
        public String action;

        private static final String SP_NAME = "CUM.ver_data";

        @Nullable
        public static VersionData load() {
            String config = SPUtil.getString2(SP_NAME, "");

            // A missing or empty stored value yields null, as does malformed JSON below; missing
            // keys inside valid JSON load as empty strings.
            if (TextUtils.isEmpty(config)) {
                return null;
            }

            try {
                JSONObject jsonObject = new JSONObject(config);
                VersionData data = new VersionData();
                data.versionName = jsonObject.optString("ver_name");
                data.details = jsonObject.optString("details");
                data.url = jsonObject.optString("url");
                data.action = jsonObject.optString("action");
                return data;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        public void save() {
            JSONObject jsonObject = new JSONObject();
            try {
                // Putting a null field removes that key, so load reads it back as an empty string
                // rather than null.
                jsonObject.put("ver_name", versionName);
                jsonObject.put("details", details);
                jsonObject.put("url", url);
                jsonObject.put("action", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SPUtil.putString3(SP_NAME, jsonObject.toString());
        }
    }


    private static CheckUpdateManager instance = null;

    private CheckUpdateManager() {
        loadCanUpdate();
    }

    /**
     * Lazily creates the single shared instance under the class lock.
     */
    public synchronized static CheckUpdateManager getInstance() {
        if (instance == null) {
            instance = new CheckUpdateManager();
        }

        return instance;
    }

    private static String kSPCanUpdate = "CUM.can_update";

    private void loadCanUpdate() {
        canUpdate = SPUtil.getBoolean2(kSPCanUpdate, false);
    }

    private void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
        SPUtil.putBoolean3(kSPCanUpdate, canUpdate);
    }

    private OnCheckUpdateListener listener;

    public void checkUpdate(LifecycleOwner owner) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ver", Util.appVersion(BaseApp.instance()));
            jsonObject.put("supportforce", true);
            jsonObject.put("abi", RomUtil.cpuAbi());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is tied to the owner's lifecycle and reports to onTaskFinish on this object.
        new HttpTaskBuilder("/appconfig/version_check")
                .params(jsonObject)
                .bindLifecycle(owner)
                .listener(this)
                .execute();
    }

    public void setListener(OnCheckUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // On a failed request these defaults are sent as they are, and canUpdate keeps its
        // previous value; a missing update key counts as false.
        boolean needUpdate = false;
        boolean success = false;
        VersionData versionData = null;
        if (task.result.success) {
            success = true;
            JSONObject json = task.result.data;
            needUpdate = json.optBoolean("update");
            setCanUpdate(needUpdate);
            if (needUpdate) {
                versionData = new VersionData();
                versionData.versionName = json.optString("ver");
                versionData.details = json.optString("detail");
                versionData.url = json.optString("link");
                versionData.action = json.optString("action");
            }
        }

        // Reading into a local and clearing the field after the call makes each listener one-shot,
        // so it must be set again for the next check.
        OnCheckUpdateListener listener = this.listener;
        if (listener != null) {
            listener.onCheckResult(success, needUpdate, versionData, task.result.errorMessage());
            this.listener = null;
        }
    }

    public interface OnCheckUpdateListener {

        void onCheckResult(boolean success,
                           boolean needUpdate,
                           VersionData versionData,
                           String errMsg);
    }
}
