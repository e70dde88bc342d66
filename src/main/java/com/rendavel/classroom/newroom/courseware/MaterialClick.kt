/*
 * Wraps a per-material callback as a no-argument click handler bound to one material.
 */
package com.rendavel.classroom.newroom.courseware

internal class MaterialClick(
    private val onClick: (CoursewareMaterial) -> Unit,
    private val material: CoursewareMaterial,
) : () -> Unit {
    override fun invoke() {
        onClick(material)
    }
}
