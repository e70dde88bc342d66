/*
 * Runs the screen where a salary payout account is edited: the user picks an account location, and
 * the screen shows the matching form fragment in one container. Five lateinit view models are
 * created in initViewModel; initObserver binds their LiveData to views, click listeners call into
 * them, and onActivityResult feeds picker results back to them. The location path runs from the
 * location tap through a phone check and loadLocations, to the picker under 1006, then
 * selectLocation, then the selectedLocation observer and showFragmentForStep. Results under 1004
 * or 1005 reload the saved account, and once it holds an account number the screen opens the
 * account view and finishes.
 */
package cn.obvalia.talk.module.my.salary

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.databinding.DataBindingUtil
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.CommonAlertDialog
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.SalaryAccountEditBinding
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.my.salary.model.AccountCreateLocation
import cn.obvalia.talk.module.my.salary.model.Bank
import cn.obvalia.talk.module.my.salary.model.City
import cn.obvalia.talk.module.my.salary.model.Province
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountAirwallexViewModel
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountBankViewModel
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountEditViewModel
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountPayonnerViewModel
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountViewViewModel
import cn.obvalia.talk.module.my.wallet.model.WalletAccount
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.web.WebParams
import com.obvalia.talk.baseui.activity.BaseActivity
import com.obvalia.talk.baseui.web.RendaVelAppUrlSuffix
import com.obvalia.talk.baseui.web.WebNavigator
import com.obvalia.talk.baseui.utils.BackgroundDrawable
import com.obvalia.talk.baseui.utils.SpanUtils
import com.obvalia.talk.baseui.utils.ThemeHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.callback.LifecycleCallback
import org.json.JSONObject
import java.util.Locale

@Route(path = "/talk/setting/salary/account/edit", name = "编辑老师收款账号")
class SettingsEditSalaryAccountActivity : BaseActivity(), LifecycleCallback {

    /**
     * Assigned in bindDataViews; every observer and listener reads views through it, so reading it
     * before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var dataBindingView: SalaryAccountEditBinding

    /**
     * All five are assigned in initViewModel. The edit model drives the location flow, the bank
     * model holds agreement and form values, and the view model loads the saved account.
     */
    private lateinit var salaryAccountEditViewModel: SalaryAccountEditViewModel
    private lateinit var salaryAccountViewViewModel: SalaryAccountViewViewModel
    private lateinit var salaryAccountPayonnerViewModel: SalaryAccountPayonnerViewModel
    private lateinit var salaryAccountBankViewModel: SalaryAccountBankViewModel
    private lateinit var salaryAccountAirwallexViewModel: SalaryAccountAirwallexViewModel
    @JvmField
    @Autowired(name = "editMode", desc = "是否对已有账号进行覆盖，默认否(没有已设置账号)")
    var isEditMode = false

    override fun bindDataViews() {
        dataBindingView = DataBindingUtil.setContentView(this, R.layout.settings_activity_edit_salary_account)
    }

    /**
     * Injection runs first so that the edit model gets the intent value, not the default;
     * salaryAccountEditViewModel must already exist, or the lateinit read throws.
     */
    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        salaryAccountEditViewModel.setEditing(isEditMode)
        return super.initData()
    }

    override fun initViewModel() {
        salaryAccountPayonnerViewModel = RendaVelViewModel.create(this.application, this, SalaryAccountPayonnerViewModel::class.java)
        salaryAccountEditViewModel = RendaVelViewModel.create(this.application, this, SalaryAccountEditViewModel::class.java)
        salaryAccountBankViewModel = RendaVelViewModel.create(this.application, this, SalaryAccountBankViewModel::class.java)
        salaryAccountAirwallexViewModel = RendaVelViewModel.create(this.application, this, SalaryAccountAirwallexViewModel::class.java)
        salaryAccountViewViewModel = RendaVelViewModel.create(this.application, this, SalaryAccountViewViewModel::class.java)
    }

    override fun initObserver() {
        salaryAccountEditViewModel.locations.observe(this, Observer {
            // The picker opens only for a non-empty list; a null or empty list keeps the user
            // here. Its result returns under request 1006.
            if (it != null && it.isNotEmpty()) {
                ARouter.getInstance().build("/talk/setting/salary/account/selectlocation")
                        .navigation(this, 1006)
            }
        })
        // Fires once a location comes back under 1006: it shows the location's name and currency
        // and swaps in the form for its step. A null value changes nothing.
        salaryAccountEditViewModel.selectedLocation.observe(this, Observer {
            if (it != null) {
                dataBindingView.tvAccountLocation.text = it.locationName
                dataBindingView.tvCurrency.text = it.currency
                showFragmentForStep(it.getStep())
            }
        })

        // The panel and its mask react only once a location is selected. True shows both, false
        // hides both, and null does nothing.
        salaryAccountBankViewModel.agreementChecked.observe(this, Observer {
            if (it != null && salaryAccountEditViewModel.selectedLocation.value != null) {
                if (it) {
                    dataBindingView.viewMask.visibility = View.VISIBLE
                    dataBindingView.rlBankAgreementPanel.visibility = View.VISIBLE
                } else {
                    dataBindingView.viewMask.visibility = View.GONE
                    dataBindingView.rlBankAgreementPanel.visibility = View.GONE
                }
            }
        })

        // When agreed, the row shows the agreed label with no drawable; otherwise it clears the
        // text and shows the change_page drawable at the end.
        salaryAccountBankViewModel.onlinePayAgreed.observe(this, Observer {
            if (it != null) {
                if (it) {
                    dataBindingView.tvOnlinePayAgreement.text = getString(R.string.agreed)
                    dataBindingView.tvOnlinePayAgreement.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    dataBindingView.tvOnlinePayAgreement.text = ""
                    dataBindingView.tvOnlinePayAgreement.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.change_page, 0)
                }
            }
        })

        // Same two states as the online pay row above, applied to the second agreement row.
        salaryAccountBankViewModel.eastMoneyAgreed.observe(this, Observer {
            if (it != null) {
                if (it) {
                    dataBindingView.tvEastmoneyAgreement.text = getString(R.string.agreed)
                    dataBindingView.tvEastmoneyAgreement.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    dataBindingView.tvEastmoneyAgreement.text = ""
                    dataBindingView.tvEastmoneyAgreement.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.change_page, 0)
                }
            }
        })

        // A null or empty URL is ignored; any other URL opens in the web page with default
        // WebParams.
        salaryAccountBankViewModel.contractUrl.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                WebNavigator.openUrl(this, it, WebParams())
            }
        })

        // Only true shows the title, the row and the divider; false and null both hide all three.
        salaryAccountBankViewModel.eastMoneyRequired.observe(this, Observer {
            if (it == true) {
                dataBindingView.tvEastmoneyAgreementTitle.visibility = View.VISIBLE
                dataBindingView.tvEastmoneyAgreement.visibility = View.VISIBLE
                dataBindingView.viewEastmoneyDivider.visibility = View.VISIBLE
            } else {
                dataBindingView.tvEastmoneyAgreementTitle.visibility = View.GONE
                dataBindingView.tvEastmoneyAgreement.visibility = View.GONE
                dataBindingView.viewEastmoneyDivider.visibility = View.GONE
            }
        })
    }

    override fun initViews() {
        // Gives the agreement panel a background in the theme's primary colour with a radius of
        // 24.
        BackgroundDrawable(dataBindingView.rlBankAgreementPanel)
                .setColor(ThemeHelper.primaryColor())
                .setCornerRadius(24F)
                .setRadius(24F)
                .build()

        // The rule text is put into the title and then searched for, so only that part is
        // coloured. For example, title "Read %s" with rule text "rules" gives "Read rules", with
        // start 4 and length 5.
        val ruleText = getString(R.string.settings_salary_account_airwallex_rule_url)
        val airwallexRule = getString(R.string.settings_salary_account_airwallex_rule_url_title, ruleText)
        dataBindingView.tvAirwallexRuleUrl.text = SpanUtils.SpanBuilder.colorSpan(airwallexRule.indexOf(ruleText), ruleText.length,
                airwallexRule, ResourceUtils.getColor(this, R.color.c_32d1ff))
    }

    override fun registerListeners() {
        dataBindingView.tvAirwallexRuleUrl.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.record(view)
                WebNavigator.open(this@SettingsEditSalaryAccountActivity, "https://www.airwallex.com/guides/payout")
            }
        })

        dataBindingView.tvAccountLocation.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.record(view)
                // Locations load only when a phone is bound. Otherwise a dialog asks first, and OK
                // opens the country picker under 1007, whose result sets the country and then
                // loads locations.
                if (salaryAccountEditViewModel.isPhoneBound()) {
                    salaryAccountEditViewModel.loadLocations()
                } else {
                    val dialog = CommonAlertDialog.show(getString(R.string.settings_salary_account_country_check_msg), this@SettingsEditSalaryAccountActivity, object : CommonAlertDialog.AlertDialogListener {
                        override fun onAlertDlgClicked(ok: Boolean) {
                            if (ok) {
                                ARouter.getInstance().build("/base/activity/select/country")
                                        .navigation(activity, 1007)
                            }
                        }
                    })
                    // The ?. calls are skipped when show returns null; setCancelable(false) stops
                    // back presses and outside taps from closing the dialog, so the user must
                    // press a button.
                    dialog?.setCancelable(false)
                    dialog?.setConfirmText(getString(R.string.settings_salary_account_country_check_confirm))
                }
            }
        })
        dataBindingView.ivCloseBankAgreement.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.record(view)
                // Setting the agreement to false makes the agreementChecked observer hide both the
                // panel and the mask.
                salaryAccountBankViewModel.updateAgreement(false)
            }
        })

        dataBindingView.tvEastmoneyAgreementTitle.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.record(view)
                // Any non-empty URL that later reaches contractUrl is opened by its observer in
                // initObserver.
                salaryAccountBankViewModel.requestContract(this@SettingsEditSalaryAccountActivity)
            }
        })

        dataBindingView.btnYzfSubmit.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.record(view)
                // Stores the identity number and the account phone as a JSON string under
                // yzf_info, then opens the agreement page. apply updates the preferences in memory
                // at once and writes them to disk in the background.
                val yzfJson = JSONObject()
                yzfJson.put("pid", salaryAccountBankViewModel.getIdentityNum())
                yzfJson.put("tel", AppInstances.getAccount().phone)
                AppInstances.getSharedPreferences().edit().putString("yzf_info", yzfJson.toString()).apply()
                WebNavigator.openUrl(this@SettingsEditSalaryAccountActivity, RendaVelAppUrlSuffix.kYunZhiFuAgreement.value(), WebParams())
            }
        })

        // The mask's listener only records the tap, so taps on the mask are consumed and don't
        // reach the views beneath it while the panel is open.
        dataBindingView.viewMask.setOnClickListener(AutoClickListener)
    }

    /**
     * A single object instance does the job because the listener keeps no state.
     */
    private object AutoClickListener : View.OnClickListener {
        @AutoClick
        override fun onClick(view: View) {
            AutoClickHelper.record(view)
            // ignore
        }
    }

    /**
     * Maps a location step to its form. Step 1 also shows the rule link, and steps 2 and 3 hide
     * it. Any other step leaves the fragment and the link as they are. replace drops the fragment
     * the container held, so picking another location swaps the form.
     */
    private fun showFragmentForStep(step: Int) {
        when (step) {
            1 -> {
                dataBindingView.tvAirwallexRuleUrl.visibility = View.VISIBLE
                val transaction = supportFragmentManager.beginTransaction()
                // The cast needs each route to resolve to a Fragment; if it resolves to anything
                // else, or to null, the cast throws.
                val fragment = ARouter.getInstance().build("/talk/setting/salary/account/edit/airwallex").navigation() as Fragment
                transaction.replace(dataBindingView.flFragmentContainer.id, fragment)
                transaction.commit()
            }
            2 -> {
                dataBindingView.tvAirwallexRuleUrl.visibility = View.GONE
                val transaction = supportFragmentManager.beginTransaction()
                val fragment = ARouter.getInstance().build("/talk/setting/salary/account/edit/bank").navigation() as Fragment
                transaction.replace(dataBindingView.flFragmentContainer.id, fragment)
                transaction.commit()
            }
            3 -> {
                dataBindingView.tvAirwallexRuleUrl.visibility = View.GONE
                val transaction = supportFragmentManager.beginTransaction()
                val fragment = ARouter.getInstance().build("/talk/setting/salary/account/edit/payonner").navigation() as Fragment
                transaction.replace(dataBindingView.flFragmentContainer.id, fragment)
                transaction.commit()
            }
        }
    }

    /**
     * Requests 1004 and 1005 are handled whatever the result code; every other request is handled
     * only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Once an account has been loaded, switch to the account view and close this screen
        if (requestCode == 1005 || requestCode == 1004) {
            // The observer is attached before loadAccount. It acts only on a non-empty account
            // number, then removes every observer this activity holds on that LiveData, so
            // navigation and finish happen once.
            salaryAccountViewViewModel.withdrawAccountLiveData
                    .observe(
                            this,
                            Observer {wallAccount: WalletAccount?->
                                if (!wallAccount?.account.isNullOrEmpty()) {
                                    salaryAccountViewViewModel.withdrawAccountLiveData.removeObservers(this)
                                    ARouter.getInstance().build("/talk/setting/salary/account/view").navigation()
                                    finish()
                                }
                            }
                    )
            salaryAccountViewViewModel.loadAccount(this)
            // Returning here keeps 1004 and 1005 out of the RESULT_OK branch below.
            return
        }

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1000 -> {
                    // as? gives null for a missing extra or one of another type, and null skips
                    // the update.
                    val bank = data?.getSerializableExtra("bank") as? Bank
                    if (bank != null) {
                        salaryAccountBankViewModel.setBankName(bank.name)
                    }
                }

                1001 -> {
                    val province = data?.getSerializableExtra("province") as? Province
                    val city = data?.getSerializableExtra("city") as? City
                    // Both parts are required. For province "A" and city "B", the stored city is
                    // "A_B".
                    if (province != null && city != null) {
                        salaryAccountBankViewModel.setBankCity(String.format(
                                Locale.getDefault(), "%s%s%s", province.name, "_", city.name
                        ))
                    }
                }

                1002 -> {
                    // A null intent and a missing extra both give 0, and only positive certificate
                    // types are stored.
                    val certificate = data?.getIntExtra("certificate", 0) ?: 0
                    if (certificate > 0) {
                        salaryAccountBankViewModel.setCertificateType(certificate)
                    }
                }

                1003 -> {
                    // The value is null when no intent or no extra comes back, and it goes to
                    // setNationality as it is.
                    val country = data?.getStringExtra("country")
                    salaryAccountBankViewModel.setNationality(country)
                }

                1006 -> {
                    val location = data?.getSerializableExtra("account_create_location")
                    // The is check also rejects an extra of another type.
                    if (location != null && location is AccountCreateLocation) {
                        salaryAccountEditViewModel.selectLocation(location)
                    }
                }

                1007 -> {
                    // A missing country becomes empty and is skipped. Otherwise locations reload
                    // in the callback after the country update, which resumes the flow started by
                    // the location tap.
                    val country = data?.getStringExtra("country") ?: ""
                    if (!TextUtils.isEmpty(country)) {
                        salaryAccountEditViewModel.updateCountry(country) {
                            salaryAccountEditViewModel.loadLocations()
                        }
                    }
                }
            }
        }
    }
}
