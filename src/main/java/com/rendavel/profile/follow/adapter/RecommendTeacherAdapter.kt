/*
 * Supplies recommended-teacher grid cards from a list of ServicerProfile items as a BaseAdapter.
 * getView reuses convertView and its tagged holder when one is given, or else inflates a card and
 * builds the holder. It then sets the avatar size, column-based margins, avatar, name,
 * description, a click listener and the card shadow. Width and height are computed once from the
 * screen width. Clicks open the profile through a ProfileService resolved by ARouter and are
 * tracked.
 */
package com.rendavel.profile.follow.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.cydevex.webimage.ImageLoaderImpl
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.R
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.talk.baseui.widgets.CornerImageView
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.AndroidPlatformUtil
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.ArrayList

class RecommendTeacherAdapter(
        private val context: Context,
        private val teachers: ArrayList<ServicerProfile>,
        private val marginStart: Int,
        private val marginEnd: Int,
        private val itemGap: Int,
        private val columnCount: Int
) : BaseAdapter() {

    /**
     * E.g. width 720, margins 24 and 24, gap 16, 2 columns: (720-24-32-24)/2 = 320. A columnCount
     * of 0 throws here.
     */
    private var itemWidth = (AndroidPlatformUtil.getScreenWidth(context) -
            marginStart - itemGap * columnCount - marginEnd) / columnCount
    /**
     * A width of 320 gives 320*105/150 = 224 in integer maths.
     */
    private var itemHeight = itemWidth * 105 / 150

    override fun getCount(): Int {
        return teachers.size
    }

    override fun getItem(position: Int): Any {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return teachers[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Inflating with a null parent drops the root element's layout attributes, which the
        // SuppressLint above silences.
        val rowView = convertView ?: LayoutInflater.from(context).inflate(R.layout.follow_item_followed_teacher, null)

        val holder: FollowedTeacherViewHolder
        // A convertView is taken to come from this method and so to carry a holder in its tag; any
        // other view would fail the cast.
        if (convertView != null) {
            holder = convertView.tag as FollowedTeacherViewHolder
        } else {
            val imgAvatar = rowView.findViewById<View>(R.id.img_avatar) as CornerImageView
            val mTextTitle = rowView.findViewById<View>(R.id.text_title) as TextView
            val mTextDesc = rowView.findViewById<View>(R.id.text_desc) as TextView
            val roundSize = ResourcesUtils.getDimension(context, R.dimen.space_10).toInt()
            val containerView = rowView.findViewById<View>(R.id.layoutContainer) as LinearLayout
            imgAvatar.setCornerRadius(roundSize, roundSize, roundSize, roundSize)
            holder = FollowedTeacherViewHolder(
                rowView,
                imgAvatar,
                mTextTitle,
                mTextDesc,
                containerView
            )
            rowView.tag = holder
        }

        val profile: ServicerProfile = teachers[position]
        val imgLayoutParam = holder.avatarView.layoutParams as ViewGroup.MarginLayoutParams?
        val txtLayoutParam = holder.titleView.layoutParams as ViewGroup.MarginLayoutParams?
        val descLayoutParam = holder.descView.layoutParams as ViewGroup.MarginLayoutParams?
        imgLayoutParam?.width = itemWidth
        imgLayoutParam?.height = itemHeight

        when {
            // With 2 columns, position 0 is first and position 1 is last, so the middle branch
            // only runs with 3 or more columns; a single column always takes this branch.
            position % columnCount == 0 -> {//每行第一个
                imgLayoutParam?.leftMargin = marginStart
                imgLayoutParam?.rightMargin = 0
                txtLayoutParam?.leftMargin = marginStart * 2
                txtLayoutParam?.rightMargin = marginEnd * 2
                descLayoutParam?.leftMargin = marginStart * 2
                descLayoutParam?.rightMargin = marginEnd * 2
            }
            position % columnCount == columnCount - 1 -> {//每行最后一个
                imgLayoutParam?.leftMargin = itemGap
                imgLayoutParam?.rightMargin = marginEnd
                txtLayoutParam?.leftMargin = itemGap * 2
                txtLayoutParam?.rightMargin = marginEnd * 2
                descLayoutParam?.leftMargin = itemGap * 2
                descLayoutParam?.rightMargin = marginEnd * 2
            }
            else -> {//中间的
                imgLayoutParam?.leftMargin = itemGap
                imgLayoutParam?.rightMargin = 0
                txtLayoutParam?.leftMargin = itemGap * 2
                txtLayoutParam?.rightMargin = marginEnd * 2
                descLayoutParam?.leftMargin = itemGap * 2
                descLayoutParam?.rightMargin = marginEnd * 2
            }
        }

        ImageLoaderImpl.getInstance().displayImage(profile.avatarUrl(), holder.avatarView)
        holder.titleView.text = profile.displayName()
        // Description visibility is never set here, so it stays as the layout defines.
        holder.descView.text = profile.description()
        // Reset on every call, so a recycled row opens its current profile.
        holder.itemView.setOnClickListener {
            openTeacherProfile(this, profile, it)
        }
        // AutoSizeUtils.dp2px converts the 10dp radii; this is rebuilt for both new and recycled
        // rows.
        ShadowDrawable.Builder(holder.containerView)
            .setBackgroundColor(ResourcesUtils.getColor(context, R.color.white))
            .setShadowColor(ResourcesUtils.getColor(context, R.color.c_333333_6))
            .setShapeRadius(AutoSizeUtils.dp2px(context, 10f))
            .setShadowRadius(AutoSizeUtils.dp2px(context, 10f)).build()
        return rowView
    }

    @SensorsDataInstrumented
    private fun openTeacherProfile(adapter: RecommendTeacherAdapter, teacherInfo: ServicerProfile, view: View) {
        // as? yields null when the route gives no ProfileService; nothing opens then, but the
        // click is still tracked.
        val profileService = ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService
        profileService?.openProfile(adapter.context, teacherInfo)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    companion object
}
