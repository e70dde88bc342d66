/*
 * Fetches the list of recommended teachers and turns each JSON entry into a ServicerProfile.
 * getRecommendTeachers builds the request with the owner as context and routes the finished task
 * to onRecommendResult. That method reads three parts of "ent": the "userinfos" array, and two
 * objects keyed by teacher id that give each profile its certification type and teaching age. The
 * parsed list goes to onSuccess, and the server's error message goes to onFailure.
 */
package com.rendavel.junior.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.profile.profile.ServicerProfile

object RecommendTeacherOperation {

    fun getRecommendTeachers(owner: LifecycleOwner?, listener: OnGetRecommendTeachers?) {
        HttpTaskBuilder("/ugc/curriculum/excellent/get").apply {
            setContext(owner)
            setCorrectFun(fun (task: HttpTask) {
                onRecommendResult(listener, task)
            })
            setShowToastAndLoading(true, false)
        }.build()
    }

    private fun onRecommendResult(listener: OnGetRecommendTeachers?, task: HttpTask) {
        val result = task.body
        // A successful response with no "ent" object or no "userinfos" array still reports
        // success, with an empty list.
        if (result.isSuccess) {
            val teacherList: ArrayList<ServicerProfile> = ArrayList()

            val ext = task.body.data.optJSONObject("ent")
            ext?.run {
                val teachers = optJSONArray("userinfos")
                val certificationTypes = optJSONObject("teacertificationtype")
                val totalTeachingAges = optJSONObject("teachingage")
                teachers?.run {
                    var hasNext: Boolean
                    var index = 0
                    val length = teachers.length()
                    // The length check is needed because a do-while loop runs its body once before
                    // testing, which would read index 0 of an empty array.
                    if (length > 0) {
                        do {
                            // hasNext is computed before index moves on. With length 3, index 0
                            // and 1 give true and index 2 gives false, so exactly three teachers
                            // are read.
                            hasNext = index + 1 < length
                            val teacher = ServicerProfile()
                            teacherList.add(teacher.parse(teachers.optJSONObject(index)))
                            // Certification type and teaching age are looked up with the parsed id
                            // as a string key; if the maps are absent they are set to an empty string.
                            teacher.setCertificationType(certificationTypes?.optString(teacher.id.toString()) ?: "")
                            teacher.setTotalTeachingAge(totalTeachingAges?.optString(teacher.id.toString()) ?: "")
                            index++
                        } while (hasNext)
                    }
                }
            }
            // The listener is nullable, so a caller that passes null still triggers the request
            // but receives nothing.
            listener?.onSuccess(teacherList)
        } else {
            listener?.onFailure(result.errMsg())
        }
    }

    interface OnGetRecommendTeachers {
        /**
         * 推荐老师获取成功
         */
        fun onSuccess(teachers: java.util.ArrayList<ServicerProfile>)

        /**
         * 推荐老师获取失败
         */
        fun onFailure(reason: String?)
    }
}
