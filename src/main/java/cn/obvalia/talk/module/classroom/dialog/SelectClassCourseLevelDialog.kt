/*
 * Shows a dialog that sums up a member (avatar, name, age and an optional appointment note) next
 * to the chosen course level, and lets the user open a screen to pick a different level. The init
 * block registers one view holder per view id with the base dialog. Each holder's bind callback
 * reads the constructor parameters directly, so the class keeps no fields of its own. Tapping the
 * level text launches ClassCourseLevelSelectActivity and closes the dialog. The confirm button and
 * the outer root also close it, while the inner frame absorbs taps.
 */
package cn.obvalia.talk.module.classroom.dialog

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
import cn.cydevex.util.image.Util
import cn.cydevex.webimage.ImageLoaderImpl
import cn.obvalia.talk.R
import cn.obvalia.talk.module.classroom.leave.ClassCourseLevelSelectActivity
import com.rendavel.onlineclass.classroom.model.LessonInfo
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.course.ClassCourseLevel
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.widgets.NoShadowButton
import java.util.ArrayList
import java.util.Locale

class SelectClassCourseLevelDialog(
    user: MemberInfo, remark: String?, levels: ArrayList<ClassCourseLevel?>,
    level: ClassCourseLevel?,
    activity: Activity,
    index: Int,
    bookInfo: LessonInfo?,
    str: String?
) : RendaVelDialog(activity, R.layout.view_select_course_level_dlg) {

    init {
        addViewHolder(object : ViewHolder<ImageView>(R.id.img_avatar) {
            override fun bind(dialog: RendaVelDialog?, t: ImageView) {
                ImageLoaderImpl.getInstance().displayCircleImage(
                    user.avatar, t, R.mipmap.default_avatar
                )
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.text_name) {
            override fun bind(dialog: RendaVelDialog?, t: TextView) {
                t.text = user.getRemarkOrName()
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.text_age) {
            override fun bind(dialog: RendaVelDialog?, t: TextView) {
                // The birthday value is multiplied by 1000, so it is treated as seconds and turned
                // into milliseconds; for example 1000000000 becomes 1000000000000.
                var age: Int = GeneralTimeUtil.calculateAge(
                    user.getBirthday().toLong() * 1000
                )
                // An age of zero or below, such as from a birthday this year or a future one, is
                // shown as 1.
                if (age <= 1) {
                    age = 1
                }
                t.text = activity.getString(R.string.age, age)
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.text_remark) {
            override fun bind(dialog: RendaVelDialog?, t: TextView) {
                // The note line is hidden when remark is null or empty.
                if (!TextUtils.isEmpty(remark)) {
                    t.visibility = View.VISIBLE
                    val str2: String = activity.getString(R.string.appointment_notes, remark)
                    // Only the remark part of the formatted text is coloured, starting at its
                    // first occurrence; for example, in "Notes: hi" the span starts at 7 with
                    // length 2.
                    t.text = SpanUtils.colorSpan(
                        str2.indexOf(
                            remark!!
                        ), remark.length, str2, ResourcesUtils.getColor(activity, R.color.text_color_50)
                    )
                } else {
                    t.visibility = View.GONE
                }
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.text_level) {
            override fun bind(dialog: RendaVelDialog?, t: TextView) {
                // The country view is looked up through the dialog argument, so each later use is
                // null-safe.
                val tvCountry = dialog?.findViewById<TextView>(R.id.tvCountry)
                val level2: ClassCourseLevel? = level
                if (level2 != null) {
                    t.text = level2.getName()
                } else {
                    t.text = "Select level"
                }
                // The country line is shown only for a non-empty value other than "China";
                // otherwise its visibility is left as the layout sets it.
                if (!TextUtils.isEmpty(str) && !TextUtils.equals(str, "China")) {
                    tvCountry?.visibility = View.VISIBLE
                    tvCountry?.text = String.format(Locale.getDefault(), "Country:%s", str)
                }
                val drawable: Drawable =
                    activity.resources.getDrawable(R.mipmap.change_page)
                // OR-ing with -0x1000000 (0xFF000000) forces the alpha to full, so the tint is
                // always opaque; mutate keeps the tint off other users of the same drawable.
                t.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    Util.tintDrawable(
                        drawable.mutate(),
                        -0x1000000 or activity.getResources().getColor(R.color.main_yellow)
                    ),
                    null
                )
                // The picker receives the level given to the constructor, the full list and the
                // index, and the dialog is dismissed after the launch.
                t.setOnClickListener { view ->
                    ClassCourseLevelSelectActivity.open(
                        activity, level, levels, index
                    )
                    dismiss(true)
                    SensorsDataAutoTrackHelper.F(view)
                }
                // With lesson info present, showLevel decides whether the level text is shown, and
                // the description view appears only when its text is non-empty; the local str here
                // shadows the constructor's country string.
                if (bookInfo != null) {
                    ViewUtil.setVisible(bookInfo.showLevel, t)
                    val str: String? = bookInfo.levelDescription
                    val findViewById = findViewById<TextView>(R.id.text_level_desc)
                    if (findViewById != null) {
                        findViewById.text = str
                    }
                    ViewUtil.setVisible(!TextUtils.isEmpty(str), findViewById)
                }
            }
        })
        addViewHolder(object : ViewHolder<NoShadowButton>(R.id.btn_confirm) {
            override fun bind(dialog: RendaVelDialog?, t: NoShadowButton) {
                t.setOnClickListener { view ->
                    dismiss(true)
                    SensorsDataAutoTrackHelper.F(view)
                }
            }
        })
        // A tap on the outer root, outside the frame, dismisses the dialog.
        addViewHolder(object : ViewHolder<FrameLayout>(R.id.alertDlgRoot) {
            override fun bind(dialog: RendaVelDialog?, t: FrameLayout) {
                t.setOnClickListener { view ->
                    dismiss(true)
                    SensorsDataAutoTrackHelper.F(view)
                }
            }
        })
        addViewHolder(object : ViewHolder<FrameLayout>(R.id.alertDlgFrame) {
            override fun bind(dialog: RendaVelDialog?, t: FrameLayout) {
                // Consumes clicks on the dialog frame so they don't reach the root, which dismisses
                t.setOnClickListener(View.OnClickListener { view ->
                    SensorsDataAutoTrackHelper.F(
                        view
                    )
                })
            }
        })
        // Both the back key and touches outside the window cancel the dialog.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }
}
