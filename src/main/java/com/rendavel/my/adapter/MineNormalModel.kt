/*
 * Data for one list entry with defaults, so callers set only what differs; the route, its
 * parameters and the star-notice flag remain mutable after creation.
 */
package com.rendavel.my.adapter

import com.obvalia.log.Param

data class MineNormalModel(
    val id: Int = -1,
    val resId: Int = 0,
    val iconUrl: String = "",
    val title: String = "",
    var route: String = "",
    var routeParam: Param = Param(),
    var showStarNotice: Boolean = false,
    val logTag: String = "",
    val isLottie: Boolean = false,
)
