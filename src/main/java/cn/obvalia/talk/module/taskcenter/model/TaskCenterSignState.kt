/*
 * Source-only annotation for fields and parameters, with an empty companion object.
 */
package cn.obvalia.talk.module.taskcenter.model

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class TaskCenterSignState {
    companion object
}
