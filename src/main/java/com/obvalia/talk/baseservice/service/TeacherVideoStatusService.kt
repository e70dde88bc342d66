package com.obvalia.talk.baseservice.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Provider of a teacher's video-introduction state; callers look it up by type.
 */
interface TeacherVideoStatusService: IProvider {

    /**
     * Hears whether the home page shows the video-introduction prompt, and the introduction's status code.
     */
    fun getVideoStatus(context: Context?, uid: String, result: (Boolean, Int) -> Unit)
}
