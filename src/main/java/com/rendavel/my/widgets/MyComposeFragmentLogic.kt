/*
 * Pure helpers that turn flags and poster data into list models, map list positions to tracking
 * ids, and decide a platform flag. Both builders start from item sets provided by the adapter's
 * companion, remove items by numeric id according to the flags, and then add extra items. Both
 * return an empty list when enableNormal is false.
 */
package com.rendavel.my.widgets

import com.rendavel.my.adapter.MineNormalModel
import com.rendavel.my.adapter.MyMineNormalAdapter
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.utils.AndroidPlatformUtil

/**
 * Builds the items of the main list; the custom item is appended when [customItemOne] is set.
 */
internal fun buildMineNormalModels(
    showMyHistoryCourse: Boolean,
    customItemOne: String?,
    shouldShowItemModelType4: Boolean,
    shouldShowItemModelType5: Boolean,
    enableNormal: Boolean
): List<MineNormalModel> {
    if (!enableNormal) return emptyList()
    val companion = MyMineNormalAdapter.Companion
    val base = companion.defaultItems().toMutableList()
    if (!shouldShowItemModelType4) base.removeAll { it.id == 4 }
    if (!shouldShowItemModelType5) base.removeAll { it.id == 5 }
    // Id 6 is always removed first, so the list holds at most one id-6 item: the one appended
    // below, and only when showMyHistoryCourse is true and customItemOne is non-empty.
    base.removeAll { it.id == 6 }
    if (showMyHistoryCourse && !customItemOne.isNullOrEmpty()) {
        // The created item is copied before its route is changed.
        val item = companion.createItem(6).copy()
        item.route = customItemOne
        base.add(item)
    }
    return base
}

internal fun buildPosterModels(
    invitePosters: List<Poster>,
    shouldShowItemModelType3: Boolean,
    enableNormal: Boolean,
    enableKt: Boolean
): List<MineNormalModel> {
    if (!enableNormal) return emptyList()
    // The starting item set depends on enableKt; id 3 is then removed unless
    // shouldShowItemModelType3 is true.
    val base = MyMineNormalAdapter.Companion.buildItems(enableKt).toMutableList()
    if (!shouldShowItemModelType3) base.removeAll { it.id == 3 }
    if (invitePosters.isNotEmpty()) {
        // Invite posters are placed at the front in their original order. Null fields become empty
        // strings, and the title is also used as the log tag.
        base.addAll(
            0,
            invitePosters.map {
                MineNormalModel(
                    iconUrl = it.imageUrl ?: "",
                    title = it.title ?: "",
                    route = it.route ?: "",
                    logTag = it.title ?: "",
                    isLottie = it.isLottie
                )
            }
        )
    }
    return base
}

/**
 * Positions 1 through 9 each map to a fixed id, and any other index, including 0 or a negative
 * one, gives null.
 */
internal fun getTrackingId(index: Int): String? = when (index) {
    1 -> "1.2_Me_kid_page.2_Default_area.2_A512778_ele"
    2 -> "1.2_Me_kid_page.2_Default_area.2_A512779_ele"
    3 -> "1.2_Me_kid_page.2_Default_area.2_A512780_ele"
    4 -> "1.2_Me_kid_page.2_Default_area.2_A512781_ele"
    5 -> "1.2_Me_kid_page.2_Default_area.2_A512782_ele"
    6 -> "1.2_Me_kid_page.2_Default_area.2_A512783_ele"
    7 -> "1.2_Me_kid_page.2_Default_area.2_A512784_ele"
    8 -> "1.2_Me_kid_page.2_Default_area.2_A512785_ele"
    9 -> "1.2_Me_kid_page.2_Default_area.2_A512786_ele"
    else -> null
}

/**
 * The result is true unless language checking is requested, in which case it is whatever
 * isChineseLanguage() returns.
 */
internal fun checkPlatformFlag(shouldCheckLanguage: Boolean, isKt: Boolean): Boolean {
    return if (shouldCheckLanguage) AndroidPlatformUtil.isChineseLanguage() else true
}
