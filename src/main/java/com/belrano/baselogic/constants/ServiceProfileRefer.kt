/*
 * Declares a source-retained annotation for value parameters. It is dropped at compile time and
 * has only an empty companion.
 */
package com.belrano.baselogic.constants

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class ServiceProfileRefer {
    companion object {
    }
}
