/*
 * Shows a saved Payoneer account's user name and account number, and lets the user remove the
 * account after confirming. ARouter fills the two route arguments into the fields, and initViews
 * copies them into the binding's text views. initData builds the view model against the host
 * activity. A confirmed removal calls unbind on that view model; on success the screen routes to
 * the account edit page and closes its activity, and on failure it shows a toast.
 */
package cn.obvalia.talk.module.my.salary

import android.view.View
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ViewSalaryAccountPayonnerBinding
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountPayonnerViewModel
import cn.obvalia.talk.utils.dialog.NoTitleAlert
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.fragment.DataBindingFragment
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.track.PageTracked
import com.obvalia.utils.toast.ToastUtil

@Route(path = "/talk/setting/salary/account/view/payonner", name = "查看payonner账号")
class SettingsViewSalaryAccountPayonnerFragment: DataBindingFragment<ViewSalaryAccountPayonnerBinding>(),
    PageTracked {

    /**
     * ARouter.inject in initData fills this from the route argument; it stays an empty string
     * until that call runs.
     */
    @Autowired(name = "username", desc = "payonner账号用户名，必填项")
    @JvmField var userName: String = ""

    @Autowired(name = "account", desc = "payonner账号")
    @JvmField var account: String = ""

    /**
     * Stays null when initData runs without an activity, so removal then does nothing.
     */
    private var viewModel: SalaryAccountPayonnerViewModel? = null

    override fun getLayoutResId(): Int {
        return R.layout.settings_fragment_view_salary_account_payonner
    }

    override fun initData(): Boolean {
        // Must run before initViews reads userName and account, or the text views show empty
        // strings.
        ARouter.getInstance().inject(this)
        activity?.let {
            viewModel = RendaVelViewModel.createViewModel(
                    it.application, it, SalaryAccountPayonnerViewModel::class.java)
        }
        return true
    }

    override fun getViews() {

    }

    override fun initViews() {
        // The values are shown as passed in the route; nothing is loaded from the server here.
        dataBindingView.tvUserName.text = userName
        dataBindingView.tvAccount.text = account
    }

    override fun registerListeners() {
        dataBindingView.removeButton.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                // show returns the dialog, so the confirm label and color are set on it after it
                // has already been shown.
                NoTitleAlert.show(activity,
                        "Are you sure you want to remove this Payoneer account from RendaVel？",
                        object : NoTitleAlert.ResultListener {
                    override fun onButtonClick(buttonType: NoTitleAlert.ButtonType) {
                        // Any other button closes the dialog without a request.
                        if (buttonType == NoTitleAlert.ButtonType.kConfirm) {
                            // The boolean passed to the callback decides between the success and
                            // failure paths.
                            viewModel
                                    ?.unbind {
                                        if (it) {
                                            ToastUtil.toastShort("Removed successfully!")
                                            // The edit page opens first, then this activity
                                            // finishes, so the user lands on the edit page rather
                                            // than the previous screen.
                                            ARouter.getInstance().build("/talk/setting/salary/account/edit").navigation()
                                            activity?.finish()
                                        } else {
                                            ToastUtil.toastShort("Failed to remove. Please try later.")
                                        }

                                    }
                        }
                    }

                }).setConfirmText(getString(R.string.server_account_info_remove_salary_account))
                        .setConfirmTextColor(R.color.main_green)
            }
        })
    }
}
