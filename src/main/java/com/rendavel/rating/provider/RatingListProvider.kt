/*
 * Builds a list adapter of ratings for one student, optionally narrowed to one course, and starts
 * the first load at once. The query list is configured and given a finish listener, then wrapped
 * in RatingAdapter and refreshed. Each finished query tells the caller's callback whether any
 * items exist and whether more pages remain.
 */
package com.rendavel.rating.provider

import android.content.Context
import cn.cydevex.ui.BaseListAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.rating.student.RatingAdapter
import com.rendavel.rating.student.model.RatingQueryList
import com.obvalia.talk.baseservice.service.RatingListService

@Route(path = "/rating/service/list/get", name = "提供列表")
class RatingListProvider : RatingListService {

    override fun init(context: Context?) {
    }

    override fun createRatingListAdapter(
        context: Context, studentId: Long, courseId: Long, limit: Int,
        showReceiverInfo: Boolean,
        result: (canShow: Boolean, hasMore: Boolean) -> Unit?
    ): BaseListAdapter<*> {
        val ratingQueryList = RatingQueryList(studentId)
        ratingQueryList.setLimit(limit)
        // A courseId of zero or below leaves the course filter unset.
        if (courseId > 0) {
            ratingQueryList.setCourseId(courseId)
        }
        ratingQueryList.registerOnQueryFinishListener { success, finishLoad, errMsg ->
            notifyResult(result, ratingQueryList, success, finishLoad, errMsg)
        }
        val adapter = RatingAdapter(context, ratingQueryList, limit)
        adapter.setShowReceiverInfo(showReceiverInfo)
        // Refresh runs only after the listener is registered, so the first load's result reaches
        // the callback.
        ratingQueryList.refresh()
        return adapter
    }

    private fun notifyResult(
        result: (canShow: Boolean, hasMore: Boolean) -> Unit?,
        list: RatingQueryList,
        success: Boolean,
        finishLoad: Boolean,
        errMsg: String?
    ) {
        // Both flags come from the list's state alone, so a list with zero items reports canShow
        // as false.
        result.invoke(list.itemCount() > 0, list.hasMore())
    }
}
