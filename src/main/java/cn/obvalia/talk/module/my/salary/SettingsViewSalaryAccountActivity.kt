/*
 * Displays the user's saved salary payout account and links to its editor. initViews asks the view
 * model to load the account. When salaryLiveData emits, the observer fills in the location and
 * currency text and picks a detail fragment by account type. The edit button on the navigation bar
 * routes to the edit screen in edit mode and finishes this activity, so this screen leaves the
 * back stack.
 */
package cn.obvalia.talk.module.my.salary

import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.support.v4.app.Fragment
import android.view.View
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.SalaryAccountViewBinding
import cn.obvalia.talk.module.my.salary.model.AccountCreateLocation
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountViewViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.activity.BaseActivity
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.helper.FragmentActivityHelper

@Route(path = "/talk/setting/salary/account/view", name = "查看老师收款账号")
class SettingsViewSalaryAccountActivity : BaseActivity(), FragmentActivityHelper {

    private lateinit var salaryAccountViewViewModel: SalaryAccountViewViewModel
    /**
     * This is set in bindDataViews. The observer and the navigation bar listener both read it, so
     * neither may run before it is set.
     */
    private lateinit var dataBindingView: SalaryAccountViewBinding

    override fun initViewModel() {
        salaryAccountViewViewModel = RendaVelViewModel.createViewModel(application, this, SalaryAccountViewViewModel::class.java)
    }

    override fun initObserver() {
        salaryAccountViewViewModel.salaryLiveData.observe(this, object : Observer<AccountCreateLocation> {
            override fun onChanged(it: AccountCreateLocation?) {
                // A null emission is ignored, which leaves the previous text and fragment in
                // place.
                if (it != null) {
                    dataBindingView.tvLocation.text = it.location
                    dataBindingView.tvCurrency.text = it.currency
                    showFragment(it.accountType)
                }
            }
        })
    }

    override fun bindDataViews() {
        dataBindingView = DataBindingUtil.setContentView(this, R.layout.settings_activity_view_salary_account)
    }

    override fun initViews() {
        // Passes this activity to the view model. The results arrive through the observers
        // registered in initObserver.
        salaryAccountViewViewModel.loadAccount(this)
    }

    override fun registerListeners() {
        dataBindingView.navigationBar.setOnRightImageClick(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.recordClick(v)
                // Opens the edit route with editMode set to true, then finishes, so pressing back
                // in the editor skips this screen.
                ARouter.getInstance().build("/talk/setting/salary/account/edit")
                        .withBoolean("editMode", true)
                        .navigation()
                finish()
            }
        })
    }

    // Account type: 1 Airwallex, 2 bank, 3 Payoneer
    private fun showFragment(index: Int) {
        // Types 1 and 2 set the edit icon and place a routed fragment with no arguments. Any value
        // outside 1 to 3 changes nothing and leaves the container as it was.
        when (index) {
            1 -> {
                dataBindingView.navigationBar.setRightImageResource(R.drawable.settings_edit_salary_account)
                val transaction = supportFragmentManager.beginTransaction()
                val fragment = ARouter.getInstance().build("/talk/setting/salary/account/view/airwallex").navigation() as Fragment
                transaction.b(dataBindingView.flFragmentContainer.id, fragment)
                transaction.c()
            }
            2 -> {
                dataBindingView.navigationBar.setRightImageResource(R.drawable.settings_edit_salary_account)
                val transaction = supportFragmentManager.beginTransaction()
                val fragment = ARouter.getInstance().build("/talk/setting/salary/account/view/bank").navigation() as Fragment
                transaction.b(dataBindingView.flFragmentContainer.id, fragment)
                transaction.c()
            }
            3 -> {
                // Type 3 passes resource id 0 in place of the edit icon that types 1 and 2 use.
                dataBindingView.navigationBar.setRightImageResource(0)
                val account = salaryAccountViewViewModel.withdrawAccountLiveData.getValue()
                // This type also reads a second LiveData. If that LiveData has no value when
                // salaryLiveData emits, no fragment is placed, and nothing in this class tries
                // again.
                if (account != null) {
                    val transaction = supportFragmentManager.beginTransaction()
                    // The username and account are passed to the fragment as string arguments of
                    // the route.
                    val fragment = ARouter.getInstance().build("/talk/setting/salary/account/view/payonner")
                            .withString("username", account.username)
                            .withString("account", account.account)
                            .navigation() as Fragment
                    transaction.b(dataBindingView.flFragmentContainer.id, fragment)
                    transaction.c()
                }
            }
        }
    }
}
