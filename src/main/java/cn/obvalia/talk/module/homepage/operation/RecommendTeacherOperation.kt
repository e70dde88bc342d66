/*
 * Fetches the list of recommended teachers and turns the response into ServicerProfile objects.
 * Each profile is parsed from the "userinfos" array, then given a certification type and a
 * teaching age looked up in two side maps keyed by its user id.
 */
package cn.obvalia.talk.module.homepage.operation

import android.content.Context
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.profile.profile.ServicerProfile

/**
 * 推荐老师相关操作
 */
object RecommendTeacherOperation {

    /**
     * 推荐老师接口
     */
    interface OnGetRecommendTeachers {
        fun onSuccess(teachers: ArrayList<ServicerProfile>)
        fun onFailure(errMsg: String?)
    }

    private fun dispatchRecommendResult(teachers: OnGetRecommendTeachers?, task: HttpTask) {
        val curResult = task.result
        if (curResult.isSuccess) {
            val profiles: ArrayList<ServicerProfile> = ArrayList<ServicerProfile>()
            val ent = task.result.executeData.optJSONObject("ent")
            if (ent != null) {
                val items = ent.optJSONArray("userinfos")
                val jsonTypes = ent.optJSONObject("teacertificationtype")
                val jsonTeachingAges = ent.optJSONObject("teachingage")
                // A missing "userinfos" array gives size 0, so success is still reported, with an
                // empty list.
                val size: Int = items?.length() ?: 0
                for (i in 0 until size) {
                    val teacher = ServicerProfile()
                    profiles.add(teacher.parse(items.optJSONObject(i)))
                    // The lookup uses the user id read after parsing, as a string key; for user id
                    // 1024 it reads key "1024", and a missing key or a missing map gives an empty
                    // string.
                    teacher.setCertificationType(jsonTypes?.optString(teacher.getUserId().toString()) ?: "")
                    teacher.setTeachingAge(jsonTeachingAges?.optString(teacher.getUserId().toString()) ?: "")
                }
            }
            teachers?.onSuccess(profiles)
        } else {
            teachers?.onFailure(curResult.errMsg())
        }
    }

    /**
     * 请求推荐老师列表
     */
    fun requestRecommendTeachers(
        context: Context?,
        teachers: OnGetRecommendTeachers?
    ) {
        HttpTaskBuilder("/ugc/curriculum/excellent/get")
            .setLifecycleOwner(HttpTaskBuilder.getLifecycleOwner(context))
            .setListener { task -> dispatchRecommendResult(teachers, task) }
            .execute()
    }
}
