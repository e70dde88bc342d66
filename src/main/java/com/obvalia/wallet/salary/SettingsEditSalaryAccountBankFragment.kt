/*
 * Lets the user enter or edit a bank-card salary account. It collects typed values and picker
 * choices, checks them, optionally uploads photos, and submits through SalaryAccountBankViewModel.
 * Picker values and flags live in that view model's LiveData, and the observers in initViews copy
 * them into the views. Each keystroke in the four watched views triggers validate(), which
 * recomputes the flags that decide whether C is shown. A tap on w runs onSubmitClick, which either
 * saves through confirmAndSave and saveAccount or records the typed values with setEditing(true);
 * while the views exist, the fragment also intercepts URLs to record two agreement flags.
 */
package com.obvalia.wallet.salary

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.picture.operation.InnerPhotoOperation
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.constants.RendaVelAppUrlSuffix
import com.belrano.baselogic.fragment.BaseFragment
import com.belrano.baselogic.popup.dialog.SimpleAlert
import com.belrano.baselogic.web.UrlInterceptor
import com.belrano.baselogic.web.UrlInterceptorManager
import com.obvalia.talk.baseservice.picture.EventTypePicture
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.util.SPUtil
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountBankBinding
import com.obvalia.wallet.salary.viewmodel.SalaryAccountBankViewModel
import com.obvalia.wallet.salary.viewmodel.SalaryAccountEditViewModel
import org.json.JSONArray
import java.util.Locale

/**
 * The class implements TextWatcher itself, so one set of callbacks serves all four watched views,
 * and it implements UrlInterceptor so it can consume URLs while registered.
 */
@Route(path = "/wallet/salary/account/edit/bank", name = "编辑收款账号：银行卡")
class SettingsEditSalaryAccountBankFragment : BaseFragment<SettingsFragmentEditSalaryAccountBankBinding>(),
    UrlInterceptor,
    TextWatcher {

    /**
     * These are nullable because initData fills them only when an activity is attached; when they
     * are absent, every ?. call below does nothing.
     */
    private var bankViewModel: SalaryAccountBankViewModel? = null
    private var editViewModel: SalaryAccountEditViewModel? = null
    /**
     * onEventMainThread replaces this adapter's photo list, and onSubmitClick uploads whatever
     * photos it holds.
     */
    private var photoAdapter: InnerPhotoThumbnailEditAdapter? = null

    override fun getLayoutResId(): Int =
        R.layout.settings_fragment_edit_salary_account_bank

    override fun initData(): Boolean {
        // initData returns true even when no activity is attached, and in that case both view
        // models stay null.
        activity?.let { act ->
            bankViewModel = RendaVelViewModel.getViewModel(
                act.application,
                act,
                SalaryAccountBankViewModel::class.java,
                act
            )
            editViewModel = RendaVelViewModel.getViewModel(
                act.application,
                act,
                SalaryAccountEditViewModel::class.java,
                act
            )
        }

        photoAdapter = InnerPhotoThumbnailEditAdapter(activity, null, 9)

        return true
    }

    @SuppressLint("ApplySharedPref")
    override fun initViews() {
        // Two dp are converted to pixels for the current density, and the result is used for both
        // horizontal and vertical spacing.
        val space = AndroidPlatformUtil.dpToPx(2f, activity)
        dataBindingView.B.numColumns = 4
        dataBindingView.B.horizontalSpacing = space
        dataBindingView.B.verticalSpacing = space
        dataBindingView.B.adapter = photoAdapter

        bankViewModel?.bankName?.observe(this) { bank ->
            dataBindingView.D.text = bank
        }

        bankViewModel?.province?.observe(this) { province ->
            dataBindingView.E.text = province
        }

        bankViewModel?.certificate?.observe(this) { certificate ->
            dataBindingView.G.text = certificate
        }

        bankViewModel?.region?.observe(this) { region ->
            dataBindingView.F.text = region
        }

        // A null value is ignored and the current visibility is kept; true hides w and false shows
        // it.
        bankViewModel?.hintHidden?.observe(this) { hidden ->
            if (null == hidden) {
                return@observe
            }
            if (hidden) {
                dataBindingView.w.visibility = View.GONE
            } else {
                dataBindingView.w.visibility = View.VISIBLE
            }
        }

        // Unlike hintHidden, a null value here counts as false and hides H.
        bankViewModel?.showCertificateTip?.observe(this) { show ->
            if (show == true) {
                dataBindingView.H.visibility = View.VISIBLE
            } else {
                dataBindingView.H.visibility = View.GONE
            }
        }

        // isRequired and isLinked both feed the same recomputation, because the visibility of C
        // reads both of them together with isDomestic.
        bankViewModel?.isRequired?.observe(this) {
            if (null == it) {
                return@observe
            }
            refreshSubmitVisibility()
        }

        bankViewModel?.isLinked?.observe(this) {
            if (null == it) {
                return@observe
            }
            refreshSubmitVisibility()
        }

        // validate runs once after all observers are attached, so the first flags are computed
        // before the user types anything.
        bankViewModel?.validate()
        bindListeners()
    }

    private fun refreshSubmitVisibility() {
        // isDomestic为true时需isLinked与isRequired同时成立，否则只看isRequired
        val eastMoney = bankViewModel?.isDomestic?.value ?: false
        val isLinked = bankViewModel?.isLinked?.value ?: false
        val isRequired = bankViewModel?.isRequired?.value ?: false
        val isVisible = if (eastMoney) {
            isLinked && isRequired
        } else {
            isRequired
        }

        if (isVisible) {
            dataBindingView.C.visibility = View.VISIBLE
            bankViewModel?.setEditing(false)
        } else {
            dataBindingView.C.visibility = View.GONE
        }
    }

    fun bindListeners() {
        // Each picker uses its own request code: 1000 for bank, 1001 for province, 1002 for
        // certificate and 1003 for region.
        dataBindingView.D.setOnClickListener { showBankSelect() }
        dataBindingView.E.setOnClickListener { showProvinceSelect() }
        dataBindingView.G.setOnClickListener { showCertificateSelect() }
        dataBindingView.F.setOnClickListener { selectRegion() }

        dataBindingView.A.addTextChangedListener(this)
        dataBindingView.x.addTextChangedListener(this)
        dataBindingView.z.addTextChangedListener(this)
        dataBindingView.y.addTextChangedListener(this)

        dataBindingView.w.setOnClickListener { onSubmitClick() }
        // The interceptor is added here and removed in releaseViews, so interception lasts only
        // while the views exist.
        UrlInterceptorManager.addInterceptor(this)
    }

    override fun onEventMainThread(event: Event) {
        if (event.type == EventTypePicture.kInnerPhotoSelected) {
            // Each selection event replaces the adapter's whole photo list instead of appending to
            // it.
            photoAdapter?.photos = InnerPhotoOperation.toPhotoList(event.data as ArrayList<String>)
        }
    }

    override fun onResume() {
        super.onResume()
        // These fetches run on every resume, including the return from a picker activity, so both
        // lists are requested again each time.
        bankViewModel?.fetchBankList()
        bankViewModel?.fetchCertificateList()
    }

    override fun releaseViews() {
        UrlInterceptorManager.removeInterceptor(this)
    }

    private fun showBankSelect() {
        AccountSelectBankActivity.launchForResult(activity, 1000)
    }

    private fun showProvinceSelect() {
        AccountSelectProvinceActivity.launchForResult(activity, 1001)
    }

    private fun showCertificateSelect() {
        AccountSelectCertificateActivity.launchForResult(activity, 1002)
    }

    private fun selectRegion() {
        // Locale.ROOT keeps the formatted digits ASCII, and the route comes out as
        // /select/region?merge_china=false&request_code=1003.
        val request = String.format(
            Locale.ROOT,
            "/select/region?merge_china=%b&request_code=%d",
            false,
            1003
        )
        RouterConstants.openRoute(activity, request)
    }

    private fun confirmAndSave(
        url: JSONArray?,
        userName: String,
        account: String,
        subBank: String,
        identityNum: String
    ) {
        // The dialog listener and the direct path share this local helper; any status other than
        // kConfirm drops the save.
        fun onConfirmResult(status: SimpleAlert.SimpleAlertStatus) {
            if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                saveAccount(url, userName, account, subBank, identityNum)
            }
        }

        // Confirmation is asked only in edit mode with an attached activity; otherwise, including
        // when the activity is detached, the save runs at once.
        if (true == editViewModel?.isEditMode && null != activity) {
            SimpleAlert.Builder(activity!!)
                .setMessage(getString(R.string.settings_salary_account_edit_tip))
                .setListener { onConfirmResult(it) }
                .show()
        } else {
            saveAccount(url, userName, account, subBank, identityNum)
        }
    }

    private fun onSubmitClick() {
        val userName = dataBindingView.A.text
        val account = dataBindingView.x.text
        val subBank = dataBindingView.z.text
        val identityNum = dataBindingView.y.text

        // The checks run in a fixed order and stop at the first missing value, each with its own
        // toast. For example, an empty name and an empty account show only the name toast.
        if (TextUtils.isEmpty(userName)) {
            RendavelToastUtils.showToast(R.string.salary_account_user_name)
            return
        }

        if (TextUtils.isEmpty(account)) {
            RendavelToastUtils.showToast(R.string.salary_account_title_bankcard)
            return
        }

        val bank = bankViewModel?.bankName?.value
        if (TextUtils.isEmpty(bank)) {
            RendavelToastUtils.showToast(R.string.salary_account_title_bank_name)
            return
        }

        if (TextUtils.isEmpty(subBank)) {
            RendavelToastUtils.showToast(R.string.salary_account_sub_bank)
            return
        }

        val province = bankViewModel?.province?.value
        if (TextUtils.isEmpty(province)) {
            RendavelToastUtils.showToast(R.string.salary_account_title_city_name)
            return
        }

        val certificate = bankViewModel?.certificate?.value
        if (TextUtils.isEmpty(certificate)) {
            RendavelToastUtils.showToast(R.string.salary_account_certificate)
            return
        }

        if (TextUtils.isEmpty(identityNum)) {
            RendavelToastUtils.showToast(R.string.salary_account_certificate_num_tip)
            return
        }

        // Photos are required only when showCertificateTip is true; a null adapter skips this
        // check because the comparison with true fails.
        val needTip = bankViewModel!!.showCertificateTip.value == true
        if (needTip) {
            if (true == photoAdapter?.photos?.isEmpty()) {
                RendavelToastUtils.showToast(R.string.salary_account_certificate_tip)
                return
            }
        }

        val region = bankViewModel!!.region.value
        if (TextUtils.isEmpty(region)) {
            RendavelToastUtils.showToast(R.string.salary_account_country)
            return
        }

        // This is the same rule as refreshSubmitVisibility: isRequired must hold, and isLinked
        // must also hold when isDomestic is true. If the rule fails, the typed name and identity
        // number are stored in the view model and editing mode is switched on instead of
        // submitting.
        val allowSubmit = bankViewModel?.isRequired?.value ?: false
        if (allowSubmit && (bankViewModel!!.isDomestic.value != true || bankViewModel?.isLinked?.value == true)) {
            AndroidPlatformUtil.hideKeyboard(activity)
            // With at least one photo, the save waits for the upload callback and passes on the
            // returned URL array; without photos it goes ahead with null.
            if ((photoAdapter?.count ?: 0) > 0) {
                InnerPhotoOperation.uploadPhotos(
                    activity,
                    photoAdapter!!.photos,
                    this
                ) { url ->
                    confirmAndSave(url, userName.toString(), account.toString(), subBank.toString(), identityNum.toString())
                }
            } else {
                confirmAndSave(null, userName.toString(), account.toString(), subBank.toString(), identityNum.toString())
            }
        } else {
            bankViewModel?.setUserName(userName.toString())
            bankViewModel?.setIdentityNum(identityNum.toString())
            bankViewModel?.setEditing(true)
        }
    }

    private fun saveAccount(pictures: JSONArray?, userName: String, account: String, subBank: String, identityNum: String) {
        XCProgressHUD.show(activity)
        // The local account and identity are updated before the network submit, so they are
        // written whether or not the submit later succeeds.
        bankViewModel?.updateLocalAccount(userName, account)
        bankViewModel?.updateLocalIdentity(userName, identityNum)
        bankViewModel?.submit(
            pictures,
            userName,
            account,
            subBank,
            identityNum,
            {
                // Both callbacks dismiss the progress HUD only while the fragment is attached. On
                // success, the account view route opens and the host activity finishes; on
                // failure, the error is shown and the form stays open.
                if (null != activity) {
                    XCProgressHUD.dismiss(activity)
                }
                RendavelToastUtils.showToast(R.string.success)
                ARouter.getInstance().build("/wallet/salary/account/view").navigation()
                activity?.finish()
            },
            {
                if (null != activity) {
                    XCProgressHUD.dismiss(activity)
                }
                RendavelToastUtils.showError(it)
            }
        )
    }

    @SuppressLint("ApplySharedPref")
    override fun shouldIntercept(url: String): Boolean {
        // Returning true consumes the URL; a match on this prefix sets online_pay_agreement to
        // true.
        if (url.startsWith(RendaVelAppUrlSuffix.kYunZhiFuCallback.value())) {
            // 云之富回调，将用户在线支付同意标示置为true
            SPUtil.putBoolean3("online_pay_agreement", true)
            return true
        }

        if (url.startsWith("https://www.app.example/main/app/agreejump/?type=cht&isagree=")) {
            // URLs with this prefix are consumed whatever the answer. east_money_agreement is set
            // only when the URL contains YES or yes, and it is never cleared here.
            if (url.contains("YES") || url.contains("yes")) {
                // 东财回调，标示同意东财协议
                SPUtil.putBoolean3("east_money_agreement", true)
            }
            return true
        }

        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Do nothing
    }

    override fun afterTextChanged(s: Editable?) {
        // Only the first space is removed on each pass. The replace edits the same Editable, which
        // calls this watcher again, so the nested passes strip every space; for example, 6222 0000
        // 0000 becomes 622200000000 after two passes, and validate runs on each pass.
        if (null != s && s.contains(" ")) {
            // 不允许包含空格
            val index = s.indexOf(" ")
            s.replace(index, index + 1, "")
        }
        bankViewModel?.validate()
    }
}
