/*
 * Holds one page of award badges, with an offset and a more flag.
 */
package com.obvalia.junior.badge.model

import com.obvalia.talk.baseservice.data.GsonParseData

data class AwardJuniorBadgeList(
        val offset: Int,
        val more: Boolean,
        val items: List<AwardJuniorBadge>) : GsonParseData
