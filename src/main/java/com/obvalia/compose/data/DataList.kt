/*
 * Immutable snapshot of a paged list: the loaded items plus whether more pages exist.
 */
package com.obvalia.compose.data

data class DataList<T>(
    val hasMore: Boolean = false,
    val items: ArrayList<T> = ArrayList()
)
