/*
 * Source-only field annotation for task types, with an empty companion object.
 */
package cn.obvalia.talk.module.taskcenter.model

/**
 * 任务中心，任务类型.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class TaskActionType {
    companion object
}
