/*
 * Renders the option buttons of the teacher notification dialog, one list item per option, all
 * from the same layout. Each item receives its option and the shared click presenter through data
 * binding, and the first button is styled differently from the rest.
 */
package cn.obvalia.talk.module.homepage.dialog

import android.content.Context
import androidx.databinding.ObservableArrayList
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.BR
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ItemTeacherNotificationBinding
import cn.obvalia.talk.module.homepage.teacher.model.ReportOptions
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class TeacherNotificationButtonAdapter(context: Context?, list: ObservableArrayList<ReportOptions>) :
    MultiTypeAdapter<ReportOptions>(context, list) {

    init {
        // Only view type 0 is registered, so every option is inflated from this single layout.
        registerLayout(0, R.layout.item_teacher_notification)
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        val teacherNotificationBinding = holder.getBinding() as ItemTeacherNotificationBinding
        // 第一个按钮高亮显示
        teacherNotificationBinding.actionButton.background = ResourcesUtils.getDrawable(
            getContext(),
            if(position == 0) R.drawable.bg_corner_yellow_24 else R.drawable.norm_button_fill_major3_10)
        // Text colour follows the same position rule as the background: white on the first button,
        // the c_ff5532 colour on every later one.
        teacherNotificationBinding.actionButton.setTextColor(
            ResourcesUtils.getColor(
                getContext(),
                if(position == 0) R.color.white else R.color.c_ff5532
            )
        )
        return false
    }

    override fun bindItem(
        holder: BindingViewHolder<*>,
        options: ReportOptions?
    ) {
        holder.getBinding().setVariable(
            BR.option,
            options
        )
        holder.getBinding().setVariable(
            BR.presenter,
            getItemClickPresenter()
        )
    }
}
