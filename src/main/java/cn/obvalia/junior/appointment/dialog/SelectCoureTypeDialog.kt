/*
 * Shows a cancelable dialog that lists course options, lets the user pick one and passes the
 * chosen item's fields to confirmListener. When the root view binds, initView wires the close
 * button, builds the list through SelectCoureTypeAdapter and gives the dialog body its shadow. The
 * current choice lives in a local variable captured by the click presenter and the appointment
 * button, and each item's isSelected flag mirrors it for the checkbox. A disabled item can still
 * be picked, but confirming it only shows its disabled tip.
 */
package cn.obvalia.junior.appointment.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewDialogSelectCourseTypeItemBinding
import cn.obvalia.junior.appointment.model.SelectCoureContent
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.databinding.ItemDecorator
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import androidx.databinding.ViewDataBinding
import java.util.Locale

/**
 * The listener receives, in this order, the selected item's courseType, lessonType, classId,
 * teacherId and memberInfo.
 */
class SelectCoureTypeDialog(
    val activity: FragmentActivity,
    private val contetList: List<SelectCoureContent>,
    val confirmListener: (
        evaluateStar: Int,
        evaluateClassroomVideoStar: Int,
        classId: Long,
        teacherId: Long,
        teamInfo: MemberInfo?
    ) -> Unit,
) : RendaVelDialog(activity, R.layout.junior_appointment_view_dialog_select_course_type) {

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.root) {
            override fun onBindView(dialog: RendaVelDialog?, root: View) {
                initView()
                ShadowDrawable.Builder(root).b(
                    ResourcesUtils.getColor(
                        activity,
                        R.color.white
                    )
                )
                    .d(ResourcesUtils.getDimension(activity, R.dimen.space_1).toInt())
                    .e(
                        ResourcesUtils.getColor(
                            activity,
                            R.color.black_10
                        )
                    )
                    .f(ResourcesUtils.getDimension(activity, R.dimen.space_1).toInt())
                    .g(ResourcesUtils.getDimension(activity, R.dimen.space_15).toInt()).a()
            }
        }).setCancelable(true).setCanceledOnTouchOutside(true)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun initView() {
        findViewById<View>(R.id.ivClose)?.setOnClickListener {
            dismiss(true)
        }
        // selectedItem starts as null, so the appointment button does nothing until a row is
        // clicked. Each initView call creates a fresh one.
        var selectedItem: SelectCoureContent? = null
        val list = ObservableArrayList<SelectCoureContent>()
        findViewById<RecyclerView>(R.id.recyclerViewContent)?.let {
            it.layoutManager = LinearLayoutManager(activity)
        }
        val adapter = SelectCoureTypeAdapter(activity, list)
        adapter.setItemDecorator(object : ItemDecorator {
            @SuppressLint("SetTextI18n")
            override fun decorator(holder: BindingViewHolder<out ViewDataBinding>, index: Int, type: Int) {
                val binding = holder.binding as JuniorAppointmentViewDialogSelectCourseTypeItemBinding
                binding.tvCourseTitle.text = list[index].title
                // The string form gives both the exact digits searched for in the formatted text
                // and the length of the highlight.
                val courseRemaining = list[index].remainingCount.toString()
                val courseremaining = String.format(
                    Locale.getDefault(), activity.resources.getString(
                        R.string.select_course_courseremaining
                    ), list[index].totalCount, list[index].remainingCount
                )
                // highlight the remaining count inside the formatted text
                val startIndex = courseremaining.lastIndexOf(courseRemaining)
                // The color span starts at the last place the remaining-count digits occur and
                // covers their length. For example, remainingCount 5 colors one character and 12
                // colors two.
                binding.textCourseRemaining.text = SpanUtils.getColorSpan(
                    startIndex,
                    courseRemaining.length,
                    courseremaining,
                    ResourcesUtils.getColor(activity, R.color.c_ff5532)
                )
                // The check state is read from isSelected on every bind, so the full refresh after
                // a click redraws every row's checkbox.
                binding.checkBox.isChecked = list[index].isSelected
            }
        })
        adapter.setItemPresenter(object : ItemClickPresenter<SelectCoureContent> {
            override fun onItemClick(v: View, item: SelectCoureContent) {
                // Every item's flag is cleared before the clicked one is set, which keeps at most
                // one item selected. The button background changes on the first pick and is never
                // reset.
                selectedItem = item;
                list.forEach {
                    it.isSelected = false
                }
                item.isSelected = true
                findViewById<TextView>(R.id.tvAppointment)?.background = activity.getDrawable(
                    R.drawable.bg_corner_32d2ff_24
                )
                // A full refresh is used because both the previously checked row and the newly
                // checked row change.
                adapter.notifyDataSetChanged()
            }

        })
        findViewById<RecyclerView>(R.id.recyclerViewContent)?.adapter = adapter
        // The same item objects from contetList are placed in list. Selection flags set here
        // therefore also show on the caller's items.
        list.addAll(contetList)
        findViewById<TextView>(R.id.tvAppointment)?.setOnClickListener {
            if (selectedItem != null) {
                // A disabled selection keeps the dialog open and shows that item's disabledTip
                // instead of confirming.
                if (selectedItem?.isDisabled == true) {
                    RendavelToastUtils.showPrompt(selectedItem?.disabledTip)
                    return@setOnClickListener
                }
                // The dialog is dismissed before confirmListener runs. The forced unwraps rely on
                // the null check just above.
                dismiss(true)
                confirmListener(
                    selectedItem!!.courseType,
                    selectedItem!!.lessonType,
                    selectedItem!!.classId,
                    selectedItem!!.teacherId,
                    selectedItem!!.memberInfo
                )
            }
        }
    }


}
