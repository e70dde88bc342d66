/*
 * Adapter for CurriculumInfo course cards. Each bind draws a shadowed card, sets the title and
 * icon, and writes a lesson-count line chosen by the course type ("major" or "minor") and by
 * whether the app is the kid app. Taps are routed by the same type. A major card shows a toast
 * when it is blocked, and otherwise opens the chart screen for kid categories 1 and 2. A minor
 * card opens the anti-forget list when it has review records, and otherwise goes through
 * joinViceCourse. A tap on the title of a major card is handed to the onMAJORAppointment callback
 * with the row index.
 */
package com.rendavel.home.junior.adapter

import android.content.Context
import androidx.databinding.ObservableArrayList
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomepageCourseBinding
import com.rendavel.home.junior.model.CurriculumInfo
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AppInstanceHelper
import java.util.Locale
import me.jessyan.autosize.utils.AutoSizeUtils

class HomepageCourseAdapter(
    context: Context?, list: ObservableArrayList<CurriculumInfo>?, private val onMAJORAppointment: ((position: Int) -> Unit)
) : MultiTypeAdapter<CurriculumInfo>(context, list!!) {

    init {
        // Only view type 0 is registered, so every row uses this layout; the cast in
        // bindCourseItem relies on that.
        registerLayout(0, com.rendavel.home.R.layout.item_junior_homepage_course)
    }

    override fun onPostBind(holder: BindingViewHolder<*>, index: Int, viewType: Int): Boolean {
        bindCourseItem(holder, index)

        return true
    }

    private fun bindCourseItem(holder: BindingViewHolder<*>, index: Int) {
        // If there is no context, the row is left unbound and no click listeners are set.
        val itemContext = getContext() ?: return
        val binding = holder.getBinding() as ItemJuniorHomepageCourseBinding
        // The shadow background is built again on every bind. The 10 dp shadow and 20 dp corner
        // are converted to pixels with AutoSizeUtils.
        ShadowDrawable.Builder(binding.rootLayout)
            .setColor(ResourcesUtils.getColor(itemContext, R.color.main_color_ffff))
            .setShadowColor(ResourcesUtils.getColor(itemContext, R.color.main_color_1900))
            .setShadowRadius(AutoSizeUtils.dp2px(itemContext, 10F))
            .setCornerRadius(AutoSizeUtils.dp2px(itemContext, 20F))
            .apply()

        binding.subtitleText.text = getList()[index]?.curriculumtitle
        ImageLoadUtil.getImageLoader()
            .displayImage(getList()[index]?.icon, binding.coverImage, R.drawable.junior_homepage_course_default_icon)

        // These values are captured once at bind time. The click listeners below close over
        // courseType and canuselessonnum, but they read other fields from getList()[index] when
        // the click happens.
        val courseType = getList()[index]?.type
        val leftlessonnum = getList()[index]?.leftlessonnum
        val canuselessonnum = getList()[index]?.canuselessonnum
        val leftworthlesssection = getList()[index]?.leftworthlesssections
        val totallessonnum = getList()[index]?.totallessonnum
        // Only "major" and "minor" write priceText; rows of any other type leave it untouched.
        if ("major" == courseType) {
            if (AppInstanceHelper.getInstance().isKidApp) {
                setLessonCountTextWithSeparator(totallessonnum, binding, itemContext, leftlessonnum)
            } else {
                setLessonCountText(leftlessonnum, binding, itemContext, leftworthlesssection)
            }
        } else if ("minor" == courseType) {
            val records = getList()[index].antiForgotRecords
            if (records != null && records.isNotEmpty()) {
                // When review records exist, the text counts leftlessonnum, not canuselessonnum.
                binding.priceText.text = "剩余${leftlessonnum}节课待复习"
            } else {
                // The number's decimal text is searched for in the formatted string, and the first
                // match is coloured. For example, canuselessonnum 3 colours one character at the
                // first "3".
                val lessonCountNumStr = canuselessonnum.toString()
                val lessonText = itemContext.getString(R.string.buy_junior_lesson, canuselessonnum)
                val spannableString = SpanUtils.applyColor(
                    lessonText.indexOf(lessonCountNumStr),
                    lessonCountNumStr.length,
                    lessonText,
                    ResourcesUtils.getColor(itemContext, R.color.main_yellow)
                )
                binding.priceText.text = spannableString
            }
        }

        binding.rootLayout.setOnClickListener {
            if ("major" == courseType) {
                val fixedforbid = getList()[index]?.fixedforbid
                val fixedforbidalert = getList()[index]?.fixedforbidalert
                // A null fixedforbid is not treated as forbidden. Only an explicit true shows the
                // alert and stops the tap.
                if (fixedforbid == true) {
                    RendavelToastUtils.showShortToast(fixedforbidalert)
                    return@setOnClickListener
                } else {
                    // A missing kid is looked up as 0. Only categories 1 and 2 navigate, and a tap
                    // on any other category does nothing.
                    if (KidDefinition.getKidCategory(getList()[index].kid ?: 0) == 2 ||
                        KidDefinition.getKidCategory(getList()[index].kid ?: 0) == 1
                    ) {
                        ARouter.getInstance().build("/learning/chart/activity/chart")
                            .withLong("kid", getList()[index]?.kid!!)
                            .navigation()
                    } else {
                        return@setOnClickListener
                    }
                }
            } else if ("minor" == courseType) {
                val records = getList()[index]?.antiForgotRecords
                val title = getList()[index]?.curriculumtitle
                if (records != null && records.isNotEmpty()) {
                    val param = Param()
                    param.put("title", title)
                    // Each record is serialized with toJson, and the whole list is passed under
                    // "records".
                    param.put("records", records.map { it.toJson() })
                    RouterConstants.openRoute(null, "/junior/home/activity/anti_forgot_list", param)
                } else {
                    // The usable lesson count from bind time is passed as leftLessonNum, which
                    // decides between a toast and navigation.
                    joinViceCourse(getList()[index]?.kid!!, canuselessonnum!!, getList()[index]?.curriculumtitle)
                }
            }
        }
        // The title click differs from the card click. A major card calls the appointment
        // callback, and a minor card with records prefers the host's fragment transactor over a
        // global route.
        binding.titleText.setOnClickListener {
            if ("major" == courseType) {
                onMAJORAppointment.invoke(index)
            } else if ("minor" == courseType) {
                val records = getList()[index]?.antiForgotRecords
                val title = getList()[index]?.curriculumtitle
                if (records != null && records.isNotEmpty()) {
                    if (getContext() is FragmentTransactorOwner) {
                        val fragmentTransactor = (getContext() as FragmentTransactorOwner).fragmentTransactor
                        // If the host implements FragmentTransactorOwner but has no transactor,
                        // the tap does nothing; there is no fallback to openRoute.
                        if (null != fragmentTransactor) {
                            val param = Param()
                            param.put("title", title)
                            param.put("records", records.map { it.toJson() })
                            fragmentTransactor.transactActivity(
                                "/junior/home/activity/anti_forgot_list",
                                param
                            )
                        }
                    } else {
                        val param = Param()
                        param.put("title", title)
                        param.put("records", records.map { it.toJson() })
                        RouterConstants.openRoute(null, "/junior/home/activity/anti_forgot_list", param)
                    }
                } else {
                    joinViceCourse(getList()[index]?.kid!!, canuselessonnum!!, getList()[index]?.curriculumtitle)
                }
            }
        }
    }

    /**
     * With zero lessons and a context, this shows a toast whose format string takes the course
     * title in the default locale. If getContext() is null, the else branch runs and navigates
     * even at zero.
     */
    private fun joinViceCourse(kid: Long, leftLessonNum: Int, curriculumtitle: String?) {
        if (leftLessonNum == 0 && getContext() != null) {
            val content = String.format(
                Locale.getDefault(),
                getContext()!!.resources.getString(com.rendavel.home.R.string.junior_homepage_course_no_lesson), curriculumtitle
            )
            RendavelToastUtils.showShortToast(content)
        } else {
            ARouter.getInstance().build("/junior_appointment/vicecourse/join").withLong("kid", kid)
                .navigation()
        }
    }

    /**
     * Non-kid text for major courses. A count above 1 uses home_course_math_left, so both 0 and 1
     * use home_course_left. The worth suffix is appended only for 1 (singular) or more (plural); 0
     * or null appends nothing. Example: 5 lessons and 1 worth section give
     * home_course_math_left(5) followed by home_math_singular_worth(1).
     */
    private fun setLessonCountText(
        leftlessonnum: Int?,
        binding: ItemJuniorHomepageCourseBinding,
        itemContext: Context,
        leftworthlesssection: Int?
    ) {
        // 主分支
        if (leftlessonnum!! > 1) {
            binding.priceText.text = itemContext.getString(R.string.home_course_math_left, leftlessonnum)
        } else {
            binding.priceText.text = itemContext.getString(R.string.home_course_left, leftlessonnum)
        }

        if ((leftworthlesssection ?: 0) > 1) {
            binding.priceText.append(itemContext.getString(R.string.home_math_plural_worth, leftworthlesssection))
        } else if ((leftworthlesssection ?: 0) == 1) {
            binding.priceText.append(itemContext.getString(R.string.home_math_singular_worth, leftworthlesssection))
        }
    }

    /**
     * Kid-app text: first the total count, then a full-width comma and the remaining count, each
     * picking the plural string above 1. Example: total 1 and left 3 give home_course_left_new(1)
     * + "，" + home_course_math_left(3).
     */
    private fun setLessonCountTextWithSeparator(
        totallessonnum: Int?,
        binding: ItemJuniorHomepageCourseBinding,
        itemContext: Context,
        leftlessonnum: Int?
    ) {
        // 主分支
        if (totallessonnum!! > 1) {
            binding.priceText.text = itemContext.resources.getString(R.string.home_course_math_left_new, totallessonnum)
        } else {
            binding.priceText.text = itemContext.resources.getString(R.string.home_course_left_new, totallessonnum)
        }

        if (leftlessonnum!! > 1) {
            binding.priceText.append(
                "，${itemContext.resources.getString(
                    R.string.home_course_math_left,
                    leftlessonnum
                )}"
            )
        } else {
            binding.priceText.append(
                "，${itemContext.resources.getString(
                    R.string.home_course_left,
                    leftlessonnum
                )}"
            )
        }

    }
}
