/*
 * Static helpers over the Android platform: opening settings, store and launch screens, converting
 * between dp and px, measuring screen sides, bars and notches, and showing or hiding the soft
 * keyboard. The screen measures build on each other: getScreenLongSide picks either the plain long
 * side or a real-size long side minus the navigation bar height. That bar height in turn depends
 * on the bar detection and on a framework dimension lookup. Notch and bar checks branch on
 * Build.MANUFACTURER or Build.BRAND and fall back to false, or to a key-based test, when nothing
 * matches. No state is kept between calls.
 */
package cn.cydevex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Locale;

public class AndroidPlatformUtil {

    /**
     * Lower-cases the manufacturer and tries a vendor permission or security screen for three
     * known values. The first branch starts its action without checking it, while the other two
     * start only if that package has a launch intent. Any other manufacturer, or a missing vendor
     * app, falls through to the standard app-details page addressed by a package: URI.
     */
    public static void openAppSettings(Activity activity) {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.equals("xiaomi")) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(intent);
            return;
        }

        if (manufacturer.equals("vivo")) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
            if (intent != null) {
                activity.startActivity(intent);
                return;
            }
        }

        if (manufacturer.equals("oppo")) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
            if (intent != null) {
                activity.startActivity(intent);
                return;
            }
        }

        Intent localIntent = new Intent();
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(localIntent);
    }

    public static void vibrate2(int miniseconds, Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(miniseconds);
    }

    /**
     * True when the package manager can build a launcher intent for the package, which requires it
     * to be installed and to have a launchable activity.
     */
    public static boolean isPackageLaunchable(Context context, @NonNull String packageName) {
        return (context.getPackageManager().getLaunchIntentForPackage(packageName) != null);
    }

    public static int dpToPx(float dp, Context context) {
        // Without a Context the density is taken as 3.0, so 16 dp becomes 48 px.
        if (context == null) {
            return (int)(dp * 3.0f);
        }
        // The cast truncates: 10 dp at density 2.625 gives 26.25, returned as 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getLongSide(@NonNull Context context) {
        // A null Context yields 1 rather than 0.
        if (context == null) {
            return 1;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Returns the larger of the two metric dimensions, so the result is the same in either
        // orientation.
        return width < height ? height : width;
    }

    /**
     * 获取屏幕长边
     */
    public static int getScreenLongSide(@NonNull Context context) {
        if (context == null) {
            return 1;
        }
        // When the real sides reach a 1.97 ratio, the long side comes from the real display size
        // minus the navigation bar. Otherwise it comes from the resource display metrics.
        if (isLongRatioScreen(context)) {
            return getLongSideWithoutNavBar(context);
        }
        return getLongSide(context);
    }

    /**
     * 获取屏幕短边
     */
    public static int getShortSide(Context context) {
        if (context == null) {
            return 1;
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width > height ? height : width;
    }

    /**
     * Returns the long side while the configuration is portrait and the short side otherwise. A
     * null Context counts as not portrait and gives 1.
     */
    public static int getPortraitWidth(Context context) {
        if (isPortrait(context)) {
            return getLongSide(context);
        } else {
            return getShortSide(context);
        }
    }

    /**
     * Mirror of getPortraitWidth: the short side in portrait, the long side in any other
     * orientation.
     */
    public static int getPortraitHeight(Context context) {
        if (isPortrait(context)) {
            return getShortSide(context);
        } else {
            return getLongSide(context);
        }
    }

    // 获取无导航栏的长边
    private static int getLongSideWithoutNavBar(@NonNull Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full panel, including the system bars.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        int navBarHeight = getNavigationBarHeight(context);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Example: a real size of 1080x2340 with a 126 px bar gives 2214. With no detected bar the
        // height is 0 and the full long side is returned.
        return width < height ? height - navBarHeight : width - navBarHeight;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(@NonNull Context context) {
        int statusBarHeight = 0;
        // Looks up the framework's own dimension by name. An id of 0 means the resource is absent,
        // and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 碰运气获得导航栏高度
     */
    private static int getNavigationBarHeight(Context context) {
        int height = 0;
        // The dimension is read only if a bar was detected, so devices judged to have none report
        // 0 even when the resource exists.
        if (hasNavigationBar(context)) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    public static boolean hasHuaweiNotch(Context context) {
        try {
            ClassLoader classLoader =context.getClassLoader();
            // Calls a static vendor method through reflection. Any Throwable, such as a missing
            // class or method or a failed Boolean cast, gives false.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasXiaomiNotch(Context context) {
        int notchState = 0;
        try {
            ClassLoader cl = context.getClassLoader();
            // Reads an integer system property through the hidden SystemProperties class, with 0
            // as the default. Only the value 1 counts as a notch, and any reflection failure
            // leaves the state at 0.
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes= new Class[2];
            paramTypes[0]= String.class;
            paramTypes[1]= int.class;
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = new String("ro.miui.notch");
            params[1] = new Integer(0);
            notchState = (Integer) getInt.invoke(SystemProperties, params);
        } catch (Exception e) {
        }
        return notchState == 1;
    }

    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader =context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Any exception from the reflective lookup or the invocation leaves ret false.
            ret = (boolean) method.invoke(FtFeature, "NOTCH_IN_SCREEN_VOIO_MARK");
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean hasNotch(Context context) {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }

        // Matching is case-insensitive, and each vendor has its own probe. An empty or unmatched
        // manufacturer reports no notch.
        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return hasHuaweiNotch(context);
        }

        if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return hasXiaomiNotch(context);
        }

        if (manufacturer.equalsIgnoreCase("oppo")) {
            return hasOppoNotch(context);
        }

        if (manufacturer.equalsIgnoreCase("vivo")) {
            return hasVivoNotch(context);
        }

        return false;
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Hiding needs the focused view's window token, so nothing happens when no view has focus.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 屏幕长短边之比是否达到 1.97
    private static boolean isLongRatioScreen(Context context) {
        // Releases before API 21 always count as not long.
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);
            int x = realSize.x;
            int y = realSize.y;
            float shortSide;
            float longSide;
            if (x < y) {
                shortSide = x;
                longSide = y;
            } else {
                longSide = x;
                shortSide = y;
            }
            // Example: 1080x2340 gives about 2.17 and counts as long, while 1080x1920 gives about
            // 1.78 and does not.
            if (longSide / shortSide >= 1.97f) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断手机是否可以使用虚拟按钮
     */
    private static boolean hasNavigationBar(@NonNull Context context) {
        String brand = Build.BRAND;

        // For these two brand strings the display sizes decide. Every other brand counts as having
        // a bar only when no hardware back key exists.
        if ("HUAWEI".equals(brand) || "HONOR".equals(brand)) {
            return hasNavBarByMetrics(context);
        }

        return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    private static boolean hasNavBarByMetrics(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// API 17
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // getSize excludes system decorations and getRealSize does not. A vertical difference,
            // such as 2340 real against 2214 usable, is taken as a bar.
            return realSize.y != size.y;
        } else {
            // Before API 17 no real size is compared, so a bar is assumed only when there is
            // neither a permanent menu key nor a back key.
            boolean menu=ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean back=KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(menu || back);
        }
    }

    public static boolean isTablet(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Dividing pixels by the physical dots per inch gives each side in inches.
        float wi = (float)width / (float)metrics.xdpi;
        float hi = (float)height / (float)metrics.ydpi;
        // 屏幕尺寸
        double screenInches = Math.sqrt(wi * wi + hi * hi);
        // Example: 1200x1920 px at 224 dpi on both axes gives 5.36 by 8.57 inches, a diagonal near
        // 10.1, so it counts as a tablet.
        return screenInches >= 7.5;
    }

    // 是否竖屏
    public static boolean isPortrait(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static void openMarketDetail(Context context, String packageName) {
        String strUrl = "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(strUrl));
        // The activity starts only if some app handles the market URI; otherwise the call does
        // nothing. NEW_TASK lets a non-activity Context start it.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static float pxToDp(float px, Context ctx) {
        // densityDpi divided by 160 is the dp scale: at 480 dpi the factor is 3.0, and 90 px
        // becomes 30 dp.
        float density = ctx.getResources().getDisplayMetrics().densityDpi / 160.0f;
        return px/density;
    }

    public static void showSoftInput2(View editText, Context ctx) {
        // Focus is requested first so the input method attaches to this view. SHOW_IMPLICIT asks
        // for a show that is not forced.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isChineseLanguage() {
        Locale locale = Locale.getDefault();
        String languageCode = locale.getLanguage();
        // Checks only the language code of the default locale, so every region and script variant
        // of that language matches.
        return languageCode.contains("zh");
    }

}
