package com.obvalia.baselogic.arse

import com.obvalia.baselogic.base.AccountHelper

/**
 * International students: signed-in students whose account area (dialling code) is outside the
 * mainland area "86". Some screens hide or limit features for them.
 */
object InterStudentHelper {

    @JvmField
    val instance = this

    fun isInterStudent(): Boolean {
        val account = AccountHelper.getAccount()
        if (account.isGuest) {
            return false
        }
        val area = account.area?.removePrefix("+")
        return !area.isNullOrEmpty() && area != "86"
    }
}
