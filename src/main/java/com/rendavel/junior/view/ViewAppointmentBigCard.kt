/*
 * Gives one set of typed view references for two view-binding layouts of the appointment big card,
 * so the same code can fill the card whichever layout was inflated. Each constructor copies
 * matching binding fields; only the global binding supplies extraText and extraContainer.
 */
package com.rendavel.junior.view

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rendavel.junior.home.databinding.ViewAppointmentBigCardBinding
import com.rendavel.junior.home.databinding.ViewAppointmentBigCardGlobalBinding
import com.obvalia.talk.baseui.widgets.CornerImageView

/**
 * Private at file level, so only code in this file can construct or read it.
 */
private class ViewAppointmentBigCard {

    val appointmentTime: TextView
    val appointmentTimeTitle: TextView
    val cardContainer: LinearLayout
    val cancelAppointment: ImageView
    val teacherName: TextView
    val enterText: TextView
    val courseWareImage: CornerImageView
    val courseTitle: TextView
    /**
     * Null when built from ViewAppointmentBigCardBinding; only the global layout provides
     * tvAppointment.
     */
    val extraText: TextView?
    val previewText: TextView
    val lastCourseLayout: RelativeLayout
    val enterLayout: LinearLayout
    /**
     * Null for the standard layout; holds clUnAppointment only for the global layout, so callers
     * need safe calls.
     */
    val extraContainer: ConstraintLayout?
    val avatar: ImageView
    val courseWareContainer: ConstraintLayout
    val unitTitle: TextView
    val lookAll: ImageView
    val courseBorder: ImageView
    val avatarContainer: LinearLayout

    /**
     * Maps the standard layout and leaves both extra fields null.
     */
    constructor(binding: ViewAppointmentBigCardBinding) {
        this.appointmentTime = binding.textAppointmentTime
        this.appointmentTimeTitle = binding.textAppointmentTimeTitle
        this.cardContainer = binding.rlCardContainer
        this.cancelAppointment = binding.textCancelAppointment
        this.teacherName = binding.tvTeacherName
        this.enterText = binding.textEnter
        this.courseWareImage = binding.imgCourseWare
        this.courseTitle = binding.tvCourseTitle
        this.extraText = null
        this.previewText = binding.textPreview
        this.lastCourseLayout = binding.relativeLastCourse
        this.enterLayout = binding.llEnter
        this.extraContainer = null
        this.avatar = binding.imgAvatar
        this.courseWareContainer = binding.frameCourseWareContainer
        this.unitTitle = binding.tvUnitTitle
        this.lookAll = binding.ivLookAll
        this.courseBorder = binding.ivCourseBorder
        this.avatarContainer = binding.flAvatarContainer
    }

    /**
     * Maps the global layout the same way as the other constructor and also fills extraText and
     * extraContainer.
     */
    constructor(binding: ViewAppointmentBigCardGlobalBinding) {
        this.appointmentTime = binding.textAppointmentTime
        this.appointmentTimeTitle = binding.textAppointmentTimeTitle
        this.cardContainer = binding.rlCardContainer
        this.cancelAppointment = binding.textCancelAppointment
        this.teacherName = binding.tvTeacherName
        this.enterText = binding.textEnter
        this.courseWareImage = binding.imgCourseWare
        this.courseTitle = binding.tvCourseTitle
        this.extraText =  binding.tvAppointment
        this.previewText = binding.textPreview
        this.lastCourseLayout = binding.relativeLastCourse
        this.enterLayout = binding.llEnter
        this.extraContainer = binding.clUnAppointment
        this.avatar = binding.imgAvatar
        this.courseWareContainer = binding.frameCourseWareContainer
        this.unitTitle = binding.tvUnitTitle
        this.lookAll = binding.ivLookAll
        this.courseBorder = binding.ivCourseBorder
        this.avatarContainer = binding.flAvatarContainer
    }
}
