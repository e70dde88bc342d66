/*
 * Fetches a teacher's official rating and turns its level into a drawable resource id for the
 * caller. fetchTeacherLevel sends the request, onResponse reads ent.info.level from the result,
 * and getLevelDrawable maps levels 1 to 5 onto one of two icon sets chosen by levelTag. The
 * callback gets 0 when the request fails or the level is unknown.
 */
package com.rendavel.profile.operation

import androidx.lifecycle.LifecycleOwner
import com.rendavel.profile.R
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object TeacherLevelOperation {

    /**
     * 获取教师等级Icon
     *
     * @param levelTag 对应的等级，根据不同的等级，返回不同的UI样式
     * @param level 教师等级
     */
    private fun getLevelDrawable(levelTag: Int, level: Int): Int {
        // Only levelTag 1 picks the ph icon set. Any other tag, including 0, uses the plain set.
        return if (levelTag == 1) {
            // Levels outside 1 to 5 yield 0, which is not a drawable id, so callers should check
            // for 0 before showing it.
            when (level) {
                1 -> R.drawable.teacher_level_ph_one
                2 -> R.drawable.teacher_level_ph_two
                3 -> R.drawable.teacher_level_ph_three
                4 -> R.drawable.teacher_level_ph_four
                5 -> R.drawable.teacher_level_ph_five
                else -> 0
            }
        } else {
            when (level) {
                1 -> R.drawable.teacher_level_one
                2 -> R.drawable.teacher_level_two
                3 -> R.drawable.teacher_level_three
                4 -> R.drawable.teacher_level_four
                5 -> R.drawable.teacher_level_five
                else -> 0
            }
        }
    }

    /**
     * 请求等级接口，返回教师等级Icon
     *
     * @param owner 生命周期持有者
     * @param levelTag 样式标记，为 1 时使用 ph 样式的Icon
     * @param teacherUid 教师uid
     * @param level 等级回调
     */
    fun fetchTeacherLevel(owner: LifecycleOwner?, levelTag: Int, teacherUid: Long, level: OnGetTeacherLevel?) {
        HttpTaskBuilder("/teacherapi/tearating/official/teacher/perfinfo")
            .addParam("uid", teacherUid)
            .observeLifecycle(owner)
            .setResultListener { onResponse(level, levelTag, it) }.build()
    }

    private fun onResponse(level: OnGetTeacherLevel?, levelTag: Int, result: HttpTask) {
        result.result.let {
            if (it.isSuccess) {
                val res = it.data?.optJSONObject("ent")
                val info = res?.optJSONObject("info")
                // A missing info object or level key becomes level 0 and so yields 0. For example,
                // levelTag 1 with level 3 gives teacher_level_ph_three.
                level?.onTeacherLevel(getLevelDrawable(levelTag, info?.optInt("level") ?: 0))
            } else {
                level?.onTeacherLevel(0)
            }
        }
    }

    interface OnGetTeacherLevel {
        /**
         * Receives the drawable id produced by getLevelDrawable, or 0, not the numeric level.
         */
        fun onTeacherLevel(level: Int)
    }

}
