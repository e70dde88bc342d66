/*
 * Holds direct references to the course list, the two homework labels and the homework container
 * from the global course binding, so callers need not go through the binding.
 */
package com.rendavel.home.junior.view

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.rendavel.home.databinding.HomepageViewCourseGlobalBinding

internal class HomepageViewCourse(binding: HomepageViewCourseGlobalBinding) {
    val courseList : RecyclerView = binding.recyclerCourseContainer
    val myHomeworkText : TextView = binding.textMyHomework
    val doHomeworkText : TextView = binding.textDoHomework
    val homeworkContainer : ConstraintLayout = binding.rlHomeworkContainer
}
