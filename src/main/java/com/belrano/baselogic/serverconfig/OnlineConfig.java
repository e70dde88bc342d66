/*
 * Keeps the server-pushed app configuration as a lazily built singleton. The constructor reads the
 * saved JSON file from the data path (GBK encoding) and splits it into a version number, a
 * "config" object and a "resource" object. Getters read keys from "config", and most text getters
 * pick a "_cn" or "_en" key by locale. requestUpdate sends the current version to
 * "/appconfig/get". When the reply carries a different version, onTaskFinish applies it,
 * overwrites the file and then tells the registered listeners, in that order.
 */
package com.belrano.baselogic.serverconfig;

import com.belrano.baselogic.base.BaseApp;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class OnlineConfig implements HttpTask.Listener {
    private static OnlineConfig instance;
    /**
     * Non-null once the constructor has run, because applyConfig replaces a missing object with an
     * empty one.
     */
    private JSONObject config;
    private JSONObject resource;
    private HttpTask task;
    /**
     * A set, so a listener added twice is notified once; nothing here removes listeners.
     */
    private final HashSet<OnlineConfigUpdateListener> listeners = new HashSet<>();

    /**
     * 0 when there is no saved file or no "version" key, since optInt defaults to 0; it is sent
     * with every update request.
     */
    private int version;

    private String getConfigFilePath() {
        return PathManager.getInstance().getDataPath() + "OnlineConfig.dat";
    }

    public static OnlineConfig getInstance() {
        // The outer check skips the lock once the object exists; the inner check stops two threads
        // that both passed the outer check from building two objects.
        if (instance == null) {
            synchronized (OnlineConfig.class) {
                if (instance == null) {
                    instance = new OnlineConfig();
                }
            }
        }
        return instance;
    }

    private OnlineConfig() {
        // Loading happens in the constructor, so the first getInstance call reads the file
        // synchronously.
        loadFromFile();
    }

    private void loadFromFile() {
        String path = getConfigFilePath();
        JSONObject object = FileEx.readJson(new File(path), "GBK");
        applyConfig(object);
    }

    /**
     * With a non-null object, all three fields are replaced, including by null when a key is
     * absent, and the nulls then become empty objects. With a null object, the earlier values are
     * kept. Example: {"version":3} gives version 3 and empty config and resource.
     */
    private void applyConfig(JSONObject object) {
        if (object != null) {
            version = object.optInt("version");
            config = object.optJSONObject("config");
            resource = object.optJSONObject("resource");
        }

        if (config == null) {
            config = new JSONObject();
        }

        if (resource == null) {
            resource = new JSONObject();
        }
    }

    /**
     * The whole server reply is written, not just "config", so the next start loads the same
     * version, config and resource.
     */
    private void saveToFile(JSONObject object) {
        FileEx.writeJson(object, new File(getConfigFilePath()), "GBK");
    }

    public JSONObject getConfig() {

        if (config == null) {
            config = new JSONObject();
        }

        return config;
    }

    public boolean isHookSystemHandlerEnabled() {
        return getConfig().optBoolean("hook_system_handler_enable", false);
    }

    public String getRtcAvgPrice() {
        // The locale picks the key suffix; optString returns "" when that key is absent.
        if (AndroidPlatformUtil.isChineseLocale()) {
            return getConfig().optString("rtc_avg_price_cn");
        }

        return getConfig().optString("rtc_avg_price_en");
    }

    public String getWhiteBoardUrl() {
        return getConfig().optString("white_board_url");
    }

    public String getAndroidCameraRotateDevices() {
        // Returns a comma-separated string: the fixed names first, then the server value. For
        // example, a server value "ABC-1" gives "...,SCM-AL09,ABC-1". An absent key leaves a
        // trailing comma.
        return "MRX-W09,MRX-AL09,MRX-AL19,BAH3-AL00,BAH3-W09,SCM-W09,SCM-AL09," + getConfig().optString("android_camera_rotate_device");
    }

    /**
     * Same as getGovLogoUrl with type 0, so i = 2 reads "gov_logo_url_0_2".
     */
    public String getGovLogo(int i) {
        return getGovLogoUrl(0, i);
    }

    /**
     * The key is built from both numbers: type 1 and i 3 read "gov_logo_url_1_3"; "" if absent.
     */
    public String getGovLogoUrl(int type, int i) {
        return getConfig().optString("gov_logo_url_" + type + "_" + i);
    }

    public boolean isRendavelJuniorVerify() {
        return getConfig().optBoolean("rendavel_junior_verify");
    }

    public String getRtcHandupConfirm() {
        if (AndroidPlatformUtil.isChineseLocale()) {
            return getConfig().optString("rtc_handup_confirm_cn");
        }
        return getConfig().optString("rtc_handup_confirm_en");
    }

    public String getReservePic() {
        if (AndroidPlatformUtil.isChineseLocale()) {
            return getConfig().optString("reserve_pic_cn");
        }
        return getConfig().optString("reserve_pic_en");
    }

    public String getChgPriceConfirm() {
        if (AndroidPlatformUtil.isChineseLocale()) {
            return getConfig().optString("chg_price_confirm_cn");
        }
        return getConfig().optString("chg_price_confirm_en");
    }

    public String getPriceChangeTip() {
        if (AndroidPlatformUtil.isChineseLocale()) {
            return getConfig().optString("price_change_tip_cn");
        }
        return getConfig().optString("price_change_tip_en");
    }

    public String getPriceTrailTip() {
        if (AndroidPlatformUtil.isChineseLocale()) {
            return getConfig().optString("price_trail_tip_cn");
        }
        return getConfig().optString("price_trail_tip_en");
    }

    public String getRefundRateTip() {
        if (AndroidPlatformUtil.isChineseLocale()) {
            return getConfig().optString("refund_rate_tip_cn");
        }
        return getConfig().optString("refund_rate_tip_en");
    }

    /**
     * The teacher check comes first, so it wins if both app checks are true. Returns null when the
     * key is absent or its value is not an object.
     */
    public JSONObject getSplashAction() {
        if (BaseApp.isTeacherApp()) {
            return getConfig().optJSONObject("splash_action_teacher");
        }

        if (BaseApp.isJuniorApp()) {
            return getConfig().optJSONObject("splash_action_student_junior");
        }

        return getConfig().optJSONObject("splash_action_student");
    }

    /**
     * Generic lookup for keys without a typed getter; "" when absent.
     */
    public String getConfigString(String key) {
        return getConfig().optString(key);
    }

    public void addUpdateListener(OnlineConfigUpdateListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns the live object, which the next applied update replaces; OnlineResourceManager reads
     * download entries from it.
     */
    public JSONObject getResource() {
        return resource;
    }

    public void requestUpdate() {
        // task is non-null while a request is in flight, so calls made during that time are
        // dropped instead of queued.
        if (task != null) {
            return;
        }

        task = new HttpTaskBuilder("/appconfig/get")
                .addParam("version", version)
                .setListener(this)
                .execute();
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // Cleared before any early return, so a failed or unchanged reply still lets the next
        // requestUpdate go out.
        this.task = null;

        HttpEngine.Result result = task.result;
        JSONObject object = result.data;

        if (!result.success || object == null) {
            return;
        }

        // A reply without "version" falls back to the current one. For example, with current 5 and
        // no key, 5 == 5 returns early and the reply is ignored.
        int version = object.optInt("version", this.version);

        LogEx.d("mVersion: " + this.version + ", version: " + version);
        LogEx.d("object: " + object.toString());

        // Any differing version, higher or lower, is applied; an equal one is dropped without
        // saving or notifying.
        if (this.version == version) {
            return;
        }

        // Applied before saving and notifying, so listeners that read getConfig or getResource see
        // the new data.
        applyConfig(object);
        saveToFile(object);

        // Iterating over a copy lets a listener register another listener during its callback
        // without a concurrent-modification failure.
        for (OnlineConfigUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onOnlineConfigUpdate();
        }
    }

    /**
     * Called only after a new version has been applied and saved.
     */
    public interface OnlineConfigUpdateListener {
        void onOnlineConfigUpdate();
    }
}
