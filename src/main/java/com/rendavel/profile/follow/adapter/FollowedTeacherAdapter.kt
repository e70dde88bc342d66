/*
 * Shows followed teachers as grid cards. Each card's avatar size comes from the screen width and
 * column count, and its margins depend on the item's column. Sizes are computed once at
 * construction and reused on every bind. onCreateViewHolder inflates a card and keeps a
 * FollowedTeacherViewHolder in its tag. onBindViewHolder fills in the avatar, name and
 * description, and attaches a click that opens the profile through an ARouter-resolved
 * ProfileService.
 */
package com.rendavel.profile.follow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter2
import cn.cydevex.webimage.ImageLoaderImpl
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.R
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseui.widgets.CornerImageView
import com.obvalia.utils.AndroidPlatformUtil
import me.jessyan.autosize.utils.AutoSizeUtils

class FollowedTeacherAdapter(
    context: Context,
    list: BaseList<out MemberInfo>,
    private val marginStart: Int,
    private val marginEnd: Int,
    private val itemGap: Int,
    private val columnCount: Int
) : BaseListAdapter2<FollowedTeacherViewHolder, MemberInfo>(context, list) {

    /**
     * Read once when the adapter is built. When true, the description becomes INVISIBLE, which
     * keeps its space so cards stay the same height; its text is still set.
     */
    private var hideDesc: Boolean = InterStudentHelper.isInterStudent()

    /**
     * Screen width minus both outer margins and one itemGap per column, split evenly, with integer
     * division dropping the remainder; columnCount must be nonzero or this throws. E.g. width
     * 1080, margins 30 and 30, gap 20, 3 columns: (1080-30-60-30)/3 = 320.
     */
    private var itemWidth = (AndroidPlatformUtil.getScreenWidth(context) -
            marginStart - itemGap * columnCount - marginEnd) / columnCount
    /**
     * Keeps a 150:105 width-to-height ratio in integer maths, so a width of 320 gives 320*105/150
     * = 224.
     */
    private var itemHeight = itemWidth * 105 / 150

    override fun onCreateViewHolder(viewType: Int, parent: ViewGroup): View {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.follow_item_followed_teacher, parent, false)

        val imgAvatar = v.findViewById<View>(R.id.img_avatar) as CornerImageView
        val mTextTitle = v.findViewById<View>(R.id.text_title) as TextView
        val mTextDesc = v.findViewById<View>(R.id.text_desc) as TextView
        val layoutContainer = v.findViewById<View>(R.id.layoutContainer) as LinearLayout
        val roundSize = ResourcesUtils.getDimension(context, R.dimen.space_10).toInt()
        imgAvatar.setCornerRadius(roundSize, roundSize, roundSize, roundSize)

        // The holder is kept in the view's tag, so child views are looked up once per inflated
        // view.
        v.tag = FollowedTeacherViewHolder(
            v,
            imgAvatar,
            mTextTitle,
            mTextDesc,
            layoutContainer
        )
        return v
    }

    override fun onBindViewHolder(index: Int, holder: FollowedTeacherViewHolder?) {
        holder?.run {
            val teacherInfo = getItemAt(index)
            // A view with no layout params casts to null, and the writes below are then skipped;
            // params of any other type would throw.
            val imgLayoutParam = avatarView.layoutParams as ViewGroup.MarginLayoutParams?
            val txtLayoutParam = titleView.layoutParams as ViewGroup.MarginLayoutParams?
            val descLayoutParam = descView.layoutParams as ViewGroup.MarginLayoutParams?
            imgLayoutParam?.width = itemWidth
            imgLayoutParam?.height = itemHeight

            // The column is index % columnCount: with 3 columns, index 3 gives 0 (first), index 4
            // gives 1 (middle), index 5 gives 2 (last). With one column every item takes the first
            // branch. Text margins are twice the avatar's.
            when {
                index % columnCount == 0 -> {
                    imgLayoutParam?.leftMargin = marginStart
                    imgLayoutParam?.rightMargin = 0
                    txtLayoutParam?.leftMargin = marginStart * 2
                    txtLayoutParam?.rightMargin = marginEnd * 2
                    descLayoutParam?.leftMargin = marginStart * 2
                    descLayoutParam?.rightMargin = marginEnd * 2
                }
                index % columnCount == columnCount - 1 -> {
                    imgLayoutParam?.leftMargin = itemGap
                    imgLayoutParam?.rightMargin = marginEnd
                    txtLayoutParam?.leftMargin = itemGap * 2
                    txtLayoutParam?.rightMargin = marginEnd * 2
                    descLayoutParam?.leftMargin = itemGap * 2
                    descLayoutParam?.rightMargin = marginEnd * 2
                }
                else -> {
                    imgLayoutParam?.leftMargin = itemGap
                    imgLayoutParam?.rightMargin = 0
                    txtLayoutParam?.leftMargin = itemGap * 2
                    txtLayoutParam?.rightMargin = marginEnd * 2
                    descLayoutParam?.leftMargin = itemGap * 2
                    descLayoutParam?.rightMargin = marginEnd * 2
                }
            }
            ImageLoaderImpl.getInstance().displayImage(teacherInfo.avatarUrl(), avatarView)
            titleView.text = teacherInfo.displayName()
            descView.visibility = if (hideDesc) View.INVISIBLE else View.VISIBLE
            descView.text = teacherInfo.description()
            // Replaced on every bind, so a recycled card opens the teacher it now shows.
            itemView.setOnClickListener {
                openTeacherProfile(this@FollowedTeacherAdapter, teacherInfo, it)
            }
            // Rebuilt on each bind; AutoSizeUtils.dp2px turns the 10dp radii into pixels.
            ShadowDrawable.Builder(containerView)
                .setBackgroundColor(ResourcesUtils.getColor(context, R.color.white))
                .setShadowColor(ResourcesUtils.getColor(context, R.color.c_333333_6))
                .setShapeRadius(AutoSizeUtils.dp2px(context, 10f))
                .setShadowRadius(AutoSizeUtils.dp2px(context, 10f)).build()
        }
    }

    @SensorsDataInstrumented
    private fun openTeacherProfile(
        adapter: FollowedTeacherAdapter,
        teacherInfo: MemberInfo,
        view: View
    ) {
        // as? gives null when the route yields no ProfileService; then no profile opens, but the
        // click is still tracked.
        val profileService = ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService
        profileService?.openProfile(adapter.context, teacherInfo)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    companion object
}
