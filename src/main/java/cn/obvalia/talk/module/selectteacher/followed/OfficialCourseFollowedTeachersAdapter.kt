/*
 * Binds followed teachers into recycled list rows showing avatar, name, country flag, status, a
 * preferred badge, a description and a selector button. Row and selector clicks go to an optional
 * OnSelectedTeacherListener and report analytics events. Two pieces of state are shared by all
 * rows, selectMode and selectedMember. Changing either one rebinds every row through
 * notifyDataSetChanged, so the selector labels stay consistent. In select mode the selector picks
 * a teacher, subject to confirmSelect; outside it, the selector acts like a row click.
 */
package cn.obvalia.talk.module.selectteacher.followed

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ui.BaseListAdapter
import com.obvalia.image.glide.ImageLoaderImpl
import cn.obvalia.talk.R
import com.obvalia.baselogic.country.model.CountryDataManager
import com.obvalia.baselogic.widgets.StatusView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.account.image.MemberInfo
import com.obvalia.talk.baseservice.query.QueryList
import com.obvalia.talk.baseservice.span.SpanUtils
import com.rendavel.profile.domain.ServicerProfile
import java.util.Locale

class OfficialCourseFollowedTeachersAdapter(context: Context?, list: QueryList<FollowedTeacher>?, private var selectedMember: MemberInfo?, private val listener: OnSelectedTeacherListener?) : BaseListAdapter<FollowedTeacher>(context, list) {

    /**
     * True shows Select or Selected on each selector. False gives every selector the same
     * applied-detail label and makes it behave like a row click.
     */
    private var selectMode: Boolean = true
    /**
     * When empty, names are shown plain. Otherwise the first case-insensitive match in each name
     * is coloured.
     */
    private var keyword: String = ""

    /**
     * Reports the event used for row clicks and for selector clicks outside select mode. Position
     * is the adapter index, so the first row reports order_num 0.
     */
    private fun trackAppliedClick(teacherId: Long, position: Int) {
        UMAnalyticsHelper.reportEvent(
                context, false, 2,
                Util.buildJsonString("teacher_id", teacherId, "order_num", position),
                "1.2_A760020_page.2_Default_area.2_A850023_ele"
        )
    }

    /**
     * Reports the event for selector clicks in select mode. It is sent before confirmSelect, so it
     * is recorded even when the choice is rejected.
     */
    private fun trackSelectClick(teacherId: Long, position: Int) {
        UMAnalyticsHelper.reportEvent(
                context, false, 2,
                Util.buildJsonString("teacher_id", teacherId, "order_num", position),
                "1.2_A760020_page.2_Default_area.2_A760026_ele"
        )
    }

    @SuppressLint("InflateParams")
    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var itemView = convertView
        if (null == itemView) {
            itemView = LayoutInflater.from(context).inflate(R.layout.view_item_official_course_followed_teacher, null)
        }

        // Only a freshly inflated view gets a new ViewHolder. A recycled convertView already
        // carries its holder in tag, which the cast below relies on.
        if (null == convertView) {
            val holder = ViewHolder()
            holder.selector = itemView?.findViewById(R.id.tvSelector)
            holder.avatar = itemView?.findViewById(R.id.pvAvatar)
            holder.flag = itemView?.findViewById(R.id.imvFlag)
            holder.status = itemView?.findViewById(R.id.vStatus)
            holder.nickname = itemView?.findViewById(R.id.tvNickname)
            holder.recommend = itemView?.findViewById(R.id.tvRecommend)
            holder.description = itemView?.findViewById(R.id.tvDescription)
            holder.rootView = itemView?.findViewById(R.id.rootView)
            itemView?.tag = holder
        }
        val tag = itemView?.tag
        val holder = tag as ViewHolder
        val item = getItem(position) as FollowedTeacher
        val profile = item.teacher
        val preferred = item.isPreferred

        val url = profile.avatar
        ImageLoaderImpl.instance.displayCircleImage(url, holder.avatar, R.mipmap.default_avatar)

        // Highlight the part of the name that matches the keyword, case-insensitively
        if (TextUtils.isEmpty(keyword)) {
            holder.nickname?.text = profile.name
        } else if (profile.name.uppercase(Locale.getDefault()).contains(
                        keyword.uppercase(Locale.getDefault()))) {
            // For name "Joan" and keyword "an", "JOAN" contains "AN" at index 2. So start 2 and
            // length 2 are passed, colouring the "an" in the original name.
            holder.nickname?.let {
                it.text = SpanUtils.applyColor(profile.name.uppercase(
                        Locale.getDefault()).indexOf(keyword.uppercase(
                        Locale.getDefault())),
                        keyword.length, profile.name,
                        context.resources.getColor(R.color.main_green))
            }
        } else {
            holder.nickname?.text = profile.name
        }

        holder.recommend?.visibility = (if (preferred) View.VISIBLE else View.GONE)
        holder.status?.setData(profile.servicerStatus)
        // There are three selector states: applied-detail outside select mode, Selected for the
        // chosen teacher, and Select for every other row.
        if (!selectMode) {
            holder.selector?.text = context.getText(R.string.time_slice_applied_detail)
            holder.selector?.isSelected = true
            holder.selector?.setTextColor(context.resources.getColor(R.color.c_32d2ff))
        } else if (null != selectedMember && selectedMember!!.id == profile.id) {
            holder.selector?.text = context.getText(R.string.selected)
            holder.selector?.isSelected = true
            holder.selector?.setTextColor(context.resources.getColor(R.color.c_32d2ff))
        } else {
            holder.selector?.text = context.getText(R.string.select)
            holder.selector?.isSelected = false
            holder.selector?.setTextColor(context.resources.getColor(R.color.white))
        }

        // The flag is hidden first so a recycled row does not keep the previous teacher's flag. It
        // is shown again only when the country lookup yields a non-empty flag URL.
        holder.flag?.visibility = View.GONE
        if (!TextUtils.isEmpty(profile.country)) {
            val country = CountryDataManager.getInstance().getCountry(profile.country)
            if (null != country && !TextUtils.isEmpty(country.countryFlagUrl())) {
                holder.flag?.visibility = View.VISIBLE
                ImageLoaderImpl.instance.displayImage(country.countryFlagUrl(), holder.flag)
            }
        }

        // userDesc takes priority over sign, and the line is hidden only when both are empty.
        if (TextUtils.isEmpty(profile.userDesc) && TextUtils.isEmpty(profile.sign)) {
            holder.description?.visibility = View.GONE
        } else {
            holder.description?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(profile.userDesc)) {
                holder.description?.text = profile.userDesc
            } else {
                holder.description?.text = profile.sign
            }
        }

        // Listeners are reassigned on every bind, so a recycled row acts on its current profile
        // and position.
        holder.selector?.setOnClickListener {
            // Outside select mode this matches a row click. When there is no listener, nothing
            // happens, not even tracking.
            if (!selectMode) {
                listener?.let {
                    it.onTeacherSelected(profile)
                    trackAppliedClick(profile.id, position)
                }
            } else {
                trackSelectClick(profile.id, position)

                // Without a listener the choice is accepted at once. With one, only a true result
                // from confirmSelect changes selectedMember. notifyDataSetChanged then rebinds all
                // rows, so the previously chosen row reverts to Select.
                if (null == listener) {
                    selectedMember = profile
                    notifyDataSetChanged()
                } else {
                    if (listener.confirmSelect(profile)) {
                        selectedMember = profile
                        notifyDataSetChanged()
                    }
                }
            }
        }

        // Row clicks open the teacher in both modes and do nothing when no listener is set.
        holder.rootView?.setOnClickListener {
            listener?.let {
                it.onTeacherSelected(profile)
                trackAppliedClick(profile.id, position)
            }
        }

        return itemView!!
    }

    private class ViewHolder {
        var rootView: View? = null
        var avatar: ImageView? = null
        var flag: ImageView? = null
        var status: StatusView? = null
        var recommend: TextView? = null
        var nickname: TextView? = null
        var selector: TextView? = null
        var description: TextView? = null
    }

    /**
     * Switches every selector between the select states and the applied-detail state, then
     * rebinds. selectedMember is kept, so returning to select mode shows the same choice again.
     */
    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
        notifyDataSetChanged()
    }

    /**
     * confirmSelect lets the host reject a selection. onTeacherSelected receives row clicks and
     * selector clicks made outside select mode.
     */
    interface OnSelectedTeacherListener {
        /**
         * 当选择某老师时触发的回调
         */
        fun onTeacherSelected(teacher: ServicerProfile?)

        /**
         * 确认选中老师
         */
        fun confirmSelect(member: MemberInfo?): Boolean
    }
}
