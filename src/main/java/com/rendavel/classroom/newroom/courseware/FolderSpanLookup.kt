/*
 * Turns a span function that takes an item into one that takes an index, for lazy grid span
 * lookups; an index outside items throws IndexOutOfBoundsException.
 */
package com.rendavel.classroom.newroom.courseware

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class FolderSpanLookup<T>(
    private val span: (LazyGridItemSpanScope, T) -> GridItemSpan,
    private val items: List<T>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scopeHolder: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scopeHolder, items[index])
}
