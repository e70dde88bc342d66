/*
 * Entry with an id, title and value, ordered by where its id first occurs in a ranking string read
 * from online config.
 */
package com.obvalia.wallet.salary.model

import com.obvalia.baselogic.serverconfig.OnlineConfig

data class AirewallexData(val id: String, val title: String, val value: String) : Comparable<AirewallexData> {

    override fun compareTo(other: AirewallexData): Int {
        val rankIndex1 = airwallexDataRankRule.indexOf(other.id)
        val rankIndex2 = airwallexDataRankRule.indexOf(id)
        // An earlier position sorts first. An id missing from the string gets -1, so it sorts
        // before every id that is found.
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
