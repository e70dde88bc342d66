/*
 * Gathers app, device, network, identifier and location attributes into one process-wide instance
 * and serializes them as JSON for logged events. The private constructor leaves every field at its
 * default. refresh runs initBaseInfo, which takes the context from ContextUtil and fills the
 * fields, so it must run before the JSON builders return real values. buildEventJson nests all
 * groups, the event's own values, optional resource-position entries and the session id into one
 * string. The smaller *Json methods each return one group, or null when a put throws. User id,
 * product id and similar values come from TKLog.
 */
package com.obvalia.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obvalia.log.model.Session;
import com.obvalia.log.model.SpmInfo;
import com.obvalia.log.util.ContextUtil;
import com.obvalia.log.util.LogUtil;
import com.obvalia.log.util.PlatformUtil;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class LogBuriedSchema {
    private static volatile LogBuriedSchema instance = null;
    private Context context;

    private String timeZone;

    private String channel;
    private String language;
    private String versionName;
    private String versionCode;
    private String packageName;
    /**
     * Starts at 9. initAppInfo replaces it with TKLog's product id, or with the app source when
     * the product id is -1.
     */
    private int product = 9;

    private final int platform = 2;
    /**
     * Stays 3 until initDeviceInfo sets it to 2 for a tablet or 1 otherwise.
     */
    private int subPlatform = 3;
    private String osVersion;
    private String brand;
    private String model;
    private String imei;
    private String imsi;
    private String scale;

    /**
     * Stays 8 until initNetworkInfo reads the type from LogUtil.
     */
    private int networkType = 8;
    private String isp;

    private String country;
    private String province;
    private String city;
    private String county;
    private String street;
    private Double latitude;
    private Double longitude;

    private String deviceId;

    private boolean isTest = false;
    private String opUser = "";

    private LogBuriedSchema() {
    }

    /**
     * Builds "1", then the user id (or "guest" when the id is 0), then the current Unix time in
     * whole seconds. For example, user 42 at 5000 ms yields "1425". The "#" pattern prints the
     * long with no grouping or decimals.
     */
    private String genSessionId() {
        StringBuilder strBulider = new StringBuilder();
        strBulider.append("1");
        long user_id = TKLog.getUserId();
        if (user_id == 0) {
            strBulider.append("guest");
        } else {
            strBulider.append(user_id);
        }
        /*unix时间戳*/
        strBulider.append(new DecimalFormat("#").format(System.currentTimeMillis() / 1000));
        return strBulider.toString();
    }

    private void initAppInfo() {
        channel = LogUtil.getPackageName();
        language = Locale.getDefault().getLanguage();
        versionName = LogUtil.getVersionName(context);
        versionCode = "" + LogUtil.getVersionCode(context);
        packageName = context.getPackageName();
        // A product id of -1 means none is set, so the app source is used.
        if (TKLog.getProductId() != -1) {
            product = TKLog.getProductId();
        } else {
            product = TKLog.getAppSrc();
        }
    }

    private void initDeviceInfo() {
        subPlatform = PlatformUtil.isTablet(context) ? 2 : 1;
        osVersion = android.os.Build.VERSION.RELEASE;
        brand = android.os.Build.BRAND;
        model = android.os.Build.MODEL;
        imei = TKLog.getPhoneDeviceID();
        imsi = TKLog.getImsi();
        scale = PlatformUtil.getResolution(context);
    }

    private void initDeviceId() {
        // Obtained through PlatformUtil's INSTANCE object, unlike the static PlatformUtil calls
        // above.
        deviceId = PlatformUtil.INSTANCE.getDeviceId(context);
    }

    private void resetLocation() {
        country = null;
        province = null;
        city = null;
        county = null;
        street = null;
        // Clears the place names to null and sets both coordinates to 0.0, so after a refresh
        // events carry numeric coordinates even with no known place.
        longitude = latitude = 0.0;
    }

    private void initBaseInfo() {
        // The context must be set first, because initAppInfo, initNetworkInfo, initDeviceInfo and
        // initDeviceId all read it.
        context = ContextUtil.INSTANCE.getContext();
        // getRawOffset is in milliseconds, so the value is stored as seconds in text; a +8 h
        // offset (28800000 ms) becomes "28800". Daylight saving is not part of the raw offset.
        timeZone = String.valueOf(TimeZone.getDefault().getRawOffset() / 1000);

        initAppInfo();
        initNetworkInfo();
        initDeviceInfo();
        initDeviceId();

        resetLocation();
    }

    /**
     * Double-checked lazy init; the field is volatile, so a fully constructed instance is published.
     */
    public static LogBuriedSchema getInstance() {
        if (instance == null) {
            synchronized (LogBuriedSchema.class) {
                if (instance == null) {
                    instance = new LogBuriedSchema();
                }
            }
        }
        return instance;
    }

    /**
     * Writes product into field A and the session id into field E of the passed SpmInfo, changing
     * the caller's object. It then stores the object's toString under name. A failed put is
     * ignored.
     */
    private void putSpmInfo(JSONObject jsonObject, SpmInfo spmInfo, String session_id, String name) {
        spmInfo.setA(String.valueOf(product));
        spmInfo.setE(session_id);
        try {
            jsonObject.put(name, spmInfo.toString());
        } catch (Exception E) {
        }
    }

    /**
     * Returns null instead of a partial object if any put throws; the other group builders below
     * behave the same way.
     */
    public JSONObject appJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product", product);
            jsonObject.put("channel", channel);
            jsonObject.put("language", language);
            jsonObject.put("version_code", versionCode);
            jsonObject.put("version_name", versionName);
            jsonObject.put("package_name", packageName);

            return jsonObject;
        } catch (Exception e) {

        }
        return null;
    }

    public JSONObject deviceJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", platform);
            jsonObject.put("sub_platform", subPlatform);
            jsonObject.put("os_version", osVersion);
            jsonObject.put("brand", brand);
            jsonObject.put("imei", imei);
            jsonObject.put("model", model);
            jsonObject.put("imsi", imsi);
            jsonObject.put("scale", scale);

            return jsonObject;
        } catch (Exception e) {

        }
        return null;
    }

    public JSONObject identifierJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceId);
            long user_id = TKLog.getUserId();
            jsonObject.put("user_id", user_id);
            return jsonObject;
        } catch (Exception E) {

        }
        return null;
    }

    /**
     * Place names are written as empty strings here; only latitude and longitude come from the
     * fields.
     */
    public JSONObject locationJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("country", "");
            jsonObject.put("province", "");
            jsonObject.put("city", "");
            jsonObject.put("county", "");
            jsonObject.put("street", "");
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);

            return jsonObject;
        } catch (Exception e) {

        }
        return null;
    }

    public JSONObject networkJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("network_type", networkType);
            jsonObject.put("isp", isp);
            return jsonObject;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Every group is rebuilt from the current fields on each call. The user id is read fresh from
     * TKLog, so a login change shows up without a refresh. Any exception stops the filling, and
     * the partly built object is still serialized, so the result is a string in every case.
     */
    public String buildEventJson(long log_id, long client_ts, int logtype, int event_type, int auto_track, SpmInfo[] spmList,
                                 String biz_content,
                                 String event_content) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsBuryPoint = new JSONObject();
            jsBuryPoint.put("logtype", logtype);
            jsBuryPoint.put("log_id", log_id);
            jsBuryPoint.put("event_type", event_type);
            jsBuryPoint.put("auto_track", auto_track);
            jsonObject.put("buried_point", jsBuryPoint);

            JSONObject jsIdentifier = new JSONObject();
            jsIdentifier.put("device_id", deviceId);
            long user_id = TKLog.getUserId();
            jsIdentifier.put("user_id", user_id);
            jsonObject.put("identifier", jsIdentifier);

            JSONObject jsTime = new JSONObject();
            jsTime.put("client_ts", client_ts);
            jsTime.put("time_zone", timeZone);
            jsonObject.put("time", jsTime);

            JSONObject jsApp = new JSONObject();
            jsApp.put("product", product);
            jsApp.put("channel", channel);
            jsApp.put("language", language);
            jsApp.put("version_code", versionCode);
            jsApp.put("version_name", versionName);
            jsApp.put("package_name", packageName);
            jsonObject.put("app", jsApp);

            JSONObject jsDevice = new JSONObject();
            jsDevice.put("platform", platform);
            jsDevice.put("sub_platform", subPlatform);
            jsDevice.put("os_version", osVersion);
            jsDevice.put("brand", brand);
            jsDevice.put("imei", imei);
            jsDevice.put("model", model);
            jsDevice.put("imsi", imsi);
            jsDevice.put("scale", scale);
            jsonObject.put("device", jsDevice);

            JSONObject jsNetwork = new JSONObject();
            jsNetwork.put("network_type", networkType);
            jsNetwork.put("isp", isp);
            jsonObject.put("network", jsNetwork);

            JSONObject jsLocation = new JSONObject();
            jsLocation.put("country", country);
            jsLocation.put("province", province);
            jsLocation.put("city", city);
            jsLocation.put("county", county);
            jsLocation.put("street", street);
            jsLocation.put("latitude", latitude);
            jsLocation.put("longitude", longitude);
            jsonObject.put("location", jsLocation);

            // resource_position is added only when spmList is non-null. Lengths 1 to 3 fill
            // spm_curr, spm and spm_refer in order; a later entry is written only if the earlier
            // optional ones are non-null. For example, length 3 with spmList[1] null skips
            // spm_refer even when spmList[2] is set. Other lengths leave an empty object. All
            // entries share one genSessionId value.
            if (spmList != null) {
                JSONObject jsSpm = new JSONObject();
                String session_id = genSessionId();
                switch (spmList.length) {
                    case 1: {
                        putSpmInfo(jsSpm, spmList[0], session_id, "spm_curr");
                        break;
                    }
                    case 2: {
                        putSpmInfo(jsSpm, spmList[0], session_id, "spm_curr");
                        if (spmList[1] != null)
                            putSpmInfo(jsSpm, spmList[1], session_id, "spm");
                        break;
                    }
                    case 3: {
                        putSpmInfo(jsSpm, spmList[0], session_id, "spm_curr");
                        if (spmList[1] != null) {
                            putSpmInfo(jsSpm, spmList[1], session_id, "spm");
                            if (spmList[2] != null) {
                                putSpmInfo(jsSpm, spmList[2], session_id, "spm_refer");
                            }
                        }
                        break;
                    }
                }
                jsonObject.put("resource_position", jsSpm);
            }

            JSONObject jsRound = new JSONObject();
            // The session group uses Session.sessionId, which is separate from the id that
            // genSessionId writes into the resource entries.
            jsRound.put("session_id", String.valueOf(Session.sessionId));
            jsonObject.put("session", jsRound);

            JSONObject jsCustom = new JSONObject();
            // biz_content is left out when null or empty, while event_content is put as given.
            // JSONObject.put with a null value removes the key, so a null event_content adds
            // nothing.
            if (!TextUtils.isEmpty(biz_content))
                jsCustom.put("biz_content", biz_content);
            jsCustom.put("event_content", event_content);
            jsonObject.put("custom", jsCustom);
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    public JSONObject sessionJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", String.valueOf(Session.sessionId));
            return jsonObject;
        } catch (Exception e) {
        }
        return null;
    }

    JSONObject testJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_test", isTest);
            jsonObject.put("opuser", opUser);
            return jsonObject;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Re-reads all app, device, network and id values and clears the location;
     * LogManager.refreshBuriedSchema calls it.
     */
    public void refresh() {
        initBaseInfo();
    }

    boolean isTestMode() {
        return isTest;
    }

    /**
     * Public so the network values can be re-read on their own. It uses the context stored by
     * initBaseInfo, so a refresh must have run first.
     */
    public void initNetworkInfo() {
        networkType = LogUtil.getNetworkType();
        isp = LogUtil.getSimOperatorName(context);
    }
}
