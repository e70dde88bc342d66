/*
 * Source-only IntDef that limits the voice filter to unspecified, British accent or American
 * accent. TeacherFilterData.voice uses it, and 0 leaves voice out of the request.
 */
package cn.obvalia.junior.appointment.selectteacher.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Allowed on both value parameters and types, which lets it mark the constructor parameter in
 * TeacherFilterData.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(TeacherVoice.NONE, TeacherVoice.ENGLISH, TeacherVoice.AMERICAN)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class TeacherVoice {
    companion object {
        //未指定
        const val NONE = 0

        //英音
        const val ENGLISH = 1

        //美音
        const val AMERICAN = 2
    }
}
