package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Marker provider with no members; it exists only for lookup by type.
 */
interface SingleClassAppointmentUtilsService: IProvider {
}
