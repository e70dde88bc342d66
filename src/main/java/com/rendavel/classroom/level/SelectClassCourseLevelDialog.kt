/*
 * Shows a member's avatar, name and day count, an optional tip and the chosen course level, and
 * lets the user open a level picker or dismiss. Each view is bound by a ViewHolder registered with
 * the base dialog under its layout id, and the binding code reads the constructor parameters
 * directly, so the class keeps no fields. Tapping the level row launches
 * ClassCourseLevelSelectActivity with the current level, the list and the position, then
 * dismisses. The cancel button and the outer area also dismiss, while clicks on the content
 * container are swallowed.
 */
package com.rendavel.classroom.level

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.ViewUtil
import cn.cydevex.util.GeneralTimeUtil
import com.rendavel.classroom.R
import com.rendavel.classroom.model.LessonInfo
import com.obvalia.account.image.MemberInfo
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.course.ClassCourseLevel
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.widgets.NoShadowButton
import com.obvalia.utils.bitmap.BitmapUtil
import java.util.Locale

class SelectClassCourseLevelDialog(
    user: MemberInfo,
    tip: String?,
    levels: ArrayList<ClassCourseLevel>,
    level: ClassCourseLevel?,
    activity: Activity,
    position: Int,
    info: LessonInfo?,
    country: String?
) : RendaVelDialog(activity, R.layout.dialog_select_class_course_level) {
    init {
        addViewHolder(object : ViewHolder<ImageView>(R.id.ivAvatar) {
            override fun onGetView(dlg: RendaVelDialog?, view: ImageView) {
                ImageLoadUtil.getImageLoader()
                    .displayCircleImage(user.avatar, view, R.mipmap.default_avatar)
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.tvNickName) {
            override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                view.text = user.displayName
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.tvEnterDay) {
            override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                // The stored value is multiplied by 1000 before being passed to the day count.
                var dayCount = GeneralTimeUtil.getDaysSince(user.birthday * 1000)
                // A count of 1 or less, including 0 or a negative result from a later timestamp,
                // is shown as 1, so a member counted at 0 days reads as 1 day.
                if (dayCount <= 1) {
                    dayCount = 1
                }
                view.text = activity.getString(R.string.class_course_level_enter_days, dayCount)
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.tvCourseLevelTitle) {
            override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                // The title, the tip container and the tip text all use the same emptiness test on
                // tip, so they show or hide together; a null or "" tip hides them all.
                if (!TextUtils.isEmpty(tip)) {
                    view.visibility = View.VISIBLE
                    view.text = activity.getString(R.string.class_course_level_title)
                } else {
                    view.visibility = View.GONE
                }
            }
        })
        addViewHolder(object : ViewHolder<View>(R.id.layCourseLevelTip) {
            override fun onGetView(dlg: RendaVelDialog?, view: View) {
                view.visibility = if (!TextUtils.isEmpty(tip)) View.VISIBLE else View.GONE
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.tvCourseLevelTip) {
            override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                // For an empty tip the layout's own text stays, but its container is hidden.
                if (!TextUtils.isEmpty(tip)) {
                    view.text = tip
                }
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.tvCourseLevel) {
            override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                val tvCountry = dlg?.findViewById<TextView>(R.id.tvCountry)
                // With no level chosen, the row shows the fixed prompt instead of a level name.
                if (level != null) view.text = level.name else "Select level".also { view.text = it }
                // The country line is shown only for a nonempty country other than "China";
                // otherwise its visibility is left as the layout sets it.
                if (TextUtils.isEmpty(country) || TextUtils.equals(country, "China")) {
                } else {
                    tvCountry?.visibility = View.VISIBLE
                    tvCountry?.text = String.format(Locale.getDefault(), "Country:%s", country)
                }
                // mutate() gives this drawable its own state, so tinting it does not change other
                // users of the same resource.
                val iconSelectLevelDrawable: Drawable = ResourcesUtils.getDrawable(activity, R.drawable.icon_select_level)
                val d: Drawable? = BitmapUtil.tintDrawable(
                    iconSelectLevelDrawable.mutate(),
                    ResourcesUtils.getColor(activity, R.color.blue) or -16777216
                )
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null)
                view.setOnClickListener(View.OnClickListener {
                    // The picker is launched before the dismiss, while the dialog is still
                    // showing.
                    ClassCourseLevelSelectActivity.launch(activity, level, levels, position)
                    dismiss(true)
                })
                // Without lesson info, the level row stays visible and the last-lesson view keeps
                // its layout state.
                if (info == null) return
                // With info, the level row is visible only for a trial lesson.
                ViewUtil.setVisible(info.isTrial, view)
                val tvLastLesson = this@SelectClassCourseLevelDialog.findViewById<TextView>(R.id.tvLastLesson)
                tvLastLesson?.text = info.lastLessonInfo
                // The last-lesson line is hidden when the info carries no last-lesson text.
                ViewUtil.setVisible(!TextUtils.isEmpty(info.lastLessonInfo), tvLastLesson)
            }
        })
        addViewHolder(object : ViewHolder<NoShadowButton>(R.id.sbCancel) {
            override fun onGetView(dlg: RendaVelDialog?, view: NoShadowButton) {
                view.setOnClickListener { dismiss(true) }
            }
        })
        addViewHolder(object : ViewHolder<FrameLayout>(R.id.layOutside) {
            override fun onGetView(dlg: RendaVelDialog?, view: FrameLayout) {
                view.setOnClickListener { dismiss(true) }
            }
        })
        // Consumes clicks on the content so they don't reach the outside area
        addViewHolder(object : ViewHolder<FrameLayout>(R.id.layContainer) {
            override fun onGetView(dlg: RendaVelDialog?, view: FrameLayout) {
                view.setOnClickListener {}
            }
        })
        setCancelableOutSide(true)
        setCancelAble(true)
    }
}
