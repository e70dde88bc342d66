/*
 * Holds the container, title, image, remaining and appointment views taken from an
 * ItemJuniorHomepageCourseGlobalBinding and exposes each one through a getter. Being private at
 * top level, the class can only be used from this file.
 */
package com.rendavel.home.junior.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rendavel.home.databinding.ItemJuniorHomepageCourseGlobalBinding

/**
 * Views are read from the binding once at construction, and each getter returns that same
 * instance.
 */
private class ItemJuniorHomepageCourse(binding: ItemJuniorHomepageCourseGlobalBinding) {

    private val container = binding.itemCourseContainer
    private val remaining = binding.textCourseRemaining
    private val title = binding.tvCourseTitle
    private val image = binding.ivCourse
    private val appointmentClass = binding.textAppointmentClass

    fun getRemaining(): TextView {
        return remaining
    }

    fun getAppointmentClass(): TextView {
        return appointmentClass
    }

    fun getTitle(): TextView {
        return title
    }

    fun getImage(): ImageView {
        return image
    }

    fun getContainer(): ConstraintLayout {
        return container
    }
}
