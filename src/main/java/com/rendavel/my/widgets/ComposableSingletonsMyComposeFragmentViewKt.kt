/*
 * Holds two shared composable RowScope lambdas as JVM static fields. Each field points at the
 * single instance kept in its own object, so every reader gets the same lambda.
 */
package com.rendavel.my.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletonsMyComposeFragmentViewKt {

    @JvmField
    val lambda1: @Composable (RowScope.() -> Unit) = ComposableSingletonsMyComposeFragmentViewKt1.instance

    @JvmField
    val lambda2: @Composable (RowScope.() -> Unit) = ComposableSingletonsMyComposeFragmentViewKt2.instance
}
