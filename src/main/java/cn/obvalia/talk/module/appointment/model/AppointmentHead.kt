/*
 * Holds an optional banner list and an optional subtitle together as one mutable value.
 */
package cn.obvalia.talk.module.appointment.model

import com.obvalia.baselogic.banner.Banner

class AppointmentHead(var banners: ArrayList<Banner>?, var subtitle: CharSequence?)
