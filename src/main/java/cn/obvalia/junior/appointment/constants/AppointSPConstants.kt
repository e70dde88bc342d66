/*
 * Remembers, for each user, whether the forbidden-appointment tip should be shown. The flags are
 * kept as one JSON map from user id to Boolean under a single preference key. Both methods parse
 * that map, and the setter writes it back with only the current user's entry replaced.
 */
package cn.obvalia.junior.appointment.constants

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvalia.account.AccountImpl
import com.obvalia.talk.baseservice.util.SPUtil

object AppointSPConstants {
    fun getShowForbiddenAppointmentTips(): Boolean {
        try {
            val str = SPUtil.getString3("show_forbidden_appointment_tips")
            val type = object : TypeToken<HashMap<Long, Boolean>>() {
            }.type
            val cache = Gson().fromJson<HashMap<Long, Boolean>>(str, type)
            // A missing or unparseable string, no entry for the current user, or any exception all
            // read as true, so the tip shows by default.
            return if (cache != null && cache.containsKey(AccountImpl.instance().userId)) {
                cache[AccountImpl.instance().userId]!!
            } else true
        } catch (e: Exception) {
            return true
        }
    }

    fun setShowForbiddenAppointmentTips(show: Boolean) {
        // Exceptions are swallowed, so a failed parse or write leaves the stored map as it was.
        try {
            val str = SPUtil.getString3("show_forbidden_appointment_tips")
            val type = object : TypeToken<HashMap<Long, Boolean>>() {
            }.type
            val gson = Gson()
            var cache = gson.fromJson<HashMap<Long, Boolean>>(str, type)
            if (cache == null) {
                cache = HashMap()
            }
            cache[AccountImpl.instance().userId] = show
            SPUtil.putString3("show_forbidden_appointment_tips", gson.toJson(cache))
        } catch (e: Exception) {
        }
    }

}
