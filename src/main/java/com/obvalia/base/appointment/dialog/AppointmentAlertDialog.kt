/*
 * Builds an appointment dialog from R.layout.g by registering one view holder per child view id,
 * and each holder's onGetView fills its view from a constructor argument. The content, tips, hint
 * and both button views are hidden with GONE when their text is null or empty. Before content and
 * tips are filled, viewCallback receives the TextView together with an AppointmentAlertView tag,
 * so callers can adjust it. A button tap dismisses the dialog and then reports
 * AppointmentAlertStatus.kLeft or kRight through onStatusClick.
 */
package com.obvalia.base.appointment.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import cn.cydevex.ResourcesUtils
import com.obvalia.base.appointment.R
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

/**
 * 预约弹窗
 */
@StabilityInferred(parameters = 0)
class AppointmentAlertDialog(
    activity: Activity,
    title: String? = null,
    content: CharSequence? = null,
    tips: CharSequence? = null,
    imageUrl: String?,
    message: String?,
    hint: String? = null,
    leftText: String? = null,
    rightText: String?,
    viewCallback: ((view: AppointmentAlertView, contentView: TextView) -> Unit)? = null,
    onStatusClick: ((AppointmentAlertStatus) -> Unit)? = null
): RendaVelDialog(activity, R.layout.g) {

    init {
        addViewHolder(object : ViewHolder<TextView>(R.id.C) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // The title is set without a check, so a null title leaves the view visible with
                // no text.
                view.text = title
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.w) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // The callback runs before the emptiness check, so it is invoked even when the
                // view ends up hidden. Any text it sets is overwritten when content is non-empty.
                viewCallback?.invoke(AppointmentAlertView.kContentView, view)
                if (!TextUtils.isEmpty(content)) {
                    view.text = content
                    // The alignment check is deferred with post because lineCount is 0 before the
                    // text has a layout.
                    view.post {
                        centerIfSingleLine(view)
                    }
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }
            }

            private fun centerIfSingleLine(view: TextView) {
                // One line is centered and two or more lines are left-aligned. A lineCount of 0,
                // which means no layout yet, also falls to left alignment.
                if (view.lineCount == 1) {
                    view.gravity = Gravity.CENTER
                } else {
                    view.gravity = Gravity.LEFT
                }
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.B) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                viewCallback?.invoke(AppointmentAlertView.kTipsView, view)
                if (!TextUtils.isEmpty(tips)) {
                    view.text = tips
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }
            }
        })

        addViewHolder(object : ViewHolder<ImageView>(R.id.A) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                ImageLoadUtil.instance.imageLoader
                    .displayCircleImage(imageUrl, view, R.drawable.f)
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.v) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // Like the title, the message is set unconditionally and is never hidden.
                view.text = message
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.u) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                if (!TextUtils.isEmpty(hint)) {
                    view.text = hint
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.e) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                if (!TextUtils.isEmpty(leftText)) {
                    view.visibility = View.VISIBLE
                    view.text = leftText
                    // dismiss(true) runs before the callback, so the listener sees an already
                    // dismissed dialog. A null dialog skips the dismissal but still reports kLeft.
                    view.setOnClickListener {
                        if (dialog != null) {
                            dialog.dismiss(true)
                        }
                        onStatusClick?.invoke(AppointmentAlertStatus.kLeft)
                    }
                } else {
                    view.visibility = View.GONE
                }
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.f) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                if (!TextUtils.isEmpty(rightText)) {
                    view.visibility = View.VISIBLE
                    view.text = rightText
                    // The same order applies here: dismiss first, then report kRight.
                    view.setOnClickListener {
                        if (dialog != null) {
                            dialog.dismiss(true)
                        }
                        onStatusClick?.invoke(AppointmentAlertStatus.kRight)
                    }

                    // 只有右侧按钮时，按钮宽度改为固定尺寸
                    if (TextUtils.isEmpty(leftText)) {
                        (view.layoutParams as LinearLayout.LayoutParams)
                            .width = ViewGroup.LayoutParams.WRAP_CONTENT
                        // The cast requires the button's parent to be a LinearLayout, or it
                        // throws. TextView.setWidth pins both the minimum and maximum width to the
                        // R.dimen.a size in pixels, so WRAP_CONTENT resolves to that fixed width.
                        view.width = ResourcesUtils.getDimension(activity, R.dimen.a).toInt()
                    }
                } else {
                    view.visibility = View.GONE
                }
            }
        })
    }
}
