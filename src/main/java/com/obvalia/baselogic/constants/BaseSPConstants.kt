/*
 * Wraps AppKeyValueStore reads and writes for app-wide values: statuses for calendar, microphone,
 * storage and camera, foreground and eye-protection flags, cached strings for QR codes, theme
 * versions and appointments, and two once-per-day report checks. Each getter is paired with a
 * setter on the same key string, so the two strings must match.
 */
package com.obvalia.baselogic.constants

import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * 存放SP常量
 */
object BaseSPConstants {
    val calendarStatus: Int
        get() = AppKeyValueStore.getInt("calendar_status")

    fun setCalendarStatus(`val`: Int) {
        AppKeyValueStore.putInt("calendar_status", `val`)
    }

    /**
     * This is not a pure check: when the stored date is not today, it records the current time and
     * returns false, so the first call each day returns false and later calls that day return
     * true.
     */
    fun isClassRoomDetailReportedToday(): Boolean {
        if (TimeUtil.isSameDay(
                AppKeyValueStore.getLong("reportClassRoomAndroidDetailDate"),
                System.currentTimeMillis()
            )
        ) {
            return true
        }
        AppKeyValueStore.putLong(
            "reportClassRoomAndroidDetailDate",
            System.currentTimeMillis()
        )
        return false
    }

    /**
     * Uses the same check-and-stamp logic as above on a separate key, so the two reports are
     * tracked independently.
     */
    fun isAndroidDetailReportedToday(): Boolean {
        if (TimeUtil.isSameDay(
                AppKeyValueStore.getLong("reportAndroidDetailDate"),
                System.currentTimeMillis()
            )
        ) {
            return true
        }
        AppKeyValueStore.putLong("reportAndroidDetailDate", System.currentTimeMillis())
        return false
    }

    /**
     * The poster (QR code) picture that a screenshot is shared with, kept from the last fetch.
     */
    fun getScreenShotUrl(): String? = AppKeyValueStore.getString("screen_shot_url")

    fun saveScreenShotUrl(url: String?) {
        AppKeyValueStore.putString("screen_shot_url", url)
    }

    /**
     * The teacher and times that the study-plan dialog leaves for the appointment guide page
     * (written: BindStudyPlanDlg calls it).
     */
    fun setAppointmentGuideInfo(info: String) {
        AppKeyValueStore.putString("appointment_guide_info", info)
    }

    /**
     * 应用是否处于前台
     */
    val isForeground: Boolean
        get() = AppKeyValueStore.getBoolean("is_foreground")

    fun setForeground(result: Boolean) {
        AppKeyValueStore.putBoolean("is_foreground", result)
    }

    val micStatus: Int
        get() = AppKeyValueStore.getInt("mic_status")

    fun setMicStatus(`val`: Int) {
        AppKeyValueStore.putInt("mic_status", `val`)
    }

    val storageStatus: Int
        get() = AppKeyValueStore.getInt("storage_status")

    fun setStorageStatus(`val`: Int) {
        AppKeyValueStore.putInt("storage_status", `val`)
    }

    // 用户是否打开护眼模式
    fun isEyeProtectionOpen(): Boolean {
        return AppKeyValueStore.getBoolean("open_eye_protection")
    }

    fun setEyeProtectionOpen(eyeOpen: Boolean) {
        AppKeyValueStore.putBoolean("open_eye_protection", eyeOpen)
    }

    /**
     * Reads fall back to an empty string when nothing is stored.
     */
    var appletQrcode: String
        get() = AppKeyValueStore.getString("applet_qrcode") ?: ""
        set(qrCode) {
            AppKeyValueStore.putString("applet_qrcode", qrCode)
        }

    /**
     * Reads return an empty string when no theme version has been stored.
     */
    var resourseThemeVer: String
        get() = AppKeyValueStore.getString("resourseTheme_ver") ?: ""
        set(theme_ver) {
            AppKeyValueStore.putString("resourseTheme_ver", theme_ver)
        }

    /**
     * 获取自动关闭分享预约二维码界面的时常，
     * 后台会下发，单位秒
     */
    val shareTime: Long
        get() {
            // The server value is in seconds and becomes milliseconds plus one extra second:
            // share_time 5 gives 6000 ms, and without the key the result is 2000 ms.
            return if (OnlineConfig.getInstance().config.has("share_time")) {
                (OnlineConfig.getInstance().config.optInt("share_time") * 1000 + 1000).toLong()
            } else 2 * 1000L
        }// 默认2秒

    /**
     * 获取预约信息
     */
    val appointmentInfo: String
        get() {
            return AppKeyValueStore.getString("appointment_info") ?: ""
        }

    /**
     * 设置获取预约的详细信息
     */
    fun setAppointmentInfo(value: String?) {
        // A null value is stored as an empty string, so appointmentInfo reads it back as empty.
        AppKeyValueStore.putString("appointment_info", value ?: "")
    }

    /**
     * 存摄像头权限状态
     */
    val cameraStatus: Int
        get() = AppKeyValueStore.getInt("camera_status")

    fun setCameraStatus(`val`: Int) {
        AppKeyValueStore.putInt("camera_status", `val`)
    }
}
