/*
 * Shows a wallet page whose header is an IWalletHeader, with a teacher variant on tablets and a
 * student variant elsewhere, added above the transaction list. Observers set up in initData
 * forward balance, account and deposit values from SalaryAccountViewModel to that header. Every
 * resume reloads the balance and refreshes the list. On tablets, each resume also loads account
 * info after identity initialization and loads the deposit. Later list updates reload the balance
 * again.
 */
package com.obvalia.wallet.wallet

import android.view.View
import cn.cydevex.ui.widget.queryview.view.LinearRecycleView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.FragmentMyWalletBinding
import com.obvalia.wallet.viewmodel.SalaryAccountViewModel
import com.obvalia.wallet.wallet.interfaces.IWalletHeader
import com.obvalia.wallet.wallet.model.SalaryAccount
import com.obvalia.wallet.wallet.model.TransitionDetailList

@Route(path = "/wallet/fragment/my")
class MyWalletFragment : BaseFragment<FragmentMyWalletBinding>() {

    private var viewModel: SalaryAccountViewModel? = null
    private var transitionDetails: TransitionDetailList? = null
    /**
     * Assigned in initViews; until then the dispatch methods call nothing.
     */
    private var walletHeader: IWalletHeader? = null

    override fun getLayoutResId(): Int = R.layout.fragment_my_wallet

    override fun getNavBar(): View = dataBindingView.navigationBar

    override fun initData(): Boolean {
        activity?.run {
            viewModel = RendaVelViewModel.get(application, this, SalaryAccountViewModel::class.java, this)
        }
        transitionDetails = TransitionDetailList()
        UMAnalyticsHelper.onEventGlobal("my_wallet", "页面进入")
        observeViewModel()
        return viewModel != null
    }

    override fun initViews() {
        walletHeader = activity?.run {
            if (BaseApp.isTablet()) {
                // Tablets get the teacher header and other devices get the student header.
                TeacherWalletHeaderHolder(this)
            } else {
                StudentWalletHeaderHolder(this)
            }
        }
        // The !! assume the fragment is attached and initData has already run.
        val adapter = TransitionDetailAdapter(activity!!, transitionDetails!!)
        dataBindingView?.apply {
            queryList.setBackgroundResource(if (BaseApp.isTablet()) R.color.wallet_teacher_background else R.color.wallet_base)
            queryList.bindQuery(transitionDetails, adapter)
            // Assumes refreshableView is a LinearRecycleView; the header is added ahead of the
            // list rows.
            val view = queryList.refreshableView as LinearRecycleView
            view.addHeaderView(walletHeader?.getHeaderView())
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel?.loadBalance()
        activity?.run {
            // Account info and deposit are loaded only on tablets.
            if (BaseApp.isTablet()) {
                viewModel?.refreshAfterIdentityInit()
                viewModel?.loadDeposit()
            }
        }
        dataBindingView?.queryList?.scrollToTop()
        // Any list update reported after this refresh calls refreshAccount, which loads the
        // balance again.
        transitionDetails?.refresh()
    }

    private fun observeViewModel() {
        viewModel?.balance?.observe(this) { dispatchBalance(it) }
        viewModel?.account?.observe(this) { dispatchAccount(it) }
        viewModel?.deposit?.observe(this) { dispatchDeposit(it) }

        // Each list update reloads the balance through refreshAccount.
        transitionDetails?.registerOnListUpdateListener { refreshAccount() }
        dataBindingView?.navigationBar?.setBackViewClickListener { onBackClick(it) }
    }

    /**
     *  刷新账户金额
     */
    private fun dispatchBalance(balance: Double) {
        walletHeader?.setBalance(balance)
    }

    /**
     *  更新账户信息
     */
    private fun dispatchAccount(account: SalaryAccount) {
        walletHeader?.bindSalaryAccount(account)
    }

    private fun dispatchDeposit(deposit: Long) {
        // The deposit value is passed to setTimestamp as it stands.
        walletHeader?.setTimestamp(deposit)
    }

    /**
     *  刷新账户余额
     */
    private fun refreshAccount() {
        activity?.run {
            // Skips the request once the activity is finishing.
            if (!isFinishing) {
                viewModel?.loadBalance()
            }
        }
    }

    /**
     *  返回键点击
     */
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
}
