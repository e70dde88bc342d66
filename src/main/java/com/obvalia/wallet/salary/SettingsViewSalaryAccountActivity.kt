/*
 * Shows the stored salary account read-only, choosing a detail fragment by account type. initViews
 * hides the detail views and asks the view model to refresh; each non-null account emission then
 * sets the type label and swaps the fragment in the container. The title bar's right image opens
 * the edit route with editMode true and closes this screen.
 */
package com.obvalia.wallet.salary

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.wallet.databinding.SettingsActivityViewSalaryAccountBinding
import com.obvalia.wallet.viewmodel.SalaryAccountViewModel
import com.obvalia.wallet.wallet.model.SalaryAccount

@Route(path = "/wallet/salary/account/view", name = "查看老师收款账号")
class SettingsViewSalaryAccountActivity :
    BaseBindingActivity<SalaryAccountViewModel, SettingsActivityViewSalaryAccountBinding>() {


    override fun getLayoutResId(): Int {
        return com.obvalia.wallet.R.layout.settings_activity_view_salary_account
    }

    override fun initViews() {
        // Detail views start hidden until the account type is known; only type 3 makes them
        // visible again.
        setContentVisibility(View.GONE)
        mViewModel.refreshAfterIdentityInit()
    }

    override fun registerListeners() {
        mBindingView.titleBar.setOnRightImageClick {
            onEditClick(this, it)
        }
    }

    override fun initObserver() {
        mViewModel.account.observe(this) {
            // A null account is ignored, leaving the screen exactly as it was.
            onAccountChanged(this, it)
        }
    }

    private fun onEditClick(activity: SettingsViewSalaryAccountActivity, view: View) {
        // This screen is finished right after starting the edit route, so it does not remain on
        // the back stack behind the editor.
        ARouter.getInstance().build("/wallet/salary/account/edit").withBoolean("editMode", true)
            .navigation()
        activity.finish()
    }

    private fun onAccountChanged(activity: SettingsViewSalaryAccountActivity, account: SalaryAccount?) {
        account?.let {
            activity.mBindingView.accountTypeText.text = it.accountTypeName
            activity.showAccountFragment(it.accountType)
        }
    }

    private fun showAccountFragment(accountType: Int) {
        // Account types other than 1, 2 and 3 match no branch, so the label updates but the
        // fragment and title bar stay unchanged.
        when (accountType) {
            1,
            2 -> {  //Payoneer / airwallex
                setContentVisibility(View.GONE)
                // Only type 2 gets the edit icon; type 1 passes 0 as the resource.
                mBindingView.titleBar.setRightImageResource(if (accountType == 2) com.obvalia.wallet.R.drawable.ic_salary_account_edit else 0)
                val account = mViewModel.account.value
                account?.let {
                    val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                    // The fragment is resolved through ARouter by path and cast to Fragment,
                    // receiving accountName as "username" and account as "account"; replace
                    // removes any fragment placed by an earlier emission.
                    ft.replace(
                        mBindingView.container.id,
                        ARouter.getInstance().build(if (accountType == 1) "/wallet/salary/account/view/payonner" else "/wallet/salary/account/view/airwallex")
                            .withString("username", it.accountName)
                            .withString("account", it.account).navigation() as Fragment
                    )
                    ft.commit()
                }
            }
            3 -> {  //bank
                setContentVisibility(View.VISIBLE)
                mBindingView.titleBar.setRightImageResource(com.obvalia.wallet.R.drawable.ic_salary_account_edit)
                val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
                // The bank fragment receives no arguments from this screen.
                ft.replace(
                    mBindingView.container.id,
                    ARouter.getInstance().build("/wallet/salary/account/view/bank").navigation() as Fragment
                )
                ft.commit()
            }
        }
    }

    private fun setContentVisibility(visibility: Int) {
        mBindingView.nameView.visibility = visibility
        mBindingView.accountView.visibility = visibility
        mBindingView.depositView.visibility = visibility
        mBindingView.balanceView.visibility = visibility
        mBindingView.frequencyView.visibility = visibility
        mBindingView.exceptionView.visibility = visibility
    }
}
