/*
 * Fetches three separate facts about a teacher: the excellent-teacher and bonus flags, the last
 * login time and the performance level. Each is published through read-only LiveData backed by a
 * private MutableLiveData. Each fetch method fires its own HTTP request and posts from the
 * listener with postValue, so the calls are independent and can come in any order.
 */
package com.rendavel.profile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.rendavel.profile.R
import com.rendavel.profile.model.ExcellentTeacherInfo
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class ServicerProfileViewModel: RendaVelViewModel() {
    /**
     * Holds a drawable resource id from levelToDrawable, not the raw level; 0 means there is no
     * icon.
     */
    private val mutableLevel = MutableLiveData<Int>()
    val level: LiveData<Int> = mutableLevel

    private val mutableLoginTime = MutableLiveData<Long>()
    val loginTime: LiveData<Long> = mutableLoginTime

    private val mutableExcellentInfo = MutableLiveData<ExcellentTeacherInfo>()

    val excellentInfo: LiveData<ExcellentTeacherInfo> = mutableExcellentInfo

    fun fetchTeacherInfo(uid: Long) {
        HttpTaskBuilder("/teacherapi/teachermg/official/teacher/info/get")
            .putParam("uid", uid)
            .setListener { task ->
               if (task.result.success) {
                   // On success with no data, "ent" or "kidteacherinfo" object, nothing is posted,
                   // unlike the failure branch, which posts a default ExcellentTeacherInfo.
                   task.result.data?.let {
                       it.optJSONObject("ent")?.let {
                           it.optJSONObject("kidteacherinfo")?.let {
                               // Only an excellentteacher value of exactly 100 counts as
                               // excellent, so 99 or a missing field gives false; both bonus flags
                               // default to false.
                               mutableExcellentInfo.postValue(
                                   ExcellentTeacherInfo(
                                       it.optInt(
                                           "excellentteacher",
                                           0
                                       ) == 100, it.optBoolean("istopbonus", false), it.optBoolean(
                                           "isfullattendancebonus",
                                           false
                                       )
                                   )
                               )
                           }
                       }
                   }
               } else {
                   mutableExcellentInfo.postValue(ExcellentTeacherInfo())
               }
            }
            .build()
    }


    /**
     * Maps levels 1 to 5 to their drawables; any other value, including the 0 used for a missing
     * field, yields 0.
     */
    private fun levelToDrawable(level: Int): Int {
        return when (level) {
            1 -> R.drawable.x
            2 -> R.drawable.z
            3 -> R.drawable.y
            4 -> R.drawable.w
            5 -> R.drawable.v
            else -> 0
        }
    }

    fun fetchLoginTime(teaId: Long) {
        HttpTaskBuilder("/teacherapi/teachermg/teacher/login/time/get")
            .putParam("teaid", teaId)
            .setListener { task ->
                if (task.result.success) {
                    // A failed request posts nothing, so loginTime keeps its earlier value or
                    // stays unset.
                    task.result.data?.let {
                        it.optJSONObject("ent")?.let {
                            // optLong gives 0 when "logintime" is absent.
                            mutableLoginTime.postValue(it.optLong("logintime"))
                        }
                    }
                }
            }
            .build()
    }

    fun fetchPerfInfo(uid: Long) {
        HttpTaskBuilder("/teacherapi/tearating/official/teacher/perfinfo")
            .putParam("uid", uid)
            .setListener { task ->
                if (task.result.success) {
                    // Any missing link in the data, ent, info chain falls back to level 0, which
                    // maps to drawable 0.
                    val level = task.result.data?.optJSONObject("ent")?.optJSONObject("info")?.optInt("level") ?: 0
                    mutableLevel.postValue(levelToDrawable(level))
                } else {
                    mutableLevel.postValue(0)
                }
            }
            .build()
    }
}
