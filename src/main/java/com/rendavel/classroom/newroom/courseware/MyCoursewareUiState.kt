/*
 * Holds one immutable snapshot of courseware screen state: the current tab, the selection, the
 * paged recent list with its flags and offset, and a folder stack with per-folder content keyed by
 * id.
 */
package com.rendavel.classroom.newroom.courseware

/**
 * Only selectionState lacks a default, so every construction must pass it.
 */
data class MyCoursewareUiState(
    val maxCount: Int = 9,
    val initialized: Boolean = false,
    val currentTab: CoursewareTab = CoursewareTab.RECENT,
    val selectionState: CoursewareSelectionState,
    val selectionTrigger: Int = 0,
    val recentList: List<CoursewareMaterial> = emptyList(),
    val recentLoading: Boolean = false,
    val recentError: Boolean = false,
    val recentErrorIsLoadMore: Boolean = false,
    val recentHasMore: Boolean = false,
    val recentOffset: Long = 0,
    val folderStack: List<CoursewareFolderNode> = emptyList(),
    val folderStates: Map<Long, FolderContentState> = emptyMap(),
)
