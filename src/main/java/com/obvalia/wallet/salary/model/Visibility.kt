/*
 * Source-only lint check that limits an annotated Int parameter to VISIBLE, INVISIBLE or GONE.
 */
package com.obvalia.wallet.salary.model

import android.view.View
import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    View.VISIBLE,
    View.INVISIBLE,
    View.GONE
)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Visibility
