/*
 * Dialog that fills one text view with a string formatted from formatArg and another with
 * salechatcontent as given. A third view opens WeChat through WeiXinHelper on tap and then closes
 * the dialog. Back and outside taps also close it, and no dismiss listener is set.
 */
package com.rendavel.home.singaporemath.dialog

import android.app.Activity
import android.widget.TextView
import com.rendavel.home.R
import com.obvalia.baselogic.social.WeiXinHelper
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class SaleBusinessCardDialog(activity: Activity, salechatcontent: String,
                             formatArg: String?) : RendaVelDialog(activity, R.layout.e) {

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.V1) {
            override fun onGetView(dialog: RendaVelDialog?, viewId: TextView) {
                viewId.text = activity.getString(R.string.c0, formatArg)
            }

        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.W1) {
            override fun onGetView(dialog: RendaVelDialog?, viewId: TextView) {
                viewId.text = salechatcontent
            }
        })

        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.x1) {
            override fun onGetView(dialog: RendaVelDialog?, viewId: TextView) {
                viewId.setOnClickListener {
                    WeiXinHelper.openWeChat(activity)
                    // Dismisses through this@SaleBusinessCardDialog rather than the nullable
                    // dialog parameter, so the close does not depend on that parameter.
                    this@SaleBusinessCardDialog.dismiss(true)
                }
            }
        })

        setCancelAble(true)
        setCancelableOutSide(true)
    }
}
