/*
 * Provides one shared holder for device, screen and network details plus an entry point for ad
 * requests. The single instance is built lazily. At construction it reads screen size, density,
 * carrier, network type, user agent, model, brand, device token and subscriber id from the app
 * context, and never refreshes them afterwards. The string getters turn null into "", except
 * getImsi. requestAds posts an ad request and always hands a non-null AdDataInfo to a non-null
 * callback, using an empty one when the request fails.
 */
package cn.obvalia.common.ad;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import cn.obvalia.common.ad.model.AdDataInfo;
import cn.obvalia.common.ad.model.AdRequest;

import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.network.HttpEngine;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.device.DeviceInfoUtil;
import com.obvalia.utils.permission.PermissionHelper;

/**
 * 广告接口分发
 */
public class AdFishHelper {
    /**
     * Receives the result of requestAds. On a failed request it gets an empty AdDataInfo instead
     * of null, so implementations need only check for an empty item list.
     */
    public interface OnAdInfoCallback {

        /**
         * 获取到广告
         * @param theAdData 广告数据
         */
        void onAdInfoLoaded(AdDataInfo theAdData);
    }

    public interface OnAdInfoMapCallback {
    }

    /**
     * volatile makes a thread that sees a non-null instance also see its fully built fields, which
     * the double-checked getInstance relies on.
     */
    private static volatile AdFishHelper instance = null;
    private String ipAddress;
    private String deviceToken;
    private String osVersion;
    private String userAgent;
    private String operator;
    private String appVersion;
    private String networkType;
    private String model;
    private String brand;
    private String deviceId;
    private String imsi;

    /**
     * These values are captured once in the constructor. A later rotation or network change is not
     * reflected in what the getters return.
     */
    private int densityDpi;
    private int screenHeight;

    /**
     * The width is taken from the screen's short side and the height from the long side, so both
     * reflect portrait orientation whatever the current rotation.
     */
    private final int screenWidth;

    /**
     * Both scale factors are fixed at 1 and have no setter.
     */
    private final float xScale = 1f;
    private final float yScale = 1f;

    private AdFishHelper() {

        // Uses the application context, so the singleton holds no reference to an activity.
        Context context = ContextUtil.getAppContext();
        screenWidth = AndroidPlatformUtil.getScreenShortSide(context);
        densityDpi = AndroidPlatformUtil.getDensityDpi(context);
        screenHeight = AndroidPlatformUtil.getScreenLongSide(context);
        ipAddress = DeviceInfoUtil.getNullString(context);

        // Without phone-state permission, operator falls back to the network type name, so the
        // field holds either a carrier name or a network type.
        if (PermissionHelper.getInstance().hasPhoneStatePermission(context)) {
            operator = getOperatorName();
        } else {
            operator = DeviceInfoUtil.getNetworkTypeName(context);
        }

        osVersion = AndroidPlatformUtil.getAndroidId(context);
        userAgent = System.getProperty("http.agent");
        networkType = DeviceInfoUtil.getNetworkTypeName(context);
        model = Build.MODEL;
        deviceToken = DeviceInfoUtil.getDeviceId(context);
        brand = Build.BRAND;
        imsi = DeviceInfoUtil.getSubscriberId(context);
    }

    /**
     * Converts null to "" so the getters that use it never return null.
     */
    private String orEmpty(String str){
        String result = "";
        if (str != null){
            result = str;
        }

        return result;
    }

    /**
     * The first check skips locking once the instance exists. The second check, made inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static AdFishHelper getInstance() {

        if (null == instance) {
            synchronized (AdFishHelper.class) {
                if (null == instance) {
                    instance = new AdFishHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取运营商名字
     *
     * @return String
     */
    private String getOperatorName() {
        String operator_name = "unknown";
        Context context = ContextUtil.getAppContext();

        if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.Q)) {
            if (!PermissionUtil.INSTANCE.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return DeviceInfoUtil.getNetworkTypeName(context);
            }
        } else {
            if (!PermissionUtil.INSTANCE.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return DeviceInfoUtil.getNetworkTypeName(context);
            }
        }

        String IMSI = DeviceInfoUtil.getSubscriberId(context);

        // Maps known subscriber-id prefixes to one of three carrier names. For example, an id
        // beginning "46001" takes the second branch. A null id, an empty id or any other prefix
        // leaves "unknown".
        if (null != IMSI && !IMSI.isEmpty()) {

            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                operator_name = "中国移动";
            } else if (IMSI.startsWith("46001")) {
                operator_name = "中国联通";
            } else if (IMSI.startsWith("46003")) {
                operator_name = "中国电信";
            }
        }

        return operator_name;
    }

    /**
     * 异步获取广告数据
     *
     * @param adRequest 广告数据
     */
    public void requestAds(AdRequest adRequest, OnAdInfoCallback callback) {

        HttpTaskBuilder builder = new HttpTaskBuilder("/adfish/adengineapi/ad/list/v2");
        builder.putParams(adRequest.toJson());
        builder.setListener(
                (httpTask) -> {
                    HttpEngine.Result result = httpTask.result;
                    if (result.success) {
                        AdDataInfo adInfoData = AdDataInfo.parse(result.data);
                        if (null != callback) {
                            callback.onAdInfoLoaded(adInfoData);
                        }
                    } else {
                        if (null != callback) {
                            AdDataInfo adInfoData = new AdDataInfo();
                            callback.onAdInfoLoaded(adInfoData);
                        }
                    }
                });
        builder.build();
    }

    public String getOsVersion() {
        return orEmpty(osVersion);
    }

    public String getOperator() {
        return orEmpty(operator);
    }

    public String getAppVersion() {
        return orEmpty(appVersion);
    }

    public String getNetworkType() {
        return orEmpty(networkType);
    }

    public String getModel() {
        return orEmpty(model);
    }

    public String getBrand() {
        return orEmpty(brand);
    }

    /**
     * This is the screen's short side in pixels, taken at construction.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    public String getDeviceToken() {
        return orEmpty(deviceToken);
    }

    /**
     * Unlike the other string getters, this one does not pass through orEmpty and can return null.
     */
    public String getImsi() {
        return imsi;
    }

    public float getXScale() {
        return xScale;
    }

    public float getYScale() {
        return yScale;
    }

    public String getIpAddress() {
        return orEmpty(ipAddress);
    }

    public String getDeviceId() {
        return orEmpty(deviceId);
    }

    /**
     * This is the screen's long side in pixels, taken at construction.
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public String getUserAgent() {
        return orEmpty(userAgent);
    }
}
