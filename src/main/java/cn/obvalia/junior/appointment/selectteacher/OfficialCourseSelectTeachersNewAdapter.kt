/*
 * Fills a teacher list from `FilterableTeacher` items and turns taps on each row into listener
 * calls and analytics reports. Each bind styles the row's action button from three things: the UI
 * style mode, `selectEnabled`, and whether the row's id equals `currentTeacher`'s id. The bind
 * also sets the badge, gender icon, flag and title. Tapping the action button and tapping the row
 * take separate paths in `onItemActionClick` and `onItemDetailClick`. `setCurrentTeacher`
 * refreshes every row. `setSelectEnabled` does not, so callers must trigger a rebind themselves.
 */
package cn.obvalia.junior.appointment.selectteacher

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.BaseListAdapter2
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.selectteacher.interfaces.OnSelectedTeacherListener
import cn.obvalia.junior.appointment.selectteacher.model.FilterableTeacher

import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.country.model.Country
import com.obvalia.baselogic.country.model.CountryDataManager
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.network.data.list.BaseList
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Util

class OfficialCourseSelectTeachersNewAdapter(
    context: Context, currentTeacher: MemberInfo?,
    listener: OnSelectedTeacherListener?,
    teachers: BaseList<FilterableTeacher>
) : BaseListAdapter2<OfficialCourseSelectTeachersNewAdapter.ViewHolder, FilterableTeacher>(context, teachers) {

    /**
     * A null value means no teacher is chosen yet. Rows are matched against it by id only.
     */
    private var currentTeacher: MemberInfo? = currentTeacher
    private val listener: OnSelectedTeacherListener? = listener
    /**
     * When false, the action button shows a fixed label and its tap behaves like a tap on the row.
     */
    private var selectEnabled = true

    /**
     * No `notifyDataSetChanged` here, so rows already shown keep their old look until they are
     * bound again.
     */
    fun setSelectEnabled(enabled: Boolean) {
        selectEnabled = enabled
    }

    /**
     * Sends the teacher id and the row's adapter position as `order_num` under this element key;
     * `trackTeacherAction` sends the same pairs under a different key.
     */
    private fun trackTeacherSelected(teacher_id: Long, order_num: Int) {
        UMAnalyticsHelper.reportBuriedEvent(
            context,
            false,
            2,
            Util.toJsonString("teacher_id", teacher_id, "order_num", order_num),
            "1.2_A850013_page.2_Default_area.2_A850022_ele"
        )
    }

    private fun trackTeacherAction(teacher_id: Long, order_num: Int) {
        UMAnalyticsHelper.reportBuriedEvent(
            context,
            false,
            2,
            Util.toJsonString("teacher_id", teacher_id, "order_num", order_num),
            "1.2_A850013_page.2_Default_area.2_A760022_ele"
        )
    }

    /**
     * The holder is stored in the view's tag. Each `!!` throws if the inflated layout lacks that
     * id.
     */
    override fun onCreateItemView(type: Int, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.p0, parent, false)
        val viewHolder = ViewHolder()
        viewHolder.layoutItemContainer = view.findViewById<View>(R.id.O0)!!
        viewHolder.imgAvatar = view.findViewById<ImageView>(R.id.U)!!
        viewHolder.imgFlag = view.findViewById<ImageView>(R.id.Y)!!
        viewHolder.imgGender = view.findViewById<ImageView>(R.id.Z)!!
        viewHolder.textNickname = view.findViewById<TextView>(R.id.H1)!!
        viewHolder.textTitle = view.findViewById<TextView>(R.id.N1)!!
        viewHolder.textAction = view.findViewById<TextView>(R.id.y1)!!
        viewHolder.ivLabel = view.findViewById<ImageView>(R.id.C0)!!
        view.tag = viewHolder
        return view
    }

    override fun onBindItem(position: Int, viewHolder: ViewHolder?) {
        if (viewHolder == null) {
            return
        }
        // The unchecked cast throws if the list holds anything other than `FilterableTeacher`.
        val profile = getItem(position) as FilterableTeacher
        val userInfo = profile.userInfo
        ImageLoadUtil.getImageLoader().displayCircleImage(
            userInfo.avatar,
            viewHolder.imgAvatar,
            R.mipmap.b
        )

        viewHolder.textNickname.text = userInfo.displayName
        // In this style the background and color are fixed and only the text varies.
        if (UIStyleController.isStyleFive()) {
            viewHolder.textAction.background = ResourcesUtils.getDrawable(
                context, R.drawable.I
            )
            viewHolder.textAction.setTextColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.R
                )
            )
            // The disabled state wins over a match. Example: with `selectEnabled` true and
            // `currentTeacher` id 7, row 7 gets `k1` and row 8 gets `j1`; with `selectEnabled`
            // false, both get `K1`.
            if (!selectEnabled) {
                viewHolder.textAction.setText(R.string.K1)
            } else if (currentTeacher != null && currentTeacher!!.id == userInfo.id) {
                viewHolder.textAction.setText(R.string.k1)
            } else {
                viewHolder.textAction.setText(R.string.j1)
            }
        } else {
            if (!selectEnabled) {
                viewHolder.textAction.setBackgroundResource(R.drawable.P)
                viewHolder.textAction.setText(R.string.K1)
                viewHolder.textAction.setTextColor(
                    ResourcesUtils.getColor(context, R.color.S)
                )
                viewHolder.textAction.isSelected = true
            } else {
                // The background depends on whether any teacher is current, not on whether it is
                // this row.
                viewHolder.textAction.setBackgroundResource(if (currentTeacher != null) R.drawable.u0 else R.drawable.P)
                if (currentTeacher != null && currentTeacher!!.id == userInfo.id) {
                    viewHolder.textAction.setText(R.string.k1)
                    viewHolder.textAction.setTextColor(
                        ResourcesUtils.getColor(context, R.color.S)
                    )
                } else {
                    viewHolder.textAction.setText(R.string.j1)
                    // A non-matching row gets color `u` once some teacher is current, and `b0`
                    // otherwise.
                    viewHolder.textAction.setTextColor(
                        ResourcesUtils.getColor(
                            context,
                            if (currentTeacher != null) R.color.u else R.color.b0
                        )
                    )
                }
                // True only on the row whose id matches `currentTeacher`.
                viewHolder.textAction.isSelected =
                    currentTeacher != null && currentTeacher!!.id == userInfo.id
            }
        }

        updateTeacherLabel(viewHolder, profile)

        // Any gender value other than 2 or 1 clears the icon with resource 0.
        when (userInfo.gender) {
            2 -> viewHolder.imgGender.setImageResource(R.drawable.W)
            1 -> viewHolder.imgGender.setImageResource(R.drawable.j0)
            else -> viewHolder.imgGender.setImageResource(0)
        }

        // The flag is hidden first so a recycled row never keeps another teacher's flag. It is
        // shown only when the country resolves and has a non-empty flag URL.
        viewHolder.imgFlag.visibility = View.GONE
        if (!TextUtils.isEmpty(userInfo.country)) {
            val country: Country? =
                CountryDataManager.getInstance().getCountry(userInfo.country)
            if (null != country && !TextUtils.isEmpty(
                    country.countryFlagUrl()
                )
            ) {
                viewHolder.imgFlag.visibility = View.VISIBLE
                ImageLoadUtil.getImageLoader().displayImage(
                    country.countryFlagUrl(), viewHolder.imgFlag
                )
            }
        }
        // The title shows when `opDesc` or `title` is non-empty and the user is not an inter
        // student; `opDesc` takes priority.
        if (!(TextUtils.isEmpty(userInfo.opDesc) && TextUtils.isEmpty(userInfo.title)) && !InterStudentHelper.isInterStudent()) {
            viewHolder.textTitle.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(userInfo.opDesc)) {
                viewHolder.textTitle.text = userInfo.opDesc
            } else {
                viewHolder.textTitle.text = userInfo.title
            }
        } else {
            viewHolder.textTitle.visibility = View.GONE
        }

        // The lambdas capture this bind's `userInfo` and position, so they are replaced on every
        // bind.
        viewHolder.textAction.setOnClickListener { v: View ->
            onItemActionClick(
                userInfo,
                position,
                v
            )
        }
        viewHolder.layoutItemContainer.setOnClickListener { v: View ->
            onItemDetailClick(
                userInfo,
                position,
                v
            )
        }
    }

    private fun updateTeacherLabel(
        viewHolder: ViewHolder,
        profile: FilterableTeacher
    ) {
        // For inter students the badge is always hidden. Otherwise `isDefault` takes precedence
        // over `isPreferred`.
        if (InterStudentHelper.isInterStudent() || InterStudentHelper.isInterStudent()) {
            viewHolder.ivLabel.visibility = View.GONE
            viewHolder.ivLabel.setBackground(null)

        } else if (profile.isDefault) {
            viewHolder.ivLabel.visibility = View.VISIBLE
            viewHolder.ivLabel.background = ResourcesUtils.getDrawable(
                context, R.drawable.c0
            )
        } else if (profile.isPreferred) {
            viewHolder.ivLabel.visibility = View.VISIBLE
            viewHolder.ivLabel.background = ResourcesUtils.getDrawable(
                context, R.drawable.d0
            )
        } else {
            viewHolder.ivLabel.visibility = View.GONE
            viewHolder.ivLabel.background = null
        }
    }

    /**
     * When selection is disabled, this behaves like a row tap. When a teacher is already current,
     * it only shows a toast, with no listener call and no tracking. Otherwise it asks the listener
     * about selectability and reports the action event.
     */
    private fun onItemActionClick(profile: ServicerProfile, position: Int, v: View?) {
        if (!selectEnabled) {
            if (listener != null) {
                listener!!.onTeacherSelected(ServicerProfile(profile))
            }
            trackTeacherSelected(profile.id, position)
            return
        }
        if (currentTeacher != null) {
            RendavelToastUtils.showLongRes(R.string.g1)
        } else {
            if (listener != null) {
                listener!!.isTeacherSelectable(profile)
            }
            trackTeacherAction(profile.id, position)
        }
    }

    /**
     * The listener receives a new `ServicerProfile` built from the row's profile rather than the
     * row's own object.
     */
    private fun onItemDetailClick(profile: ServicerProfile, position: Int, v: View?) {
        if (listener != null) {
            listener!!.onTeacherSelected(ServicerProfile(profile))
        }
        trackTeacherSelected(profile.id, position)
    }

    /**
     * Every field is assigned in `onCreateItemView`; reading one before that throws.
     */
    inner class ViewHolder {
        lateinit var layoutItemContainer: View
        lateinit var imgAvatar: ImageView
        lateinit var imgFlag: ImageView
        lateinit var imgGender: ImageView
        lateinit var textNickname: TextView
        lateinit var textTitle: TextView
        lateinit var textAction: TextView
        lateinit var ivLabel: ImageView
    }

    /**
     * Rebinds all rows so the action button's text, color and selection follow the new teacher.
     */
    fun setCurrentTeacher(memberInfo: MemberInfo) {
        currentTeacher = memberInfo
        notifyDataSetChanged()
    }
}
