/*
 * Wraps a per-folder callback as a no-argument click handler bound to one folder.
 */
package com.rendavel.classroom.newroom.courseware

internal class FolderClick(
    private val onClick: (CoursewareFolder) -> Unit,
    private val folder: CoursewareFolder,
) : () -> Unit {
    override fun invoke() {
        onClick(folder)
    }
}
