/*
 * Input field rule (title, hint, tip, regex and input type). It sorts by the same online-config
 * ranking string as AirewallexData, read once into its own companion.
 */
package com.obvalia.wallet.salary.model

import com.obvalia.baselogic.serverconfig.OnlineConfig

data class AirewallexRule(
    val id: String,
    val title: String,
    val hint: String,
    val tipMessage: String,
    val regex: String,
    val inputType: String,
) : Comparable<AirewallexRule> {
    override fun compareTo(other: AirewallexRule): Int {
        val rankIndex1 = airwallexDataRankRule.indexOf(other.id)
        val rankIndex2 = airwallexDataRankRule.indexOf(id)
        // For example, with the ranking "a,b", this id "b" is at 2 and the other id "a" is at 0,
        // so the result is 1 and b sorts after a.
        return when {
            rankIndex1 > rankIndex2 -> -1
            rankIndex1 < rankIndex2 -> 1
            else -> 0
        }
    }

    companion object {
        //排序从线上读
        private val airwallexDataRankRule: String =
            OnlineConfig.getInstance().getString("salary_account_eastmoney_id_rank")
    }
}
