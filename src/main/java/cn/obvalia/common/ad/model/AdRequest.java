/*
 * Builds the JSON bodies for ad requests. A Builder collects a position id, a count, ids to filter
 * out and a debug flag. toJson serialises one request, and the static overload serialises an array
 * of them. Each position gets a fresh id from createResId and an auth value: the MD5 hex of that
 * id joined with AUTH_SECRET. The account mode goes in as uid, and createHeaderJson adds app,
 * device, locale and time-zone fields. The JSON methods catch exceptions and return whatever was
 * filled so far, so a failure yields a partial object rather than an error.
 */
package cn.obvalia.common.ad.model;

import android.content.Context;
import android.os.Build;

import cn.obvalia.common.ad.AdFishHelper;

import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.Util;

import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRequest {
    private static final String KEY_POSITION_ID = "position_id";
    private static final String KEY_REQUEST_ID = "request_id";
    private static final String KEY_NUM = "num";
    private static final String KEY_UID = "uid";
    private static final String KEY_FILTER_AD_IDS = "filter_ad_ids";
    private static final String KEY_AUTH = "auth";
    private static final String KEY_HEADER = "header";
    private static final String KEY_DEBUG = "debug";
    /**
     * Shared by both toJson overloads, so changing it changes every auth value sent.
     */
    private static final String AUTH_SECRET = "AUTH_SECRET_PLACEHOLDER";//密钥
    private final long positionId;
    /**
     * Stored as given. toJson sends any value of zero or less as 1.
     */
    private final int num;
    /**
     * May be null, in which case createIdsJsonArray emits an empty array.
     */
    private final Long[] filterAdIds;
    private final boolean debug;

    /**
     * Serialises this single request. The request id is made first because it feeds both
     * request_id and the auth hash, so the two always match. Unlike the array overload, auth goes
     * inside header rather than on the position entry.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            String reqId = createResId(positionId);
            result.put(KEY_POSITION_ID, positionId);
            result.put(KEY_REQUEST_ID, reqId);
            // A num of 0 or less falls back to 1, e.g. num -3 is sent as 1.
            result.put(KEY_NUM, num > 0 ? num : 1);
            result.put(KEY_FILTER_AD_IDS, createIdsJsonArray(filterAdIds));
            result.put(KEY_DEBUG, debug);
            // If this or any later put throws, the catch returns result with only the earlier
            // fields, so header may be absent.
            result.put(KEY_UID, AppInstanceHelper.getCurrentAccount().getAccountMode());
            JSONObject header = createHeaderJson();
            String auth = StringUtil.md5Hex(reqId + AUTH_SECRET);
            header.put(KEY_AUTH, auth);
            result.put(KEY_HEADER, header);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Serialises several requests into one body. Each request becomes its own entry in positions,
     * with its own request id and auth. uid and a single shared header are written once at the top
     * level. A null array gives an empty positions array. A null element throws inside the loop,
     * and the catch then returns an empty result, since positions, uid and header are only put
     * after the loop.
     */
    public static JSONObject toJson(AdRequest[] requests) {
        JSONObject result = new JSONObject();
        try {
            int count = requests == null ? 0 : requests.length;
            JSONArray positions = new JSONArray();
            for (int index = 0; index < count; index++) {
                AdRequest item = requests[index];
                JSONObject itemJson = new JSONObject();
                String reqId = createResId(item.positionId);
                itemJson.put(KEY_POSITION_ID, item.positionId);
                itemJson.put(KEY_REQUEST_ID, reqId);
                itemJson.put(KEY_NUM, item.num > 0 ? item.num : 1);
                itemJson.put(KEY_FILTER_AD_IDS, createIdsJsonArray(item.filterAdIds));
                itemJson.put(KEY_DEBUG, item.debug);
                itemJson.put(KEY_AUTH, StringUtil.md5Hex(reqId + AUTH_SECRET));
                positions.put(itemJson);
            }
            result.put("positions", positions);
            result.put(KEY_UID, AppInstanceHelper.getCurrentAccount().getAccountMode());
            JSONObject header = createHeaderJson();
            result.put(KEY_HEADER, header);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Reads the builder through its static accessors. The filter array reference is kept, not
     * copied.
     */
    private AdRequest(Builder builder) {
        positionId = Builder.getPositionId(builder);
        num = Builder.getNum(builder);
        filterAdIds = Builder.getFilterAdIds(builder);
        debug = Builder.isDebug(builder);
    }

    /**
     * Gathers header fields from the app context, the AdFishHelper singleton, and the default
     * locale and time zone. One catch wraps every put, so the first exception stops filling. The
     * returned header then holds only the fields added before it, e.g. a null context ends it
     * before pack_name.
     */
    private static JSONObject createHeaderJson() {
        JSONObject header = new JSONObject();
        try {
            Context context = ContextUtil.getAppContext();
            AdFishHelper deviceHelper = AdFishHelper.getInstance();
            header.put("pack_name", context.getPackageName()); //包名 adfish
            header.put("ver_code", Util.getVersionName(context)); // 版本名 adfish
            header.put("app_name", String.valueOf(AppInstanceHelper.getAppHelper().getAppName())); //APP 名字 adfish
            header.put("os", "android"); //必填 系统
            header.put("os_version", Build.VERSION.RELEASE); //系统版本号 adfish
            header.put("carrier", deviceHelper.getOperator()); //运营商 adfish
            header.put("conn", deviceHelper.getNetworkType()); //联网类型 adfish
            header.put("device_id", AndroidPlatformUtil.getDeviceId(context));
            header.put("device_type", 0); //0: phone，1: pad, 2: web adfish
            header.put("device_vendor", deviceHelper.getBrand()); //品牌 adfish
            header.put("device_model", deviceHelper.getModel()); //Pixel XL adfish
            header.put("imei", deviceHelper.getDeviceToken()); //手机IMEI，长度15 adfish
            header.put("android_id", deviceHelper.getOsVersion()); //安卓ID，android适用 adfish
            header.put("oaid", deviceHelper.getDeviceId()); //设备信息安全联盟OAID，android适用 adfish
            header.put("mac", deviceHelper.getIpAddress()); //设备Mac地址，长度12 adfish
            header.put("ua", deviceHelper.getUserAgent()); //UA，UserAgent adfish
            header.put("imsi", deviceHelper.getImsi()); //手机IMSI adfish
            header.put("screen_width", deviceHelper.getScreenWidth()); //屏幕宽，单位px adfish
            header.put("screen_height", deviceHelper.getScreenHeight()); //屏幕高，单位px adfish
            header.put("dpi", deviceHelper.getDensityDpi()); //屏幕像素密度 adfish
            header.put("lat", deviceHelper.getXScale());
            header.put("lon", deviceHelper.getYScale());
            // A BCP 47 language tag such as en-US.
            header.put("lc", Locale.getDefault().toLanguageTag());
            header.put("zone", TimeUtil.getRawOffsetSeconds());
            // getDisplayName() uses the default locale and the long standard-time name, e.g. China
            // Standard Time, whether or not daylight time is in effect.
            header.put("zone_name", TimeZone.getDefault().getDisplayName());

        } catch (Exception ex) {
        }
        return header;
    }

    /**
     * Copies ids into a JSONArray in order, and null or empty input gives an empty array. If a put
     * throws, the loop stops and keeps the ids already added.
     */
    private static JSONArray createIdsJsonArray(Long[] ids) {
        int count = ids == null ? 0 : ids.length;
        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < count; index++) {
            try {
                jsonArray.put(ids[index]);
            } catch (Exception ex) {
                break;
            }
        }
        return jsonArray;
    }

    /**
     * Builds a numeric-looking id in three parts: the position id left-padded with zeros to at
     * least 7 characters, then the current time in milliseconds, then 5 random digits. E.g.
     * position 1234, millis 98765 and digits 40172 give 00012349876540172. Ids of 7 or more digits
     * are not padded. A negative id is padded before its sign, e.g. -12 becomes 0000-12.
     */
    private static String createResId(long positionId) {
        StringBuilder builder = new StringBuilder();
        builder.append(positionId);
        if (builder.length() < 7) {
            int count = 7 - builder.length();
            for (int index = 0; index < count; index++) {
                builder.insert(0, "0");
            }
        }
        builder.append(System.currentTimeMillis());
        Random random = new Random();
        for (int index = 0; index < 5; index++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * Mutable collector whose setters return this for chaining. Unset fields keep Java defaults:
     * position 0, num 0 (sent as 1), null filter ids and debug false.
     */
    public static final class Builder {
        private long positionId;
        private int num;
        private Long[] filterAdIds;
        private boolean debug;

        public Builder positionId(long positionId) {
            this.positionId = positionId;
            return this;
        }

        public Builder num(int num) {
            this.num = num;
            return this;
        }

        public Builder filterAdIds(Long[] filterAdIds) {
            this.filterAdIds = filterAdIds;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Each call makes a new AdRequest from the current values, so one builder can yield
         * several requests.
         */
        public AdRequest build() {
            return new AdRequest(this);
        }

        /**
         * These static accessors are read by the private AdRequest constructor.
         */
        static long getPositionId(Builder builder) {
            return builder.positionId;
        }

        static int getNum(Builder builder) {
            return builder.num;
        }

        static Long[] getFilterAdIds(Builder builder) {
            return builder.filterAdIds;
        }

        static boolean isDebug(Builder builder) {
            return builder.debug;
        }
    }
}
