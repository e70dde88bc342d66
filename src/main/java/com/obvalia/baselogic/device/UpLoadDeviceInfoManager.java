/*
 * Gathers device and app attributes once at construction and reports them as JSON through
 * AppUtil.reportDeviceInfo. A report is triggered by an online config update (via
 * reportDeviceInfo, which also initializes GrayManager) and by each gray update
 * (refreshDeviceInfo, which does not). When the OAID gray switch is on and no OAID is stored, the
 * report is deferred until a pool thread fetches a cert file and MiitHelper reports success or
 * error; the report is sent either way. Some payload values, such as account state, CPU frequency,
 * storage and language, are read at payload time rather than cached.
 */
package com.obvalia.baselogic.device;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.gray.GrayManager;
import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.util.AppUtil;

import com.obvalia.baselogic.arse.PackageHelper;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.utils.DeviceUtils;
import com.obvalia.baselogic.utils.permission.PermissionUtil;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.util.ThreadPool;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.IGetDevice;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.RomUtil;
import com.obvalia.utils.Util;
import com.obvalia.utils.device.DeviceInfoUtil;
import com.obvalia.utils.helper.MiitHelper;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;

import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadDeviceInfoManager implements IGetDevice, OnlineConfig.OnlineConfigUpdateListener {
    /**
     * Application context taken from the first getInstance call. Contexts passed to later calls
     * are ignored.
     */
    private final Context context;
    private String model;
    private String osName;
    private String osVersion;
    private String resolution;
    private int dpi;
    private int isJailbreak;
    private String macAddress;

    private int notchHeight = 0;    // 0 表示该机型不支持异形屏
    private String carrier; // 运营商
    private long totalRam = 0;
    private String appName;
    private String appVersion;
    private String packageName;
    private String channel;

    private boolean isHarmonyOS = false;
    private String harmonyOSVer = "";

    private String oaid;
    private String manufacturer = "";
    private boolean isOldHonor;

    private static volatile UpLoadDeviceInfoManager instance;

    public static UpLoadDeviceInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpLoadDeviceInfoManager.class) {
                if (instance == null) {
                    instance = new UpLoadDeviceInfoManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Registers for config updates first, then fills the cached fields. collectDeviceInfo also
     * registers the gray listener.
     */
    private UpLoadDeviceInfoManager(Context context) {
        this.context = context;
        OnlineConfig.getInstance().addUpdateListener(this);

        collectDeviceInfo();
    }

    /**
     * Mutates and returns the caller's object. app_key and package both carry the package name. On
     * JSONException the object keeps whatever keys were already added.
     */
    private JSONObject appendDeviceInfo(JSONObject jsonObject) {
        try {
            JSONObject jsonApp = new JSONObject();
            jsonApp.put("app_key", this.packageName);
            jsonApp.put("app_name", this.appName);
            jsonApp.put("app_ver", this.appVersion);
            jsonApp.put("package", this.packageName);
            jsonApp.put("channel", this.channel);

            jsonObject.put("device", getDeviceInfo())
                    .put("app_setup", jsonApp)
                    .put("ram", this.totalRam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public JSONObject getDeviceInfo() {
        JSONObject deviceObj = new JSONObject();
        try {
            deviceObj.put("model", this.model);
            deviceObj.put("os", this.osName);
            deviceObj.put("os_ver", this.osVersion);
            deviceObj.put("resolution", this.resolution);
            deviceObj.put("dpi", this.dpi);
            deviceObj.put("is_jailbreak", this.isJailbreak);
            deviceObj.put("mac", this.macAddress);
            deviceObj.put("carrier", this.carrier);
            deviceObj.put("isreg", AccountHelper.instance.getAccount().isGuest() ? 0 : 1);
            deviceObj.put("package", packageName);
            deviceObj.put("totalRam", RomUtil.getTotalMemoryGb() + " GB");
            deviceObj.put("cpuFreq", getCpuMaxFreq() + " GHz");
            deviceObj.put("cpuCount", RomUtil.getCpuCount());
            deviceObj.put("avaRom",  OfflinePkgManager.getAvailableStorage());
            deviceObj.put("notchHeight",  notchHeight);

            // These two keys are present only on HarmonyOS devices, not sent as false.
            if (isHarmonyOS) {
                deviceObj.put("isHarmonyOS", true);
                deviceObj.put("harmonyOSVer", harmonyOSVer);
            }

            deviceObj.put("imei", "");
            deviceObj.put("oaid", oaid);

            deviceObj.put("isOldHonor", isOldHonor);
            deviceObj.put("changeLanguage", getLanguageAndCountry());
            deviceObj.put("manufacturer", manufacturer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceObj;
    }

    /**
     * Both stored values must be non-empty. For example "en" and "US" give "en-US", while a
     * missing country gives "".
     */
    private String getLanguageAndCountry() {
        String language = AppKeyValueStore.getString("ChangeLanguage");
        String country = AppKeyValueStore.getString("ChangeCountry");
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(country)) {
            return "";
        }

        return language + "-" + country;
    }

    /**
     * Calls the hidden static SystemProperties.get(String) by reflection; the receiver passed to
     * invoke is ignored because the method is static. Every failure is logged and leaves the
     * result "".
     */
    private String getSystemProperty(String key) {
        String value = "";
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            value = (String) (get.invoke(c, key));
        } catch (ClassNotFoundException e) {
            LogEx.log("getBuildVersion ClassNotFoundException" + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogEx.log("getBuildVersion NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogEx.log("getBuildVersion IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogEx.log("getBuildVersion InvocationTargetException" + e.getMessage());
        } catch (Exception e) {
            LogEx.log("getBuildVersion Exception" + e.getMessage());
        }

        LogEx.log("getBuildVersion: " + value);
        return value;
    }

    @Override
    public void onConfigUpdated() {
        reportDeviceInfo();
    }

    /**
     * Accepts names made of "cpu" followed only by digits, such as cpu0 or cpu12, and rejects
     * siblings like cpufreq. A bare "cpu" passes, because the digit loop runs zero times.
     */
    private final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (!path.startsWith("cpu")) {
                return false;
            }
            for (int i = 3; i < path.length(); i++) {
                if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * Counts the matching directories, then queries cpu0 to cpu(N-1) by index, assuming the
     * numbering has no gaps. Returns the highest value in GHz, or 0 when nothing is found or
     * reading fails.
     */
    public float getCpuMaxFreq() {
        float maxFreq = 0L;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(cpuDirFilter);

            int cpuNum = null==files?0:files.length;
            for(int i=0; i<cpuNum; ++i){
                maxFreq = Math.max(getCpuFreq(i), maxFreq);
            }
        } catch (Throwable e) {}

        return maxFreq;
    }

    /**
     * Runs cat on the core's cpuinfo_max_freq file, which holds a kHz value, then divides by
     * 1,000,000 and rounds half-up to two decimals. For example "1804800" gives 1.8048, which
     * becomes 1.80.
     */
    public float getCpuFreq(int cpuNum) {
        float value = 0L;
        InputStream in = null;
        java.lang.Process process = null;
        StringBuilder sb = new StringBuilder();
        try {
            String cmd = "/sys/devices/system/cpu/cpu" + cpuNum + "/cpufreq/cpuinfo_max_freq";
            String[] args = {"/system/bin/cat", cmd};
            ProcessBuilder pb = new ProcessBuilder(args);
            process = pb.start();
            in = process.getInputStream();

            byte[] data = new byte[24];
            while (in.read(data) != -1){
                sb.append(new String(data));
            }

            try{
                // trim removes the trailing newline. Unparsable text leaves value at 0, so the
                // result is 0.0.
                value = Float.parseFloat(sb.toString().trim());
            } catch (Throwable e) {}

            BigDecimal decimal  = new BigDecimal(value / 1000000f);

            return decimal.setScale(2, RoundingMode.HALF_UP).floatValue();
        } catch (Throwable e) {
            return value;
        } finally {
            try {
                if(in != null){
                    in.close();
                }
            } catch (Throwable e) {}
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * With a null context every field keeps its default, and no gray listener is registered.
     */
    private void collectDeviceInfo() {
        if (this.context == null) {
            return;
        }
        // 设备型号
        this.model = Build.MODEL;
        // 操作系统名
        this.osName = "Android";
        // 操作系统版本
        this.osVersion = Build.VERSION.RELEASE;
        // 分辨率，480x854
        this.resolution = AndroidPlatformUtil.getScreenLongSide(context) + "x" + AndroidPlatformUtil.getScreenShortSide(context);
        // 屏幕像素密度
        this.dpi = AndroidPlatformUtil.getDensityDpi(context);
        // 物理地址
        this.macAddress = DeviceInfoUtil.getMacAddress(context);

        // 是否越狱
        this.isJailbreak = isJailbroken();

        this.carrier = getCarrierName();

        this.appName = this.context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        this.appVersion = Util.getVersionName(context);
        this.packageName = BaseApp.getApplication().getPackageName();
        this.channel = PackageHelper.instance.getHelper().getChannel();

        // 检查是否支持异形屏
        if (DeviceUtils.INSTANCE.isNotchScreen(context)) {
            // notchHeight stays 0 unless the device is detected as a notch screen, in which case
            // it is set to the status bar height.
            this.notchHeight = AndroidPlatformUtil.getStatusBarHeight(context);
        }

        // RAM相关信息统计
        ActivityManager am = (ActivityManager) BaseApp.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);

        // API level 16
        if (AndroidPlatformUtil.isSdkAtLeast(16)) {
            this.totalRam = memoryInfo.totalMem;
        }

        // 检查是否鸿蒙系统
        this.isHarmonyOS = AndroidPlatformUtil.isHarmonyOs();
        this.harmonyOSVer = AndroidPlatformUtil.getHwPlatformVersion();

        this.manufacturer = Build.MANUFACTURER;

        // True whenever the "ro.build.version.emui" property reads non-empty.
        this.isOldHonor = !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));

        // Each gray update resends the report, with GrayManager initialization skipped.
        GrayManager.getInstance().addUpdateListener(() -> refreshDeviceInfo());
    }

    /**
     * Static cache shared by the process. -1 means not yet probed, and 0 or 1 is the stored
     * result, so the filesystem is checked once.
     */
    private static int rootCache = -1;
    private int isJailbroken() {

        if (rootCache == 1) {
            return 1;
        } else if (rootCache == 0) {
            return 0;
        }

        int result = 0;

        try {
            String[] paths = {"/system/bin/", "/system/xbin/",
                    "/system/sbin/", "/sbin/", "/vendor/bin/"};
            // The first su binary found in any listed directory gives 1. An exception falls
            // through and caches 0.
            for (String path : paths) {
                File suFile = new File(path + "su");
                if (suFile.exists()) {
                    rootCache = 1;

                    return 1;
                }
            }
        } catch (Exception e) {
            result = 0;
        }

        rootCache = 0;

        return result;
    }

    /**
     * Runs the OAID fetch, including its network retries and sleeps, on a pool thread instead of
     * the caller's thread.
     */
    private void executeAsync(Function0<Void> function) {
        ThreadPool.getExecutor().execute(() -> fetchOaid(function));
    }

    /**
     * Every branch, including the no-cert and exception paths, ends by invoking function. The
     * report is therefore sent even without an OAID, provided MiitHelper calls one of its
     * callbacks.
     */
    private void fetchOaid(Function0<Void> function) {
        try {
            String oaidCertFileUrl = this.getOaidCertFile();
            if (!TextUtils.isEmpty(oaidCertFileUrl)) {
                int count = -1;
                InputStream inputStream;
                // count starts at -1 and becomes 0 on the first pass, and the loop stops once
                // count reaches 10. That gives up to 11 attempts, each followed by a one-second
                // sleep, even when the first attempt succeeds.
                do {
                    // 网络不佳时重试获取证书文件
                    ++count;
                    inputStream = HttpEngine.getInstance(ContextUtil.getAppContext()).openStream(oaidCertFileUrl);
                    Thread.sleep(1000);
                } while (inputStream == null && count < 10);
                // inputStream may still be null here if all attempts failed.
                MiitHelper.init(context, inputStream, new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void onOaidObtained(String s) {
                        oaid = s;
                        TKLog.monitorMessage("MiitHelper", "success 厂商:" + Build.MANUFACTURER + " SDK:" + Build.VERSION.SDK_INT);
                        // Stored so the next uploadDeviceInfo finds an OAID and skips the fetch.
                        AppKeyValueStore.putString("K_SHARED_PREFERENCE_VALUE_OAID", oaid);
                        function.invoke();
                    }

                    @Override
                    public void onError(String e) {
                        TKLog.monitorMessage("MiitHelper", e + " 厂商:" + Build.MANUFACTURER + " SDK:" + Build.VERSION.SDK_INT);
                        // 上报失败 也上报
                        function.invoke();
                    }
                });
            } else {
                TKLog.monitorMessage("MiitHelper", "failed(cert file not found) 厂商:" + Build.MANUFACTURER + " SDK:" + Build.VERSION.SDK_INT);
                function.invoke();
            }
        } catch (Exception e) {
            TKLog.monitorMessage("MiitHelper", "failed(read cert file failed : " + e.getMessage() +
                    ") 厂商:" + Build.MANUFACTURER + " SDK:" + Build.VERSION.SDK_INT);
            // 上报失败 也上报
            function.invoke();
        }
    }

    /**
     * Chooses the config key by exact package name first, then by app type. The package checks
     * therefore take precedence over the app-type checks. An empty result makes fetchOaid report
     * immediately without an OAID.
     */
    private String getOaidCertFile() {
        if ("com.rendavel.sinology".equals(packageName)) {
            return OnlineConfig.getInstance().getString("sinology_oaid_cert_file");
        } else if ("cn.obvalia.talk_junior".equals(packageName)) {
            return OnlineConfig.getInstance().getString("junior_oaid_cert_file");
        } else if ("cn.obvalia.talk_parent".equals(packageName)) {
            return OnlineConfig.getInstance().getString("math_oaid_cert_file");
        } else if ("com.rendavel.quality".equals(packageName)) {
            return OnlineConfig.getInstance().getString("quality_oaid_cert_file");
        } else if ("com.rendavel.junior".equals(packageName)) {
            return OnlineConfig.getInstance().getString("junior_new_oaid_cer_file");
        } else if (AppInstanceHelper.getAppHelper().isTeacherApp()) {
            return OnlineConfig.getInstance().getString("teacher_oaid_cert_file");
        } else if (AppInstanceHelper.getAppHelper().isStudentApp()) {
            return OnlineConfig.getInstance().getString("student_oaid_cert_file");
        } else if (AppInstanceHelper.getAppHelper().isTrainingApp()) {
            return OnlineConfig.getInstance().getString("training_oaid_cert_file");
        } else {
            return "";
        }
    }

    /**
     * API 29 and above needs ACCESS_NETWORK_STATE, and lower levels need READ_PHONE_STATE. Without
     * it, the operator name is returned directly. Otherwise the subscriber id's leading digits
     * pick one of three fixed names; for example, an id starting "46001" gives the second. An
     * empty or unmatched id gives "unknown".
     */
    private String getCarrierName() {
        String carrierName = "unknown";
        if (
                (AndroidPlatformUtil.isSdkAtLeast(29) && !PermissionUtil.INSTANCE.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) ||
                (!AndroidPlatformUtil.isSdkAtLeast(29) && !PermissionUtil.INSTANCE.hasPermission(context, Manifest.permission.READ_PHONE_STATE))) {
            // 缺少权限时使用不依赖该权限的方式获取运营商名称
            return DeviceInfoUtil.getOperatorName(context);
        }

        String imsi = DeviceInfoUtil.getSubscriberId(context);
        if (imsi != null && !"".equals(imsi)) {
            if (imsi.startsWith("46000")
                    || imsi.startsWith("46002")) {
                carrierName = "中国移动";
            } else if (imsi.startsWith("46001")) {
                carrierName = "中国联通";
            } else if (imsi.startsWith("46003")) {
                carrierName = "中国电信";
            }
        }

        return carrierName;
    }

    private void refreshDeviceInfo() {
        this.uploadDeviceInfo(false);
    }

    /**
     * The OAID is reloaded from storage on each call. In the deferred branch GrayManager is not
     * initialized, even when initGrayManager is true; the report is sent later by uploadAfterOaid.
     */
    private void uploadDeviceInfo(boolean initGrayManager) {
        oaid = AppKeyValueStore.getStringWithDefault("K_SHARED_PREFERENCE_VALUE_OAID", "");

        // 支持oaid且本地还没有时，先获取oaid再上报
        if (isOaidSupported() && TextUtils.isEmpty(oaid)) {
            BaseApp.getInstance().initMiit();
            executeAsync(new Function0<Void>() {
                @Override
                public Void invoke() {
                    return uploadAfterOaid();
                }
            });
        } else {
            // 灰度初始化
            if (initGrayManager) {
                GrayManager.getInstance().init(context);
            }

            AppUtil.reportDeviceInfo(appendDeviceInfo(new JSONObject()));
        }
    }

    /**
     * True only when the global "supportOaid" gray value is on and the per-account
     * "supportOaid_close_<account>" value is off. For example, account "42" is excluded by
     * "supportOaid_close_42". The decision is logged on each call.
     */
    public static boolean isOaidSupported() {
        // 是否采集oaid灰度开关
        String userId = AppInstanceHelper.getAppHelper().getCurrentAccount();
        boolean support = FunctionGray.getGrayValueOrDefault("supportOaid", false)
                && !FunctionGray.getGrayValueOrDefault("supportOaid_close_" + userId, false);
        TKLog.monitorMessage("MiitHelper", "MiitHelper support = " + support);

        return support;
    }

    /**
     * Returns null only to satisfy the Function0<Void> signature.
     */
    private Void uploadAfterOaid() {
        AppUtil.reportDeviceInfo(appendDeviceInfo(new JSONObject()));

        return null;
    }

    /**
     * Public entry, also reached from onConfigUpdated. It passes true so GrayManager is
     * initialized when no OAID fetch is needed.
     */
    public void reportDeviceInfo() {
        this.uploadDeviceInfo(true);
    }
}
