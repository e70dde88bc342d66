/*
 * Answers device questions that screens use for layout: whether a navigation bar is present,
 * whether the display has a notch, whether adaptive sizing is excluded, and how to let a window
 * draw into the cutout area. Notch checks dispatch on the ROM vendor reported by RomUtils to a
 * per-vendor helper, while Android P and above use the platform cutout API. Navigation bar
 * detection tries three sources in turn: a display size difference, then a decor child named
 * navigationBarBackground, then the framework config flag.
 */
package com.belrano.baselogic.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.NonNull
import com.obvalia.talk.baseui.utils.notch.HwNotchUtils
import com.obvalia.talk.baseui.utils.notch.OppoNotchUtils
import com.obvalia.talk.baseui.utils.notch.RomUtils
import com.obvalia.talk.baseui.utils.notch.VivoNotchUtils
import com.obvalia.talk.baseui.utils.notch.XiaomiNotchUtils
import com.obvalia.utils.LogEx
import com.belrano.baselogic.serverconfig.OnlineConfig
import java.util.Locale

object DeviceUtils {
    /**
     * Reports a bar when the real display height exceeds the usable height, e.g. 2340 px real
     * against 2214 px usable; only the heights are compared.
     */
    private fun hasNavigationBarBySize(context: Context): Boolean {
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val point = Point()
        val realPoint = Point()
        display.getSize(point)
        display.getRealSize(realPoint)
        return if (realPoint.y != point.y) {
            true
        } else {
            false
        }
    }

    /**
     * 是否命中自适应排除黑名单
     */
    @get:SuppressLint("DefaultLocale")
    val isInAutoSizeBlackSheet: Boolean
        get() {
            // The config value is treated as one string, and a device matches when its lowercased
            // model appears anywhere inside it, so model "ab1" matches a value containing "xab12".
            // An absent or empty value never matches.
            val blackSheet = OnlineConfig.getInstance()
                .getConfigString("android_autosize_device_blacksheet")
            return if (blackSheet.isNullOrEmpty()) {
                false
            } else {
                blackSheet.lowercase(Locale.getDefault()).contains(
                    Build.MODEL.lowercase(Locale.getDefault())
                )
            }
        }

    /**
     * 排除自适应
     */
    val isAutoSizeExcluded: Boolean
        get() = isEebbkDevice || isInAutoSizeBlackSheet

    /**
     * Resolves the theme's android actionBarSize attribute and converts it to pixels with the
     * activity's display metrics, or returns 0 when the theme does not resolve it.
     */
    fun getBottomVirtualKeyHeight(activity: Activity): Int {
        var virtualKeyHeight = 0
        val tv = TypedValue()
        val actionStatus: Boolean =
            activity.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
        if (actionStatus) {
            LogEx.log("底部虚拟按键高度大于0")
            virtualKeyHeight = TypedValue.complexToDimensionPixelSize(
                tv.data,
                activity.resources.displayMetrics
            )
        } else {
            LogEx.log("底部虚拟按键高度等于0")
            virtualKeyHeight = 0
        }
        return virtualKeyHeight
    }

    /**
     * Returns false on Android P and above so that callers rely on the platform cutout API; below
     * P only the Vivo and Oppo helpers are asked, and every other ROM yields false.
     */
    @SuppressLint("PrivateApi", "DefaultLocale")
    fun hasNotchByRom(context: Context): Boolean {
        // API 28 走原生方案
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return false
        }
        if (RomUtils.isVivo()) {
            return VivoNotchUtils.hasNotch(context)
        }
        if (RomUtils.isOppo()) {
            return OppoNotchUtils.hasNotch(context)
        }
        return false
    }

    /**
     * Unlike hasNotchByRom, this runs on every API level and also asks the Huawei and Xiaomi
     * helpers. A negative Huawei or Xiaomi answer falls through to the next vendor check, while
     * the Vivo and Oppo answers are returned directly.
     */
    fun hasNotch(context: Context): Boolean {
        if (RomUtils.isHuawei()) {
            if (HwNotchUtils.hasNotch(context)) {
                return true
            }
        }
        if (RomUtils.isXiaomi()) {
            if (XiaomiNotchUtils.hasNotch(context)) {
                return true
            }
        }
        if (RomUtils.isVivo()) {
            return VivoNotchUtils.hasNotch(context)
        }
        if (RomUtils.isOppo()) {
            return OppoNotchUtils.hasNotch(context)
        }
        return false
    }

    /**
     * Exact, case-sensitive comparison against Build.MANUFACTURER.
     */
    val isEebbkDevice: Boolean
        get() = Build.MANUFACTURER == "EEBBK"

    //是否存在导航栏
    fun hasNavigationBar(@NonNull activity: Activity): Boolean {
        var hasNavigationBySize = hasNavigationBarBySize(activity)
        if (hasNavigationBySize) {
            return true
        }

        //遍历根视图，查找导航栏背景视图
        val rootView: View? = activity.window.decorView
        // Scans only the decor view's direct children; a child with View.NO_ID (-1) is skipped
        // before its resource entry name is looked up.
        if (rootView is ViewGroup) {
            if (rootView.getChildCount() > 0) {
                for (i in 0..rootView.getChildCount() - 1) {
                    val view: View = rootView.getChildAt(i)
                    val packageName = view.context.packageName
                    if (view.id != -1) {
                        val name: String = activity.resources.getResourceEntryName(view.id)
                        if ("navigationBarBackground" == name) {
                            return true
                        }
                    }
                }
            }
        }

        var has: Boolean = false
        // Last resort: getIdentifier returns 0 when config_showNavigationBar does not exist, which
        // leaves the result false.
        val hasNavBar: Int = activity.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (hasNavBar > 0) {
            has = activity.resources.getBoolean(hasNavBar)
        }
        return has
    }

    //适配异形屏，允许内容延伸到刘海区域
    fun enableDisplayCutout(activity: Activity) {
        //安桌P刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The attributes are edited and then assigned back, because the assignment makes the
            // window apply the new mode; SHORT_EDGES lets content extend into cutouts on the short
            // screen edges.
            val lp: WindowManager.LayoutParams = activity.window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = lp
        } else {
            if (RomUtils.isHuawei() && HwNotchUtils.hasNotch(activity)) {
                HwNotchUtils.enableNotchDisplay(activity.window)
            } else if (RomUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(activity)) {
                XiaomiNotchUtils.enableNotchDisplay(activity.window)
            }
        }
    }
}
