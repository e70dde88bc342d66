/*
 * Shows a titled, horizontally scrolling row of ServicerProfile items inside a FrameLayout.
 * Construction inflates the bound layout, attaches a JuniorHomepageRecTeacherAdapter to the one
 * observable list, styles the title by school id and registers a scroll callback. setTeachers
 * later refills that same list in place, so the adapter keeps reading the current data without
 * being rebuilt.
 */
package com.rendavel.junior.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ResourcesUtils
import com.rendavel.junior.adapter.JuniorHomepageRecTeacherAdapter
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.HomepagerViewRecTeacherBinding
import com.rendavel.junior.utils.RVScrollHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.talk.profile.profile.ServicerProfile
import java.util.ArrayList

/**
 * JvmOverloads produces the one-, two- and three-argument constructors, so both XML inflation and
 * code can build this view.
 */
class HomepagerRecTeacherView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: HomepagerViewRecTeacherBinding

    /**
     * The adapter receives this exact instance in initView, so the list is only ever mutated and
     * never reassigned.
     */
    private val teachers = ObservableArrayList<ServicerProfile>()
    /**
     * Declared above the init block so it is set before initView reads it; placed below, initView
     * would read false. It is computed once, so a later school change does not restyle an existing
     * view.
     */
    private val isGlobal = TextUtils.equals(BaseApp.instance().getSchoolId(), "palfih-global")

    init {
        initView()
    }

    private fun initView() {
        // Passing this with attachToRoot true adds the inflated layout as this FrameLayout's
        // child.
        binding = DataBindingUtil.inflate<HomepagerViewRecTeacherBinding>(
            LayoutInflater.from(context),
            R.layout.homepager_view_rec_teacher, this, true
        )

        binding.rvRecTeacher.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvRecTeacher.adapter = JuniorHomepageRecTeacherAdapter(context, teachers)

        if (isGlobal) {
            binding.titleView.text = context.getString(R.string.global_junior_homepage_rendavel_teachers)
            binding.titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            binding.titleView.setTextColor(ResourcesUtils.getColor(context, R.color.c_333333))
        } else {
            binding.titleView.text = context.getString(R.string.junior_homepage_rendavel_teachers)
            binding.titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            binding.titleView.setTextColor(ResourcesUtils.getColor(context, R.color.c_555555))
        }

        // The callback only reports an analytics event with a fixed element key and a built JSON
        // string; it does not touch the list.
        RVScrollHelper.onceScroll(binding.rvRecTeacher) {
            UMAnalyticsHelper.reportEvent(
                context, false, 5,
                Util.buildJsonString(),
                "1.2_Homepage_page.2_Default_area.2_A608439_ele"
            )
        }
    }

    /**
     * Clears and refills the adapter's list instead of replacing the reference; an empty argument
     * leaves the row empty.
     */
    fun setTeachers(teachers: ArrayList<ServicerProfile>) {
        this.teachers.clear()
        this.teachers.addAll(teachers)
    }
}
