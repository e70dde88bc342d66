/*
 * Turns a per-item span function into a lookup by index, passing the span scope along with the
 * item at that index.
 */
package com.obvalia.base.appointment.schedule

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class SlotSpanLambda(
    private val spanOf: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<Any>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The index must be a valid position in items.
        return spanOf(scope, items[index])
    }
}
