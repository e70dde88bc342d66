/*
 * Gives the course section one set of view references, whichever layout variant was inflated. Each
 * constructor copies the same four views out of either the regular or the global data-binding
 * class, so callers can work with a single type.
 */
package com.rendavel.junior.view

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.rendavel.junior.home.databinding.HomepageViewCourseBinding
import com.rendavel.junior.home.databinding.HomepageViewCourseGlobalBinding

/**
 * The properties are fixed at construction, and the two constructors differ only in the binding
 * class they accept.
 */
internal class HomepageViewCourse {
    val recyclerView: RecyclerView
    val homeworkContainer: ConstraintLayout
    val doHomeworkText: TextView
    val myHomeworkText: TextView

    constructor(binding: HomepageViewCourseBinding) {
        recyclerView = binding.recyclerCourseContainer
        myHomeworkText = binding.textMyHomework
        doHomeworkText = binding.textDoHomework
        homeworkContainer = binding.rlHomeworkContainer
    }

    constructor(binding: HomepageViewCourseGlobalBinding) {
        recyclerView = binding.recyclerCourseContainer
        myHomeworkText = binding.textMyHomework
        doHomeworkText = binding.textDoHomework
        homeworkContainer = binding.rlHomeworkContainer
    }
}
