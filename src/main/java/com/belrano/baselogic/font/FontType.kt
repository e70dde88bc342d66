/*
 * Annotation for value parameters only, kept in source and absent from compiled classes.
 */
package com.belrano.baselogic.font

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class FontType{
    companion object
}
