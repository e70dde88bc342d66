/*
 * Binds a list of ServicerProfile entries into grid-style rows, sizing each avatar from the screen
 * width and column count. The constructor computes one item width and height that every row
 * shares. getView inflates a row only when no recycled view is given, and caches its child views
 * in a FollowedTeacherViewHolder stored as the view's tag. Each bind then sets margins by column,
 * loads the avatar, text and shadow, and sets a click that opens the teacher's profile.
 */
package cn.obvalia.talk.module.profile.follow

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import cn.cydevex.ResourcesUtils
import cn.cydevex.webimage.ImageLoaderImpl
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.talk.R
import cn.obvalia.talk.utils.profile.StartProfile

import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.AndroidPlatformUtil

import java.util.ArrayList

import me.jessyan.autosize.utils.AutoSizeUtils

class RecommendTeacherAdapter(private val mContext: Context,
                              private val teachers: ArrayList<ServicerProfile>,
                              private val leftMargin: Int,
                              private val rightMargin: Int,
                              private val itemSpacing: Int,
                              private val columnCount: Int
) : BaseAdapter() {

    //item的宽度
    private var itemWidth = 0
    //item的高度
    private var itemHeight = 0

    init {
        // Subtracts both outer margins and one itemSpacing per column from the screen width, then
        // splits the rest evenly. For example, a 1080 width with margins 30 and 30, spacing 20 and
        // 2 columns gives (1080-30-40-30)/2 = 490, and integer division drops any remainder.
        itemWidth = (AndroidPlatformUtil.getScreenWidth(mContext) - leftMargin - itemSpacing * columnCount - rightMargin) / columnCount
        // Keeps a 150:105 width-to-height ratio, so a width of 490 gives 490*105/150 = 343.
        itemHeight = itemWidth * 105 / 150
    }

    override fun getCount(): Int {
        return teachers.size
    }

    override fun getItem(position: Int): Any {
        return teachers[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var result = convertView
        val holder: FollowedTeacherViewHolder
        if (result == null) {
            result = LayoutInflater.from(mContext).inflate(R.layout.follow_item_followed_teacher, null)
            // The !! cannot fail because result was just given the inflated view.
            holder = FollowedTeacherViewHolder(result!!, result.findViewById(R.id.img_avatar),
                    result.findViewById(R.id.text_title),
                    result.findViewById(R.id.text_desc),
                    result.findViewById(R.id.layoutContainer)
            )
            // The corner radius is applied only when a row is first created, and recycled rows
            // keep it.
            val cornerSize = ResourcesUtils.getDimension(mContext, R.dimen.space_10).toInt()
            holder.imgAvatar.setCornerRadius(cornerSize, cornerSize, cornerSize, cornerSize)
            result.tag = holder
        } else {
            // The cast assumes any recycled view was made by this adapter and carries a holder
            // tag.
            holder = result.tag as FollowedTeacherViewHolder
        }
        val teacherInfo: ServicerProfile = teachers[position]
        val avatarParams = holder.imgAvatar.layoutParams as ViewGroup.MarginLayoutParams?
        val titleParams = holder.textTitle.layoutParams as ViewGroup.MarginLayoutParams?
        val descParams = holder.textDesc.layoutParams as ViewGroup.MarginLayoutParams?
        avatarParams?.width = itemWidth
        avatarParams?.height = itemHeight
        // The column is position modulo columnCount. With one column, every row matches the first
        // branch.
        when {
            (position % columnCount) == 0 -> {
                // Only the first column puts the outer left margin on its avatar, and title and
                // description use doubled margins.
                avatarParams?.leftMargin = leftMargin
                avatarParams?.rightMargin = 0
                titleParams?.leftMargin = leftMargin * 2
                titleParams?.rightMargin = rightMargin * 2
                descParams?.leftMargin = leftMargin * 2
                descParams?.rightMargin = rightMargin * 2
            }
            (position % columnCount) == (columnCount - 1) -> {
                avatarParams?.leftMargin = itemSpacing
                avatarParams?.rightMargin = rightMargin
                titleParams?.leftMargin = itemSpacing * 2
                titleParams?.rightMargin = rightMargin * 2
                descParams?.leftMargin = itemSpacing * 2
                descParams?.rightMargin = rightMargin * 2
            }
            else -> {
                avatarParams?.leftMargin = itemSpacing
                avatarParams?.rightMargin = 0
                titleParams?.leftMargin = itemSpacing * 2
                titleParams?.rightMargin = rightMargin * 2
                descParams?.leftMargin = itemSpacing * 2
                descParams?.rightMargin = rightMargin * 2
            }
        }

        ImageLoaderImpl.getInstance().displayImage(teacherInfo.avatarUrl(), holder.imgAvatar)
        holder.textTitle.text = teacherInfo.title()
        holder.textDesc.text = teacherInfo.description()
        // The listener is reset on every bind, so a recycled row opens the teacher it now shows.
        holder.teacherView.setOnClickListener {
            openTeacherProfile(teacherInfo)
        }
        // The shadow background is rebuilt on every bind, with 10dp in pixels for both the radius
        // and the vertical offset.
        ShadowDrawable.Builder(holder.layoutContainer)
                .background(ResourcesUtils.getColor(mContext, R.color.white))
                .shadowColor(ResourcesUtils.getColor(mContext, R.color.c_333333_6))
                .radius(AutoSizeUtils.dp2px(mContext, 10F))
                .iSOffsetY(AutoSizeUtils.dp2px(mContext, 10F))
                .apply()
        return result
    }
    private fun openTeacherProfile(teacherInfo: ServicerProfile) {
        StartProfile.openProfile(mContext, teacherInfo)
    }

    companion object
}
