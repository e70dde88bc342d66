/*
 * Holds the fields of one award badge; icon and router may be absent, and the other fields are
 * required.
 */
package com.obvalia.junior.badge.model

import com.obvalia.talk.baseservice.data.GsonParseData

data class AwardJuniorBadge(
        val kind: Int,
        val subkind: Int,
        val desc: String,
        val icon: String?,
        val count: Int,
        val countdesc: String,
        val index: Int,
        val gotway: String,
        val router: String?
) : GsonParseData
