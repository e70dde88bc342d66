/*
 * Drives the join screen's mixed list. String entries become date rows, a ViceCourseJoinHeadInfo
 * becomes the header and any other value becomes the footer. Each date row builds a nested
 * three-column SelectTimeAdapter from the matching group in timeGroups. A tap there leaves at most
 * one OpenTime selected across all groups, posts it to selectedTimeData and rebinds the whole
 * list. The list and timeGroups must stay aligned: the header is at position 0, followed by the
 * date strings in group order.
 */
package cn.obvalia.junior.appointment.vicecourse.join

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager

import cn.obvalia.junior.appointment.BR
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewFooterViceCourseJoinBinding
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewHeaderViceCourseJoinBinding
import cn.obvalia.junior.appointment.databinding.JuniorAppointmentViewItemSelectDateBinding
import cn.obvalia.junior.appointment.model.OpenTime
import cn.obvalia.junior.appointment.model.ViceCourseJoinHeadInfo

import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

import me.jessyan.autosize.utils.AutoSizeUtils

@SuppressLint("ResourceAsColor")
class ViceCourseJoinAdapter(
    context: Context,
    list: ObservableArrayList<Any>,
) : MultiTypeAdapter<Any>(context, list) {
    /**
     * Private writable source; other code observes selectedTimeData and writes only through
     * selectTime.
     */
    private val selectedTimeLive: MutableLiveData<OpenTime> = MutableLiveData()
    val selectedTimeData: LiveData<OpenTime> = selectedTimeLive
    /**
     * Group i feeds the date row at list position i + 1, so there must be one group for every
     * String in the list.
     */
    var timeGroups: ArrayList<ArrayList<OpenTime>> = ArrayList()
    /**
     * Only read when the header row binds, so a change shows after that row is rebound.
     */
    var headerVisible: Boolean = false

    init {
        registerLayout(0, R.layout.junior_appointment_view_item_select_date)
        registerLayout(1, R.layout.junior_appointment_view_header_vice_course_join)
        registerLayout(2, R.layout.junior_appointment_view_footer_vice_course_join)
    }

    override fun getViewType(item: Any): Int {
        if (item is String) {
            return 0
        } else if (item is ViceCourseJoinHeadInfo) {
            return 1
        } else {
            return 2
        }
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {

        if (holder.getBinding() is JuniorAppointmentViewItemSelectDateBinding) {
            val itemBinding = holder.getBinding() as JuniorAppointmentViewItemSelectDateBinding
            itemBinding.titleText.text = getList()[position] as String
            // A new layout manager and a new nested adapter are created on every bind, so the grid
            // keeps no state between rebinds except the selected flags stored in the OpenTime
            // objects.
            itemBinding.dateList.layoutManager = GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false)
            // The list is new but the OpenTime objects are shared with timeGroups, so flags set in
            // the click handler show up when the nested grid is rebuilt.
            val timeList = ObservableArrayList<OpenTime>()
            // position 0 is the header, so date rows start at group 0
            timeList.addAll(timeGroups[position - 1])
            val timeAdapter = SelectTimeAdapter(getContext(), timeList)
            itemBinding.dateList.adapter = timeAdapter
            timeAdapter.setItemClickPresenter(object : ItemClickPresenter<OpenTime> {
                override fun onItemClick(v: View, item: OpenTime?) {
                    // Walks every group, so a tap in one date row clears selections in all the
                    // others. Tapping a time that is already selected unselects it and still posts
                    // it, now with selected false.
                    for (i in 0 until timeGroups.size) {
                        val outIt: ArrayList<OpenTime> = timeGroups[i]
                        for (j in 0 until outIt.size) {
                            if (item == outIt[j]) {
                                item!!.selected = !item.selected
                            } else {
                                outIt[j].selected = false
                            }
                        }
                    }
                    // postValue delivers later on the main thread. notifyDataSetChanged rebinds
                    // every row, which rebuilds each nested grid so the new flags show.
                    selectedTimeLive.postValue(item)
                    this@ViceCourseJoinAdapter.notifyDataSetChanged()
                }

            })
        } else if (holder.getBinding() is JuniorAppointmentViewHeaderViceCourseJoinBinding) {
            val itemBinding = holder.getBinding() as JuniorAppointmentViewHeaderViceCourseJoinBinding
            ImageLoadUtil.getImageLoader().displayImage(
                (getList()[position] as ViceCourseJoinHeadInfo).cover,
                itemBinding.cornerImage
            )
            // Converts 8 dp to pixels and uses that value for all four corners.
            val value = AutoSizeUtils.dp2px(getContext(), 8f)
            itemBinding.cornerImage.setCornerRadius(value, value, value, value)
            itemBinding.subtitleText.text = (getList()[position] as ViceCourseJoinHeadInfo).desc
            itemBinding.titleText.text = (getList()[position] as ViceCourseJoinHeadInfo).title
            if (headerVisible) {
                itemBinding.avatarImage.visibility = View.VISIBLE
            } else {
                itemBinding.avatarImage.visibility = View.GONE
            }
        } else if (holder.getBinding() is JuniorAppointmentViewFooterViceCourseJoinBinding) {
            val itemBinding = holder.getBinding() as JuniorAppointmentViewFooterViceCourseJoinBinding
            // Only an item equal to -1 sets the tip text; other footer values keep whatever text
            // the layout's own binding gives.
            if (getList()[position] == -1) {
                itemBinding.courseJoinText.text = getContext()?.getString(R.string.vice_course_join_footer_tip)
            }

        }
        return true
    }

    override fun bindItem(holder: BindingViewHolder<*>, data: Any?) {
        // Sets item and presenter on all three layouts, so each layout must declare those
        // variables to receive them.
        holder.getBinding().setVariable(BR.item, data)
        holder.getBinding().setVariable(BR.presenter, getItemClickPresenter())
    }

    fun selectTime(openTime: OpenTime) {
        // setValue updates immediately and must run on the main thread, unlike the click path's
        // postValue. It does not change any selected flags.
        selectedTimeLive.setValue(openTime)
    }

}
