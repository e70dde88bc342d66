/*
 * Source-only annotation for value parameters, shaped like AccountType.
 */
package cn.obvalia.talk.module.my.salary.model

/**
 *  描述                 身份类型
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
public annotation class IdentityType {

    companion object
}
