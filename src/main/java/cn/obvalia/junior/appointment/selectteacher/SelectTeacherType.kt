/*
 * Declares a source-retained annotation with an empty companion, usable on fields, functions,
 * value parameters and type parameters.
 */
package cn.obvalia.junior.appointment.selectteacher

@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE_PARAMETER
)
annotation class SelectTeacherType {
    companion object
}
