/*
 * Shows ViceCourseUnit entries in a single unit-item layout. bindItem hands each unit to the
 * layout as item, along with the shared click presenter. onPostBind then colours the title by the
 * unit's selected flag and hides the selectedIndicator view on the last row only. Selection is
 * changed by whoever owns the list, not by this adapter.
 */
package cn.obvalia.junior.appointment.vicecourse.join

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayList

import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.BR
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewItemSelectUnitBinding
import cn.obvalia.junior.appointment.model.ViceCourseUnit

import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

@SuppressLint("ResourceAsColor")
class SelectUnitAdapter(
    context: Context?,
    list: ObservableArrayList<ViceCourseUnit>,
) : MultiTypeAdapter<ViceCourseUnit>(context, list) {

    init {
        // Registers the unit-item layout under view type 0, the only type this adapter registers.
        registerLayout(0, R.layout.junior_appointment_view_item_select_unit)
    }

    private fun bindItemView(holder: BindingViewHolder<*>, position: Int) {
        if (getContext() != null && holder.getBinding() is JuniorAppointmentViewItemSelectUnitBinding) {
            val itemBinding = holder.getBinding() as JuniorAppointmentViewItemSelectUnitBinding
            // A null item counts as unselected and gets the secondary text colour.
            if (this.getItem(position)?.selected != null && this.getItem(position)?.selected!!) {
                itemBinding.titleText.setTextColor(ResourcesUtils.getColor(getContext(), R.color.text_primary))
            } else {
                itemBinding.titleText.setTextColor(ResourcesUtils.getColor(getContext(), R.color.text_secondary))
            }
            // Compares against the current list size, so with 4 units only position 3 hides the
            // indicator. Appending a unit does not restore the indicator on the old last row
            // unless that row is rebound.
            if (position == getList().size - 1) {
                itemBinding.selectedIndicator.visibility = View.GONE
            } else {
                itemBinding.selectedIndicator.visibility = View.VISIBLE
            }
        }
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        bindItemView(holder, position)
        return true
    }

    override fun bindItem(holder: BindingViewHolder<*>, data: ViceCourseUnit?) {
        // Uses the variable name item, whereas SelectTimeAdapter uses model.
        holder.getBinding().setVariable(BR.item, data)
        holder.getBinding().setVariable(BR.presenter, getItemClickPresenter())
    }
}
