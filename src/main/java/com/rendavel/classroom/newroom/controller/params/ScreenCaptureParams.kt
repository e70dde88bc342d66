package com.rendavel.classroom.newroom.controller.params

import android.app.Activity
import com.rendavel.classroom.presenter.ClassroomPresenter

/**
 * 屏幕捕获参数
 */
data class ScreenCaptureParams(
    val activity: Activity?,
    val presenter: ClassroomPresenter?,
    val lessonId: Long,
    val localUid: Long,
    val sectionId: Long,
    val sheetId: Long,
    val roomId: Long
)
