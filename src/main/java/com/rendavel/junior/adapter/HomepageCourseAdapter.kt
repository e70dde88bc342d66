/*
 * Shows the user's courses in one of two item layouts, picked by whether the app channel equals
 * "palfih-global". Both bindings are wrapped in ItemJuniorHomepageCourse so that one bind path
 * fills either layout. Each row shows a title, a cover and a remaining-lessons line worded by the
 * course type, "major" or "minor". Clicks on the row go to a chart screen, show an unavailable
 * tip, or pass through joinViceCourse. The appointment button calls onMAJORAppointment with the
 * row position for major courses and uses joinViceCourse for minor ones.
 */
package com.rendavel.junior.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import cn.cydevex.webimage.ImageLoaderImpl
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.ItemJuniorHomepageCourseBinding
import com.rendavel.junior.home.databinding.ItemJuniorHomepageCourseGlobalBinding
import com.rendavel.junior.model.CurriculumInfo
import com.belrano.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import java.util.Locale
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Passing a null list throws at construction, because it is handed to the base class with !!.
 */
class HomepageCourseAdapter(
    context: Context,
    private val curriculums: ObservableArrayList<CurriculumInfo>?,
    val onMAJORAppointment: (Int) -> Unit
) :
    MultiTypeAdapter<CurriculumInfo>(context, curriculums!!) {
    /**
     * This is read once per adapter; the layout added in init and the binding cast in
     * onBindViewHolder both depend on it, so they always agree.
     */
    private val isGlobal = TextUtils.equals(BaseApp.getInstance().channel, "palfih-global")

    init {
        if (isGlobal) {
            addViewType(0, R.layout.item_junior_homepage_course_global)
        } else {
            addViewType(0, R.layout.item_junior_homepage_course)
        }
    }

    /**
     * Left empty because all views are filled in onBindViewHolder.
     */
    override fun bindItem(holder: BindingViewHolder<out ViewDataBinding>, bindResult: CurriculumInfo?) {
    }

    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, i: Int) {
        super.onBindViewHolder(holder, i)
        if (context == null) {
            return
        }
        val itemJuniorHomepageCourse: ItemJuniorHomepageCourse
        if (isGlobal) {
            itemJuniorHomepageCourse = ItemJuniorHomepageCourse(
                holder.binding as ItemJuniorHomepageCourseGlobalBinding
            )
        } else {
            itemJuniorHomepageCourse = ItemJuniorHomepageCourse(
                holder.binding as ItemJuniorHomepageCourseBinding
            )
        }
        // Only the global layout gets the shadow drawable.
        if (isGlobal) {
            ShadowDrawable.Builder(itemJuniorHomepageCourse.container)
                .b(ResourcesUtils.getColor(context, R.color.white))
                .e(ResourcesUtils.getColor(context, R.color.c_d1d9e6_40))
                .f(AutoSizeUtils.dp2px(context, 10f))
                .g(AutoSizeUtils.dp2px(context, 20f)).a()
        }
        itemJuniorHomepageCourse.titleView.text = curriculums?.get(i)?.courseName
        ImageLoaderImpl.getInstance().displayImageWithPlaceholder(
            curriculums?.get(i)?.coverUrl,
            itemJuniorHomepageCourse.courseImage, R.drawable.junior_home_ic_course
        )
        // The type is read once and captured by the click lambdas below, but kid, unavailable and
        // courseName are read again through curriculums.get(i) at click time. A click therefore
        // uses whatever item is at position i at that moment.
        val type = curriculums?.get(i)?.type
        val totalLessonCount = curriculums?.get(i)?.totalLessonCount
        val remainingLessonCount = curriculums?.get(i)?.remainingLessonCount
        val minorRemainingDay = curriculums?.get(i)?.remainingDays
        // Major rows join the total and remaining counts with a full-width comma; a count above 1
        // picks the plural string. Null counts throw here.
        if ("major" == type) {
            if (totalLessonCount!! > 1) {
                itemJuniorHomepageCourse.remainingText.text =
                    context.resources.getString(
                        R.string.class_course_lesson_counts,
                        totalLessonCount
                    )
            } else {
                itemJuniorHomepageCourse.remainingText.text =
                    context.resources.getString(
                        R.string.class_course_lesson_count,
                        totalLessonCount
                    )
            }
            if (remainingLessonCount!! > 1) {
                itemJuniorHomepageCourse.remainingText
                    .append(
                        "，" + context.resources.getString(
                            R.string.class_course_lesson_lefts,
                            remainingLessonCount
                        )
                    )
            } else {
                itemJuniorHomepageCourse.remainingText
                    .append(
                        "，" + context.resources.getString(
                            R.string.class_course_lesson_left, remainingLessonCount
                        )
                    )
            }
        } else if ("minor" == type) {
            val days = minorRemainingDay.toString()
            val text = context.getString(
                R.string.junior_homepage_course_minor_lesson_count,
                remainingLessonCount,
                minorRemainingDay
            )

            // The day count is located in the formatted text so that it can be colored. A match
            // that falls inside the lesson count is skipped and the search continues after it.
            val lessons = remainingLessonCount.toString()
            val lessonIndex = text.indexOf(lessons)
            var fromIndex = text.indexOf(days)
            // For example, with lessons "12" at index 0 and days "2" first found at index 1, the
            // match lies inside "12", so the search restarts at index 2.
            if (lessonIndex in 0..fromIndex && fromIndex < lessonIndex + lessons.length) {
                fromIndex = text.indexOf(days, lessonIndex + lessons.length)
            }
            itemJuniorHomepageCourse.remainingText.text =
                SpanUtils.getForegroundColorSpan(
                    fromIndex, days.length, text,
                    ResourcesUtils.getColor(context, R.color.c_ff5532)
                )
        }
        itemJuniorHomepageCourse.container.setOnClickListener {
            if ("major" == type) {
                // Unavailable major courses only show their tip and do not navigate.
                if (curriculums?.get(i)?.unavailable == true) {
                    RendavelToastUtils.show(curriculums?.get(i)?.unavailableTip)
                    return@setOnClickListener
                }
                // A null kid throws here.
                ARouter.getInstance().build("/learning/chart/activity/chart")
                    .withLong("kid", curriculums?.get(i)?.kid!!)
                    .navigation()
            } else if ("minor" == type) {
                joinViceCourse(
                    curriculums?.get(i)?.kid!!,
                    minorRemainingDay!!,
                    curriculums?.get(i)?.courseName
                )
            }
        }
        itemJuniorHomepageCourse.appointmentText.setOnClickListener(View.OnClickListener {
            if ("major" == type) {
                onMAJORAppointment.invoke(i)
            } else if ("minor" == type) {
                joinViceCourse(
                    curriculums?.get(i)?.kid!!,
                    minorRemainingDay!!,
                    curriculums?.get(i)?.courseName
                )
            }
        })
    }

    /**
     * With zero days left, a toast formatted with the course name is shown in place of navigation.
     * When context is null the zero check is skipped and navigation goes ahead.
     */
    private fun joinViceCourse(kid: Long, leftDays: Int, courseName: String?) {
        if (leftDays == 0 && context != null) {
            RendavelToastUtils.show(
                String.format(
                    Locale.getDefault(), context.resources
                        .getString(R.string.junior_no_appointment_available), courseName
                )
            )
            return
        }
        ARouter.getInstance().build("/junior_appointment/vicecourse/join")
            .withLong("kid", kid).navigation()
    }
}
