/*
 * A picker option that pairs display text with a long value. The picker shows the text.
 */
package cn.obvalia.junior.appointment.studyplan.model

import com.contrarywind.interfaces.IPickerViewData

class AppointmentString(
    val text: String,
    val value: Long
) : IPickerViewData {
    /**
     * Equality compares text only, so options with the same text but different values count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return this.text == (other as AppointmentString).text
    }

    override fun getPickerViewText(): String {
        return text
    }
}
