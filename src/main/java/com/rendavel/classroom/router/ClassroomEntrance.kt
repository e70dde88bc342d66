/*
 * Builds a router navigation to a classroom screen and fills it with extras before launching it.
 * The constructor creates the Postcard for the route and adds the project path and name. The put
 * methods add extras and return the same object so calls chain, and navigate or navigateForResult
 * launches it last. start picks the route from the classroom type and playback flag, then sends
 * only the fields that type uses.
 */
package com.rendavel.classroom.router

import android.app.Activity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseApp

class ClassroomEntrance(route: String, projectPath: String, projectName: String) {
    /**
     * Each instance has one postcard and every put writes into it, so all put calls must come
     * before navigating.
     */
    private val postcard: Postcard = ARouter.getInstance().build(route)

    init {
        postcard.withString("project_path", projectPath)
        postcard.withString("project_name", projectName)
    }

    fun navigate() {
        postcard.navigation()
    }

    /**
     * The result comes back to context's onActivityResult with this requestCode.
     */
    fun navigateForResult(context: Activity, requestCode: Int) {
        postcard.navigation(context, requestCode)
    }

    fun putBoolean(key: String, value: Boolean): ClassroomEntrance {
        postcard.withBoolean(key, value)
        return this
    }

    fun putInt(key: String, value: Int): ClassroomEntrance {
        postcard.withInt(key, value)
        return this
    }

    fun putLong(key: String, value: Long): ClassroomEntrance {
        postcard.withLong(key, value)
        return this
    }

    fun putString(key: String, value: String?): ClassroomEntrance {
        // A null value adds no key, so the extra is absent rather than null.
        if (value != null) {
            postcard.withString(key, value)
        }
        return this
    }

    companion object {
        fun start(entranceParam: ClassroomEntranceParam,
                  context: Activity,
                  projectPath: String,
                  projectName: String,
                  classroomType: Int) {
            // getRoutePath gives "" (never null) for a type with no route; playback goes in as its orientation flag.
            val route = ClassroomType.getRoutePath(classroomType, entranceParam.playback)!!
            val entrance = ClassroomEntrance(route, projectPath, projectName)
            // A type with no branch here, such as 8 or 9, builds the entrance but never navigates.
            when (classroomType) {
                // Types 0 and 1 share one set of extras and are the only ones started for a
                // result, with request code 110. orderId goes under the key "orderid".
                0, 1 -> entrance
                    .putInt("classroomVersion", entranceParam.classroomVersion)
                    .putLong("roomId", entranceParam.roomId)
                    .putLong("lessonId", entranceParam.lessonId)
                    .putLong("orderid", entranceParam.orderId)
                    .putBoolean("playback", entranceParam.playback)
                    .putBoolean("parent", entranceParam.parent)
                    .putBoolean("popup_highlight", entranceParam.popupHighlight)
                    .putString("extra", entranceParam.extra)
                    .navigateForResult(context, 110)
                // Type 2 sends no extra string, unlike most other types.
                2 -> entrance
                    .putLong("lessonId", entranceParam.lessonId)
                    .putLong("roomId", entranceParam.roomId)
                    .putLong("cid", entranceParam.cid)
                    .putLong("kid", entranceParam.kid)
                    .putLong("start_time", entranceParam.startTime)
                    .putInt("intensiveType", entranceParam.intensiveType)
                    .navigate()
                3 -> entrance
                    .putLong("lessonId", entranceParam.lessonId)
                    .putLong("homeworkId", entranceParam.homeworkId)
                    .putInt("src", entranceParam.src)
                    .putString("extra", entranceParam.extra)
                    .navigate()
                // The regular channel is checked first. A tablet gets its task-based extras only
                // when it is not the regular channel, and if neither holds, nothing is launched.
                4 -> if (BaseApp.isRegularChannel()) {
                    entrance
                        .putLong("cid", entranceParam.cid)
                        .putInt("rtype", entranceParam.rtype)
                        .putLong("roomId", entranceParam.roomId)
                        .putLong("lessonId", entranceParam.lessonId)
                        .putLong("kid", entranceParam.kid)
                        .putLong("rewId", entranceParam.rewId)
                        .putBoolean("playback", entranceParam.playback)
                        .putString("extra", entranceParam.extra)
                        .navigate()
                } else if (BaseApp.isTablet()) {
                    entrance
                        .putLong("cid", entranceParam.cid)
                        .putLong("taskId", entranceParam.taskId)
                        .putLong("rewId", entranceParam.rewId)
                        .putLong("kid", entranceParam.kid)
                        .putString("extra", entranceParam.extra)
                        .navigate()
                }
                5 -> entrance
                    .putLong("lessonId", entranceParam.lessonId)
                    .putLong("previewId", entranceParam.previewId)
                    .putString("extra", entranceParam.extra)
                    .navigate()
                // Type 6 is the only one that passes orientation and prepareStatus.
                6 -> entrance
                    .putLong("kid", entranceParam.kid)
                    .putLong("secId", entranceParam.secId)
                    .putLong("roomId", entranceParam.roomId)
                    .putString("extra", entranceParam.extra)
                    .putInt("prepareStatus", entranceParam.prepareStatus)
                    .putInt("orientation", entranceParam.orientation)
                    .navigate()
                // Types 7 and 10 send nothing but extra, so with a null extra only the project
                // path and name reach the target.
                7 -> entrance
                    .putString("extra", entranceParam.extra)
                    .navigate()
                10 -> entrance.putString("extra", entranceParam.extra).navigate()
            }
        }
    }
}
