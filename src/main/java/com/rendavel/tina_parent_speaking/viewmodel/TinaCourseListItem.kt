/*
 * Row type for the course list, whose only variant wraps one user lecture.
 */
package com.rendavel.tina_parent_speaking.viewmodel

import com.rendavel.tina_parent_speaking.model.TinaUserLecture

sealed class TinaCourseListItem {
    data class LectureItem(
        val userLecture: TinaUserLecture
    ) : TinaCourseListItem()
}
