/*
 * Source-only IntDef that limits gender filter values to unspecified, male or female. Unspecified
 * is 0, which fillQueryBody leaves out of the request.
 */
package cn.obvalia.junior.appointment.selectteacher.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Retention is SOURCE, so only compile-time lint sees these limits and nothing is checked at run
 * time.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(TeacherGender.NONE, TeacherGender.MALE, TeacherGender.FEMALE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class TeacherGender {

    companion object {

        //未指定
        const val NONE = 0

        //男
        const val MALE = 1

        //女
        const val FEMALE = 2
    }
}
