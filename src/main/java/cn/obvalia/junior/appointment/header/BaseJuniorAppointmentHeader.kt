/*
 * Maps three generated data-binding classes for the appointment list header (a global, a junior
 * and a training layout) onto one set of view properties, so later code can fill any of them the
 * same way. Each constructor reads some views from the outer binding and others from its nested
 * course-plan binding. Nullable properties are absent from some layouts, so callers must
 * null-check them.
 */
package cn.obvalia.junior.appointment.header

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderJuniorBinding
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderJuniorGlobalBinding
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderTrainingBinding
import cn.obvalia.junior.appointment.databinding.AppointmentListHeaderCoursePlanBinding
import cn.obvalia.junior.appointment.databinding.AppointmentListHeaderCoursePlanJuniorBinding
import cn.obvalia.junior.appointment.databinding.AppointmentListHeaderCoursePlanTrainingBinding

class BaseJuniorAppointmentHeader {
    /**
     * Kotlin requires every val to be assigned once in each constructor, so a new property has to
     * be set in all three constructors or the class will not compile.
     */
    val titleView: TextView
    val cardView: View
    val subtitleView: TextView
    val iconView: ImageView
    val timeView: TextView
    /**
     * Only the global constructor sets this; the junior and training constructors assign null.
     */
    val priceView: TextView?
    val statusView: TextView
    val descriptionView: TextView
    /**
     * This is null only for the global layout, and leadingView follows the same rule.
     */
    val hintView: TextView?
    val leftContainer: ViewGroup
    val rightContainer: ViewGroup
    val actionView: View
    val dividerView: View
    val badgeView: TextView?
    val leadingView: View?

    private val containerLayout: ConstraintLayout?
    private val groupView: Group?
    private val tagView: TextView?

    constructor(dataBinding: AppointmentAppointmentListHeaderJuniorGlobalBinding) {
        titleView = dataBinding.g
        cardView = dataBinding.d
        subtitleView = dataBinding.f
        iconView = dataBinding.a
        timeView = dataBinding.h
        priceView = dataBinding.e
        containerLayout = null
        groupView = null
        tagView = null
        leadingView = null
        hintView = null

        // Status, description, both containers, action and badge come from the nested course-plan
        // binding, while the divider comes from the outer binding.
        val coursePlan: AppointmentListHeaderCoursePlanBinding = dataBinding.c
        statusView = coursePlan.g
        descriptionView = coursePlan.f
        leftContainer = coursePlan.d
        rightContainer = coursePlan.c
        actionView = coursePlan.a
        badgeView = coursePlan.e
        dividerView = dataBinding.b
    }

    constructor(dataBinding: AppointmentAppointmentListHeaderJuniorBinding) {
        titleView = dataBinding.f
        cardView = dataBinding.d
        subtitleView = dataBinding.e
        iconView = dataBinding.a
        timeView = dataBinding.g
        priceView = null
        containerLayout = null
        groupView = null
        tagView = null

        val coursePlan: AppointmentListHeaderCoursePlanJuniorBinding = dataBinding.c
        leadingView = coursePlan.a
        statusView = coursePlan.p
        descriptionView = coursePlan.m
        leftContainer = coursePlan.j
        rightContainer = coursePlan.i
        actionView = coursePlan.g
        hintView = coursePlan.n
        badgeView = coursePlan.k
        dividerView = dataBinding.b
    }

    constructor(dataBinding: AppointmentAppointmentListHeaderTrainingBinding) {
        priceView = null
        containerLayout = null
        groupView = null
        tagView = null

        val coursePlan: AppointmentListHeaderCoursePlanTrainingBinding = dataBinding.b
        hintView = coursePlan.o
        // Unlike the other two constructors, this one reads the title, and later the divider, from
        // the nested course-plan binding rather than from the outer one.
        titleView = coursePlan.p

        cardView = dataBinding.c
        subtitleView = dataBinding.d
        iconView = dataBinding.a
        timeView = dataBinding.e

        leadingView = coursePlan.a
        statusView = coursePlan.q
        descriptionView = coursePlan.n
        leftContainer = coursePlan.k
        rightContainer = coursePlan.j
        actionView = coursePlan.g
        dividerView = coursePlan.i
        badgeView = coursePlan.l
    }

}
