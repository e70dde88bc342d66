/*
 * Lets the user pick a salary-account platform from a list and hands the choice back to the
 * calling screen as an activity result. initViews asks the view model to fetch platforms, and
 * initObserver rebuilds the adapter each time platformsLive emits. A non-empty list gets one extra
 * row with id -1 appended, which the adapter styles and handles apart from real platforms. Tapping
 * a real platform row puts the AccountPlatform in the result intent under "account_platform", sets
 * RESULT_OK and finishes the activity.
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
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.utils.extension.setPaddingBottom
import com.obvalia.utils.extension.setPaddingTop
import com.obvalia.utils.extension.setTextColorRes
import com.obvalia.wallet.databinding.SettingsActivityEditSalarySelectAccountPlatformBinding
import com.obvalia.wallet.salary.model.AccountPlatform
import com.obvalia.wallet.salary.viewmodel.SalaryAccountEditViewModel

@Route(
    path = "/wallet/salary/account/selectplatform",
    name = "选择收款平台"
)
class SettingsEditSalaryAccountSelectAccountPlatformActivity :
    BaseBindingActivity<SalaryAccountEditViewModel, SettingsActivityEditSalarySelectAccountPlatformBinding>() {

    override fun initViews() {
        // The list arrives later through platformsLive rather than as a return value, so nothing
        // is shown until the observer set up in initObserver fires.
        mViewModel.fetchPlatformList()
    }

    override fun getLayoutResId(): Int {
        return com.obvalia.wallet.R.layout.settings_activity_edit_salary_select_account_platform
    }

    override fun initObserver() {
        mViewModel.platformsLive.observe(this){
            // Each emission builds a brand-new adapter, so the list view is never updated in place
            // and always shows the latest list.
            populateAdapter(this, it)
        }
    }

    /**
     * A null or empty list gets no extra row and yields an adapter with a count of zero; for
     * example, two fetched platforms become three rows, the last with id -1.
     */
    private fun populateAdapter(activity: SettingsEditSalaryAccountSelectAccountPlatformActivity, list:  ArrayList<AccountPlatform>?) {
        // a non-empty list gets an extra entry with id -1 appended
        if (!list.isNullOrEmpty()) {
            list.add(
                AccountPlatform(
                    getString(com.obvalia.wallet.R.string.account_platform_extra_entry),
                    -1,
                    ""
                )
            )
        }
        activity.mBindingView.listView.adapter =
            AccountPlatformAdapter(activity, list)
    }

    override fun registerListeners() {}

    /**
     * Row data comes from items by position; a null items list reports zero rows instead of
     * failing.
     */
    private inner class AccountPlatformAdapter(private val context: Context, private var items: ArrayList<AccountPlatform>?): BaseAdapter() {

        private inner class ViewHolder {
            var textView: TextView? = null // 显示内容
        }

        override fun getCount(): Int {
            return items?.size ?: 0
        }

        override fun getItem(position: Int): AccountPlatform? {
            // Returns null only when items is null; an out-of-range position throws from
            // ArrayList.get.
            return items?.get(position)
        }

        override fun getItemId(position: Int): Long {
            return 0L
        }

        /**
         * Rows are recycled: a row is inflated only when convertView is null, and its ViewHolder
         * is stored in the view tag so reused rows skip findViewById.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewHolder: ViewHolder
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

            // The !! relies on getView being called only for positions below getCount, which is
            // zero when items is null.
            val item = getItem(position)!!
            viewHolder.textView?.text = item.platformName

            if (item.platformId == -1) { // the appended extra entry
                // Because rows are recycled, both branches set the same properties (padding,
                // height, drawable, text color, click listener); dropping one from either branch
                // would let the extra row's look or click handling leak onto a real platform row,
                // or the reverse.
                val padding = ResourcesUtils.getDimension(this@SettingsEditSalaryAccountSelectAccountPlatformActivity, com.obvalia.wallet.R.dimen.account_platform_extra_padding).toInt()
                viewHolder.textView?.setPaddingTop(padding)
                viewHolder.textView?.setPaddingBottom(padding)
                // The extra row wraps its content so the added padding shows, while real rows use
                // the fixed item height set below.
                viewHolder.textView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                viewHolder.textView?.setCompoundDrawablesRelativeWithIntrinsicBounds(com.obvalia.wallet.R.drawable.ic_account_platform_extra, 0, 0, 0)
                viewHolder.textView?.setTextColorRes(com.obvalia.wallet.R.color.account_platform_extra_text)

                viewHolder.textView?.setOnClickListener{
                    onPlaceholderClick(it)
                }
            } else {
                viewHolder.textView?.setPaddingTop(0)
                viewHolder.textView?.setPaddingBottom(0)
                // The dimension is truncated by toInt, so a fractional pixel height is rounded
                // down.
                viewHolder.textView?.layoutParams?.height = ResourcesUtils.getDimension(this@SettingsEditSalaryAccountSelectAccountPlatformActivity, com.obvalia.wallet.R.dimen.account_platform_item_height).toInt()
                viewHolder.textView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                viewHolder.textView?.setTextColorRes(com.obvalia.wallet.R.color.account_platform_text)
                viewHolder.textView?.setOnClickListener{
                    onPlatformClick(item, this@SettingsEditSalaryAccountSelectAccountPlatformActivity,it)
                }
            }

            return view
        }

        /**
         * Callers read the chosen platform from the "account_platform" extra; the result is only
         * set here, so backing out leaves the default canceled result.
         */
        private fun onPlatformClick(item: AccountPlatform, acitivity: SettingsEditSalaryAccountSelectAccountPlatformActivity, view: View) {
            val intent = Intent()
            intent.putExtra("account_platform", item)
            acitivity.setResult(Activity.RESULT_OK, intent)
            acitivity.finish()
        }

        private fun onPlaceholderClick(view: View) {
            // nothing
        }
    }

}
