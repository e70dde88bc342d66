/*
 * Declares an ARouter provider through which a caller picks an appointment; the choice is reported
 * through the callback as appointment, order, student and class ids plus a possibly null
 * MemberInfo.
 */
package com.obvalia.talk.baseservice.service

import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.image.MemberInfo

interface AppointmentService : IProvider {

    /**
     * 选择预约信息
     */
    fun selectAppointment(context: FragmentActivity?,
                          source: String,
                          callback: (id: Int,
                                     orderId: Int,
                                     studentId: Long,
                                     classId: Long,
                                     member: MemberInfo?) -> Unit)
}
