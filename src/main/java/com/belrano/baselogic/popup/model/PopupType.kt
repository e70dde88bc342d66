/*
 * Declares a source-retained annotation, marked with IntRange, for tagging integer popup type
 * parameters.
 */
package com.belrano.baselogic.popup.model

import androidx.annotation.IntRange

@IntRange
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class PopupType {
    companion object
}
