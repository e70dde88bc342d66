/*
 * Shows each course option in one row layout and draws a shadowed card behind every bound row. It
 * registers a single view type and maps every item to it. It binds the item and the shared item
 * presenter into each row's binding variables, while the dialog supplies text decoration and click
 * handling.
 */
package cn.obvalia.junior.appointment.dialog

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.BR
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewDialogSelectCourseTypeItemBinding
import cn.obvalia.junior.appointment.model.SelectCoureContent
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class SelectCoureTypeAdapter(context: Context, list: ObservableArrayList<SelectCoureContent>) :
    MultiTypeAdapter<SelectCoureContent>(context, list) {

    init {
        addViewType(ITEM_TYPE_IMAGE, R.layout.junior_appointment_view_dialog_select_course_type_item)
    }

    /**
     * The shadow is applied after the base bind, and only when the row's binding is the
     * course-type item binding; any other binding is left as the base class set it.
     */
    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, type: Int) {
        super.onBindViewHolder(holder, type)
        when (holder.binding) {
            is JuniorAppointmentViewDialogSelectCourseTypeItemBinding -> {
                val binding = holder.binding as JuniorAppointmentViewDialogSelectCourseTypeItemBinding
                ShadowDrawable.Builder(binding.root).b(
                    ResourcesUtils.getColor(
                        context,
                        R.color.c_ffffffff
                    )
                )
                    .c(ResourcesUtils.getDimension(context, R.dimen.space_1).toInt())
                    .d(ResourcesUtils.getDimension(context, R.dimen.space_1).toInt())
                    .e(ResourcesUtils.getColor(context, R.color.c_d1d9e6_40))
                    .f(ResourcesUtils.getDimension(context, R.dimen.space_7).toInt())
                    .g(ResourcesUtils.getDimension(context, R.dimen.space_10).toInt()).a()
            }
            else -> {

            }
        }

    }

    override fun bindItem(holder: BindingViewHolder<out ViewDataBinding>, content: SelectCoureContent?) {
        // The presenter bound is whichever one is current when the row binds, so a presenter set
        // later reaches only rows bound after that.
        holder.binding.setVariable(BR.item, content)
        holder.binding.setVariable(BR.presenter, itemPresenter)

    }

    /**
     * Every item maps to the one type registered in init, so this constant must match the
     * addViewType call.
     */
    override fun getViewType(item: SelectCoureContent): Int {
        return ITEM_TYPE_IMAGE
    }

    companion object {
        private const val ITEM_TYPE_IMAGE = 0
    }
}
