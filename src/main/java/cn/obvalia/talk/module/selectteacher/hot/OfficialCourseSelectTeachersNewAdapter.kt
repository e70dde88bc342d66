/*
 * Binds a list of teachers to recycled rows that show an avatar, name, gender icon, country flag,
 * title, a followed badge and an action button, and reports taps to a listener. Each inflated row
 * keeps a ViewHolder in its tag, so later binds skip the view lookups. In select mode, the button
 * shows "selected" for the row whose id matches selectedTeacher. A tap on it asks
 * onTeacherChecked, and only a true answer stores the teacher and redraws the list. Otherwise, and
 * on any tap on the row container, onTeacherSelected receives a ServicerProfile and a click event
 * is logged.
 */
package cn.obvalia.talk.module.selectteacher.hot

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter
import cn.cydevex.webimage.ImageLoaderImpl
import cn.obvalia.talk.R
import cn.obvalia.talk.module.selectteacher.model.FilterableTeacher

import com.belrano.baselogic.country.model.CountryDataManager
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.image.MemberInfo
import com.obvalia.talk.profile.profile.ServicerProfile

/**
 * selectedTeacher is a var because a confirmed button tap replaces it, and the next redraw marks
 * that teacher's row.
 */
class OfficialCourseSelectTeachersNewAdapter(
    context: Context,
    private var selectedTeacher: MemberInfo?,
    private val listener: OnSelectedTeacherListener?,
    list: BaseList<out FilterableTeacher>
) : BaseListAdapter<FilterableTeacher>(context, list) {

    companion object {
        /**
         * onTeacherChecked's Boolean decides whether a select tap is committed; onTeacherSelected
         * gets the tapped teacher wrapped as a ServicerProfile.
         */
        interface OnSelectedTeacherListener {

            fun onTeacherChecked(teacher: MemberInfo?): Boolean

            fun onTeacherSelected(profile: ServicerProfile?)

        }
    }

    /**
     * Switching modes redraws every visible row, because the action button's text, color and click
     * behavior all depend on this flag.
     */
    var isSelectMode = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Holds the row's child views, found once per inflation and reused whenever Android hands back
     * the same row.
     */
    private inner class ViewHolder {
        lateinit var layoutItemContainer: View
        lateinit var imgAvatar: ImageView
        lateinit var imgFlag: ImageView
        lateinit var imgGender: ImageView
        lateinit var textTitle: TextView
        lateinit var textNickname: TextView
        lateinit var textAction: TextView
        lateinit var textFollowed: TextView
    }

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var resultView = convertView
        // A null convertView means there is no recycled row to reuse, so a new row is inflated and
        // its holder is built.
        if (null == resultView) {
            resultView = LayoutInflater.from(context).inflate(R.layout.view_item_official_course_select_teacher_new, null)
            val viewHolder = ViewHolder()
            viewHolder.layoutItemContainer = resultView.findViewById(R.id.layout_item_container)
            viewHolder.imgAvatar = resultView.findViewById(R.id.img_avatar)
            viewHolder.imgFlag = resultView.findViewById(R.id.img_flag)
            viewHolder.imgGender = resultView.findViewById(R.id.img_gender)
            viewHolder.textNickname = resultView.findViewById(R.id.text_nick_name)
            viewHolder.textTitle = resultView.findViewById(R.id.text_title)
            viewHolder.textAction = resultView.findViewById(R.id.text_action)
            viewHolder.textFollowed = resultView.findViewById(R.id.text_followed)

            resultView.tag = viewHolder
        }

        // The non-null assertion holds because resultView is either the recycled view or the one
        // just inflated.
        resultView!!.let { view ->
            val viewHolder = view.tag as ViewHolder
            val filterableTeacher = getItem(position) as FilterableTeacher
            val teacherInfo = filterableTeacher.userInfo
            ImageLoaderImpl.getInstance().displayCircleImage(
                teacherInfo.avatar,
                viewHolder.imgAvatar,
                R.mipmap.default_avatar
            )
            viewHolder.textNickname.text = teacherInfo.name
            // Both branches set visibility, because a recycled row still has the previous
            // teacher's badge state.
            if (filterableTeacher.isFollowed) {
                viewHolder.textFollowed.visibility = View.VISIBLE
            } else {
                viewHolder.textFollowed.visibility = View.GONE
            }
            // Outside select mode the button always shows the detail text in its selected style,
            // whatever selectedTeacher is.
            if (!isSelectMode) {
                viewHolder.textAction.setText(R.string.time_slice_applied_detail)
                viewHolder.textAction.isSelected = true
                viewHolder.textAction.setTextColor(ResourcesUtils.getColor(context, R.color.c_32d2ff))
            } else {
                // With no selected teacher the left side is null and never equals a Long id, so
                // every row shows "select".
                if (selectedTeacher?.id == teacherInfo.id) {
                    viewHolder.textAction.setText(R.string.selected)
                    viewHolder.textAction.isSelected = true
                    viewHolder.textAction.setTextColor(ResourcesUtils.getColor(context, R.color.c_32d2ff))
                } else {
                    viewHolder.textAction.setText(R.string.select)
                    viewHolder.textAction.isSelected = false
                    viewHolder.textAction.setTextColor(ResourcesUtils.getColor(context, R.color.white))
                }
            }
            // Gender 1 shows the male icon and 2 the female icon; any other value sets resource 0,
            // which clears an icon left by a recycled row.
            when (teacherInfo.gender) {
                1 -> viewHolder.imgGender.setImageResource(R.drawable.male_icon)
                2 -> viewHolder.imgGender.setImageResource(R.drawable.female_icon)
                else -> viewHolder.imgGender.setImageResource(0)
            }
            // The flag starts hidden on every bind and is shown only when the country matches a
            // known domain that has a picture.
            viewHolder.imgFlag.visibility = View.GONE
            if (!TextUtils.isEmpty(teacherInfo.country)) {
                CountryDataManager.getInstance().countries.firstOrNull { it.domain == teacherInfo.country }
                    ?.let {
                        if (null != it.picture) {
                            viewHolder.imgFlag.visibility = View.VISIBLE
                            ImageLoaderImpl.getInstance().displayImage(it.pictureUri, viewHolder.imgFlag)
                        }
                    }
            }

            if (TextUtils.isEmpty(teacherInfo.title)) {
                viewHolder.textTitle.visibility = View.GONE
            } else {
                viewHolder.textTitle.visibility = View.VISIBLE
                viewHolder.textTitle.text = teacherInfo.title
            }

            // The listener is replaced on every bind, so teacherInfo and position always belong to
            // the row as it is now bound.
            viewHolder.textAction.setOnClickListener {
                if (!isSelectMode) {
                    listener?.onTeacherSelected(ServicerProfile(teacherInfo))
                    trackTeacherClick(teacherInfo.id, position)
                } else {
                    // The select event is logged before the listener is asked, so it is recorded
                    // even when the choice is refused or no listener is set.
                    trackTeacherSelect(teacherInfo.id, position)
                    if (listener?.onTeacherChecked(teacherInfo) == true) {
                        selectedTeacher = teacherInfo
                        notifyDataSetChanged()
                    }
                }
            }
            // A tap on the row opens the teacher in either mode, unlike the action button.
            viewHolder.layoutItemContainer.setOnClickListener {
                listener?.onTeacherSelected(ServicerProfile(teacherInfo))
                trackTeacherClick(teacherInfo.id, position)
            }
        }

        return resultView
    }

    /**
     * Logs the teacher id and the zero-based adapter position as JSON under the click event path.
     */
    private fun trackTeacherClick(teacherId: Long, orderNum: Int) {
        val paramMap = Util.buildJsonString(
                "teacher_id", teacherId,
                "order_num", orderNum
        )
        UMAnalyticsHelper.onEvent(
            context, false, 2, paramMap,
                "1.2_A850013_page.2_Default_area.2_A850022_ele"
        )
    }

    /**
     * Sends the same fields as trackTeacherClick, but under a different element path string, so
     * select taps are counted apart from open taps.
     */
    private fun trackTeacherSelect(teacherId: Long, orderNum: Int) {
        val paramMap = Util.buildJsonString(
                "teacher_id", teacherId,
                "order_num", orderNum
        )
        UMAnalyticsHelper.onEvent(
            context, false, 2, paramMap,
                "1.2_A850013_page.2_Default_area.2_A760022_ele"
        )
    }
}
