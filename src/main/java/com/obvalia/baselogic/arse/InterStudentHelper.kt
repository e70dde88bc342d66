package com.obvalia.baselogic.arse

import com.obvalia.baselogic.base.AccountHelper

/**
 * International students: signed-in students whose account area (dialling code) is outside the
 * mainland area "86". Some screens hide or limit features for them.
 */
object InterStudentHelper {

    @JvmField
    val instance = this

    /**
     * Students of the Beijing and the US-English study plans (some "my" page entries are hidden
     * for them); nothing marks a student as in either plan yet.
     */
    @JvmField
    var isInBJStudentPlan = false

    @JvmField
    var isInUSEnStudentPlan = false

    /** International students of the Beijing or US-English plan, for whom some "my" page entries are hidden. */
    fun isLimitedInterStudent(): Boolean = isInterStudent() && (isInBJStudentPlan || isInUSEnStudentPlan)

    /** Foreign-English students: the international students. */
    fun isForeignEnglish(): Boolean = isInterStudent()

    /** Primary-English students: those of the US-English plan. */
    fun isPrimaryEnglish(): Boolean = isInUSEnStudentPlan

    fun isInterStudent(): Boolean {
        val account = AccountHelper.getAccount()
        if (account.isGuest) {
            return false
        }
        val area = account.area?.removePrefix("+")
        return !area.isNullOrEmpty() && area != "86"
    }

    /** Whether the signed-in account signed up by e-mail (it holds an e-mail and no phone); the settings page shows its e-mail row then. */
    fun isEmailAccount(): Boolean {
        val account = AccountHelper.getAccount()
        return !account.isGuest && !account.email.isNullOrEmpty() && account.phone.isNullOrEmpty()
    }

    /** Whether the account is a company's; the app keeps no record of one, so no. */
    fun isCompanyAccount(): Boolean = false
}
