/*
 * Lets the user pick the place where a bank account was opened and returns the choice as an
 * activity result. initViews asks the view model to fetch locations, and each locationsLive
 * emission replaces the list adapter. Each row shows the location's countryName(). Tapping a row
 * puts the AccountCreateLocation under "account_create_location", sets RESULT_OK and finishes the
 * activity.
 */
package com.obvalia.wallet.salary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.wallet.databinding.SettingsActivityEditSalarySelectAccountLocationBinding
import com.obvalia.wallet.salary.model.AccountCreateLocation
import com.obvalia.wallet.salary.viewmodel.SalaryAccountEditViewModel

@Route(
    path = "/wallet/salary/account/selectlocation",
    name = "选择银行开户地"
)
class SettingsEditSalaryAccountSelectCreateLocationActivity:
    BaseBindingActivity<SalaryAccountEditViewModel, SettingsActivityEditSalarySelectAccountLocationBinding>() {


    override fun initViews() {
        // Results arrive asynchronously through locationsLive, observed in initObserver.
        mViewModel.fetchLocations()
    }

    override fun getLayoutResId(): Int {
        return com.obvalia.wallet.R.layout.settings_activity_edit_salary_select_account_location
    }

    override fun initObserver() {
        mViewModel.locationsLive.observe(this) {
            populateAdapter(this, it)
        }
    }

    private fun populateAdapter(activity: SettingsEditSalaryAccountSelectCreateLocationActivity, list: ArrayList<AccountCreateLocation>?) {
        activity.mBindingView.listView.adapter =
            AccountLocationAdapter(activity, mViewModel.locationsLive.value)
    }

    override fun registerListeners() {

    }

    /**
     * Row data comes from items by position; a null items list reports zero rows.
     */
    private inner class AccountLocationAdapter(private val context: Context, private var items: ArrayList<AccountCreateLocation>?): BaseAdapter() {

        private inner class ViewHolder {
            var textView: TextView? = null // 显示内容
        }

        override fun getCount(): Int {
            return items?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            // Unlike getCount, this throws if items is null; it is safe in practice only because
            // getView is called for positions below getCount, which is zero in that case.
            return items!![position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Recycled rows keep their ViewHolder in the view tag, so only a newly inflated row pays
         * for findViewById.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewHolder:ViewHolder
            val view: View = if (convertView == null) {
                viewHolder = ViewHolder()
                var view: View =
                    LayoutInflater.from(context).inflate(com.obvalia.wallet.R.layout.settings_item_salary_select, null)

                viewHolder.textView = view.findViewById(com.obvalia.wallet.R.id.tv_item_name)
                view.tag = viewHolder

                view
            } else {
                viewHolder = convertView.tag as ViewHolder
                convertView
            }

            val item = getItem(position) as AccountCreateLocation
            viewHolder.textView?.text = item.countryName()

            // The listener is replaced on every bind, so a recycled row never returns the location
            // it showed before.
            viewHolder.textView?.setOnClickListener{
                onLocationClick(item, this@SettingsEditSalaryAccountSelectCreateLocationActivity,it)
            }

            return view
        }

        /**
         * Callers read the chosen location from the "account_create_location" extra; leaving by
         * back gives the default canceled result.
         */
        private fun onLocationClick(item: AccountCreateLocation, acitivity: SettingsEditSalaryAccountSelectCreateLocationActivity, view: View) {
            val intent = Intent()
            intent.putExtra("account_create_location", item)
            acitivity.setResult(Activity.RESULT_OK, intent)
            acitivity.finish()
        }

    }
}
