package com.obvalia.baselogic.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.talk.baseui.utils.notch.HwNotchUtils
import com.obvalia.talk.baseui.utils.notch.RomUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.ContextUtil
import com.obvalia.talk.baseui.utils.notch.VivoNotchUtils
import com.obvalia.talk.baseui.utils.notch.XiaomiNotchUtils
import com.obvalia.utils.LogEx
import java.util.Locale

object DeviceUtils {

    /**
     * An internal (staff) device is one in debug mode (DebugHelper), which the app's start turns off.
     */
    fun isInternal(): Boolean = DebugHelper.isDebugEnabled()

    /**
     * A device whose media the app plays with the system player by default (the media player
     * choice): the one maker this file tells apart.
     */
    fun isSpecialDevice(): Boolean = isEebbkDevice()

    /**
     * A device that Android itself counts as low on memory (the classroom plays media with the system
     * player there).
     */
    fun isLowEndDevice(): Boolean {
        val manager = ContextUtil.getAppContext()
            .getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
        return manager?.isLowRamDevice ?: false
    }

    fun isEebbkDevice(): Boolean {
        return Build.MANUFACTURER == "EEBBK"
    }

    /**
     * 通过比较 realWidth 和 realHeight 与 width 和 height 的大小来确定是否存在导航栏
     *
     * @param context activity
     * @return true:存在
     */
    private fun hasNavBarByDisplaySize(context: Context): Boolean {
        // Only heights are compared, so a bar that reduces width rather than height leaves y equal
        // and this returns false.
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = manager.defaultDisplay
        val outPoint = Point()
        val realOutPoint = Point()
        display.getSize(outPoint)
        display.getRealSize(realOutPoint)
        return realOutPoint.y != outPoint.y
    }

    /**
     * 判断是否存在NavigationBar
     */
    fun hasNavigationBar(activity: Activity): Boolean {
        // 判断是否存在虚拟导航栏
        // 通过屏幕的真实分辨率判断
        val byDisplaySizeVar = hasNavBarByDisplaySize(activity)
        // The first positive check wins; the decor-view and resource checks run only when the
        // display heights match.
        return if (byDisplaySizeVar) {
            true
        } else {
            val decorView: View = activity.window.decorView
            if (decorView is ViewGroup) {
                // Children with id -1 (no id) are skipped, since getResourceEntryName throws for
                // an id with no resource entry.
                for (i in 0 until decorView.childCount) {
                    val decorContext = decorView.getChildAt(i).context.packageName
                    if (decorView.getChildAt(i).id != -1
                        && "navigationBarBackground" == activity.resources.getResourceEntryName(decorView.getChildAt(i).id)
                    ) {
                        return true
                    }
                }
            }
            val resourceId =
                activity.resources.getIdentifier(
                    "config_showNavigationBar",
                    "bool",
                    "android"
                )
            // Last resort is the framework flag config_showNavigationBar; if the resource is not
            // found, the result is false.
            if (resourceId > 0) {
                activity.resources.getBoolean(resourceId)
            } else false
        }
    }

    /**
     * True on EEBBK devices or on any model matched by the online blacklist.
     */
    fun needsAutoSizeWorkaround(): Boolean = isEebbkDevice() || isAutoSizeBlacklisted()

    fun isAutoSizeBlacklisted(): Boolean {
        // The blacklist is one string, tested by substring match with no splitting, so model "m1"
        // also matches a list holding "m10".
        val blacklist = OnlineConfig.getInstance().getString("android_autosize_device_blacksheet")

        // A missing or empty config means no device is blacklisted.
        if (blacklist.isNullOrEmpty()) {
            return false
        }

        val blacklistItems = blacklist.lowercase(Locale.getDefault())
        val currentModel = Build.MODEL.lowercase(Locale.getDefault())

        return blacklistItems.contains(currentModel)
    }

    /**
     * Returns the theme's actionBarSize in pixels, or 0 when the theme does not resolve that
     * attribute.
     */
    fun getBottomVirtualKeyHeight(activity: Activity): Int {
        val tv = TypedValue()
        return if (activity.theme
                .resolveAttribute(android.R.attr.actionBarSize, tv, true)
        ) {
            LogEx.error("底部虚拟按键高度大于0")
            TypedValue.complexToDimensionPixelSize(
                tv.data,
                activity.resources.displayMetrics
            )
        } else {
            LogEx.error("底部虚拟按键高度等于0")
            0
        }
    }

    fun hasCutoutOnLegacy(context: Context): Boolean {
        return false
    }

    /**
     * 判断设备是否具有刘海屏/水滴屏/药丸屏
     * 通过主流厂商的私有 API 检测
     */
    fun isNotchScreen(context: Context): Boolean {
        // 厂商私有 API 检测

        // 华为
        if (RomUtils.isHuawei()) {
            // A negative Huawei or Xiaomi check falls through to the later brands, while Vivo and
            // Oppo return their result directly.
            if (HwNotchUtils.hasNotchInHuawei(context)) {
                return true
            }
        }

        // 小米
        if (RomUtils.isXiaomi()) {
            if (XiaomiNotchUtils.hasNotchInXiaomi(context)) {
                return true
            }
        }

        // Vivo
        if (RomUtils.isVivo()) {
            return VivoNotchUtils.hasNotchAtVivo(context)
        }

        // OPPO
        if (RomUtils.isOppo()) {
            return AndroidPlatformUtil.hasOppoNotch(context)
        }

        return false
    }

    /**
     * 启用短边刘海支持，使得短边刘海屏设备可以让内容侵入刘海区域（全屏效果）
     */
    fun enableShortEdgeCutout(activity: Activity) {
        val attributes = activity.window.attributes
        // 设置为 SHORT_EDGES,表示内容可以延伸到短边的刘海中
        attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // Assigning the attributes back to the window is what applies the new cutout mode. Only
        // editing the returned object does not apply it.
        activity.window.attributes = attributes
    }

    /**
     * Lets a pad screen's pages use the whole display: on a screen with a notch the content
     * extends into the short-edge cutout.
     */
    fun adaptPadScreen(activity: Activity) {
        if (isNotchScreen(activity)) {
            enableShortEdgeCutout(activity)
        }
    }
}
