/*
 * Launches classroom pages through ARouter: launch takes a route from ClassroomType for the class
 * type and playback flag, then fills a Postcard with the extras that type's page reads. Each
 * ClassroomEntrance wraps one Postcard that already carries project_path and project_name. The put
 * methods add extras and return the same instance so calls chain, and start or startForResult must
 * come last to navigate. Class types 0 and 1 open for a result, and the other types open without
 * one.
 */
package com.rendavel.onlineclass.router

import android.app.Activity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseApp

class ClassroomEntrance(route: String, projectPath: String, projectName: String) {

    companion object {
        fun launch(entranceParam: ClassroomEntranceParam, context: Activity, projectPath: String,
                   projectName: String, classType: Int) {
            // Throws NullPointerException before any navigation if ClassroomType returns no path
            // for this type and playback pair.
            val path = ClassroomType.getPagePath(classType, entranceParam.isPlayback)!!
            val entrance = ClassroomEntrance(path, projectPath, projectName)
            // A class type with no branch here, such as 8, falls through and opens nothing, even
            // though a path was already looked up.
            when (classType) {
                0,
                1 -> {
                    // Opens through context with request code 110, so the result comes back to
                    // that Activity's onActivityResult.
                    entrance
                            .putInt("classroomVersion", entranceParam.classroomVersion)
                            .putLong("roomId", entranceParam.roomId)
                            .putLong("lessonId", entranceParam.lessonId)
                            .putLong("orderid", entranceParam.orderId)
                            .putBoolean("playback", entranceParam.isPlayback)
                            .putBoolean("parent", entranceParam.isParent)
                            .putBoolean("popup_highlight", entranceParam.isPopupHighlight)
                            .putOptionalString("extra", entranceParam.extra)
                            .startForResult(context, 110)
                }

                2 -> {
                    entrance
                            .putLong("lessonId", entranceParam.lessonId)
                            .putLong("roomId", entranceParam.roomId)
                            .putLong("cid", entranceParam.cid)
                            .putLong("kid", entranceParam.kid)
                            .putLong("start_time", entranceParam.startTime)
                            .putInt("intensiveType", entranceParam.intensiveType)
                            .start()
                }
                3 -> {
                    entrance
                            .putLong("lessonId", entranceParam.lessonId)
                            .putLong("homeworkId", entranceParam.homeworkId)
                            .putInt("src", entranceParam.src)
                            .putOptionalString("extra", entranceParam.extra)
                            .start()
                }

                4 -> {
                    // If neither check is true, type 4 opens nothing. If both are true, only the
                    // room branch runs.
                    if (BaseApp.isRoomRewardApp()) {
                        entrance
                                .putLong("cid", entranceParam.cid)
                                .putInt("rtype", entranceParam.rtype)
                                .putLong("roomId", entranceParam.roomId)
                                .putLong("lessonId", entranceParam.lessonId)
                                .putLong("kid", entranceParam.kid)
                                .putLong("rewId", entranceParam.rewId)
                                .putBoolean("playback", entranceParam.isPlayback)
                                .putOptionalString("extra", entranceParam.extra)
                                .start()
                    } else if (BaseApp.isTaskRewardApp()) {
                        entrance
                                .putLong("cid", entranceParam.cid)
                                .putLong("taskId", entranceParam.taskId)
                                .putLong("rewId", entranceParam.rewId)
                                .putLong("kid", entranceParam.kid)
                                .putOptionalString("extra", entranceParam.extra)
                                .start()
                    }
                }
                5 -> {
                    entrance
                            .putLong("lessonId", entranceParam.lessonId)
                            .putLong("previewId", entranceParam.previewId)
                            .putOptionalString("extra", entranceParam.extra)
                            .start()
                }
                6 -> {
                    entrance
                            .putLong("kid", entranceParam.kid)
                            .putLong("secId", entranceParam.secId)
                            .putLong("roomId", entranceParam.roomId)
                            .putOptionalString("extra", entranceParam.extra)
                            .putInt("prepareStatus", entranceParam.prepareStatus)
                            .putInt("orientation", entranceParam.orientation)
                            .start()
                }
                // Types 7 and 10 add only extra, so with extra null the page gets just the two
                // project strings.
                7 -> {
                    entrance
                        .putOptionalString("extra", entranceParam.extra)
                        .start()

                }
                10 -> {
                    entrance
                        .putOptionalString("extra", entranceParam.extra)
                        .start()

                }
            }
        }
    }

    /**
     * Must stay above init, which reads it, because Kotlin runs property initializers and init
     * blocks in source order.
     */
    private val postcard: Postcard = ARouter.getInstance()
            .build(route)

    /**
     * Every route gets these two strings before launch adds any extras.
     */
    init {
        postcard.withString("project_path", projectPath)
        postcard.withString("project_name", projectName)
    }

    /**
     * Navigates without an Activity, so no result can come back. Use startForResult when one is
     * needed.
     */
    fun start() {
        postcard.navigation()
    }

    fun startForResult(context: Activity, requestCode: Int) {
        postcard.navigation(context, requestCode)
    }

    /**
     * apply returns this, so put calls chain in any order. If a key is repeated, the last value
     * put is the one kept.
     */
    fun putBoolean(key: String, value: Boolean): ClassroomEntrance  = apply {
        postcard.withBoolean(key, value)
    }

    fun putInt(key: String, value: Int): ClassroomEntrance = apply {
        postcard.withInt(key, value)
    }

    fun putLong(key: String, value: Long): ClassroomEntrance = apply {
        postcard.withLong(key, value)
    }

    /**
     * A null value adds no key at all, so the target page sees the extra as absent rather than as
     * null.
     */
    fun putOptionalString(key: String, value: String?): ClassroomEntrance = apply {
        value?.let { postcard.withString(key, it) }
    }

}
