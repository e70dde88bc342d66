/*
 * Shows a wallet page with a balance header, a transaction list, a recharge button and an optional
 * withdrawal action in the navigation bar. initData creates the transaction list, gets the
 * SalaryAccountViewModel through RendaVelViewModel.get with the host activity and binds listeners.
 * initViews then binds the list to its adapter and observes the balance, so initData must run
 * first. The balance is reloaded on every resume and after each list update. Each new value is
 * formatted with a sized currency symbol into the header text.
 */
package com.obvalia.wallet.wallet

import android.view.View
import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.FragmentJuniorMyWalletBinding
import com.obvalia.wallet.viewmodel.SalaryAccountViewModel
import com.obvalia.wallet.wallet.model.TransitionDetailList
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.Locale

@Route(path = "/wallet/fragment/junior")
class JuniorMyWalletFragment : BaseFragment<FragmentJuniorMyWalletBinding>(), View.OnClickListener {
    
    /**
     * Stays null when no activity is attached during initData, and initData then returns false.
     */
    private var viewModel: SalaryAccountViewModel? = null
    private var transitionDetails: TransitionDetailList? = null

    override fun getLayoutResId(): Int = R.layout.fragment_junior_my_wallet

    override fun getNavBar(): View = dataBindingView.navigationBar

    override fun initData(): Boolean {
        // Created before bindListeners so that its list-update listener is actually registered.
        transitionDetails = TransitionDetailList()
        activity?.run {
            viewModel = RendaVelViewModel.get(application, this, SalaryAccountViewModel::class.java, this)
            UMAnalyticsHelper.onEventGlobal("my_wallet", "页面进入")
        }
        bindListeners()
        return viewModel != null
    }

    override fun initViews() {
        // The !! assume initData has already run and the fragment is attached, or this throws.
        val adapter = TransitionDetailAdapter(activity!!, true, transitionDetails!!)
        dataBindingView?.run {
            queryList.bindQuery(transitionDetails, adapter)
            viewModel?.balance?.observe(this@JuniorMyWalletFragment) { onBalanceChanged(it) }
            // optInt gives 0 for a missing key, so withdrawal and the styled navigation bar appear
            // unless the flag is exactly 1.
            if (OnlineConfig.getInstance().config.optInt("disable_wallet_withdrawal") != 1) {
                navigationBar.setRightText(getString(R.string.wallet_withdrawal))
                navigationBar.setTitleTextColor(ResourcesUtils.getColor(context, R.color.wallet_base))
                navigationBar.setBackImageResource(R.drawable.wallet_back_icon)
                navigationBar.setRightTextColor(ResourcesUtils.getColor(context, R.color.wallet_base))
                navigationBar.setOnRightTextClick { onWithdrawalClick(it) }
            }

            // Draws a rounded, shadowed background behind shadowView, converting the 10 and 12 dp
            // values to pixels.
            ShadowDrawable.Builder(shadowView)
                    .setColor(ResourcesUtils.getColor(context, R.color.wallet_base))
                    .setShadowColor(ResourcesUtils.getColor(context, R.color.wallet_shadow))
                    .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
                    .setCornerRadius(AutoSizeUtils.dp2px(context, 12f))
                    .apply()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume scrolls the list to the top and fetches a fresh balance.
        dataBindingView?.queryList?.scrollToTop()
        viewModel?.loadBalance()
    }

    private fun bindListeners() {
        dataBindingView?.apply {
            rechargeButton.setOnClickListener(this@JuniorMyWalletFragment)
            // Every list update triggers a balance reload through refreshBalance.
            transitionDetails?.registerOnListUpdateListener { refreshBalance() }
            navigationBar.setBackViewClickListener { onBackClick(it) }
            // The recharge button is hidden only when the SDK app id equals "palfih-global".
            rechargeButton.visibility = if (BaseApp.getInstance().sdkAppId == "palfih-global") View.GONE else View.VISIBLE
        }
    }

    /**
     *  刷新余额
     */
    private fun refreshBalance() {
        activity?.run {
            // Skips the request once the activity is finishing.
            if (!isFinishing) {
                viewModel?.loadBalance()
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.recharge_button) {
            RouterConstants.openRoute(mActivity, "/pay/recharge/activity", Param())
            UMAnalyticsHelper.onEvent(mActivity, "my_wallet", "点击充值")
        }
    }

    private fun onBackClick(v: View) {
        val transactor = mFragmentTransactor
        if (null != transactor) {
            // With a transactor, back is routed through transactBack; otherwise the host activity
            // handles it.
            transactor.transactBack(-1, null)
        } else {
            mActivity?.onBackPressed()
        }
    }

    private fun onWithdrawalClick(v: View) {
        // Without a fragment transactor the withdrawal click does nothing.
        mFragmentTransactor?.run {
            transactActivity(RendaVelAppUrlSuffix.kWithdrawal.buildUrl(), Param())
        }
    }

    /**
     *  余额变更
     */
    private fun onBalanceChanged(balance: Double) {
        showBalance(balance)
    }

    private fun showBalance(b: Double) {
        // Formats to two decimals after the escaped currency symbol, so 123.456 shows as 123.46
        // after the symbol; the default locale may change the decimal separator.
        val balance = String.format(Locale.getDefault(), "\uffe5%.2f", b)
        dataBindingView?.apply {
            // Characters 0 to 1 cover only the leading symbol, which is drawn at
            // wallet_currency_symbol_size.
            balanceText.text = SpanUtils.applyAbsoluteSize(
                0, 1, balance, ResourcesUtils.getDimension(context, R.dimen.wallet_currency_symbol_size).toInt()
            )
        }
    }
}
