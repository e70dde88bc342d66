/*
 * Shows a dialog with a salesperson's name and contact text, plus a button that opens WeChat. Each
 * view holder fills in one view, found by its id, when the dialog hands it that view. Tapping the
 * WeChat button opens WeChat, dismisses the dialog and then records the click for tracking. The
 * back key or a touch outside the dialog can also cancel it.
 */
package com.rendavel.singaporemath.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.rendavel.junior.home.R
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.baselogic.social.WeiXinHelper
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

/**
 * 销售名片展示弹窗
 */
class SaleBusinessCardDialog(
    activity: Activity,
    salechatcontent: String,
    saleName: String?
) : RendaVelDialog(activity, R.layout.dlg_sale_business_card) {

    init {
        addViewHolder(object : ViewHolder<TextView>(R.id.tvSaleName) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = activity.getString(R.string.singapore_business_card_name, saleName)
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.tvSalePhone) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text = salechatcontent
            }
        })

        addViewHolder(object : ViewHolder<TextView>(R.id.tvAddWeChat) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    // The label this@SaleBusinessCardDialog is needed because a plain this here
                    // would be the anonymous ViewHolder.
                    onBusinessCardClick(activity, this@SaleBusinessCardDialog, it)
                }
            }
        })

        setCancelAble(true)
        setCancelableOutSide(true)
    }

    /**
     * 前往微信点击事件响应
     */
    private fun onBusinessCardClick(
        activity: Activity,
        dialog: SaleBusinessCardDialog,
        view: View
    ) {
        WeiXinHelper.openWeChat(activity)
        dialog.dismiss(true)
        // Click tracking runs after the dismiss call and is passed the clicked view.
        SensorsDataAutoTrackHelper.E(view)
    }
}
