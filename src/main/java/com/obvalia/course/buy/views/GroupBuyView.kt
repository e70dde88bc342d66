/*
 * Binds a shared ViewHolder row for a group-buy item. It hides the fields this row type does not
 * use, clears the avatar listener, and fills the avatar, type label and title from the
 * GroupBuyInfo's course. It then wires three click targets: the avatar opens a member profile when
 * the course has a teacher, the join button opens course detail, and the action container opens
 * the group-buy share screen. applyCourseTypeStyle is public and maps a CourseType to the label's
 * background, text color and text.
 */
package com.obvalia.course.buy.views

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.course.R
import com.obvalia.course.base.Course
import com.obvalia.course.base.GroupBuyInfo
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.course.share.CourseGroupBuyShareActivity
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType

/**
 * 凑团购买的item布局
 */
fun bindGroupBuyView(
    context: Context?,
    buyInfo: GroupBuyInfo,
    channel: Channel,
    viewHolder: ViewHolder
) {
    val course = buyInfo.getCourse()
    viewHolder.getLessonCount()?.visibility = View.GONE
    viewHolder.getOriginalPriceText()?.visibility = View.GONE
    viewHolder.getDiscountText()?.visibility = View.GONE
    viewHolder.getDescriptionText()?.visibility = View.GONE
    viewHolder.getStatusView()?.visibility = View.GONE
    viewHolder.getBottomBar()?.visibility = View.GONE
    viewHolder.getSecondaryView()?.visibility = View.GONE
    viewHolder.getHighlightView()?.visibility = View.VISIBLE
    // Cleared here because only the teacher branch below sets a new avatar listener, so a reused
    // row would otherwise keep a profile click from the course it showed before.
    viewHolder.getAvatarImage()?.setOnClickListener(null)

    // The two official types get a fixed drawable and skip the image loader. Other types use the
    // first source available: the teacher avatar, then the first entry's tiny avatar, then the
    // cover photo origin. For example, a course with no teacher and two avatars shows the first
    // avatar's tiny URL.
    if (course.courseType == CourseType.kOfficial) {
        viewHolder.getAvatarImage()?.setImageResource(R.drawable.B)
    } else if (course.courseType == CourseType.kOfficialClass) {
        viewHolder.getAvatarImage()?.setImageResource(R.drawable.A)
    } else {
        var avatar: String? = null
        if (course.getTeacher() != null) {
            avatar = course.getTeacher().getAvatar()
            viewHolder.getAvatarImage()?.setOnClickListener {
                openProfile(context, course, it)
            }
        } else if (course.getAvatars().isNotEmpty()){
            avatar = course.getAvatars()[0].tiny
        } else {
            avatar = course.getCoverPhoto().getOrigin()
        }
        ImageLoadUtil.getImageLoader().displayCircleImage(
            avatar,
            viewHolder.getAvatarImage(),
            R.mipmap.d
        )
    }

    val typeList = viewHolder.getTypeLabel()
    applyCourseTypeStyle(context, typeList, course.courseType)
    viewHolder.getTitle()?.text = course.getDisplayTitle()

    viewHolder.getActionContainer()?.visibility = View.VISIBLE
    viewHolder.getActionContainer()?.setBackgroundResource(R.drawable.a)
    // Context is nullable here, so without one the action text is set to null.
    viewHolder.getActionText()?.text = context?.getString(R.string.a1)
    viewHolder.getActionText()?.setTextColor(ResourcesUtils.getColor(context, R.color.d))
    // Cleared because bindMinorCourse puts an icon into the same slot, and a reused holder would
    // otherwise keep it.
    viewHolder.getIconImage()?.setImageDrawable(null)

    viewHolder.getJoinButton()?.setOnClickListener {
        openCourseDetail(context, course, channel, it)
    }

    viewHolder.getActionContainer()?.setOnClickListener {
        openGroupBuyShare(context, course, buyInfo, it)
    }
}

private fun openGroupBuyShare(context: Context?, course: Course, info: GroupBuyInfo, it: View) {
    // The cast requires the context to be an Activity; the trailing 0 is passed to launch
    // unchanged.
    CourseGroupBuyShareActivity.launch(context as Activity, course, info, 0)
}

private fun openProfile(context: Context?, course: Course, it: View) {
    // The profile service is looked up through ARouter by path; if navigation returns anything
    // that is not a ProfileService, as? gives null and the click does nothing.
    val service = ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService
    service?.openMemberProfile(context, course.teacher )
}

private fun openCourseDetail(context: Context?, course: Course, channel: Channel, it: View) {
    CourseDetailActivity.start(context, course, channel, false)
}

/**
 * The label is made visible first and hidden again only in the else branch, for types not listed.
 * kOfficialClass and kOrdinaryClass get the same drawable, color and string. kOfficial and
 * kSingleClass switch between two drawable and color pairs depending on
 * UIStyleController.isStyleFive().
 */
fun applyCourseTypeStyle(context: Context?, view: TextView?, type: CourseType) {
    view?.visibility = View.VISIBLE
    when (type) {
        CourseType.kOfficialClass -> {
            view?.setBackgroundResource(R.drawable.z)
            view?.setTextColor(ResourcesUtils.getColor(context, R.color.g))
            view?.setText(R.string.e0)
        }
        CourseType.kOfficial,
        CourseType.kSingleClass -> {
            if (UIStyleController.isStyleFive()) {
                view?.setBackgroundResource(R.drawable.f)
                view?.setTextColor(ResourcesUtils.getColor(context, R.color.f))
            } else {
                view?.setBackgroundResource(R.drawable.z)
                view?.setTextColor(ResourcesUtils.getColor(context, R.color.g))
            }
            view?.setText(context?.getString(R.string.J2))
        }
        CourseType.kOrdinary -> {
            view?.setBackgroundResource(R.drawable.e)
            view?.setTextColor(ResourcesUtils.getColor(context, R.color.d))
            view?.setText(context?.getString(R.string.L2))
        }
        CourseType.kOrdinaryClass -> {
            view?.setBackgroundResource(R.drawable.z)
            view?.setTextColor(ResourcesUtils.getColor(context, R.color.g))
            view?.setText(R.string.e0)
        }
        else -> {
            view?.visibility = View.GONE
        }
    }
}
