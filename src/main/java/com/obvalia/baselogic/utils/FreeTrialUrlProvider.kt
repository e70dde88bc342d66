/*
 * Builds the free-trial page URL for the current app variant and account, with an area parameter
 * always added at the end.
 */
package com.obvalia.baselogic.utils

import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.utils.AppInstanceHelper
import java.util.Locale

object FreeTrialUrlProvider {

    fun getFreeTrialUrl(position: Int): String {
        val freeTrialUrl: String
        // The app variant decides first, and only the default variant looks at position, so
        // position is ignored for the other two variants.
        if (AppInstanceHelper.getAppHelper().isChineseApp()) {
            freeTrialUrl = RendaVelShareUrlSuffix.getShareBaseUrl(false) + "/main/activity/referral/chinese/?entrance=src28Myschedule"
        } else if (AppInstanceHelper.getAppHelper().isCampaignApp()) {
            freeTrialUrl =
                RendaVelShareUrlSuffix.getShareBaseUrl(false) + "/pages-gods-pen/view/339846?uid=" + AccountImpl.getImpl().accountIdNumber + "&channel=8042"
        } else {
            // 按入口位置选择渠道号
            val channel = when (position) {
                // Each position maps to a fixed channel; 5, 6 and 8 also depend on the alternate
                // variant, and any other value, such as 7 or 0, gets 11002.
                1 -> 11030
                2, 3 -> 20
                4 -> 11006
                5 -> if (AppInstanceHelper.getAppHelper().isAlternateApp()) 150010 else 11002
                6 -> if (AppInstanceHelper.getAppHelper().isAlternateApp()) 150003 else 11004
                8 -> if (AppInstanceHelper.getAppHelper().isAlternateApp()) 150002 else 11002
                else -> 11002
            }
            // The template receives the account id and then the channel, in that order.
            freeTrialUrl = String.format(
                Locale.getDefault(),
                RendaVelAppUrlSuffix.kOfficialCourseFreeTrialJunior.buildUrl(),
                AccountImpl.getImpl().accountIdNumber,
                channel
            )
        }
        // Every branch gets the area joined with an ampersand, so the URL in each branch is
        // expected to already carry a query.
        return freeTrialUrl + "&area=" + AccountImpl.getImpl().area
    }
}
