package com.rendavel.classroom.newroom.courseware

// Default content type for material items: none.
internal object MaterialNullContentType : (CoursewareMaterial) -> Nothing? {
    /**
     * Returning null gives every material item the same default content type.
     */
    override fun invoke(item: CoursewareMaterial): Nothing? = null
}
