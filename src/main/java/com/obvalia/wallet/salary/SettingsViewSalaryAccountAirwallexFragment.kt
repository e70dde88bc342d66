/*
 * Shows an Airwallex salary account as a vertical list of read-only rows. initData takes a
 * SalaryAccountAirwallexViewModel from the host activity. initViews observes its airwallexDataList
 * before calling requestAirwallexData, so the loaded list reaches the observer. Each emitted list
 * rebuilds the container from scratch.
 */
package com.obvalia.wallet.salary

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountAirwallexBinding
import com.obvalia.wallet.salary.model.AirewallexData
import com.obvalia.wallet.salary.view.AirwallexDataOutputView
import com.obvalia.wallet.salary.viewmodel.SalaryAccountAirwallexViewModel

@Route(
    path = "/wallet/salary/account/view/airwallex",
    name = "查看空中云汇账号"
)
class SettingsViewSalaryAccountAirwallexFragment
    :
    BaseFragment<SettingsFragmentViewSalaryAccountAirwallexBinding>() {

    private var airwallexViewModel: SalaryAccountAirwallexViewModel? = null

    override fun getLayoutResId(): Int {
        return R.layout.settings_fragment_view_salary_account_airwallex
    }

    override fun initData(): Boolean {
        activity?.let {
            airwallexViewModel = RendaVelViewModel.get(
                it.application,
                it,
                SalaryAccountAirwallexViewModel::class.java,
                activity
            )
        }

        return true
    }

    override fun initViews() {
        // The fragment is the lifecycle owner, so LiveData only delivers while it is active and
        // drops the observer when it is destroyed.
        airwallexViewModel?.airwallexDataList?.observe(this, { array ->
            showAirwallexData(array)
        })

        airwallexViewModel?.requestAirwallexData()
    }

    private fun showAirwallexData(list: ArrayList<AirewallexData>?) {
        // Clearing before the null check means a null or empty list leaves an empty container
        // instead of stale rows.
        dataBindingView.llAirwallexDataContainer.removeAllViews()
        if (list == null || list.isEmpty()) {
            return
        }

        dataBindingView.llAirwallexDataContainer.removeAllViews()
        // Adds one AirwallexDataOutputView per item, in list order.
        for (data in list) {
            dataBindingView.llAirwallexDataContainer.addView(
                AirwallexDataOutputView(activity!!).apply {
                    setAirwallexData(data)
                }
            )
        }
    }

}
