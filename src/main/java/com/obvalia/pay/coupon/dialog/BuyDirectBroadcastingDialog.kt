/*
 * Shows a purchase confirmation dialog whose price, message and button texts are computed in
 * updateDisplay and pushed through MutableLiveData fields that the holder classes observe. show()
 * replaces the cleanup registry, renders, subscribes to EventBus and refreshes the coupon list. A
 * coupon picked elsewhere arrives as a kEventSelectCoupon event and triggers a recompute.
 * Observers and subscriptions added through cleanupRegistry are detached together by release(),
 * and holders read shortfall and selectedCoupon to pick the callback.
 */
package com.obvalia.pay.coupon.dialog

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.cydevex.ResourcesUtils
import com.obvalia.account.profile.CustomerAccountProfile
import com.obvalia.account.profile.IAccountProfile
import com.obvalia.account.profile.ServerAccountProfile
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.pay.R
import com.obvalia.pay.coupon.model.Coupon
import com.obvalia.pay.coupon.model.TradeCouponList
import com.obvalia.talk.baseservice.coupon.CouponDialogCallback
import com.obvalia.talk.baseservice.coupon.CouponEventType
import com.obvalia.talk.baseservice.coupon.TradeCouponType
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.Event
import com.obvalia.utils.FormatUtils
import de.greenrobot.event.EventBus
import java.text.DecimalFormat
import org.json.JSONArray

class BuyDirectBroadcastingDialog protected constructor() : RendaVelDialog(null, 0) {
    internal lateinit var activity: Activity
    internal var customText: String? = null
    internal var price: Float = 0.0f
    internal var isBroadcasting: Boolean = false
    internal var courseOwnerId: Long = 0L
    internal lateinit var tradeType: TradeCouponType
    internal lateinit var callback: CouponDialogCallback
    internal lateinit var couponList: TradeCouponList

    /**
     * These are written with postValue, so updateDisplay may run on any thread while observers
     * receive values on the main thread.
     */
    internal lateinit var priceText: MutableLiveData<CharSequence>
    internal lateinit var messageText: MutableLiveData<CharSequence>
    internal lateinit var buttonText: MutableLiveData<CharSequence>
    internal lateinit var textColor: MutableLiveData<Int>
    internal lateinit var checkBoxText: MutableLiveData<CharSequence>
    internal lateinit var checkBoxChecked: MutableLiveData<Boolean>
    internal lateinit var cleanupRegistry: DialogCleanupRegistry

    private fun runCleanup() {
        cleanupRegistry.runCleanups()
    }

    /**
     * This is the amount the balance lacks after the coupon; 0.0 means the balance covers the
     * price, and holders branch on shortfall > 0.
     */
    internal var shortfall: Double = 0.0
    internal var selectedCoupon: Coupon? = null

    // The observer stays attached until the registry runs its cleanups
    internal fun <T> observeLiveData(liveData: MutableLiveData<T>, observer: (T) -> Unit) {
        val observerWrapper = Observer<T> { 
            observer(it)
        }
        // observeForever has no lifecycle owner, so without the registered removal the observer
        // would keep receiving values after the dialog is gone.
        liveData.observeForever(observerWrapper)
        cleanupRegistry.register {
            liveData.removeObserver(observerWrapper)
        }
    }

    /**
     * Tablets read the balance from ServerAccountProfile, and other devices read it from
     * CustomerAccountProfile.
     */
    private fun getAccountProfile(): IAccountProfile {
        return if (BaseApp.isTablet()) {
            ServerAccountProfile.getInstance()
        } else CustomerAccountProfile.getInstance()
    }

    internal fun updateDisplay() {
        val originPrice: Double
        val coupon = selectedCoupon
        if (coupon == null) {
            originPrice = price.toDouble()
            priceText.postValue(activity.getString(R.string.v))
        } else {
            // coupon.left is in hundredths, so 300 gives 3.0.
            val leftFloat = coupon.left.toFloat() / 100
            // For example, price 10.0 and left 300 give round(700.0) = 700, which is passed to
            // FormatUtils.toYuanValue.
            originPrice = FormatUtils.toYuanValue(Math.round(((price - leftFloat) * 100).toDouble()))
            val format = DecimalFormat("##0.00")
            // The shown coupon value is capped at the price: left 300 on price 10 shows 3.00, and
            // left 1500 shows 10.00.
            val priceStr = format.format(if (leftFloat < price) coupon.left.toDouble() / 100 else price)
            val fullPrice = activity.getString(R.string.h, priceStr)
            // Only the number inside the formatted string is colored, found by its first
            // occurrence.
            priceText.postValue(SpanUtils.applyColor(fullPrice.indexOf(priceStr), priceStr.length, fullPrice, ResourcesUtils.getColor(activity, R.color.f)))
        }
        val message: String
        val profile = getAccountProfile()
        // The balance does not cover the price: keep the missing amount
        if (originPrice > profile.balance + 0.0001) {
            shortfall = originPrice - getAccountProfile().balance
            val profile2 = getAccountProfile()
            // A near-zero balance picks the message without a balance figure; for example, price
            // 7.0 and balance 5.0 give shortfall 2.0 and the two-argument message.
            message = if (profile2.balance <= 0.001) {
                val id = if (isBroadcasting) R.string.G else R.string.D
                activity.getString(id, shortfall)
            } else {
                val id = if (isBroadcasting) R.string.F else R.string.C
                activity.getString(id, getAccountProfile().balance, shortfall)
            }
            buttonText.postValue(activity.getString(R.string.e0))
        } else {
            // The reset clears an earlier shortfall once a newly selected coupon lets the balance
            // suffice.
            shortfall = 0.0
            val id = if (isBroadcasting) R.string.E else R.string.B
            // A negative price is shown as 0.0.
            message = activity.getString(id, if (originPrice > 0) originPrice else 0.0)
            buttonText.postValue(activity.getString(R.string.d0))
        }
        messageText.postValue(message)
    }

    fun release() {
        runCleanup()
    }

    /**
     * EventBus calls this on the main thread while it is registered in show(); a payload that is
     * not a Coupon clears the selection.
     */
    fun onEventMainThread(event: Event) {
        if (CouponEventType.kEventSelectCoupon == event.type) {
            selectedCoupon = event.data as? Coupon
            updateDisplay()
        }
    }

    override fun show() {
        // Anything left from an earlier show is detached before the registry is replaced.
        runCleanup()
        cleanupRegistry = DialogCleanupRegistry()
        // The new registry exists before super.show(), so observers added from here on go to it.
        super.show()
        updateDisplay()
        val eventBus = EventBus.getDefault()
        eventBus.register(this)
        cleanupRegistry.register {
            eventBus.unregister(this)
        }
        couponList.setGType(1)
        // Listeners registered on couponList, such as CouponSelectHolder's, handle the list
        // updates.
        couponList.refresh()
    }

    /**
     * The result is empty for null, holds each sub coupon's id for a combined coupon, and holds
     * the single id otherwise.
     */
    internal fun buildCouponIds(coupon: Coupon?): JSONArray {
        val json = JSONArray()
        coupon?.let {
            if (it.isCombinedCoupon) {
                it.subCoupons.forEach { sub -> json.put(sub.couponId) }
            } else {
                json.put(it.couponId)
            }
        }
        return json
    }
}
