/*
 * Lets list code set header text, data and click listeners through one contract, whatever layout
 * the header view uses.
 */
package cn.obvalia.junior.appointment.header

import android.content.Context
import android.view.View
import com.obvalia.baselogic.fragment.AdapterHalfClickListener

interface IAppointmentHeader {
    /**
     * This is the View that displays the header; CustomerAppointmentHeaderView returns itself.
     */
    val view: View

    fun setAdapterHalfClickListener(listener: AdapterHalfClickListener)

    fun setBindWeiXinOnClickListener(listener: BindWeiXinOnClickListener)

    fun setText(text: CharSequence?)

    fun setOnlineStatus(isOnline: Boolean, onlineText: String?)

    fun setCallState(activity: Context?, isCalling: Boolean)

    fun bindData(
        isOnline: Boolean,
        isVisible: Boolean?,
        title: String?,
        subtitle: String?,
        maxCount: Int,
        link: String?,
        extra: String?,
        isEnabled: Boolean
    )

    /**
     * The default body is empty, so implementers need not override it.
     */
    fun setAppointmentFavourite(text: String) {
    }
}
