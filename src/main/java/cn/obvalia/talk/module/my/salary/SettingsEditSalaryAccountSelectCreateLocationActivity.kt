/*
 * Lets the user pick the location where a salary bank account was opened, and returns that choice
 * to the caller. initViewModel creates the view model, initObserver watches its location list, and
 * initViews asks it to load. Each list update installs a new AccountLocationAdapter on the bound
 * list view. Tapping a row puts that AccountCreateLocation into the result under
 * account_create_location, sets RESULT_OK and closes the screen, so the caller reads the choice
 * from its activity result.
 */
package cn.obvalia.talk.module.my.salary

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.SalaryAccountEditBinding
import cn.obvalia.talk.module.my.salary.model.AccountCreateLocation
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountEditViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.talk.baseui.activity.BaseActivity
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import java.io.Serializable

@Route(path = "/talk/setting/salary/account/selectlocation", name = "选择银行开户地")
class SettingsEditSalaryAccountSelectCreateLocationActivity : BaseActivity() {

    private lateinit var salaryAccountEditViewModel: SalaryAccountEditViewModel
    private var binding: SalaryAccountEditBinding? = null

    override fun bindDataViews() {
        binding = DataBindingUtil.setContentView<SalaryAccountEditBinding>(this, R.layout.settings_activity_edit_salary_select_account_location)
    }

    override fun initViewModel() {
        salaryAccountEditViewModel = RendaVelViewModel.createViewModel(application, this, SalaryAccountEditViewModel::class.java)
    }

    override fun initObserver() {
        salaryAccountEditViewModel.locations.observe(this, object : Observer<ArrayList<AccountCreateLocation>> {
            override fun onChanged(it: ArrayList<AccountCreateLocation>?) {
                // A new adapter is built on every emission from the LiveData's current value, not
                // from the parameter. A null list gives an empty adapter, because getCount treats
                // null as zero.
                binding?.balanceView?.adapter = AccountLocationAdapter(this@SettingsEditSalaryAccountSelectCreateLocationActivity, salaryAccountEditViewModel.locations.value)
            }
        })
    }

    override fun initViews() {
        // This only starts the load. Rows appear once the observer set up in initObserver receives
        // the list.
        salaryAccountEditViewModel.loadLocations()
    }

    override fun registerListeners() {
    }

    private inner class AccountLocationAdapter(private val mContext: Context, private var mLocations: ArrayList<AccountCreateLocation>?) : BaseAdapter() {

        override fun getCount(): Int {
            return if (null == mLocations) 0 else mLocations!!.size
        }

        override fun getItem(position: Int): Any {
            // The non-null assertion holds for every position the list view requests, because
            // getCount returns zero while the list is null.
            return mLocations!![position]
        }

        override fun getItemId(position: Int): Long {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            // A recycled row keeps its ViewHolder in the tag, so only newly inflated rows look up
            // the text view.
            if (null == view) {
                view = LayoutInflater.from(mContext).inflate(R.layout.view_item_country, null)
                val holder = ViewHolder()
                holder.textView = view!!.findViewById<View>(R.id.text_country) as TextView
                view.tag = holder
            }

            val holder = view.tag as ViewHolder

            val location = getItem(position) as AccountCreateLocation

            holder.textView!!.text = location.name

            // The listener is set on every bind, not only when a row is inflated. That way a
            // recycled row returns the location it now shows, not one from an earlier position.
            holder.textView?.setOnClickListener(object : View.OnClickListener {
                @AutoClick
                override fun onClick(v: View) {
                    AutoClickHelper.recordClick(v)
                    val data = Intent()
                    data.putExtra("account_create_location", location as Serializable)
                    // The caller must start this screen for a result in order to receive the
                    // chosen location. The extra is put as Serializable, so the cast throws if the
                    // model does not implement it.
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            })

            return view
        }

        private inner class ViewHolder {
            var textView: TextView? = null
        }
    }
}
