package cn.obvalia.talk.module.profile.utils

import androidx.lifecycle.LifecycleOwner

import cn.obvalia.talk.R

import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * Fetches a teacher's level over HTTP and gives the caller a drawable resource id for the matching
 * badge, or 0 when none applies. requestTeacherLevel builds the request with the user id and
 * lifecycle owner. Its listener passes the finished task to handleLevelResponse, which reads
 * ent.info.level and maps it through getLevelIcon.
 */
object TeacherLevelOperation {


    interface OnGetTeacherLevel {
        fun onLevelLoaded(levelIcon: Int)
    }


    fun requestTeacherLevel(owner: LifecycleOwner?, position: Int, teacherUserId: Long, onGetTeacherLevel: OnGetTeacherLevel?) {
        HttpTaskBuilder("/teacherapi/tearating/official/teacher/perfinfo")
            .putParam("uid", teacherUserId)
            .setLifecycleOwner(owner)
            .setListener {
                handleLevelResponse(onGetTeacherLevel, position, it)
            }.build()
    }

    private fun handleLevelResponse(onGetTeacherLevel: OnGetTeacherLevel?, position: Int, task: HttpTask) {
        if (task.result.success) {
            val entResult = task.result.data?.optJSONObject("ent")
            val info = entResult?.optJSONObject("info")
            // A missing ent, info or level falls back to level 0, which maps to icon 0.
            onGetTeacherLevel?.onLevelLoaded(getLevelIcon(position, info?.optInt("level") ?: 0))
        } else {
            onGetTeacherLevel?.onLevelLoaded(0)
        }
    }

    /**
     * A type of 1 selects the teacher_level_ph_ drawables and any other value selects the plain
     * set. Levels outside 1 to 5 return 0.
     */
    private fun getLevelIcon(type: Int, level: Int): Int {
        if (type == 1) {
            when (level) {
                1 -> return R.drawable.teacher_level_ph_one
                2 -> return R.drawable.teacher_level_ph_two
                3 -> return R.drawable.teacher_level_ph_three
                4 -> return R.drawable.teacher_level_ph_four
                5 -> return R.drawable.teacher_level_ph_five
            }
        } else {
            when (level) {
                1 -> return R.drawable.teacher_level_one
                2 -> return R.drawable.teacher_level_two
                3 -> return R.drawable.teacher_level_three
                4 -> return R.drawable.teacher_level_four
                5 -> return R.drawable.teacher_level_five
            }
        }
        return 0
    }
}
