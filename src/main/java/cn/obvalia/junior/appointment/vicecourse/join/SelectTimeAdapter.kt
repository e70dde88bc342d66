/*
 * Shows OpenTime entries as rows of one date-item layout and styles each row by its selected flag.
 * bindItem hands the entry to the layout as model, along with the shared click presenter.
 * onPostBind then sets the background, the text colour and the formatTime text for that position.
 * The owner handles clicks through setItemClickPresenter, because nothing here changes the
 * selected flags.
 */
package cn.obvalia.junior.appointment.vicecourse.join

import android.annotation.SuppressLint
import android.content.Context
import androidx.databinding.ObservableArrayList

import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.BR
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewItemItemSelectDateBinding
import cn.obvalia.junior.appointment.model.OpenTime

import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

@SuppressLint("ResourceAsColor")
class SelectTimeAdapter(
    context: Context?,
    list: ObservableArrayList<OpenTime>,
) : MultiTypeAdapter<OpenTime>(context, list) {

    init {
        // Registers the date-item layout under view type 0, the only type this adapter registers.
        registerLayout(0, R.layout.junior_appointment_view_item_item_select_date)
    }

    private fun bindItemView(holder: BindingViewHolder<*>, position: Int) {
        if (getContext() != null && holder.getBinding() is JuniorAppointmentViewItemItemSelectDateBinding) {
            val itemBinding = holder.getBinding() as JuniorAppointmentViewItemItemSelectDateBinding
            // A null item makes the safe call yield null, so it is styled as unselected; only an
            // explicit true gets the selected background and colour.
            if (this.getItem(position)?.selected != null && this.getItem(position)?.selected!!) {
                itemBinding.dateText.background =
                        ResourcesUtils.getDrawable(getContext(), R.drawable.bg_time_selected)
                itemBinding.dateText.setTextColor(ResourcesUtils.getColor(getContext(), R.color.text_on_selected))
            } else {
                // Both branches set background and colour because holders are reused, and a row
                // that was selected earlier would otherwise keep its old look.
                itemBinding.dateText.background =
                        ResourcesUtils.getDrawable(getContext(), R.drawable.bg_time_normal)
                itemBinding.dateText.setTextColor(ResourcesUtils.getColor(getContext(), R.color.text_primary))
            }
            // A null item leaves the text empty, since the safe call yields null.
            itemBinding.dateText.text = this.getItem(position)?.formatTime
        }
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        bindItemView(holder, position)
        return true
    }

    override fun bindItem(holder: BindingViewHolder<*>, data: OpenTime?) {
        // The presenter is read at bind time, so rows bound before setItemClickPresenter is called
        // keep whatever presenter was set then.
        holder.getBinding().setVariable(BR.model, data)
        holder.getBinding().setVariable(BR.presenter, getItemClickPresenter())
    }
}
