/*
 * Fetches the number of unfinished teacher tasks and passes it to an OnGetTeacherSchoolNew
 * listener, once per response.
 */
package cn.obvalia.talk.module.homepage.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object TeacherSchoolOperation{

    /**
     * A failed request is reported as count 0, the same as a missing "ent" or "count", so the
     * listener cannot tell a failure from having no unfinished tasks.
     */
    private fun dispatchUnfinishedCountResult(listener: OnGetTeacherSchoolNew, task: HttpTask) {
        val curResult = task.result
        if (curResult.success) {
            val ent = task.result.data.optJSONObject("ent")
            listener.onCount(ent?.optInt("count") ?: 0)
        } else {
            listener.onCount(0)
        }
    }

    /**
     * 获取老师未完成任务数量
     */
    fun requestUnfinishedCount(
        owner: LifecycleOwner?,
        listener: OnGetTeacherSchoolNew
    ) {
        HttpTaskBuilder("/teacherapi/teachertaskcenter/usertaskunfinishcount/get")
            .setLifecycleOwner(owner)
            .setListener { task -> dispatchUnfinishedCountResult(listener, task) }
            .build()
    }

    /**
     * 查询老师学校是否有新任务的回调
     */
    interface OnGetTeacherSchoolNew {
        /**
         * 老师未完成任务数量接口结果回调
         */
        fun onCount(count: Int)
    }
}
