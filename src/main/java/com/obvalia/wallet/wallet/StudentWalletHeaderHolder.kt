/*
 * Builds the student wallet header from a data-bound layout, showing a formatted balance and, on a
 * recharge button click, opening the payment recharge route and logging an analytics event.
 */
package com.obvalia.wallet.wallet

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import cn.cydevex.ResourcesUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.ViewHeaderStudentWalletBinding
import com.obvalia.wallet.wallet.interfaces.IWalletHeader
import com.obvalia.wallet.wallet.model.SalaryAccount
import java.util.Locale

class StudentWalletHeaderHolder(private val mContext: Context) : View.OnClickListener, IWalletHeader {
    private val binding: ViewHeaderStudentWalletBinding = DataBindingUtil.inflate(
        LayoutInflater.from(mContext), R.layout.view_header_student_wallet, null, false
    )

    init {
        // Tagging the root view with this holder lets code that only has the header view get back
        // to the holder.
        binding.root.tag = this
        binding.rechargeButton.setOnClickListener(this)
    }

    override fun setBalance(amount: Double) {
        // An amount of 12.5 gives "￥12.50", with the decimal separator taken from the default
        // locale; the span starting at index 0 resizes only the leading currency sign.
        val strBalance = String.format(Locale.getDefault(), "￥%.2f", amount)
        binding.balanceText.text = SpanUtils.applyAbsoluteSize(
            0, 1, strBalance,
            ResourcesUtils.getDimension(mContext, R.dimen.dimen_40).toInt()
        )
    }

    override fun getHeaderView(): View {
        return binding.root
    }

    override fun bindSalaryAccount(salaryAccount: SalaryAccount?) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rechargeButton -> {
                // The context is cast to Activity here, so the holder must be built with an
                // Activity context or this click throws ClassCastException.
                RouterConstants.openRoute(mContext as Activity, "/pay/recharge/activity", Param())
                UMAnalyticsHelper.onEvent(mContext, "my_wallet", "点击充值")
            }
        }
    }
}
