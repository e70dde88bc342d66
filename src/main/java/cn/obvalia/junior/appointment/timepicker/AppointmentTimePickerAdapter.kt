/*
 * Binds a list of AppointmentDateTime slots to text cells that show "HH:mm" and keeps at most one
 * slot highlighted. A click moves the highlight by rebinding both the old cell and the new cell,
 * then passes the slot to the item click presenter set from outside. setSelectedTime lets the
 * owner change or clear the choice without touching the list.
 */
package cn.obvalia.junior.appointment.timepicker

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentTimePickerSliceBinding
import cn.obvalia.junior.appointment.model.AppointmentDateTime
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class AppointmentTimePickerAdapter(
    mContext: Context,
    private val lists: ObservableArrayList<AppointmentDateTime>
) :
    MultiTypeAdapter<AppointmentDateTime>(mContext, lists) {

    /**
     * Null means no slot is highlighted. Cells are matched to it with ==, so the check relies on
     * AppointmentDateTime equality.
     */
    private var selectedTime: AppointmentDateTime? = null
    private val context2: Context = mContext

    /**
     * Only view type 0 is registered, so every row uses the slice layout.
     */
    init {
        registerLayout(
            0,
            R.layout.junior_appointment_time_picker_slice
        )
    }


    /**
     * No cell is notified here, so the new highlight shows only when cells are next bound.
     */
    fun setSelectedTime(time: AppointmentDateTime?) {
        selectedTime = time
    }

    override fun onPostBind(
        holder: BindingViewHolder<*>,
        position: Int,
        viewType: Int
    ): Boolean {

        val binding: ViewDataBinding = holder.getBinding()

        val time = lists[position]
        if (binding is JuniorAppointmentTimePickerSliceBinding) {
            // Values below 10 get a leading zero, so hour 9 and minute 5 render as "09:05".
            val hourStr = if (time.hour < 10) "0${time.hour}" else "${time.hour}"
            val minuteStr = if (time.minute < 10) "0${time.minute}" else "${time.minute}"
            binding.sliceText.text = "$hourStr:$minuteStr"

            if (selectedTime != null && selectedTime == time) {
                binding.sliceText.setBackgroundResource(R.drawable.junior_appointment_bg_selected)
                binding.sliceText.setTextColor(
                    ResourcesUtils.getColor(
                        context2,
                        R.color.text_color_selected
                    )
                )
            } else {
                binding.sliceText.setBackgroundResource(R.drawable.junior_appointment_bg_unselected)
                binding.sliceText.setTextColor(
                    ResourcesUtils.getColor(
                        context2,
                        R.color.text_color_unselected
                    )
                )
            }

            binding.sliceText.setOnClickListener {
                // The old index is looked up before selectedTime is overwritten. It is -1 when
                // nothing was selected or the old slot is no longer in the list, and then only the
                // clicked cell is refreshed.
                val index: Int = if (selectedTime != null) {
                    lists.indexOf(selectedTime!!)
                } else {
                    -1
                }
                selectedTime = time

                if (index >= 0) {
                    this@AppointmentTimePickerAdapter.notifyItemChanged(index)
                }

                this@AppointmentTimePickerAdapter.notifyItemChanged(position)

                // The presenter may be unset, and in that case the safe call skips forwarding.
                @Suppress("UNCHECKED_CAST")
                (getItemClickPresenter() as ItemClickPresenter<AppointmentDateTime>?)?.onItemClick(it, time)
            }
        }

        return true
    }
}
