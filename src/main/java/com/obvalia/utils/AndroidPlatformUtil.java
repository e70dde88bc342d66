/*
 * Static Android helpers that each take a Context (or Activity) per call: orientation and
 * screen-size queries, unit conversion, keyboard and vibration control, launching store pages,
 * URLs, settings screens and installers, process checks, and notch detection through
 * manufacturer-specific probes. Several launch helpers first ask queryIntentActivitiesCompat
 * whether any activity handles the intent, and start nothing when none does. The only shared state
 * is the device-id cache: getDeviceIdOrRefresh fills cachedDeviceId under cacheLock. It reads from
 * AppKeyValueStore, then from a JSON file in the log directory, and generates a new id if neither
 * holds a usable one. It then writes the id back to both stores through saveDeviceIdToStorage.
 */
package com.obvalia.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.obvalia.utils.device.DeviceInfoUtil;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.utils.storage.AppKeyValueStore;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android 平台工具集合
 * 用于管理 Android 各种系统功能
 *
 */
public class AndroidPlatformUtil {

    /**
     * Lock for the slow path of getDeviceIdOrRefresh, so only one thread at a time loads or
     * generates the id.
     */
    private static Object cacheLock = new Object();
    /**
     * Process-wide device-id cache, null until first loaded; volatile so the unlocked read in
     * getDeviceIdOrRefresh sees a value written inside the lock. loadDeviceIdFromStorage also
     * assigns it directly.
     */
    private static volatile String cachedDeviceId;
    /**
     * Returns false for a null context, and also whenever the configuration reports landscape or
     * an undefined orientation, so isPortrait and isLandscape can both be false.
     */
    public static boolean isPortrait(Context context) {
        if (context == null) {
            return false;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Opens the store page for this app's own package through openMarketForApp.
     */
    public static void rateApp(Context context){
        openMarketForApp(context,context.getPackageName());
    }

    /**
     * Lists the activities that handle a market details URI and, if one belongs to the store
     * package chosen for Build.BRAND, starts that one explicitly. If no brand maps, no listed
     * handler matches, or anything throws, it falls back to openAppMarketDetail with pkgName.
     */
    public static void openMarketForApp(Context context, String pkgName) {
        try {
            String mStr = "market://details?id=" + context.getApplicationContext().getPackageName();
            Uri uri = Uri.parse(mStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 匹配可以启动intent的Activity
            List<ResolveInfo> appMarketList = queryIntentActivitiesCompat(context.getPackageManager(), intent);
            // Stays empty for any brand outside the fixed mapping; package names are never empty,
            // so the loop then finds no match and the fallback runs.
            String marketPkg = "";
            String phoneBrand = getBrand();
            if (!TextUtils.isEmpty(phoneBrand)) {
                if (phoneBrand.equalsIgnoreCase("HUAWEI") || phoneBrand.equalsIgnoreCase("HONOR"))
                    marketPkg = "com.huawei.appmarket";
                else if (phoneBrand.equalsIgnoreCase("OPPO"))
                    marketPkg = "com.oppo.market";
                else if (phoneBrand.equalsIgnoreCase("Vivo"))
                    marketPkg = "com.bbk.appstore";
                else if (phoneBrand.equalsIgnoreCase("Xiaomi"))
                    marketPkg = "com.xiaomi.market";
                else if (phoneBrand.equalsIgnoreCase("Meizu"))
                    marketPkg = "com.meizu.mstore";
            }
            if (appMarketList.size() > 0) {
                for (int i = 0; i < appMarketList.size(); i++) {
                    // 保存信息的类
                    ResolveInfo resolveInfo = appMarketList.get(i);
                    // 获取应用程序的包名
                    String packageName = resolveInfo.activityInfo.packageName;

                    // The handler's package name is lower-cased before an exact comparison, so
                    // every value assigned to marketPkg must be written in lower case to ever
                    // match.
                    if(packageName.toLowerCase().equals(marketPkg)) {
                        // 通过包名构建需要启动应用程序的意图
                        Intent newIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // Setting the component pins the launch to that one store activity instead
                        // of letting the system offer every handler.
                        newIntent.setComponent(new ComponentName(packageName,resolveInfo.activityInfo.name));
                        // 启动
                        context.startActivity(newIntent);
                        // Returns after the first match so the generic fallback below does not
                        // open a second store page.
                        return ;
                    }
                }
            }
            openAppMarketDetail(context, pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one thrown by startActivity above, still leads to the generic
            // store intent; that call itself is not guarded, so its exceptions reach the caller.
            openAppMarketDetail(context, pkgName);
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start it. Starts only if at least
     * one activity resolves, so on a device with no store app nothing happens and no exception is
     * raised.
     */
    public static void openAppMarketDetail(Context context, String packageName) {
        String mStr = "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(mStr);
        intent.setData(uri);
        // 匹配可以启动intent的Activity
        List<ResolveInfo> appMarketList = queryIntentActivitiesCompat(context.getPackageManager(), intent);
        if (!appMarketList.isEmpty()) {
            context.startActivity(intent);
        }
    }

    /**
     * Same resolve-then-start check as openAppMarketDetail for an arbitrary URL, but no
     * FLAG_ACTIVITY_NEW_TASK is added here.
     */
    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent alittle = new Intent(Intent.ACTION_VIEW, uri);
        // 匹配可以启动intent的Activity
        List<ResolveInfo> appMarketList = queryIntentActivitiesCompat(context.getPackageManager(), alittle);
        if (!appMarketList.isEmpty()) {
            context.startActivity(alittle);
        }
    }

    /**
     * queryIntentActivities 没有结果时，
     * 补充 resolve 默认的Activity
     *
     * @param pm     PackageManager
     * @param intent Intent
     * @return ResolveInfo的list
     */
    public static List queryIntentActivitiesCompat(PackageManager pm, Intent intent) {
        // MATCH_ALL asks the package manager not to filter the matching activities.
        int flags = PackageManager.MATCH_ALL;
        List<ResolveInfo> result = pm.queryIntentActivities(intent, flags);
        // A non-empty query result is returned unchanged.
        if (result != null && result.size() > 0) {
            return result;
        }

        // Callers can rely on a non-null list. When the query found nothing, resolveActivity may
        // still add one best match, so the list is empty only when both lookups fail.
        if (result == null) {
            result = new ArrayList<ResolveInfo>();
        }
        ResolveInfo resolved = pm.resolveActivity(intent, flags);
        if (resolved != null) {
            result.add(resolved);
        }
        return result;
    }

    /**
     * 获取进程的名称
     *
     * @param pid 进程pid
     * @return 进程的名称
     */
    public static String getProcessName(int pid) {
        // /proc/<pid>/cmdline holds the process name followed by NUL bytes. trim() removes leading
        // and trailing characters up to U+0020, which covers those NULs.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // A missing or unreadable /proc entry is printed, the reader is closed in finally, and
            // the method returns null.
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Ends the whole process with status 0; no code after the call runs.
     */
    public static void exitApp() {
        System.exit(0);
    }

    /**
     * A package counts as installed only if it has a launcher intent, so an installed app without
     * a launchable activity reports false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * <p>
     * Launch An Application with package name.
     * </p>
     * <p>
     * eg: 启动一个应用程序
     * </p>
     *
     * @param packageName 启动页面的包名
     */
    public static void launchApp(Context context, String packageName) {
        // A null launch intent (package absent or without a launcher activity) does nothing, and a
        // failed start is swallowed without any signal to the caller.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            try {
                context.startActivity(launchIntent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 定时重新启动指定的Activity并退出当前进程
     *
     * @param context      上下文
     * @param activityClass 要启动的Activity
     * @param delayMillis  延迟的毫秒数
     */
    public static void restartApp(Context context, Class activityClass, long delayMillis) {
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same
        // activity. From API 31 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE
        // there.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, activityClass),
                Build.VERSION.SDK_INT >= 31
                        ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC alarm at wall-clock now plus delayMillis, e.g. 500 fires about half a second after
        // exit. RTC does not wake a sleeping device, so the launch may wait until it wakes.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pendingIntent);
        // The process exits right after scheduling; the system holds the alarm and later starts
        // the activity in a fresh process.
        System.exit(0);
    }

    /**
     * Picks a permission screen by the lower-cased Build.MANUFACTURER. One brand gets a vendor
     * permission-editor action, and two others get their security app if it is installed. Every
     * other case, including a missing security app, opens the system app-details page.
     */
    public static void openPermissionSettings(Activity activity) {
        String brand = Build.MANUFACTURER.toLowerCase();//手机厂商
        if (brand.equals("xiaomi")) {
            // Returns with no fallback, so if nothing handles the vendor action, startActivity's
            // exception reaches the caller.
            gotoMiuiPermission(activity);//小米
            return;
        }
        if (brand.equals("vivo") && gotoSecurityApp(activity, "com.iqoo.secure")) {
            return;
        }
        if (brand.equals("oppo") && gotoSecurityApp(activity, "com.oppo.safe")) {
            return;
        }
        gotoDetail(activity);
    }

    /**
     * 跳转到miui的权限管理页面
     */
    private static void gotoMiuiPermission(Activity activity) {
        // Vendor-specific action; the extra carries this app's package name so the editor opens on
        // it.
        Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        localIntent.putExtra("extra_pkgname", activity.getPackageName());
        activity.startActivity(localIntent);
    }

    /**
     * 进入厂商的安全中心，未安装时返回 false
     *
     */
    private static boolean gotoSecurityApp(Activity activity, String packageName) {
        // Uses the security app's launcher intent; returning false lets openPermissionSettings
        // fall through to gotoDetail.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * 进入到应用详情页面
     *
     */
    private static void gotoDetail(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The app-details settings screen is addressed by a package: URI naming this app.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 当前应用所在的进程名和当前应用包名一致
     *
     * @param context 当前上下文
     * @return true 当前进程是主进程
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isMainProcess(Application context) {
        // Compares the current process name with the package name: a process declared with a
        // suffix, e.g. "pkg:push", differs from "pkg" and yields false.
        String processName = getProcessName(android.os.Process.myPid());
        // A null or empty name means the /proc read failed, so the running-process list is
        // consulted instead.
        if (TextUtils.isEmpty(processName)) {
            // 读取不到进程名时改用 ActivityManager 判断
            return isMainProcessByActivityManager(context);
        } else {
            return TextUtils.equals(context.getPackageName(), processName);
        }
    }

    /**
     * 使用 ActivityManager 判断当前进程是否为app的主进程
     * @param context 当前上下文
     */
    private static boolean isMainProcessByActivityManager(Application context) {
        // Finds this pid among the running app processes and compares its name with the package
        // name ignoring case. It returns false when the service, the list or a matching pid entry
        // is missing.
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == activityManager){
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        String mainProcessPn = context.getPackageName();
        if (null != processInfos) {
            for (int i=0;i < processInfos.size();i++){
                if (processInfos.get(i).pid == pid) {
                    String processName = processInfos.get(i).processName;
                    return null != processName && processName.equalsIgnoreCase(mainProcessPn);
                }
            }
        }
        return false;
    }

    @SuppressLint("PrivateApi")
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is called reflectively as a static method, so the receiver passed to
            // invoke is ignored. It counts only when the result equals the exact literal below; a
            // missing class on other devices is printed and yields false.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equals(osBrand);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isChineseLanguage(){
        // Checks the default locale's language code for "zh", so every locale with that language
        // matches regardless of country or script.
        return Locale.getDefault().getLanguage().contains("zh");
    }

    /**
     * 校验设备ID是否有效
     * @param id 待检查的设备ID
     * @return 设备ID是否有效
     */
    private static boolean isValidDeviceId(String id) {
        // Valid ids have at least 8 characters and contain some character other than '0' or '*'.
        // For example, "0*0*0*0*" is rejected while "0000000a" passes.
        if (id == null || id.length() < 8) {
            return false;
        }
        boolean isAllZero = true;
        final int len = id.length();
        for (int i = 0; i < len; i++) {
            char c = id.charAt(i);
            if (c != '0' && c != '*') {
                isAllZero = false;
                break;
            }
        }
        return !isAllZero;
    }

    /**
     * Re-persists an id that already exists: the in-memory cache is used first, otherwise the
     * key-value store's copy is saved again, which also rewrites the JSON file. It does nothing
     * when neither holds an id.
     */
    public static void saveDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            saveDeviceIdToStorage(context, cachedDeviceId);
        } else {
            String storedId = AppKeyValueStore.getStringWithDefault("device_id", "");
            if (!TextUtils.isEmpty(storedId)) {
                saveDeviceIdToStorage(context, storedId);
            }
        }
    }

    /**
     * 保存DeviceId到持久化存储
     * @param context 上下文
     * @param id 设备ID
     */
    private static void saveDeviceIdToStorage(Context context, String id) {
        // The key-value store is always written; the JSON copy is written only when storage
        // permission is granted.
        AppKeyValueStore.putString("device_id", id);
        if (PermissionHelper.getInstance().hasStoragePermission(context)) {
            // The directory string is concatenated directly, so getLogDir() must end with a
            // separator for the file to land inside it.
            File file = new File(AppStoragePaths.getLogDir() + "device_id");
            JSONObject json = new JSONObject();
            try {
                json.put("device_id", id);
            } catch (JSONException e) {
            }
            JsonFiles.writeJsonObject(json, file, "utf-8");
        }
    }

    /**
     * 检查设备是否存在刘海屏
     * @return 是否存在刘海屏
     */
    public static boolean hasNotch(Context context) {
        // Dispatches on Build.MANUFACTURER, ignoring case, to one of four vendor probes. An empty
        // value or any other manufacturer returns false without probing.
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return hasHuaweiNotch(context);
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return hasXiaomiNotch(context);
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return hasOppoNotch(context);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return hasVivoNotch(context);
        } else {
            return false;
        }
    }

    /**
     * Loads a vendor feature class through the context's class loader; any exception during lookup
     * or invocation leaves the result false.
     */
    public static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, "NOTCH_IN_SCREEN_VOIO_MARK");
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean hasOppoNotch(Context context) {
        // Asks the package manager for a vendor-declared system feature; no reflection is
        // involved.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");

    }

    /**
     * Calls the hidden SystemProperties.getInt reflectively with default 0. Only a value of
     * exactly 1 means a notch, and any failure keeps 0, so the answer is false.
     */
    public static boolean hasXiaomiNotch(Context context) {
        int result = 0;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            Method getInt = SystemProperties.getMethod("getInt", new Class[]{String.class, int.class});
            result = (int) getInt.invoke(SystemProperties, new Object[]{new String("ro.miui.notch"), new Integer(0)});
        } catch (Exception e) {
        }
        return result == 1;
    }

    /**
     * Catches Throwable, so a missing class, a linkage error or a failing invoke all yield false
     * rather than crashing.
     */
    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            return false;
        }
        return ret;
    }

    /**
     * Uses the window token of the currently focused view; with no focused view, nothing is
     * hidden.
     */
    public static void hideKeyboardForActivity(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }

    /**
     * The view must be non-null; its window token selects which window's keyboard is hidden.
     */
    public static void hideKeyboardForView(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested first so the view is the one receiving input when showSoftInput is
     * called. SHOW_IMPLICIT marks this as a request the user did not explicitly make.
     */
    public static void showSoftInput2(View view, Context context){
        //使View获得焦点
        view.requestFocus();
        //获取InputManager
        final InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //显示软件盘
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean isSdkAtLeast(int sdkInt) {
        // Compares with the running device's API level, e.g. isSdkAtLeast(24) is true on API 24
        // and above.
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /**
     * A null context counts as no permission, so vibrate returns without doing anything.
     */
    private static boolean hasVibratePermission(Context context) {
        if (context == null) {
            return false;
        }
        return context.checkSelfPermission(Manifest.permission.VIBRATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    public static void vibrate(long[] pattern, int repeat, Context context) {
        if (!hasVibratePermission(context)) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                vibrator.vibrate(pattern, repeat);
            } catch (SecurityException ignore) {
            }
        }
    }

    @SuppressLint("MissingPermission")
    public static void cancelVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            try {
                vibrator.cancel();
            } catch (SecurityException ignore) {
            }
        }
    }

    /**
     * A platform where the live classroom does not run (an emulator), so a lesson never shows as
     * waiting to be entered.
     */
    public static boolean isRestrictedPlatform(Context context) {
        // The context is unused; the answer comes from isEmulator alone.
        return isEmulator();
    }

    public static boolean isEmulator() {
        // Detection rests only on the ABI string, so any device for which RomUtil.getAbi() reports
        // "x86" or "x86_64" counts.
        if ("x86".equals(RomUtil.getAbi()) || "x86_64".equals(RomUtil.getAbi())) {
            return true;
        }
        return false;
    }

    /**
     * 生成当前设备的ID，外部不可直接调用该方法
     * @param context 上下文
     * @return 当前设备的ID
     */
    private static String generateDeviceId(Context context) {
        // Fallback chain: DeviceInfoUtil's id if isValidDeviceId accepts it, otherwise a usable
        // ANDROID_ID, otherwise a random UUID. Only the last step differs between calls, so
        // repeated generation on one device is stable unless both earlier sources fail.
        String id = DeviceInfoUtil.getDeviceId(context);
        if (isValidDeviceId(id)) {
            return id;
        }

        String androidId = getAndroidId(context);
        if (androidId != null) {
            return androidId;
        }
        return generateRandomId();
    }

    /**
     * 生成随机设备ID
     * @return 随机的设备ID
     */
    private static String generateRandomId() {
        // The UUID string is 36 characters, so it passes the 8-character length checks used when
        // the id is loaded back.
        UUID uuid = UUID.randomUUID();
        if (uuid != null) {
            return uuid.toString();
        }
        return "unknow-" + new Random().nextInt();
    }

    /**
     * 获取系统ANDROID_ID
     * @return AndroidId
     */
    public static String getAndroidId(Context context) {

        @SuppressLint("HardwareIds")
        String androidId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Null, empty, or equal to one fixed excluded value all give null, which sends
        // generateDeviceId on to the random fallback.
        boolean isSucc = androidId != null &&
                androidId.length() > 0 && !androidId.equals("9774d56d682e549c");
        if (isSucc) {
            return androidId;
        }
        return null;
    }

    public static Rect getVisibleFrame(Activity activity) {
        Rect rect = new Rect();
        // The decor view fills the rect with the part of the display where this window's content
        // stays visible, in screen coordinates.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机像素密度
     * @param context 上下文
     * @return 屏幕像素密度
     */
    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 获取当前上下文的设备ID
     * @param context 上下文
     * @return 设备ID
     */
    public static String getDeviceId(Context context) {
        // Cache-first path of getDeviceIdOrRefresh.
        return getDeviceIdOrRefresh(context, true);
    }

    public static String getDeviceIdOrRefresh(Context context, boolean isLoadFromCache) {
        // Unlocked fast path: a cached id is returned without contention when the caller accepts
        // the cache.
        if (cachedDeviceId != null && isLoadFromCache) {
            return cachedDeviceId;
        }

        //等缓存刷新完后，直接返回缓存的值
        synchronized (cacheLock) {
            // Refresh mode regenerates unconditionally and overwrites both the cache and both
            // stored copies.
            if (!isLoadFromCache) {
                cachedDeviceId = generateDeviceId(context);
                saveDeviceIdToStorage(context, cachedDeviceId);
            } else {
                // Checked again under the lock because another thread may have filled the cache
                // while this one waited.
                if (cachedDeviceId != null) {
                    return cachedDeviceId;
                }
                cachedDeviceId = loadDeviceIdFromStorage(context);
                //存储的ID无效时重新生成
                if (cachedDeviceId == null || cachedDeviceId.length() < 8) {
                    cachedDeviceId = generateDeviceId(context);
                }
                // Written back even when loaded, so an id found only in the key-value store or
                // only in the file is restored to both.
                saveDeviceIdToStorage(context, cachedDeviceId);
            }
            return cachedDeviceId;
        }
    }

    public static String loadDeviceIdFromStorage(Context context) {
        // Assigns cachedDeviceId directly as it reads, outside cacheLock, even when the value is
        // later rejected as too short.
        cachedDeviceId = AppKeyValueStore.getStringWithDefault("device_id", null);
        if (cachedDeviceId != null && cachedDeviceId.length() >= 8) {
            return cachedDeviceId;
        }
        // The JSON file is read only with storage permission. optString returns "" when the key is
        // absent, so callers can receive an empty string here rather than null.
        if (PermissionHelper.getInstance().hasStoragePermission(context)) {
            File file = new File(AppStoragePaths.getLogDir() + "device_id");
            JSONObject json = JsonFiles.readJsonObject(file, "utf-8");
            if (json != null) {
                return json.optString("device_id");
            }
        }
        return null;
    }

    /**
     * Returns the long side when the configuration is portrait and the short side otherwise. A
     * null context is not portrait and so gives getScreenShortSide's 1.
     */
    public static int getLandscapeScreenWidth(Context context) {
        if (isPortrait(context)) {
            return getScreenLongSide(context);
        } else {
            return getScreenShortSide(context);
        }
    }

    /**
     * Mirror of getLandscapeScreenWidth: the short side in portrait, otherwise the long side.
     */
    public static int getPortraitScreenWidth(Context context) {
        if (isPortrait(context)) {
            return getScreenShortSide(context);
        } else {
            return getScreenLongSide(context);
        }
    }

    /**
     * 获取屏幕长边数据
     * @param context 上下文
     * @return 屏幕长边值
     */
    public static int getScreenLongSide(Context context) {
        // A null context yields 1 rather than 0. For example, metrics of 1080×2400 give 2400 here
        // in either orientation.
        if (context == null) {
            return 1;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (width < height) {
            return displayMetrics.heightPixels;
        } else {
            return displayMetrics.widthPixels;
        }
    }

    public static int getScreenShortSide(Context context) {
        // A null context yields 1. The same 1080×2400 metrics give 1080, and a square screen
        // returns its width.
        if (context == null) {
            return 1;
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (width > height) {
            return displayMetrics.heightPixels;
        } else {
            return displayMetrics.widthPixels;
        }
    }

    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("get", String.class);
            String value = (String) get.invoke(clz, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String getHwPlatformVersion() {
        // Returns an empty string when the property is unset or cannot be read.
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    public static int dpToPx(float dp, Context context) {
        // With a null context, a fixed factor of 3 is used instead of the real density, e.g. 10 dp
        // gives 30.
        if (context == null) {
            //兼容ctxt为null的情况
            return (int) (3f * dp);
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero, e.g. 10.5 dp at density 2.75 gives 28.875 and returns
        // 28.
        return (int) (dp * scale);
    }

    public static int spToPx(float sp, Context context) {
        // scaledDensity includes the user's font-size setting, e.g. 14 sp at 3.3 gives 46.2 and
        // returns 46. There is no null check on context.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale);
    }

    /**
     * px 转 dp
     * @param pxVal px
     * @param context 上下文
     * @return dp
     */
    public static float pxToDp(final float pxVal, Context context) {
        final float scale = context.getResources().getDisplayMetrics().densityDpi;
        // densityDpi divided by 160 (the baseline density) gives the scale factor, e.g. at 480
        // dpi, 300 px / 3 = 100 dp. The result is not rounded.
        return (pxVal / (scale / 160f));
    }

    /**
     * 是否是大屏
     * @param context 上下文
     * @return 是否是大屏
     */
    public static boolean isLargeDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int mWidthPixels = dm.widthPixels;
        int mHeightPixels = dm.heightPixels;
        float mXDpi = dm.xdpi;
        float mYDpi = dm.ydpi;

        // Pixel counts divided by per-axis physical dpi give inches, e.g. 1600×2560 at 320 dpi
        // gives 5 × 8 in, a diagonal of about 9.43, so the result is true.
        float widthInches = mWidthPixels / mXDpi;
        float heightInches = mHeightPixels / mYDpi;
        return Math.sqrt(widthInches * widthInches + heightInches * heightInches) >= 7.5;
    }

    /**
     * 是否是平板
     *
     * @param context 上下文
     * @return 是否是平板
     */
    public static boolean isTablet(Context context) {
        // True if either the configuration size class is at least large, or the default display's
        // diagonal is at least 7 inches.
        return isLargeScreenLayout(context) || isTabletByDiagonal(context);
    }

    private static boolean isLargeScreenLayout(Context context) {
        // The mask keeps only the size bits; the size constants rise from small to xlarge, so both
        // large and xlarge pass.
        int screenLayout = context.getResources().getConfiguration().
                screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static boolean isTabletByDiagonal(Context context) {
        // Reads the default display's metrics from WindowManager rather than from resources. The
        // 7.0 threshold here is below isLargeDisplay's 7.5, so a 7.2-inch screen is a tablet but
        // not a large display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        // 对角线不小于7寸视为平板
        return screenInches >= 7.0d;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name. If it is missing, the fallback is 24 dp converted
        // with the system display metrics, e.g. 72 px at density 3.
        int resourcesId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourcesId > 0) {
            return context.getResources().getDimensionPixelSize(resourcesId);
        }

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, Resources.getSystem().getDisplayMetrics());
    }

    public static void installApk(Context context, File file) {
        // The authority is the package name plus ".fileProvider" and must match a declared
        // FileProvider. Otherwise FileProvider.getUriForFile throws on API 24 and above.
        String authority = context.getPackageName() + ".fileProvider";
        ApkUtil.installApk(context, authority, file);
    }

    /**
     * Opens the url in the device's browser; false when no app can show it.
     */
    public static boolean openInBrowser(Context context, String url) {
        // Returns false without trying when the context is null or the url is empty.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; an
        // Activity keeps the browser in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * The screen's width in pixels as the context's resources see it (it follows the orientation).
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
