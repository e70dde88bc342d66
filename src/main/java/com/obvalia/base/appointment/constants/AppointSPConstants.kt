/*
 * Stores a per-account boolean in the key-value store as one JSON map from account id number to
 * flag, so each account on the device keeps its own value. The getter reads and parses the map and
 * looks up the current account. The setter reads the same map, replaces only that account's entry
 * and writes the whole map back.
 */
package com.obvalia.base.appointment.constants

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvalia.account.AccountImpl
import com.obvalia.utils.storage.AppKeyValueStore

@StabilityInferred(parameters = 0)
object AppointSPConstants {

    /**
     * 读取当前账号的预约禁止弹窗提示开关，默认 true
     */
    fun getShowForbiddenAppointmentTips(): Boolean {
        return try {
            val showForbiddenAppointmentTips = AppKeyValueStore.getString(
                Constants.SPKey.SHOW_FORBIDDEN_APPOINTMENT_TIPS
            )
            val type = object : TypeToken<HashMap<Long, Boolean>>() {}.type
            val map =
                Gson().fromJson<HashMap<Long, Boolean>?>(showForbiddenAppointmentTips, type)
            // The key is checked first so that an account with no entry gets the default true. A
            // missing map, a parse failure or any other exception also yields true.
            if (map?.containsKey(AccountImpl.getImpl().accountIdNumber) == true) {
                map[AccountImpl.getImpl().accountIdNumber]!!
            } else true
        } catch (ex: Exception) {
            true
        }
    }

    /**
     * 保存当前账号的预约禁止弹窗提示开关
     */
    fun setShowForbiddenAppointmentTips(noTips: Boolean) {
        try {
            val showForbiddenAppointmentTips = AppKeyValueStore.getString(
                Constants.SPKey.SHOW_FORBIDDEN_APPOINTMENT_TIPS
            )
            val type = object : TypeToken<HashMap<Long, Boolean>>() {}.type
            val gson = Gson()
            val map =
                gson.fromJson<HashMap<Long, Boolean>?>(showForbiddenAppointmentTips, type)
                    ?: HashMap<Long, Boolean>()

            // Entries for other accounts are kept. A parse failure throws before putString and is
            // swallowed, so nothing is written in that case.
            map[AccountImpl.getImpl().accountIdNumber] = noTips
            AppKeyValueStore.putString(
                Constants.SPKey.SHOW_FORBIDDEN_APPOINTMENT_TIPS,
                gson.toJson(map)
            )
        } catch (ignored: Exception) {
        }
    }
}
