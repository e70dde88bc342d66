/*
 * Wraps SPUtil reads and writes behind named getters and setters, so callers never handle the raw
 * keys. Most values are stored under fixed private keys. The pad flag is stored per user by
 * prefixing the uid, and the theme version goes under a suffixed key. Share time comes from
 * OnlineConfig rather than from stored values, and each report check reads and then writes its own
 * timestamp in one call.
 */
package com.belrano.baselogic.constants

import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.serverconfig.OnlineConfig
import com.obvalia.talk.baseservice.util.SPUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil

object BaseSPConstants {

    /** ================================= Key值管理 ================================= */
    //App 是否在前台
    private const val KEY_IS_FOREGROUND = "is_foreground"
    //保存的教室日历权限状态值
    private const val KEY_CALENDAR_STATUS = "calendar_status"
    //保存的课室相机权限状态值
    private const val KEY_CAMERA_STATUS = "camera_status"
    //预约信息
    private const val KEY_APPOINTMENT_INFO = "appointment_info"
    //保存教室麦克风权限状态值
    private const val KEY_MIC_STATUS = "mic_status"

    // 记录一下课教室 上次上报埋点的时间 毫秒级
    private const val KEY_REPORT_CLASSROOM_DETAIL = "reportClassRoomAndroidDetailDate"

    private const val KEY_MAIN_SAVE_TIME = "main_save_time"

    // 记录一下 上次上报埋点的时间 毫秒级
    private const val KEY_REPORT_ANDROID_DETAIL = "reportAndroidDetailDate"
    // 保存的课室SD卡权限状态值
    private const val KEY_STORAGE_STATUS = "storage_status"

    private const val KEY_EYE_PROTECTION = "open_eye_protection"

    private const val KEY_APPLET_QRCODE = "applet_qrcode"

    /**
     * Returns true only when the stored per-user flag is true and the device is detected as a pad,
     * so on a phone it returns false whatever was saved. The key is the uid with "usePad"
     * appended, so uid 42 gives "42usePad".
     */
    fun isUsePad(uid: String, defaultValue: Boolean): Boolean {
        return SPUtil.getBoolean2(uid + "usePad", defaultValue) && AndroidPlatformUtil.isPad(
            BaseApp.getInstance().applicationContext
        )
    }

    fun setUsePad(uid: String, value: Boolean) {
        // Writes the same uid-prefixed key that isUsePad reads.
        SPUtil.putBoolean3(uid + "usePad", value)
    }

    /**
     *  share_time 配置为秒级，返回毫秒，未配置时为 2000
     */
    fun getShareTime(): Long {
        // This is the value used when share_time is absent: 1000 + 1000 = 2000 ms.
        var shareTime = 1000 + 1000L
        if (OnlineConfig.getInstance().config.has("share_time")) {
            // Converts the seconds value to milliseconds and adds one second, so share_time 3
            // gives 3 * 1000 + 1000 = 4000 ms.
            shareTime = (OnlineConfig.getInstance().config.optInt("share_time") * 1000 + 1000).toLong()
        }
        return shareTime
    }

    /**
     * 保存的教室SD卡权限状态值
     */
    fun getStorageStatus(): Int = SPUtil.getInt3(KEY_STORAGE_STATUS)

    /**
     * 保存的教室SD卡权限状态值
     */
    fun setStorageStatus(status: Int) {
        SPUtil.putInt3(KEY_STORAGE_STATUS, status)
    }

    private const val resourseTheme = "resourseTheme"
    fun setResourseThemeVer(theme_ver: String) {
        // Stored under the key "resourseTheme_ver", which getResourseThemeVer reads back.
        SPUtil.putString3(resourseTheme + "_ver", theme_ver)
    }

    fun getResourseThemeVer(): String? = SPUtil.getString3(resourseTheme + "_ver")

    fun setAppletQrcode(qrCode: String) {
        SPUtil.putString3(KEY_APPLET_QRCODE, qrCode)
    }

    fun getAppletQrcode(): String? = SPUtil.getString3(KEY_APPLET_QRCODE)

    fun getMainSaveTime() = SPUtil.getLong3(KEY_MAIN_SAVE_TIME)

    fun setMainSaveTime(time: Long) {
        SPUtil.putLong3(KEY_MAIN_SAVE_TIME, time)
    }

    /**
     * app 是否在前台
     */
    fun setForeground(value: Boolean) {
        SPUtil.putBoolean3(KEY_IS_FOREGROUND, value)
    }

    /**
     * app 是否在前台
     */
    fun isForeground() = SPUtil.getBoolean3(KEY_IS_FOREGROUND)

    fun isEyeProtectionOpen() = SPUtil.getBoolean3(KEY_EYE_PROTECTION)

    fun setEyeProtection(value: Boolean) {
        SPUtil.putBoolean3(KEY_EYE_PROTECTION, value)
    }

    /**
     * 保存的课室日历权限状态值
     */
    fun getCalendarStatus(): Int = SPUtil.getInt3(KEY_CALENDAR_STATUS)

    /**
     * 保存的课室日历权限状态值
     */
    fun setCalendarStatus(status: Int) {
        SPUtil.putInt3(KEY_CALENDAR_STATUS, status)
    }

    /**
     * 预约信息
     */
    fun getAppointmentInfo(): String? = SPUtil.getString3(KEY_APPOINTMENT_INFO)

    /**
     * 预约信息
     */
    fun setAppointmentInfo(info: String?) {
        SPUtil.putString3(KEY_APPOINTMENT_INFO, info)
    }

    /**
     * 保存的课室麦克风权限状态值
     */
    fun getMicStatus(): Int = SPUtil.getInt3(KEY_MIC_STATUS)

    /**
     * 保存的课室麦克风权限状态值
     */
    fun setMicStatus(status: Int) {
        SPUtil.putInt3(KEY_MIC_STATUS, status)
    }

    /**
     * 保存的课室相机权限状态值
     */
    fun getCameraStatus(): Int = SPUtil.getInt3(KEY_CAMERA_STATUS)

    /**
     * 保存的课室相机权限状态值
     */
    fun setCameraStatus(status: Int) {
        SPUtil.putInt3(KEY_CAMERA_STATUS, status)
    }

    /**
     * 上次记录时间与当前时间满足 TimeUtil.isSameDay 时返回 true，否则记录当前时间并返回 false
     */
    fun shouldReportClassRoomDetail(): Boolean {
        // The first call on a new day, as judged by TimeUtil.isSameDay, records the time and
        // returns false. Every later call that same day returns true until the date changes.
        val lastShowSendAppTime =
            SPUtil.getLong3(KEY_REPORT_CLASSROOM_DETAIL)
        val now = System.currentTimeMillis()
        if (TimeUtil.isSameDay(lastShowSendAppTime, now)) {
            return true
        }
        // Records a fresh timestamp rather than now, so the stored time can be slightly later than
        // the one just compared.
        SPUtil.putLong3(KEY_REPORT_CLASSROOM_DETAIL, System.currentTimeMillis())
        return false
    }

    /**
     * 上次记录时间与当前时间满足 TimeUtil.isSameDay 时返回 true，否则记录当前时间并返回 false
     */
    fun shouldReportAndroidDetail(): Boolean {
        // Runs the same check as shouldReportClassRoomDetail but under its own key, so the two
        // daily windows advance independently.
        val lastShowSendAppTime =
            SPUtil.getLong3(KEY_REPORT_ANDROID_DETAIL)
        val now = System.currentTimeMillis()
        if (TimeUtil.isSameDay(lastShowSendAppTime, now)) {
            return true
        }
        SPUtil.putLong3(KEY_REPORT_ANDROID_DETAIL, System.currentTimeMillis())
        return false
    }
}
