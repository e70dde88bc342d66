/*
 * Declares an ARouter provider that builds a list adapter of ratings for one student and course.
 */
package com.obvalia.talk.baseservice.service

import android.content.Context
import cn.cydevex.ui.BaseListAdapter
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 点评支持
 */
interface RatingListService : IProvider {
    /**
     * May return null, so callers must check before attaching the adapter.
     */
    fun createRatingListAdapter(
        context: Context,
        studentId: Long,
        courseId: Long,
        limit: Int,
        showReceiverInfo: Boolean,
        result: (canShow: Boolean, hasMore: Boolean) -> Unit?
    ):  BaseListAdapter<*>?
}
