/*
 * Reads device and network identifiers from the telephony, Wi-Fi and connectivity services for a
 * Context. The readers fall back to an empty string, or "unknown" for the network type, when the
 * Context or service is missing or the call throws, except that getDeviceId catches only
 * SecurityException. Permission is checked up front only in getDeviceId and, from Android R on, in
 * getNetworkTypeName; elsewhere a denied read ends in the catch.
 */
package com.obvalia.utils.device

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.obvalia.utils.permission.PermissionHelper

/**
 * 设备信息获取
 */
object DeviceInfoUtil {

    @JvmStatic
    fun getSubscriberId(context: Context?): String {
        return try {
            // The elvis return leaves the whole function with "" when the Context is null or the
            // service isn't a TelephonyManager; a missing permission surfaces as an exception and
            // reaches the catch instead.
            val telephonyManager =
                (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                        ?: return ""
            telephonyManager.subscriberId ?: ""
        } catch (exception: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getNullString(context: Context?): String? {
        return null
    }

    /**
     * The Wi-Fi MAC address as the system gives it to apps ("" when it can't be read; newer
     * systems give every app the same placeholder address).
     */
    @JvmStatic
    fun getMacAddress(context: Context?): String {
        return try {
            val wifiManager = context?.applicationContext
                ?.getSystemService(Context.WIFI_SERVICE) as? android.net.wifi.WifiManager
            wifiManager?.connectionInfo?.macAddress ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The name of the mobile network operator ("" without a SIM or TelephonyManager).
     */
    @JvmStatic
    fun getOperatorName(context: Context?): String {
        return try {
            val manager = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            manager?.networkOperatorName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getDeviceId(context: Context?): String {
        if (context == null) {
            return ""
        }

        // From Android Q on, the method returns "" without asking the system, so no
        // TelephonyManager call is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ""
        }

        // Checking first lets a denial return "" directly; the catch below covers only
        // SecurityException, so any other exception from the lookup reaches the caller.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return ""
        }

        return try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            manager?.deviceId ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }

    /**
     * 获取网络类型名称, 结果转为字符串
     */
    @JvmStatic
    fun getNetworkTypeName(ctx: Context): String {
        // Starts at 0, the value of NETWORK_TYPE_UNKNOWN, so a failed or skipped lookup maps to
        // "unknown" below.
        var networkType = 0
        try {
            // With R or later and phone-state permission the type comes from TelephonyManager; in
            // every other case, R without permission included, it comes from the active network's
            // subtype.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && PermissionHelper.getInstance().hasPhoneStatePermission(ctx)) {
                networkType = (ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkType  ?: 0
            } else {
                val manager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                networkType = manager?.activeNetworkInfo?.subtype ?: 0
            }
        } catch (ignored: Exception) {
        }
        // Only the fifteen listed codes get names; any other value, NETWORK_TYPE_NR included,
        // gives "unknown".
        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS -> "gprs"
            TelephonyManager.NETWORK_TYPE_EDGE -> "edge"
            TelephonyManager.NETWORK_TYPE_UMTS -> "umts"
            TelephonyManager.NETWORK_TYPE_HSDPA -> "hsdpa"
            TelephonyManager.NETWORK_TYPE_HSPA -> "hspa"
            TelephonyManager.NETWORK_TYPE_CDMA -> "cdma"
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> "cdmaevdorev0"
            TelephonyManager.NETWORK_TYPE_EVDO_A -> "cdmaevdoreva"
            TelephonyManager.NETWORK_TYPE_EVDO_B -> "cdmaevdorevb"
            TelephonyManager.NETWORK_TYPE_1xRTT -> "cdma1x"
            TelephonyManager.NETWORK_TYPE_HSUPA -> "hsupa"
            TelephonyManager.NETWORK_TYPE_HSPAP -> "hspap"
            TelephonyManager.NETWORK_TYPE_IDEN -> "iden"
            TelephonyManager.NETWORK_TYPE_LTE -> "lte"
            TelephonyManager.NETWORK_TYPE_EHRPD -> "ehrpd"
            else -> "unknown"
        }
    }
}
