/*
 * Hosts the screen for adding or replacing a salary payout account. The user picks a payout
 * platform, and the activity swaps in a fragment for that platform and shows or hides the bank
 * field rows. Three view models work together: SalaryAccountEditViewModel holds the chosen
 * platform and the edit flag, and SalaryAccountBankViewModel receives picker results (bank,
 * region, identity, photos, country) and drives the agreement panel. SalaryAccountViewModel is
 * watched after returning from sign-up screens to decide when to jump to the account view. The
 * router injects isEditMode in initData before it is copied into mViewModel.editing.
 */
package com.obvalia.wallet.salary

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.utils.LocalPictureSelectUtils
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.CommonViewOutlineProvider
import com.obvalia.talk.baseui.utils.OutLiner
import com.obvalia.utils.storage.AppKeyValueStore
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsActivityEditSalaryAccountBinding
import com.obvalia.wallet.salary.model.AccountPlatform
import com.obvalia.wallet.salary.model.Bank
import com.obvalia.wallet.salary.model.City
import com.obvalia.wallet.salary.model.Province
import com.obvalia.wallet.salary.model.identity.IdentityDataManager
import com.obvalia.wallet.salary.viewmodel.SalaryAccountBankViewModel
import com.obvalia.wallet.salary.viewmodel.SalaryAccountEditViewModel
import com.obvalia.wallet.viewmodel.SalaryAccountViewModel
import java.util.Locale
import org.json.JSONObject

/**
 * 增加、编辑收款账号Activity
 */
@Route(path = "/wallet/salary/account/edit", name = "编辑老师收款账号")
class SettingsEditSalaryAccountActivity :
    BaseBindingActivity<SalaryAccountEditViewModel, SettingsActivityEditSalaryAccountBinding>() {

    /**
     * Filled by ARouter from the "editMode" extra when inject runs; it stays false if the extra is
     * absent.
     */
    @Autowired(name = "editMode", desc = "是否对已有账号进行覆盖，默认否(没有已设置账号)")
    @JvmField
    var isEditMode: Boolean = false

    /**
     * Both are lateinit and only assigned in initObserver, so onActivityResult and the click
     * listeners throw UninitializedPropertyAccessException if they run before that.
     */
    private lateinit var salaryAccountBankViewModel: SalaryAccountBankViewModel
    private lateinit var salaryAccountViewViewModel: SalaryAccountViewModel

    override fun getLayoutResId(): Int {
        return R.layout.settings_activity_edit_salary_account
    }

    override fun initData(): Boolean {
        // Must run before the next lines, otherwise editing would always receive the default
        // false.
        ARouter.getInstance().inject(this)
        // Initialises IdentityDataManager with a no-op callback; the 1002 result branch later
        // reads its identity names and data.
        IdentityDataManager.init { }
        mViewModel.editing = isEditMode
        return super.initData()
    }

    override fun initObserver() {
        // Platform 3 shows the six field rows and other platforms hide them, then the label and
        // fragment container follow the choice. For example, choosing platform 2 hides the rows,
        // loads its fragment and also opens a web view.
        mViewModel.selectedPlatformLive.observe(this) {
            if (it.platformId == 3) {
                setFieldsVisibility(View.VISIBLE)
            } else {
                setFieldsVisibility(View.GONE);
            }
            mBindingView.tvPlatformName.text = it.platformName
            loadFragmentForPlatform(it.platformId)
        }

        salaryAccountBankViewModel = RendaVelViewModel.get(
            application,
            this,
            SalaryAccountBankViewModel::class.java,
            this
        )

        salaryAccountViewViewModel = RendaVelViewModel.get(
            application,
            this,
            SalaryAccountViewModel::class.java,
            this
        )

        // 监听服务协议是否勾选
        salaryAccountBankViewModel.checkedState.observe(this) {
            // Agreement state is ignored until a platform has been chosen, so the panel cannot
            // appear before a selection.
            if (it == null || mViewModel.selectedPlatformLive.value == null) {
                return@observe
            }

            // The tip overlay and the bottom panel are always shown or hidden together.
            if (it) {
                mBindingView.bankAgreementTip.visibility = View.VISIBLE
                mBindingView.rlBankAgreementPanel.visibility = View.VISIBLE
            } else {
                mBindingView.bankAgreementTip.visibility = View.GONE
                mBindingView.rlBankAgreementPanel.visibility = View.GONE
            }
        }

        //  监听是否签约
        salaryAccountBankViewModel.onlinePayAgreed.observe(this) {
            if (it == null)
                return@observe
            // When agreed, the label shows the agreed text with no drawable; otherwise the text is
            // cleared and only a right-side icon is shown.
            if (it) {
                mBindingView.tvActionText.text = getString(R.string.online_pay_agreed)
                mBindingView.tvActionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                mBindingView.tvActionText.text = ""
                mBindingView.tvActionText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.action_text_icon,
                    0
                )
            }
        }

        //  监听是否已经申请过
        salaryAccountBankViewModel.pendingData.observe(this) {
            // TextUtils.isEmpty is true for null as well, so the !! below only ever sees a
            // non-empty URL.
            if (TextUtils.isEmpty(it)) {
                return@observe
            }

            RouterConstants.openWebUrl(this, it!!, Param())
        }
    }

    override fun initViews() {
        setFieldsVisibility(View.GONE)
        // Gives the agreement panel an extended-bottom outline with a 24dp radius and 24dp
        // elevation.
        OutLiner(mBindingView.rlBankAgreementPanel)
            .setShape(CommonViewOutlineProvider.getExtendBottomShape())
            .setRadiusDp(24F)
            .setElevationDp(24F)
            .createOutlineProvider()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Requests 1004, 1005 and 1006 are handled whatever the resultCode is; every other request
        // code is handled only on RESULT_OK.
        when (requestCode) {
            1004 -> {
                // Once an account with a non-empty accountTypeName is observed (immediately if one
                // is already held), the observer removes itself, opens the account view and closes
                // this screen. Otherwise the screen stays open.
                salaryAccountViewViewModel.account.observe(this@SettingsEditSalaryAccountActivity) {
                    if (!TextUtils.isEmpty(it?.accountTypeName)) {
                        salaryAccountViewViewModel.account.removeObservers(this@SettingsEditSalaryAccountActivity)
                        ARouter.getInstance().build("/wallet/salary/account/view").navigation()
                        finish()
                    }
                }
            }

            // Same flow as 1004; 1006 is the request code used when the web view is launched for
            // platform 2.
            1005, 1006 -> {
                salaryAccountViewViewModel.account.observe(this@SettingsEditSalaryAccountActivity) {
                    if (!TextUtils.isEmpty(it?.accountTypeName)) {
                        salaryAccountViewViewModel.account.removeObservers(this@SettingsEditSalaryAccountActivity)
                        ARouter.getInstance().build("/wallet/salary/account/view").navigation()
                        finish()
                    }
                }
            }

            else -> {
                if (resultCode == Activity.RESULT_OK) {
                    when (requestCode) {
                        1002 -> {
                            // A missing extra becomes -1 and fails the range check. For example,
                            // index 1 with three identity names selects names[1], and its data is
                            // passed on only if it is non-null.
                            val certIndex = data?.getIntExtra("certificate", -1) ?: -1
                            if (certIndex >= 0 && certIndex < IdentityDataManager.getIdentityNames().size) {
                                val identityType = IdentityDataManager.getIdentityNames()[certIndex]
                                IdentityDataManager.getIdentityData(identityType)?.let {
                                    salaryAccountBankViewModel.setIdentityData(it)
                                }
                            }
                        }

                        1001 -> {
                            val province = data?.getSerializableExtra("province") as? Province
                            val city = data?.getSerializableExtra("city") as? City
                            if (province != null && city != null) {
                                // Both values are required. Province "Guangdong" and city
                                // "Shenzhen" give the region string "Guangdong_Shenzhen".
                                salaryAccountBankViewModel.setRegion(String.format(
                                    Locale.getDefault(), "%s%s%s",
                                    province.name, "_", city.name
                                ))
                            }
                        }

                        1000 -> {
                            val bank = data?.getSerializableExtra("bank") as? Bank
                            if (bank != null) {
                                salaryAccountBankViewModel.setBankName(bank.name)
                            }
                        }

                        // Photo picker result; it is ignored unless the local picker is in use,
                        // and the picked items are copied into a new ArrayList.
                        123123 -> {
                            if (LocalPictureSelectUtils.shouldUseLocalPicker()) {
                                LocalPictureSelectUtils.handlePickResult(this, data) {
                                    salaryAccountBankViewModel.setPhotos(ArrayList(it))
                                }
                            }
                        }

                        1003 -> {
                            val country = data?.getStringExtra("country")
                            // The country may be null and is passed through unchanged.
                            salaryAccountBankViewModel.setCountryCode(country)
                        }

                        1007 -> {
                            // This local data shadows the Intent parameter; only an
                            // AccountPlatform instance is forwarded to mViewModel.selectPlatform.
                            val data = data?.getSerializableExtra("account_platform")
                            if (data is AccountPlatform) {
                                mViewModel.selectPlatform(data)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun registerListeners() {
        mBindingView.tvPlatformName.setOnClickListener {
            // The chosen platform comes back through onActivityResult as request 1007.
            ARouter.getInstance().build("/wallet/salary/account/selectplatform")
                .navigation(
                    this,
                    1007
                )
        }

        mBindingView.ivAgreementToggle.setOnClickListener {
            // This toggle only ever passes false; it never checks the agreement.
            salaryAccountBankViewModel.setAgreementChecked(false)
        }

        mBindingView.tvAgreement.setOnClickListener {
            // The identity number and the account phone are stored as JSON under "yzf_info" before
            // the agreement page opens.
            val jsonObject = JSONObject()
            jsonObject.put("pid", salaryAccountBankViewModel.identityNum)
            jsonObject.put("tel", AccountImpl.getImpl().phone)
            AppKeyValueStore.putString("yzf_info", jsonObject.toString())
            // Query values are URL encoded before they are appended to the query.
            val url = RendaVelAppUrlSuffix.kYunZhiFuAgreement.buildUrl() + "?" +
                    "realname=" + Uri.encode(salaryAccountBankViewModel.accountName.toString()) +
                    "&idcard=" + Uri.encode(salaryAccountBankViewModel.identityNum.toString()) +
                    "&idtype=" + Uri.encode(salaryAccountBankViewModel.certType.toString())
            // Each value goes through toString(), so a null value is sent as the literal text
            // "null".
            RouterConstants.openWebUrl(this, url, Param())
        }

        // 预防穿透
        mBindingView.bankAgreementTip.setOnClickListener { }
    }

    /**
     * Platform ids other than 1, 2 and 3 leave the fragment container unchanged.
     */
    private fun loadFragmentForPlatform(platformId: Int) {
        when (platformId) {
            3 -> {
                supportFragmentManager.beginTransaction().run {
                    replace(
                        mBindingView.flFragmentContainer.id,
                        ARouter.getInstance().build("/wallet/salary/account/edit/bank")
                            .navigation() as Fragment
                    )
                    commit()
                }
            }

            // The fragment receives the platform URL, which may be null, while the web view below
            // gets "" in that case. The web view's return is handled as request 1006 by the
            // account-watching branch.
            2 -> {
                supportFragmentManager.beginTransaction().run {
                    replace(
                        mBindingView.flFragmentContainer.id,
                        ARouter.getInstance().build("/wallet/salary/account/edit/airwallex")
                            .withString(
                                "url",
                                mViewModel.selectedPlatformLive.value?.platformUrl
                            )
                            .navigation() as Fragment
                    )
                    // Unlike the other two branches, this one commits allowing state loss.
                    commitAllowingStateLoss()
                }
                ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", mViewModel.selectedPlatformLive.value?.platformUrl ?: "")
                    .navigation(this, 1006)
            }

            1 -> {
                supportFragmentManager.beginTransaction().run {
                    replace(
                        mBindingView.flFragmentContainer.id,
                        ARouter.getInstance().build("/wallet/salary/account/edit/payonner")
                            .navigation() as Fragment
                    )
                    commit()
                }
            }
        }
    }

    /**
     * All six rows are switched together; initViews hides them until platform 3 is chosen.
     */
    private fun setFieldsVisibility(visibility: Int) {
        mBindingView.fieldRow1.visibility = visibility
        mBindingView.fieldRow2.visibility = visibility
        mBindingView.fieldRow3.visibility = visibility
        mBindingView.fieldRow4.visibility = visibility
        mBindingView.fieldRow5.visibility = visibility
        mBindingView.fieldRow6.visibility = visibility
    }
}
