/*
 * Gson maps the JSON keys teaid, create_time, booking_type and reject_reason onto these property
 * names. teacherName and teacherAvatar are nullable vars, so they can be set after construction.
 */
package cn.obvalia.junior.appointment.model

import com.google.gson.annotations.SerializedName

data class BookingRequest(val id: Long,
                          @SerializedName("teaid") val teacherID: Long,
                          @SerializedName("create_time") val createTime: Long,
                          val stamp: Long,
                          @SerializedName("booking_type") val bookingType: Int,
                          val status: Int,
                          @SerializedName("reject_reason") val reason: Int,
                          var teacherName: String?,
                          var teacherAvatar: String?)
