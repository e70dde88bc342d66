/*
 * Supplies device facts: a device id, the screen resolution and a tablet check. getDeviceId caches
 * resolveDeviceId's result in a volatile field under a lock, so later calls skip resolution; the
 * id is built from phone id and MAC read through TKLog, else the Android ID, else a random UUID.
 */
package com.obvalia.log.util

import android.content.Context
import android.provider.Settings

import com.obvalia.log.TKLog

import java.util.Random
import java.util.UUID

/**
 * 平台信息工具
 */
object PlatformUtil {
    private val lock = Any()

    @Volatile
    private var cachedDeviceId: String? = null

    fun getDeviceId(context: Context): String {
        cachedDeviceId?.let { return it }
        synchronized(lock) {
            // Double-checked cache: a thread that loses the race reuses the id already published; the
            // volatile field makes the published id visible to other threads.
            cachedDeviceId?.let { return it }
            return resolveDeviceId(context).also { cachedDeviceId = it }
        }
    }

    /**
     * The cache lives in memory only, so a random id changes on each process start.
     */
    private fun resolveDeviceId(context: Context): String {
        var phoneId = TKLog.getPhoneDeviceID() ?: ""
        val macRaw = TKLog.getMacAddress() ?: ""
        if (isRealMacAddress(macRaw)) {
            // Keeps the first 8 characters, so MAC "aa:bb:cc:dd:ee:ff" with valid phone id
            // "12345678" gives "12345678_aa:bb:cc"; an invalid phone id is replaced by the full
            // MAC.
            val tail = if (macRaw.length > 8) macRaw.substring(0, 8) else macRaw
            phoneId = if (!isValidId(phoneId)) macRaw else "${phoneId}_$tail"
        }
        val cached = phoneId
        if (isValidId(cached)) return cached

        val android = getAndroidId(context)
        android?.let { return it }

        return generateRandomId()
    }

    private fun generateRandomId(): String {
        return UUID.randomUUID()?.toString() ?: "unknow-${Random().nextInt()}"
    }

    @JvmStatic
    fun getResolution(context: Context?): String? {
        context ?: return null
        val dm = context.resources.displayMetrics
        val w = dm.widthPixels
        val h = dm.heightPixels
        // Larger side comes first, so a 1080 by 2340 screen gives "2340x1080" in either
        // orientation.
        return if (w > h) "${w}x$h" else "${h}x$w"
    }

    private fun isRealMacAddress(mac: String?): Boolean {
        if (mac.isNullOrEmpty()) return false
        val newer = "02:00:00:00:00:00"
        return mac != newer
    }

    @JvmStatic
    fun isTablet(context: Context): Boolean {
        val metrics = context.resources.displayMetrics
        val wInch = metrics.widthPixels / metrics.xdpi
        val hInch = metrics.heightPixels / metrics.ydpi
        // For example, 1200/240 = 5 and 1920/240 = 8 inches give about 9.43, a tablet.
        val diagonal = Math.sqrt((wInch * wInch + hInch * hInch).toDouble())
        return diagonal >= 7.5
    }

    /**
     * Valid means at least 8 characters with one that is neither '0' nor '*': "00000000" fails,
     * "0000000a" passes.
     */
    private fun isValidId(id: String?): Boolean {
        if (id == null || id.length < 8) return false
        for (ch in id) {
            if (ch != '0' && ch != '*') return true
        }
        return false
    }

    fun getAndroidId(context: Context): String? {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return if (id.isNullOrEmpty() || "9774d56d682e549c" == id) null else id
    }
}
