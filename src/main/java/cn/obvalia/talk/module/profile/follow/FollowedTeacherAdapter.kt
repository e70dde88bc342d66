/*
 * Lays out followed teachers as grid cells for a list-style adapter and reuses each row view
 * through a holder stored in its tag. The constructor computes one cell size from the screen
 * width, margins, spacing and column count. getItemView then sizes the avatar, sets margins by the
 * item's column and fills in the text and picture. It also wires a tap that opens the member's
 * profile and applies a shadow background to the container.
 */
package cn.obvalia.talk.module.profile.follow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter
import cn.cydevex.webimage.ImageLoaderImpl
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.talk.R
import cn.obvalia.talk.utils.profile.StartProfile
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseui.widgets.CornerImageView
import com.obvalia.utils.AndroidPlatformUtil
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 关注的老师适配器
 */
class FollowedTeacherAdapter(context: Context,
                             list: BaseList<out MemberInfo>?,
                             private val startMargin: Int, private val endMargin: Int,
                             private val itemSpacing: Int, private val columnCount: Int) : BaseListAdapter<MemberInfo>(context, list) {
    /**
     * Cell size in pixels, fixed in init and applied to every avatar.
     */
    private var itemWidth = 0
    private var itemHeight = 0
    override fun getItemView(position: Int, v: View?, parent: ViewGroup?): View {
        val view: View = v ?: LayoutInflater.from(mContext).inflate(R.layout.follow_item_followed_teacher, null)
        val holder: FollowedTeacherViewHolder
        // A non-null v is a recycled view whose holder was stored as its tag when it was first
        // inflated. A fresh view has its children looked up once and gets its holder attached.
        if (v != null) {
            holder = v.getTag() as FollowedTeacherViewHolder
        } else {
            val imgAvatar: CornerImageView = view.findViewById<View?>(R.id.img_avatar) as CornerImageView
            val textTitle: TextView = view.findViewById<View?>(R.id.text_title) as TextView
            val textDesc: TextView = view.findViewById<View?>(R.id.text_desc) as TextView
            val layoutContainer: LinearLayout = view.findViewById<View?>(R.id.layoutContainer) as LinearLayout
            // The same dimension is used for all four avatar corner radii.
            val padding = ResourcesUtils.getDimension(mContext, R.dimen.space_10).toInt()
            imgAvatar.setCornerRadius(padding, padding, padding, padding)
            holder = FollowedTeacherViewHolder(view, imgAvatar, textTitle, textDesc, layoutContainer)
            view.setTag(holder)
        }
        val info: MemberInfo = getItem(position) as MemberInfo
        val layoutParams: ViewGroup.MarginLayoutParams? = holder.imgAvatar.getLayoutParams() as ViewGroup.MarginLayoutParams?
        val titleLayoutParams: ViewGroup.MarginLayoutParams? = holder.textTitle.getLayoutParams() as ViewGroup.MarginLayoutParams?
        val descLayoutParams: ViewGroup.MarginLayoutParams? = holder.textDesc.getLayoutParams() as ViewGroup.MarginLayoutParams?
        layoutParams?.width = itemWidth
        layoutParams?.height = itemHeight
        // The column index picks the margins. With a columnCount of 3, positions 0, 3 and 6 take
        // the first branch, positions 2, 5 and 8 take the last-column branch, and the rest take
        // the middle branch. Only the first column gets startMargin on the left, and only the last
        // column gets endMargin on the right. The text margins are doubled in every column. With a
        // columnCount of 1, every item takes the first branch.
        when (position % columnCount) {
            0 -> {
                layoutParams?.leftMargin = startMargin
                layoutParams?.rightMargin = 0
                titleLayoutParams?.leftMargin = startMargin * 2
                titleLayoutParams?.rightMargin = endMargin * 2
                descLayoutParams?.leftMargin = startMargin * 2
                descLayoutParams?.rightMargin = endMargin * 2
            }

            columnCount - 1 -> {
                layoutParams?.leftMargin = itemSpacing
                layoutParams?.rightMargin = endMargin
                titleLayoutParams?.leftMargin = itemSpacing * 2
                titleLayoutParams?.rightMargin = endMargin * 2
                descLayoutParams?.leftMargin = itemSpacing * 2
                descLayoutParams?.rightMargin = endMargin * 2
            }

            else -> {
                layoutParams?.leftMargin = itemSpacing
                layoutParams?.rightMargin = 0
                titleLayoutParams?.leftMargin = itemSpacing * 2
                titleLayoutParams?.rightMargin = endMargin * 2
                descLayoutParams?.leftMargin = itemSpacing * 2
                descLayoutParams?.rightMargin = endMargin * 2
            }
        }

        ImageLoaderImpl.getInstance().displayImage(info.avatar, holder.imgAvatar)
        holder.textTitle.setText(info.name)
        holder.textDesc.setText(info.title)
        // The listener is set again on every bind, so a recycled row opens the member it now
        // shows.
        holder.teacherView.setOnClickListener {
            StartProfile.openProfile(mContext, info)
        }
        ShadowDrawable.Builder(holder.layoutContainer).b(ResourcesUtils.getColor(mContext, R.color.white))
                .e(ResourcesUtils.getColor(mContext, R.color.c_333333_6))
                .f(AutoSizeUtils.dp2px(mContext, 10f)).g(AutoSizeUtils.dp2px(mContext, 10f)).a()
        return view
    }

    init {
        // Example: a screen width of 1080, startMargin 30, endMargin 30, itemSpacing 20 and
        // columnCount 3 give (1080 - 30 - 60 - 30) / 3 = 320 wide. The height is then 320 * 105 /
        // 150 = 224, a 150:105 aspect ratio, with integer division.
        val cellWidth = (AndroidPlatformUtil.getScreenWidth(context) - startMargin - itemSpacing * columnCount - endMargin) / columnCount
        itemWidth = cellWidth
        itemHeight = cellWidth * 105 / 150
    }

    companion object
}
