/*
 * Resolves each home item's view type and order by looking up its dataId in the shared HomeCard on
 * every read, with nothing cached.
 */
package com.rendavel.home.junior.model

import com.rendavel.home.junior.compose.HomeCard

abstract class BaseHomeOrderData : IHomeOrderData {
    override val homeViewType: Int
        get() {
            val homeCard = HomeCard.instance
            return homeCard.getTransition(dataId).homeViewType
        }

    override val orderValue: Int
        get() {
            val homeCard = HomeCard.instance
            return homeCard.getTransition(dataId).orderValue
        }
}
