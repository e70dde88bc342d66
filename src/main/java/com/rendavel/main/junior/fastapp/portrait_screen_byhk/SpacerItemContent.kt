/*
 * Lazy-list item that emits one spacer, passing 15 dp to SizeKt.i when an item is selected or
 * there are banner or poster items, and 5 dp otherwise.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

// 空布局
internal class SpacerItemContent(
    private val selectedItem: State<Any?>,
    private val bannerItems: State<Collection<Any>?>,
    private val posterItems: State<Collection<Any>?>
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changedFlags: Int
    ) {
        // The body runs unless the changed-flag check passes and the composer is skipping; tracing
        // runs only while it is enabled.
        if ((changedFlags and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1172220326, changedFlags, -1, "com.rendavel.main.junior.fastapp.portrait_screen_byhk.JalroRiaHaoKeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PortraitAppScreen.kt:274)")
            }
            val modifier = Modifier.Companion
            // Example: selectedItem null, bannerItems empty and posterItems holding one element
            // gives 15 dp; all three null or empty gives 5 dp.
            val space15 = if (selectedItem.value != null || (!bannerItems.value.isNullOrEmpty() && bannerItems.value != null) || (!posterItems.value.isNullOrEmpty() && posterItems.value != null)) {
                Dp(15f)
            } else {
                Dp(5f)
            }
            SpacerKt.a(SizeKt.i(modifier, space15), composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
