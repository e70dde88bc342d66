/*
 * Source-only StringDef that limits nation arguments to NONE, CN or FOREIGN. Unlike the voice and
 * gender annotations, it can mark value parameters only, not types.
 */
package cn.obvalia.junior.appointment.selectteacher.model

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Retention is SOURCE, so the allowed strings are checked only by lint while compiling.
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(TeacherNation.NONE, TeacherNation.CN, TeacherNation.FOREIGN)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class TeacherNation {

    companion object {

        //None类型
        const val NONE = "NONE"

        //国内老师
        const val CN = "CN"

        //国外老师
        const val FOREIGN = "FOREIGN"
    }
}
