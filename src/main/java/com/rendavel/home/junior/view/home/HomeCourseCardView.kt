/*
 * Shows the recent appointment as a large card in the home feed and lets the user enter its
 * classroom from there. bind hides the card unless the data, its entity and the recent appointment
 * are all present. Otherwise it reports an exposure event, fills the card together with the flag
 * saying whether the data came from cache, and installs an enter-classroom listener. That listener
 * navigates to the classroom builder route and logs whether the navigation succeeded.
 */
package com.rendavel.home.junior.view.home

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeAppointmentCardBinding
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.ClassRoomOption
import com.rendavel.home.junior.model.HomeEntityData
import com.rendavel.home.junior.view.AppointmentCardBigView
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.route.RouterConstants

class HomeCourseCardView(val context: Context, val parent: ViewGroup) :
    IHomeView<HomeEntityData<AppointmentAndCourseData>> {

    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeAppointmentCardBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_appointment_card,
            parent,
            false
        )
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun bind(data: HomeEntityData<AppointmentAndCourseData>?) {

        val appointmentAndCourseData = data?.entity
        val recentAppointment =
            appointmentAndCourseData?.recentAppointment

        if (data == null || appointmentAndCourseData == null || recentAppointment == null) {
            binding.appointmentCard.visibility = View.GONE
            return
        }

        binding.appointmentCard.visibility = View.VISIBLE

        // Sent on every bind that shows the card, so binding the same data again reports it again.
        UMAnalyticsHelper.reportEvent("LessonPath", "待学课时卡片曝光")
        binding.appointmentCard.bindData(
            recentAppointment,
            appointmentAndCourseData.isCache
        )

        // Replaces any listener set by an earlier bind.
        binding.appointmentCard.setEnterClassroomListener(object: AppointmentCardBigView.EnterClassroomListener{
            override fun onEnterClassroom(option: ClassRoomOption) {
                // Falls back to the app's current activity when the card's context is not an
                // Activity.
                val activity = context as? Activity ?: BaseApp.currentActivity
                // Navigation and the log use separate Param objects, and their lesson keys are
                // cased differently.
                val param = Param()
                param.put("lessonId", option.mClassId)
                param.put("courseType", option.mCourseType.value())
                val logParam = Param()
                logParam.put("lessonid", option.mClassId)
                logParam.put("route",
                    "/classroom/service/classroom/builder")
                // navigate runs here, while the log is being built, and its isSuccess() result is
                // stored under "result" before the report is sent.
                logParam.put("result",
                    RouterConstants.navigate(activity,
                        "/classroom/service/classroom/builder"
                        , param).isSuccess())

                TKLog.report("room_enter_click_reserve", logParam)

            }

        })
    }

    companion object

}
