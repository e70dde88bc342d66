/*
 * Holds the five views that both homepage course item layouts share, so that HomepageCourseAdapter
 * can fill either layout through one set of fields. Each constructor copies the same-named views
 * from its own binding type. No logic runs here.
 */
package com.rendavel.junior.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rendavel.junior.home.databinding.ItemJuniorHomepageCourseBinding
import com.rendavel.junior.home.databinding.ItemJuniorHomepageCourseGlobalBinding

/**
 * The fields are set once per bind and keep no state between rows.
 */
internal class ItemJuniorHomepageCourse {
    //container
    val container: ConstraintLayout
    val titleView: TextView
    val courseImage: ImageView
    val appointmentText: TextView
    val remainingText: TextView

    internal constructor(binding: ItemJuniorHomepageCourseGlobalBinding) {
        container = binding.itemCourseContainer
        titleView = binding.tvCourseTitle
        courseImage = binding.ivCourse
        remainingText = binding.textCourseRemaining
        appointmentText = binding.textAppointmentClass
    }

    internal constructor(binding: ItemJuniorHomepageCourseBinding) {
        container = binding.itemCourseContainer
        titleView = binding.tvCourseTitle
        courseImage = binding.ivCourse
        remainingText = binding.textCourseRemaining
        appointmentText = binding.textAppointmentClass
    }
}
