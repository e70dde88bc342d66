/*
 * Helpers for the chart's item views and dialogs. They pick an item's background and route images
 * from its index, and they show full-screen confirm and message dialogs. Each show method sizes a
 * BYDialog builder to the screen's short and long sides. Its bind listener wires the views and
 * then, for a BYBaseDialog, calls setFullScreen. Choices are reported back through a callback, and
 * every path that closes a dialog dismisses it.
 */
package com.obvalia.learning.chart.viewset

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import cn.cydevex.ResourcesUtils
import com.obvalia.learning.chart.R
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.dialog.BYBaseDialog
import com.obvalia.utils.dialog.BYDialog
import com.obvalia.utils.dialog.IDialog

object LearningChartItemUtils {

    //全面屏
    private fun setFullScreen(dialog: BYBaseDialog) {
        // Both the dialog and its window may be null, and in that case nothing changes.
        val d = dialog.getDialog()
        val window: Window? = d?.window
        window?.let {
            // With false, content lays out behind the system bars instead of being inset by them.
            WindowCompat.setDecorFitsSystemWindows(it, false)
            val controller = WindowCompat.getInsetsController(it, it.decorView)
            // The hidden status bar comes back for a moment when the user swipes from the edge.
            // Only the status bar is hidden, and the navigation bar is left as it is.
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.statusBars())
        }
    }

    /**
     * Index 0 uses drawable i, index 1 uses h, and a negative index clears the image with resource
     * 0. From index 2 on, the name cycles through five variants, and the last item uses the end
     * variant instead.
     */
    fun setChatBackground(context: Context, imgBackground: ImageView, chatItemCount: Int, chatItemIndex: Int) {
        if (chatItemIndex >= 0) {
            if (chatItemIndex == 0) {
                imgBackground.setImageResource(R.drawable.i)
            } else if (chatItemIndex == 1) {
                imgBackground.setImageResource(R.drawable.h)
            } else {
                // For the last item, chatItemCount - 3 equals chatItemIndex - 2, so the end
                // variant takes the same cycle slot as the plain one. Example: with count 9, index
                // 5 gives bg_3, and the last index, 8, gives end_1. getIdentifier returns 0 when
                // no drawable has that name.
                if (chatItemIndex == chatItemCount - 1) {
                    val endResId = context.resources.getIdentifier(
                        "learning_chart_chat_bg_end_${(chatItemCount - 3) % 5}",
                        "drawable",
                        context.packageName
                    )
                    imgBackground.setImageResource(endResId)
                } else {
                    val bgResId = context.resources.getIdentifier(
                        "learning_chart_chat_bg_${(chatItemIndex - 2) % 5}",
                        "drawable",
                        context.packageName
                    )
                    imgBackground.setImageResource(bgResId)
                }
            }
        } else {
            imgBackground.setImageResource(0)
        }
    }

    /**
     * The left route is hidden on the first item and the right route on the last. Even indexes use
     * height dimen c, and both sides show m when selected or l when not. Odd indexes use dimen f,
     * with o or n on the left and k or j on the right.
     */
    fun setRouteImages(
        context: Context,
        leftRouteImage: ImageView,
        rightRouteImage: ImageView,
        chatItemIndex: Int,
        isLast: Boolean,
        isRightSelected: Boolean,
        isLeftSelected: Boolean
    ) {
        if (chatItemIndex == 0) {
            leftRouteImage.visibility = View.GONE
        } else {
            leftRouteImage.visibility = View.VISIBLE
        }
        if (isLast) {
            rightRouteImage.visibility = View.GONE
        } else {
            rightRouteImage.visibility = View.VISIBLE
        }

        if (chatItemIndex % 2 == 0) {
            // The height is written into the existing params only when the view has them.
            val leftParams = leftRouteImage.layoutParams
            if (leftParams != null) {
                leftParams.height = ResourcesUtils.getDimension(context, R.dimen.c).toInt()
            }
            if (isLeftSelected) {
                leftRouteImage.setImageResource(R.drawable.m)
            } else {
                leftRouteImage.setImageResource(R.drawable.l)
            }
            val rightParams = rightRouteImage.layoutParams
            if (rightParams != null) {
                rightParams.height = ResourcesUtils.getDimension(context, R.dimen.c).toInt()
            }
            if (isRightSelected) {
                rightRouteImage.setImageResource(R.drawable.m)
            } else {
                rightRouteImage.setImageResource(R.drawable.l)
            }
        } else {
            val leftParams = leftRouteImage.layoutParams
            if (leftParams != null) {
                leftParams.height = ResourcesUtils.getDimension(context, R.dimen.f).toInt()
            }
            if (isLeftSelected) {
                leftRouteImage.setImageResource(R.drawable.o)
            } else {
                leftRouteImage.setImageResource(R.drawable.n)
            }
            val rightParams = rightRouteImage.layoutParams
            if (rightParams != null) {
                rightParams.height = ResourcesUtils.getDimension(context, R.dimen.f).toInt()
            }
            if (isRightSelected) {
                rightRouteImage.setImageResource(R.drawable.k)
            } else {
                rightRouteImage.setImageResource(R.drawable.j)
            }
        }
    }

    /**
     * Cancel and close report false, and confirm reports true. Each listener calls result before
     * it dismisses the dialog. bgResId becomes the background of the view with id c.
     */
    private fun bindConfirmDialog(
        bgResId: Int,
        confirmText: String,
        result: (result: Boolean) -> Unit,
        iDialog: IDialog?,
        dialogView: View,
        index: Int
    ) {
        // requireViewById throws IllegalArgumentException if the layout lacks the id, so a layout
        // mismatch fails at bind time.
        val imgClose = dialogView.requireViewById<View>(R.id.o)
        val viewBg = dialogView.requireViewById<View>(R.id.c)
        val tvConfirm = dialogView.requireViewById<View>(R.id.k0) as TextView
        val tvCancel = dialogView.requireViewById<View>(R.id.d)
        tvCancel.setOnClickListener {
            result.invoke(false)
            iDialog?.dismiss()
        }
        viewBg.setBackgroundResource(bgResId)
        tvConfirm.text = confirmText
        tvConfirm.setOnClickListener {
            result.invoke(true)
            iDialog?.dismiss()
        }
        imgClose.setOnClickListener {
            result.invoke(false)
            iDialog?.dismiss()
        }
        if (iDialog is BYBaseDialog) {
            setFullScreen(iDialog)
        }
    }

    fun showConfirmDialog(
        context: Context,
        bgResId: Int,
        confirmText: String,
        result: (result: Boolean) -> Unit
    ) {
        // Dims the background to 0.4, is set not cancelable, and covers the full screen. The
        // outcome reaches the caller only through result, from the bound buttons.
        BYDialog.Builder(context)
            .setLayoutId(R.layout.d)
            .setDimAmount(0.4f)
            .setWidthScale(1f)
            .setFullScreen(true)
            .setHeightScale(1f)
            .setCancelable(false)
            .setWidth(AndroidPlatformUtil.getScreenShortSide(context))
            .setHeight(AndroidPlatformUtil.getScreenLongSide(context))
            .setOnBindViewListener { dialog, view, index ->
                bindConfirmDialog(bgResId, confirmText, result, dialog, view, index)
            }
            .show()
    }

    /**
     * A null or empty message hides the text view. When dimiss is true, the dialog dismisses
     * itself 2000 ms after binding, through a delayed post on the text view.
     */
    private fun bindMessageView(
        message: String,
        dimiss: Boolean,
        iDialog: IDialog?,
        dialogView: View,
        index: Int
    ) {
        val tvContent = dialogView.requireViewById<View>(R.id.w0) as TextView
        tvContent.text = message
        if (TextUtils.isEmpty(message)) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
        }
        if (dimiss) {
            tvContent.postDelayed({
                dismissDialog(iDialog)
            }, 2000)
        }
        if (iDialog is BYBaseDialog) {
            setFullScreen(iDialog)
        }
    }

    private fun dismissDialog(iDialog: IDialog?) {
        iDialog?.dismiss()
    }

    /**
     * Returns the shown dialog so the caller can close it when dimiss is false. By default it
     * closes itself after two seconds, with a lighter 0.2 dim.
     */
    fun showMessage(context: Context, message: String, dimiss: Boolean = true): BYDialog {
        val dialog = BYDialog.Builder(context)
            .setLayoutId(R.layout.c)
            .setDimAmount(0.2f)
            .setWidthScale(1f)
            .setHeightScale(1f)
            .setCancelable(false)
            .setFullScreen(true)
            .setWidth(AndroidPlatformUtil.getScreenShortSide(context))
            .setHeight(AndroidPlatformUtil.getScreenLongSide(context))
            .setOnBindViewListener { dialog, v, index ->
                bindMessageView(message, dimiss, dialog, v, index)
            }
            .show()
        return dialog
    }
}
