/*
 * A purchase confirmation dialog that shows the item's bitmap scaled to a fixed width, the price
 * as plain text, and two buttons. Confirm reports true and cancel reports false to the listener;
 * both then fade the content view out and dismiss once the fade ends. The content view fades in
 * when it is bound. Back or an outside tap can also close the dialog, and that path calls no
 * listener method.
 */
package com.obvalia.cabin.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.obvalia.cabin.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.widgets.CornerImageView

class GoodsBuyDialog(activity: Activity, needMoney: Int, bmp: Bitmap, listener: OnConformBuy?) :
    RendaVelDialog(activity, R.layout.c) {

    private var dialogView: View? = null

    init {
        setCancelAble(true)
        setCancelableOutSide(true)

        addViewHolder(object : ViewHolder<CornerImageView>(R.id.l) {
            override fun onGetView(dialog: RendaVelDialog?, viewHolder: CornerImageView) {
                val width = ResourcesUtils.getDimension(activity, R.dimen.b)
                // The height keeps the bitmap's aspect ratio: a width dimension of 200 px and a
                // 400×300 bitmap give 300×200/400 = 150.
                val height = bmp.height * width / bmp.width

                // Both values are floats here and are truncated to whole pixels, replacing the
                // params the layout gave the image.
                val params = RelativeLayout.LayoutParams(width.toInt(), height.toInt())
                viewHolder.layoutParams = params
                viewHolder.setImageBitmap(bmp)
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.w) {
            override fun onGetView(dialog: RendaVelDialog?, viewHolder: TextView) {
                // The price is shown as the bare integer, with no grouping or currency.
                viewHolder.text = needMoney.toString()
            }

        })

        addViewHolder(object : ViewHolder<View>(R.id.b) {
            override fun onGetView(dialog: RendaVelDialog?, viewHolder: View) {
                viewHolder.setOnClickListener() {
                    // The listener hears the choice before the fade starts, not after the dialog
                    // closes.
                    listener?.onConform(true)
                    dismissWithAnimation()
                }
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.j) {
            override fun onGetView(dialog: RendaVelDialog?, viewHolder: View) {
                viewHolder.setOnClickListener() {
                    listener?.onConform(false)
                    dismissWithAnimation()
                }
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.a) {

            override fun onGetView(dialog: RendaVelDialog?, viewHolder: View) {
                dialogView = viewHolder
                viewHolder.alpha = 0f
                val animator = ObjectAnimator.ofFloat(viewHolder, "alpha", 0f, 1f)
                animator.duration = 300
                animator.repeatCount = 0
                animator.start()
            }
        })
    }

    private fun dismissWithAnimation() {
        // Without a bound content view, the dialog is dismissed immediately.
        dialogView?.let {
            val animator = ObjectAnimator.ofFloat(it, "alpha", 1f, 0f)
            animator.duration = 300
            animator.repeatCount = 0
            animator.start()
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    dismiss(true)
                }
            })
        } ?: dismiss(true)

        // The field is cleared once the fade starts, so a repeated click during the fade dismisses
        // straight away.
        dialogView = null
    }

    interface OnConformBuy {
        fun onConform(result: Boolean)
    }
}
