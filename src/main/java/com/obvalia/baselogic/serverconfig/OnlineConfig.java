/*
 * Keeps server-driven app settings in a GBK-encoded cache file under the cache root: a version
 * number, a config object of keyed strings and a resource object. The single instance loads that
 * file on first use, and applyConfig makes sure config and resource are non-null afterwards.
 * requestUpdate builds a task carrying the current version. When onTaskFinish gets a successful
 * response with a different version, it replaces the fields, rewrites the file and calls the
 * registered listeners. Getters read config keys with optString, so a missing key yields an empty
 * string.
 */
package com.obvalia.baselogic.serverconfig;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class OnlineConfig implements HttpTask.Listener {
    private int version;
    /**
     * Never null after construction, because applyConfig substitutes an empty object; every getter
     * below reads from here.
     */
    private JSONObject config;
    /**
     * Holds per-type resource descriptors read by OnlineResourceManager; it is also replaced by an
     * empty object when absent.
     */
    private JSONObject resource;
    /**
     * Set by requestUpdate and cleared in onTaskFinish; while it is non-null, requestUpdate builds
     * no further task.
     */
    private HttpTask pendingTask;
    /**
     * Callbacks run after a version change is applied; as a HashSet, adding the same listener
     * twice registers it once.
     */
    private final HashSet<OnlineConfigUpdateListener> listeners;

    public interface OnlineConfigUpdateListener {
        void onConfigUpdated();
    }

    /**
     * INSTANCE is created when getInstance first touches this holder class, and class
     * initialisation runs only once, so there is a single instance; the constructor reads the
     * cache file at that moment.
     */
    private static final class OnlineConfigHolder {
        static final OnlineConfig INSTANCE = new OnlineConfig();
    }

    public static OnlineConfig getInstance() {
        return OnlineConfigHolder.INSTANCE;
    }

    private OnlineConfig() {
        listeners = new HashSet<>();
        loadFromFile();
    }

    private String getConfigFilePath() {
        return AppStoragePaths.getCacheRootDir() + "OnlineConfig.dat";
    }

    private String getRequestPath() {
        if (AppInstanceHelper.getAppHelper().isSingaporeMath()) {
            return "/appconfig/singaporemath/get";
        }
        return "/appconfig/get";
    }

    private void loadFromFile() {
        String configPath = getConfigFilePath();
        // Read and write both name GBK, so the file is decoded the same way saveToFile encoded it.
        JSONObject savedData = JsonFiles.readJsonObject(new File(configPath), "GBK");
        applyConfig(savedData);
    }

    private void applyConfig(JSONObject jsonData) {
        // A null argument keeps the current fields; at construction that means version 0 and null
        // objects, which the checks below turn into empty objects.
        if (jsonData != null) {
            version = jsonData.optInt("version");
            config = jsonData.optJSONObject("config");
            resource = jsonData.optJSONObject("resource");
        }

        // Also covers a response without a "config" object, since optJSONObject then returns null.
        if (config == null) {
            config = new JSONObject();
        }

        if (resource == null) {
            resource = new JSONObject();
        }
    }

    private void saveToFile(JSONObject jsonData) {
        String configPath = getConfigFilePath();
        JsonFiles.writeJsonObject(jsonData, new File(configPath), "GBK");
    }

    public JSONObject getConfig() {
        if (config == null) {
            config = new JSONObject();
        }
        return config;
    }

    public String getWhiteBoardUrl() {
        return getConfig().optString("white_board_url");
    }

    // Built-in device models followed by the server-provided list
    public String getAndroidCameraRotateDevices() {
        // The fixed list ends with a comma, so a server value "X1,X2" gives "...,SCM-AL09,X1,X2";
        // with no server value the result ends in a trailing comma.
        return "MRX-W09,MRX-AL09,MRX-AL19,BAH3-AL00,BAH3-W09,SCM-W09,SCM-AL09," + getConfig().optString("android_camera_rotate_device");
    }

    public String getGovLogoUrl(int type, int item) {
        // The key is built as gov_logo_url_<type>_<item>; for example, type 0 and item 2 read
        // gov_logo_url_0_2.
        return getConfig().optString("gov_logo_url_" + type + "_" + item);
    }

    public String getGovLogoUrlByIndex(int item) {
        return getGovLogoUrl(0, item);
    }

    public String getReservePicUrl(){
        // Picks the _cn or _en key from the device language, as the getters below do; there is no
        // fallback to the other language when the chosen key is empty.
        if (AndroidPlatformUtil.isChineseLanguage()) {
            return getConfig().optString("reserve_pic_cn");
        } else {
            return getConfig().optString("reserve_pic_en");
        }
    }

    /**
     * The standard-price page's input hint (the older OnlineConfig's getRtcAvgPrice).
     */
    public String getRtcAvgPrice() {
        if (AndroidPlatformUtil.isChineseLanguage()) {
            return getConfig().optString("rtc_avg_price_cn");
        } else {
            return getConfig().optString("rtc_avg_price_en");
        }
    }

    /**
     * The call's give-up confirmation text (the older OnlineConfig's getRtcHandupConfirm).
     */
    public String getRtcHandupConfirm() {
        if (AndroidPlatformUtil.isChineseLanguage()) {
            return getConfig().optString("rtc_handup_confirm_cn");
        } else {
            return getConfig().optString("rtc_handup_confirm_en");
        }
    }

    /**
     * The standard-price change's confirmation text (the older OnlineConfig's getChgPriceConfirm).
     */
    public String getChgPriceConfirm() {
        if (AndroidPlatformUtil.isChineseLanguage()) {
            return getConfig().optString("chg_price_confirm_cn");
        } else {
            return getConfig().optString("chg_price_confirm_en");
        }
    }

    /**
     * The standard-price page's tip (the older OnlineConfig's getPriceChangeTip).
     */
    public String getPriceChangeTip() {
        if (AndroidPlatformUtil.isChineseLanguage()) {
            return getConfig().optString("price_change_tip_cn");
        } else {
            return getConfig().optString("price_change_tip_en");
        }
    }

    /**
     * The trial-price page's tip (the older OnlineConfig's getPriceTrailTip).
     */
    public String getPriceTrailTip() {
        if (AndroidPlatformUtil.isChineseLanguage()) {
            return getConfig().optString("price_trail_tip_cn");
        } else {
            return getConfig().optString("price_trail_tip_en");
        }
    }

    public String getRefundRateTip(){
        if (AndroidPlatformUtil.isChineseLanguage()) {
            return getConfig().optString("refund_rate_tip_cn");
        } else {
            return getConfig().optString("refund_rate_tip_en");
        }
    }

    public String getString(String key) {
        // Reads any config key directly; returns an empty string when the key is absent.
        return getConfig().optString(key);
    }

    public void addUpdateListener(OnlineConfigUpdateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // Cleared first, so requestUpdate can build a new task even when this response fails or
        // brings no change.
        pendingTask = null;

        HttpEngine.Result result = task.result;
        JSONObject data = result.data;
        if (result.success && data != null) {
            // Defaults to the current version, so a response without "version" counts as
            // unchanged. Example: with version 3 cached, a response with 5 is applied, while a
            // response with no version reads as 3 and nothing happens.
            int version = data.optInt("version", this.version);
            LogEx.d("mVersion: " + this.version + ", version: " + version);
            LogEx.d("object: " + data);
            // Any difference triggers the update, including a lower server version.
            if (this.version != version) {
                applyConfig(data);
                // Saves the whole response, which has the same shape loadFromFile passes to
                // applyConfig on the next start.
                saveToFile(data);

                // Iterates a copy, so a listener may register others during its callback without a
                // ConcurrentModificationException; null entries, which a HashSet can hold, are
                // skipped.
                ArrayList<OnlineConfigUpdateListener> listenerArrayList = new ArrayList<>(listeners);
                for (OnlineConfigUpdateListener listener : listenerArrayList) {
                    if (listener != null) {
                        listener.onConfigUpdated();
                    }
                }
            }
        }
    }

    public void requestUpdate() {
        if (pendingTask == null) {
            // Passes the cached version as the "version" parameter and this instance as listener,
            // so the result arrives in onTaskFinish.
            pendingTask = new HttpTaskBuilder(getRequestPath())
                    .putParam("version", this.version)
                    .setListener(this)
                    .setManualStart()
                    .build();
        }
    }

    public JSONObject getResource() {
        // Returns the live object rather than a copy; OnlineResourceManager reads the per-type md5
        // and url entries from it.
        return resource;
    }
}
