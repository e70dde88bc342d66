/*
 * Shows a horizontally scrolling list of teacher profiles under a title whose text, weight and
 * colour depend on whether the junior UI style is active. The layout is inflated and wired once,
 * at construction. The adapter receives the same observable list that setTeachers later refills,
 * so callers update the row by passing new data rather than touching the adapter. A scroll helper
 * attached to the list triggers an analytics element report through a callback.
 */
package com.rendavel.home.junior.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ResourcesUtils
import com.rendavel.home.R
import com.rendavel.home.databinding.HomepagerViewRecTeacherBinding
import com.rendavel.home.junior.adapter.JuniorHomepageRecTeacherAdapter
import com.rendavel.home.junior.utils.RVScrollHelper
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.Util

class HomepagerRecTeacherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
        private lateinit var binding:HomepagerViewRecTeacherBinding
        /**
         * Shared by reference with the adapter, so it is only changed in place and never
         * reassigned.
         */
        private val teachers = ObservableArrayList<ServicerProfile>()

    init {
        initView()
    }

    private fun initView() {
        // Inflated straight into this FrameLayout, which is why binding can be lateinit and is set
        // before any other member uses it.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.homepager_view_rec_teacher, this, true)
        binding.rvRecTeacher.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvRecTeacher.adapter = JuniorHomepageRecTeacherAdapter(context, teachers)

        // The style is read once here, so a later style change does not restyle a view that is
        // already built.
        if (UIStyleController.isJuniorStyle()) {
            binding.tvTitle.text = context.getString(R.string.rec_teacher_title_junior)
            binding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            binding.tvTitle.setTextColor(ResourcesUtils.getColor(context, R.color.device_lib_page_gray))
        } else {
            binding.tvTitle.text = context.getString(R.string.rec_teacher_title)
            binding.tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            binding.tvTitle.setTextColor(ResourcesUtils.getColor(context, R.color.basic_white_color))
        }

        // When this callback runs is decided by RVScrollHelper; the callback itself only sends the
        // element report.
        RVScrollHelper.attachRecyclerView(binding.rvRecTeacher) {
            UMAnalyticsHelper.reportElementEvent(context, false, 5, Util.createParams(), "1.2_Homepage_page.2_Default_area.2_A608439_ele")
        }
    }


        /**
         * Clearing and then adding gives the observable list two separate changes; an empty
         * argument leaves the row empty.
         */
        fun setTeachers(teachers: ArrayList<ServicerProfile>) {
            this.teachers.clear()
            this.teachers.addAll(teachers)
        }
    }
