package com.rendavel.classroom.newroom.courseware

// Default content type for folder items: none.
internal object FolderNullContentType : (CoursewareFolder) -> Nothing? {
    /**
     * Returning null gives every folder item the same default content type.
     */
    override fun invoke(item: CoursewareFolder): Nothing? = null
}
