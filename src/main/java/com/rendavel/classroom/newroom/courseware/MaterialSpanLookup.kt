/*
 * Index-based span lookup for a lazy grid that gets each span by calling span on the item at that
 * index in items.
 */
package com.rendavel.classroom.newroom.courseware

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class MaterialSpanLookup protected constructor() : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    // Assigned after construction.
    lateinit var span: (LazyGridItemSpanScope, Any?) -> GridItemSpan
    lateinit var items: List<Any?>

    /**
     * Calling invoke before both span and items are assigned throws
     * UninitializedPropertyAccessException.
     */
    override fun invoke(scopeHolder: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scopeHolder, items[index])
}
