package com.obvalia.talk.baseservice.service

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider
import org.json.JSONObject

/**
 * Provider for single-class appointments: open one course's schedule, keep the course list, start booking.
 */
interface SingleClassAppointmentUtilsService: IProvider {
    fun openAppointment(context: Context, id: Long?, source: String?, otherId: Long?, count: Int?, type: Int?)
    fun updateEntInfo(jsonObject: JSONObject?)
    fun startScheduleCourse(context: FragmentActivity)
}
