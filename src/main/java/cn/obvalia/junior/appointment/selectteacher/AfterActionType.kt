/*
 * Marks functions, parameters and type parameters, and is kept only in source.
 */
package cn.obvalia.junior.appointment.selectteacher

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE_PARAMETER)
annotation class AfterActionType {
    companion object
}
