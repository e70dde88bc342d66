/*
 * Asks the server whether the logged-in teacher has double scoring and reports the answer as a
 * Boolean callback. fetchDoubleScoreFlag sends the account id, and its listener passes the
 * finished task to handleDoubleScoreResult, which reads ent.isdoublescore from the response data.
 */
package com.obvalia.base.appointment.operation

import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object ScheduleTableTimeSliceOperation {

    /**
     * 查询老师双倍分成标识，当前登录用户为老师
     * @param result 回调，true --- 双倍分成；false --- 非双倍分成
     */
    fun fetchDoubleScoreFlag(result: (Boolean)->Unit) {
        HttpTaskBuilder("/teacherapi/teachermg/official/teacher/info/get")
            .putParam("uid", AccountImpl.getImpl().accountIdNumber)
            .setListener {
                handleDoubleScoreResult(result, it)
            }
            .build()
    }

    /**
     * 处理老师双倍分成情况
     */
    private fun handleDoubleScoreResult(result: (Boolean)->Unit, task: HttpTask) {
        if (task.result.success) {
            val isDoubleScore = task.result.data?.let {
                val ent = it.optJSONObject("ent")
                if (ent != null) {
                    return@let ent.optBoolean("isdoublescore")
                }
                return@let false
            }?: false
            result(isDoubleScore)
        } else {
            result(false)
        }
    }
}
