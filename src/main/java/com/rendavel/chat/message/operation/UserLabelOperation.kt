/*
 * Requests a user's salesperson and teacher-salesperson names and phone numbers from the sales
 * phone endpoint, tied to a lifecycle owner. The reply's "ent" object is unpacked into a
 * four-string callback.
 */
package com.rendavel.chat.message.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object UserLabelOperation {

    fun requestSalesmanPhone(owner: LifecycleOwner?, uid: Long, getPhoneListener: OnGetSalesmanPhone?) {
        HttpTaskBuilder("/salessystem/sale/phone/get")
            .putParam("uid", uid)
            .setLifecycleOwner(owner)
            .setListener { handleResult(getPhoneListener, it) }
            .build()
    }

    private fun handleResult(getPhone: OnGetSalesmanPhone?, task: HttpTask) {
        val result = task.result
        // On failure, or when "ent" or a field is missing, the callback gets "" in place of null,
        // so listeners never see null strings.
        if (result.success) {
            val jsonEnt = result.data.optJSONObject("ent")
            getPhone?.onResult(
                jsonEnt?.optString("salename") ?: "",
                jsonEnt?.optString("phone") ?: "",
                // 老师
                jsonEnt?.optString("teasalename") ?: "",
                jsonEnt?.optString("teasalephone") ?: ""
            )
        } else {
            getPhone?.onResult("", "", "", "")
        }
    }

    /**
     * Arguments arrive in order: salesperson name, salesperson phone, teacher-salesperson name,
     * teacher-salesperson phone.
     */
    interface OnGetSalesmanPhone {
        fun onResult(salesName: String, salesPhone: String, teaSalesName: String, teaSalesPhone: String)
    }
}
