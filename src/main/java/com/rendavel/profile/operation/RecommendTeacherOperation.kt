package com.rendavel.profile.operation

import android.content.Context
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object RecommendTeacherOperation {
    interface OnGetRecommendTeachers {
        fun onSuccess(list: ArrayList<ServicerProfile>)
        fun onFailure(msg: String)
    }

    private fun handleRecommendResult(
        teachers: OnGetRecommendTeachers?,
        task: HttpTask
    ) {
        if (task.result.success) {
            val teacherList = ArrayList<ServicerProfile>()
            val obj = task.result.data.optJSONObject("ent")
            if (obj != null) {
                val array = obj.optJSONArray("userinfos")
                val odds = obj.optJSONObject("teacertificationtype")
                val times = obj.optJSONObject("teachingage")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        val profile = ServicerProfile()
                        // The profile is added before its extra info is set; the same object is
                        // mutated afterwards, so the list still sees the values.
                        teacherList.add(profile.fromJson(array.optJSONObject(i)))
                        // A response without a teacertificationtype or teachingage object gives
                        // empty values.
                        profile.setExtraInfo(odds?.optString(profile.id.toString()) ?: "")
                        profile.setTeachingAge(times?.optString(profile.id.toString()) ?: "")
                    }
                }
            }
            // A successful response missing "ent" or "userinfos" still reports success, with an
            // empty list.
            teachers?.onSuccess(teacherList)
        } else {
            teachers?.onFailure(task.result.errorMessage)
        }
    }

    fun fetchRecommendTeachers(context: Context, teachers: OnGetRecommendTeachers?) {
        HttpTaskBuilder("/ugc/curriculum/excellent/get")
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { task ->
                handleRecommendResult(teachers, task)
            }
            .build()
    }
}
