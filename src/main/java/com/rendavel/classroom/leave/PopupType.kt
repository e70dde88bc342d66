/*
 * Source-retained marker for value parameters that carry a popup type integer.
 */
package com.rendavel.classroom.leave

/**
 * 浮层提示弹窗类型
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class PopupType {
    companion object
}
