/*
 * Immutable data for a trial class card: texts and colors, class and apply statuses with
 * timestamps, routes, optional sales chat fields and card flows; teacherInfo is set afterwards.
 */
package com.rendavel.home.junior.model

import com.obvalia.account.image.MemberInfo
import java.util.ArrayList

data class TrialCardData(
        val title: String,
        val buttonText: String,
        val buttonColor: String,
        val background: String,
        val classStatus: Int,
        val classStamp: Long,
        val applyStatus: Int,
        val applyStamp: Long,
        val route: String,
        val cardType: Int,
        val showFeedBack: Boolean,
        val feedBackRoute: String,
        val salechattype: Int = 0,
        val salechatcontent: String = "",
        val salename: String = "",
        val cardflows: ArrayList<CardFlows>? = null
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var teacherInfo: MemberInfo? = null

    companion object {
        val default: TrialCardData = TrialCardData("", "", "", "", 0, 0, 0, 0, "", 900, false, "")
    }
}
