/*
 * Immutable screen snapshot holding the loading flag, the list rows and an optional error text.
 */
package com.rendavel.tina_parent_speaking.viewmodel

data class TinaCourseListUiState(
    val loading: Boolean = false,
    val items: List<TinaCourseListItem> = emptyList(),
    val errorMessage: String? = null
)
