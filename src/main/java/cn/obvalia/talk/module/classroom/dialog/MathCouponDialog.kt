/*
 * Builds a coupon dialog sized to fill the activity's screen in its current orientation and
 * reports the outcome through the math class extension register's pending callback. A tap on the
 * close image reports true and dismisses the dialog. A null activity reports false at once and
 * leaves no builder, so show() then does nothing.
 */
package cn.obvalia.talk.module.classroom.dialog

import android.app.Activity
import android.content.res.Configuration
import android.view.Gravity
import android.widget.ImageView

import cn.cydevex.util.AndroidPlatformUtil
import cn.obvalia.talk.R
import cn.obvalia.talk.module.classroom.classroom.extension.MathClassFunctionExtRegister

import com.obvalia.utils.dialog.BYDialog

class MathCouponDialog(activity: Activity?) {
    private var builder: BYDialog.Builder? = null
    init {
        if (activity != null) {
            // Landscape swaps the axes: width takes the long side and height the short side, so
            // the dialog covers the screen in either orientation.
            val isLandscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            builder = BYDialog.Builder(activity)
                .setLayoutId(R.layout.dlg_math_coupon_layout)
                .setDimAmount(0.5f)
                .setWidthScale(1f)
                .setHeightScale(1f)
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setCanceledOnTouchOutside(false)
                .setWidth(if (isLandscape) AndroidPlatformUtil.getLongSide(activity) else AndroidPlatformUtil.getShortSide(activity))
                .setHeight(if (isLandscape) AndroidPlatformUtil.getShortSide(activity) else AndroidPlatformUtil.getLongSide(activity))
                .setViewBinder { dialog, view, _ ->
                    view?.findViewById<ImageView>(R.id.ivCloseBg)?.setOnClickListener {
                        MathClassFunctionExtRegister.getInstance().invokePendingCallback(true)
                        dialog?.dismiss()
                    }
                }
        } else {
            MathClassFunctionExtRegister.getInstance().invokePendingCallback(false)
        }
    }

    fun show() {
        builder?.show()
    }
}
