/*
 * Fetches the recommended teachers and turns each returned user record into a ServicerProfile with
 * a certification type and a teaching age added. fetchRecommendTeachers ties the request to a
 * lifecycle owner derived from the context. Its listener passes the finished task to
 * handleRecommendResult, which parses the "ent" object. That method then reports either the built
 * list or the error message to the optional listener.
 */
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
        listener: OnGetRecommendTeachers?,
        task: HttpTask
    ) {
        if (task.result.success) {
            // On success a list is always delivered, and it is empty when "ent" or "userinfos" is
            // absent.
            val teacherList = ArrayList<ServicerProfile>()
            val ent = task.result.data.optJSONObject("ent")
            if (ent != null) {
                val array = ent.optJSONArray("userinfos")
                // Both objects map a teacher id, used as a string key, to a value; for a profile
                // whose id is 42 the lookup key is "42".
                val certificationTypes = ent.optJSONObject("teacertificationtype")
                val teachingAges = ent.optJSONObject("teachingage")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        val profile = ServicerProfile()
                        teacherList.add(profile.fromJson(array.optJSONObject(i)))
                        // A response without a teacertificationtype or teachingage object gives
                        // empty values.
                        profile.setExtraInfo(certificationTypes?.optString(profile.id.toString()) ?: "")
                        profile.setTeachingAge(teachingAges?.optString(profile.id.toString()) ?: "")
                    }
                }
            }
            listener?.onSuccess(teacherList)
        } else {
            listener?.onFailure(task.result.errorMessage)
        }
    }

    fun fetchRecommendTeachers(context: Context, listener: OnGetRecommendTeachers?) {
        HttpTaskBuilder("/ugc/curriculum/excellent/get")
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { task ->
                handleRecommendResult(listener, task)
            }
            .build()
    }
}
