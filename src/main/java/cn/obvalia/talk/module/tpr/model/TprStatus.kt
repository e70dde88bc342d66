/*
 * Source-only marker for fields and parameters holding a list status; nothing checks it at
 * runtime.
 */
package cn.obvalia.talk.module.tpr.model

/**
 * 列表状态取值：1 待上传，3 待审核，5 已通过
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class TprStatus {

    companion object
}
