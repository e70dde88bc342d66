/*
 * Gathers hardware, system and app details about the current device and sends them as one JSON
 * payload through AppUtil.uploadDeviceInfo. Most values are read once in the private constructor
 * and kept in fields. toJson instead reads RAM, CPU count, maximum CPU frequency, free storage and
 * the account's guest status afresh on each call. appendDeviceInfo wraps toJson under "device"
 * next to an "app_setup" object and the RAM byte total, and uploadDeviceInfo builds and hands over
 * that wrapper. Root detection and CPU frequency reading touch the file system and start
 * processes, and they swallow their failures rather than throw.
 */
package com.belrano.baselogic.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.util.AppUtil;
import cn.cydevex.util.StatusBarUtil;

import com.belrano.baselogic.base.AppHelper;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.utils.DeviceUtils;
import com.belrano.baselogic.utils.permission.PermissionUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.IGetDevice;
import com.obvalia.utils.RomUtil;
import com.obvalia.utils.Util;
import com.obvalia.utils.device.DeviceInfoUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 设备信息上传
 */
public class UpLoadDeviceInfoManager implements IGetDevice {

    /**
     * Only the application context is stored (see getInstance), so keeping it in a static field
     * does not hold on to an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile UpLoadDeviceInfoManager instance = null;

    private String model; //设备型号
    private String os; //系统
    private String osVersion; //系统版本
    private String resolution; //分辨率
    private int dpi; // 屏幕密度
    private int jailbreak; //是否root
    private String mac; //Mac地址
    private String carrier; //运营商
    private String appName; //应用程序名称
    private String appVersion; //应用程序版本号

    private String packageName; //应用的packageName

    private String channel; //应用程序渠道号

    private int notchHeight = 0; //刘海屏高度，如果没有刘海屏则高度为0
    private long totalRam = 0; //总的运行内存

    private final Context context;

    private UpLoadDeviceInfoManager(Context context) {
        this.context = context;
        // Every cached field is filled here once, so later changes, such as a new SIM or a newly
        // granted permission, are not picked up by this instance.
        initDeviceInfo();
    }

    public static UpLoadDeviceInfoManager getInstance(Context context) {
        if (null == instance) {
            synchronized (UpLoadDeviceInfoManager.class) {
                if (null == instance) {
                    instance = new UpLoadDeviceInfoManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 获取运营商名称
     *
     * @return 运营商名称
     */
    private String getCarrierName() {
        // Without the needed permission (ACCESS_NETWORK_STATE from API 29, READ_PHONE_STATE below
        // that) the network operator name is returned as is. Otherwise the SIM operator code is
        // matched by prefix, so "46002..." gives the first label, and any unmatched, empty or null
        // code gives "unknown".
        if (AndroidPlatformUtil.isSdkAtLeast(29)) {
            if (!PermissionUtil.INSTANCE.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return DeviceInfoUtil.getNetworkOperatorName(context);
            }
        } else {
            if (!PermissionUtil.INSTANCE.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return DeviceInfoUtil.getNetworkOperatorName(context);
            }
        }

        String operation = DeviceInfoUtil.getSimOperator(context);
        //判断是否是移动联通电信
        if (operation != null && !"".equals(operation)) {
            if (operation.startsWith("46000") || operation.startsWith("46002")) {
                return "中国移动";
            } else if (operation.startsWith("46001")) {
                return "中国联通";
            } else if (operation.startsWith("46003")) {
                return "中国电信";
            }
        }
        return "unknown";
    }

    /**
     * 初始化设备信息
     */
    private void initDeviceInfo() {
        // With a null context every field keeps its default. put leaves the null strings out of
        // the JSON, and the numbers stay 0.
        if (context == null) {
            return;
        }
        model = android.os.Build.MODEL;
        os = "Android";
        osVersion = Build.VERSION.RELEASE;
        resolution = AndroidPlatformUtil.getScreenWidth(context) + "x" + AndroidPlatformUtil.getScreenHeight(context);
        dpi = AndroidPlatformUtil.getDensityDpi(context);
        mac = DeviceInfoUtil.getMacAddress(context);
        jailbreak = detectRoot();
        carrier = getCarrierName();
        appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        appVersion = Util.getVersionName(context);

        packageName = BaseApp.getInstance().getPackageName();

        channel = AppHelper.INSTANCE.getAppConfig().getChannel();

        // 刘海屏
        if (DeviceUtils.INSTANCE.hasNotch(context)) {
            notchHeight = StatusBarUtil.getStatusBarHeight(context);
        }

        // 运行内存
        ActivityManager am = (ActivityManager) BaseApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is in bytes, for example 4294967296 for 4 GiB. appendDeviceInfo sends it as
        // "ram", separate from the "totalRam" string that toJson builds from RomUtil.
        if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            // 获取RAM总的大小，单位Byte，由于是在JellyBean后加入，SDK 16以下版本就不获取了
            totalRam = mi.totalMem;
        }
    }

    /**
     * Root result shared by all instances: -1 means not yet checked, 1 rooted, 0 not rooted. Once
     * set, it does not change for the life of the process.
     */
    private static int jailbreakCache = -1;

    private static int detectRoot() {
        if (1 == jailbreakCache) {
            return 1;
        } else if (0 == jailbreakCache) {
            return 0;
        }
        // The device counts as rooted if a file named "su" exists in any of these five
        // directories. The first hit ends the search, and an exception during the checks leaves
        // the result at 0.
        final String pathSystemBin = "/system/bin/";
        final String pathSystemXbin = "/system/xbin/";
        final String pathSystemSbin = "/system/sbin/";
        final String pathSbin = "/sbin/";
        final String pathVendorBin = "/vendor/bin/";
        final String[] places = new String[]{
                pathSystemBin,
                pathSystemXbin,
                pathSystemSbin,
                pathSbin,
                pathVendorBin
        };
        try {
            for (String place : places) {
                if (new File(place + "su").exists()) {
                    jailbreakCache = 1;
                    return 1;
                }
            }
        } catch (Exception ignore) {
        }
        jailbreakCache = 0;
        return 0;
    }

    /**
     * Accepts names that are "cpu" followed only by digits, so "cpu0" and "cpu12" pass while
     * "cpufreq" and "cpuidle" fail. The bare name "cpu" also passes, because the loop has nothing
     * to check.
     */
    private static boolean isCpuDir(File pathName) {
        String path = pathName.getName();
        // 名称为 cpu 后跟数字的目录
        if (path.startsWith("cpu")) {
            for (int i = 3; i < path.length(); i++) {
                if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    private final FileFilter cpuDirFilter = pathname -> {
        return isCpuDir(pathname);
    };

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("model", model);
            jsonObject.put("os", os);
            jsonObject.put("os_ver", osVersion);
            jsonObject.put("resolution", resolution);
            jsonObject.put("dpi", dpi);
            jsonObject.put("is_jailbreak", jailbreak);
            jsonObject.put("mac", mac);
            jsonObject.put("carrier", carrier);
            // isreg is 0 for a guest account and 1 otherwise.
            jsonObject.put("isreg", AppHelper.INSTANCE.getAccount().isGuest()? 0: 1);
            jsonObject.put("package", packageName);

            jsonObject.put("totalRam", RomUtil.getTotalRam() + " GB");
            jsonObject.put("cpuFreq", getMaxCpuFreq() + " GHz");
            jsonObject.put("cpuCount", RomUtil.getCpuCount());
            jsonObject.put("avaRom", OfflinePkgManager.getAvailableRom());

            jsonObject.put("notchHeight", notchHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取最大cpu频率
     */
    public float getMaxCpuFreq() {
        float result = 0.0f;
        try {
            // The number of cpuN directories sets the indices 0 to count-1 that are read. If
            // listFiles returns null, the resulting exception is caught and 0 is returned.
            int cpuCount = new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
            for (int i = 0; i < cpuCount; i++) {
                result = Math.max(readCpuFreq(i), result);
            }
        } catch (Throwable e) {
        }
        return result;
    }

    public float readCpuFreq(int cpuIndex) {
        float result = 0.0f;
        InputStream inputStream = null;
        Process proc = null;
        try {
            // The frequency file is read by running cat in a child process and collecting its
            // output in 24-byte chunks. If the text does not parse as a number, the result stays
            // 0.
            String[] cmd = {"/system/bin/cat", "/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder process = new ProcessBuilder(cmd);
            proc = process.start();
            inputStream = proc.getInputStream();
            StringBuilder val = new StringBuilder();
            byte[] buffer = new byte[24];
            while (inputStream.read(buffer) != -1) {
                val.append(new String(buffer));
            }

            try {
                result = Float.parseFloat(val.toString().trim());
            } catch (Throwable e) {
            }

            // kHz 转换为 GHz，保留两位小数
            BigDecimal bd = new BigDecimal(result / 1000000f);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            result = bd.floatValue();
        } catch (Throwable e) {
            // On any failure the stream is closed and the process destroyed before returning
            // whatever value was reached. The normal path below repeats the same cleanup.
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (Throwable ignore) {
            }
            if (null != proc) {
                proc.destroy();
            }
            return result;
        }

        try {
            if (null != inputStream) {
                inputStream.close();
            }
        } catch (Throwable ignore) {
        }
        if (null != proc) {
            proc.destroy();
        }

        return result;
    }

    /**
     * The package name appears twice in app_setup, under app_key and package. The device object is
     * rebuilt by toJson on each call.
     */
    private JSONObject appendDeviceInfo(JSONObject jsonObject) {
        try {
            JSONObject app = new JSONObject();
            app.put("app_key", packageName);
            app.put("app_name", appName);
            app.put("app_ver", appVersion);
            app.put("package", packageName);
            app.put("channel", channel);
            jsonObject.put("device", toJson());
            jsonObject.put("app_setup", app);
            jsonObject.put("ram", totalRam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public void uploadDeviceInfo() {
        if (context == null) {
            return;
        }
        JSONObject info = appendDeviceInfo(new JSONObject());
        AppUtil.uploadDeviceInfo(info);
    }
}
