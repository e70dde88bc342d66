/*
 * Declares the four allowed classroom status codes, so lint can check that values annotated with
 * ClassroomStatus use only these constants.
 */
package cn.obvalia.junior.appointment.aiclass.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@IntDef(
    ClassroomStatus.NONE, ClassroomStatus.LOCKED,
    ClassroomStatus.UNLOCKED, ClassroomStatus.COMPLETED
)
/**
 * With SOURCE retention the annotation serves only compile-time checks and is dropped from
 * compiled classes.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ClassroomStatus {
    companion object {
        const val NONE = 0         // 非法状态，或者无状态
        const val LOCKED = 1       // 未解锁
        const val UNLOCKED = 2     // 已解锁
        const val COMPLETED = 3    // 已结束
    }
}
