/*
 * Drives the coupon row: it follows couponList updates, shows the dialog's priceText, and on click
 * leaves the dialog for the coupon selection route. The list listener is registered in
 * cleanupRegistry, so release() detaches it together with the LiveData observers.
 */
package com.obvalia.pay.coupon.dialog

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.network.data.list.BaseList
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class CouponSelectHolder protected constructor() : RendaVelDialog.Companion.ViewHolder<TextView>(0){

    lateinit var dialog: BuyDirectBroadcastingDialog

    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
        val buyDialog = this.dialog
        val listener = BaseList.OnListUpdateListener {
            // A non-empty list makes its first item the selected coupon and recomputes the
            // display; an empty list hides the row without changing the selection.
            if (buyDialog.couponList.itemCount() > 0) {
                buyDialog.selectedCoupon = buyDialog.couponList.itemAt(0)
                view.visibility = View.VISIBLE
                buyDialog.updateDisplay()
            } else {
                view.visibility = View.GONE
            }
        }
        buyDialog.couponList.registerOnListUpdateListener(listener)
        buyDialog.cleanupRegistry.register {
            buyDialog.couponList.unregisterOnListUpdateListener(listener)
        }
        buyDialog.observeLiveData(buyDialog.priceText) { view.text = it }

        view.setOnClickListener {
            // The dialog is dismissed with false and released before navigation, so its observers
            // are gone while the other screen is open.
            dialog?.dismiss(false)
            buyDialog.release()

            ARouter.getInstance().build("/pay/coupon/select")
                .withInt("trade_type", buyDialog.tradeType.code)
                .withInt("available", 0)
                .withFloat("price", buyDialog.price)
                .withString("coupon", buyDialog.selectedCoupon?.toJson()?.toString() ?: "")
                .withLong("course_owner", buyDialog.courseOwnerId)
                .navigation()
        }
    }
}
