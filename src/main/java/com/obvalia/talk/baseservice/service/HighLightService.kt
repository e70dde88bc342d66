/*
 * Provider contract to highlight one item on an activity, picked by its courseId, lessionId,
 * unitId and itemId.
 */
package com.obvalia.talk.baseservice.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider

interface HighLightService : IProvider {

    fun highLightItem(
        activity: Activity,
        courseId: Long,
        lessionId: Long,
        unitId: Long,
        itemId: Long
    )
}
