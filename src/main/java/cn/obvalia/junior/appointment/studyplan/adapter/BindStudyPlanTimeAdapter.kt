/*
 * Binds a list of study-plan rows through two layouts. ScheduleItem rows use view type 0 and
 * R.layout.m0; any other object uses type 1 and R.layout.n0. bindItem passes the item and the
 * click presenter to each row's binding. onPostBind then fills the two time texts on schedule
 * rows.
 */
package cn.obvalia.junior.appointment.studyplan.adapter

import android.content.Context
import androidx.databinding.ObservableArrayList
import cn.obvalia.junior.appointment.BR
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ViewItemBindStudyPlanTimeBinding
import cn.obvalia.junior.appointment.studyplan.model.ScheduleItem
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.utils.TimeUtil

class BindStudyPlanTimeAdapter(context: Context, list: ObservableArrayList<Any>) :
    MultiTypeAdapter<Any>(context, list) {

    init {
        registerLayout(0, R.layout.m0)
        registerLayout(1, R.layout.n0)
    }

    override fun getViewType(item: Any): Int {
        return when (item) {
            is ScheduleItem -> {
                0
            }
            else -> {
                // Any object that is not a ScheduleItem falls here, so the list can mix other row
                // kinds.
                1
            }
        }
    }

    /**
     * Only ScheduleItem rows use this binding, so the cast of getList()[position] holds for them. Both
     * texts come from the same stamp in seconds, times 1000 for milliseconds: a weekday and time,
     * and the start date.
     */
    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        if (holder.getBinding() is ViewItemBindStudyPlanTimeBinding) {
            val binding: ViewItemBindStudyPlanTimeBinding = holder.getBinding() as ViewItemBindStudyPlanTimeBinding
            binding.endTimeView.text =
                TimeUtil.formatTime(
                    (getList()[position] as ScheduleItem).stamp * 1000L, "每E HH:mm"
                )
            binding.startTimeView.text =
                TimeUtil.formatTime(
                    (getList()[position] as ScheduleItem).stamp * 1000L,
                    "（yyyy.MM.dd开始）"
                )
        }
        return true
    }

    override fun bindItem(holder: BindingViewHolder<*>, item: Any?) {
        // Both layouts receive BR.item and BR.presenter; if a layout does not declare a variable,
        // setVariable returns false and ignores it.
        holder.getBinding().setVariable(BR.item, item)
        holder.getBinding().setVariable(BR.presenter, getItemClickPresenter())
    }
}
