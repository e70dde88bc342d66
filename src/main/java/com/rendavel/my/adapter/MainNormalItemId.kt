/*
 * Marks parameters and fields holding item ids; kept in source only, not at runtime.
 */
package com.rendavel.my.adapter

/**
 * 我的-常用中的所有 id
 *
 */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class MainNormalItemId {
    companion object
}
