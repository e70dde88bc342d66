/*
 * Reads the preview and publish rotation positions from AppKeyValueStore. Each getter returns the
 * stored int, documented as -1, 0 or 1, and returns -1 when nothing has been stored.
 */
package com.rendavel.rtc.rtc.model

import com.obvalia.utils.storage.AppKeyValueStore

object PositionSelection {

    private const val RTC_PREVIEW_ROTATE_POSITION = "rtc_preview_rotate_position"

    /**
     * 预览是否翻转位置 -1, 0, 1
     */
    fun getPreviewPosition(): Int {
        return AppKeyValueStore.getIntWithDefault(RTC_PREVIEW_ROTATE_POSITION, -1)
    }

    private const val RTC_PUBLIC_ROTATE_POSITION = "rtc_public_rotate_position"

    /**
     * 发流是否翻转位置 -1, 0, 1
     */
    fun getPublishPosition(): Int {
        return AppKeyValueStore.getIntWithDefault(RTC_PUBLIC_ROTATE_POSITION, -1)
    }
}
