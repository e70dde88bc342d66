/*
 * Runs the edit form for a bank-card salary account. Four text fields and four picker rows feed a
 * SalaryAccountBankViewModel shared through the activity, and its LiveData values are observed
 * back into labels and visibility. A submit click checks the fields in a fixed order, then asks
 * the view model for contract status. A true result uploads any photos and submits, with a confirm
 * dialog first when editViewModel reports editing. A false result, except for some agreement-flag
 * combinations, stores the identity and sets the agreement-checked flag. initData must run before
 * initViews, which wires the observers and listeners.
 */
package com.obvalia.wallet.salary.bank

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.picture.operation.AllPhotosUploadedListener
import cn.obvalia.picture.operation.UploadBuilder
import cn.obvalia.picture.utils.InnerPhotoThumbnailEditAdapter
import com.obvalia.account.image.InnerPhoto

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.web.UrlInterceptor
import com.obvalia.baselogic.web.UrlInterceptorManager
import com.obvalia.talk.baseservice.picture.EventTypePicture
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.PictureService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.storage.AppKeyValueStore
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountBankBinding
import com.obvalia.wallet.salary.viewmodel.SalaryAccountBankViewModel
import com.obvalia.wallet.salary.viewmodel.SalaryAccountEditViewModel

import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray

/**
 * Registers the fragment with ARouter under this path, so it can be reached by route string as
 * well as by class.
 */
@Route(
    path = "/wallet/salary/account/edit/bank",
    name = "编辑收款账号：银行卡"
)
/**
 * Is its own URL interceptor while its views exist, and is the TextWatcher for all four input
 * fields.
 */
class SettingsEditSalaryAccountBankFragment  : BaseFragment<SettingsFragmentEditSalaryAccountBankBinding>(),
    UrlInterceptor, TextWatcher {
    /**
     * Stays null if initData ran without an activity, and then every safe call on it does nothing.
     */
    private var bankViewModel: SalaryAccountBankViewModel? = null
    private var editViewModel: SalaryAccountEditViewModel? = null
    /**
     * Backs the photo grid. Photos filtered by PictureService are added here, and at submit it is
     * the source of the upload list.
     */
    private var photoAdapter: InnerPhotoThumbnailEditAdapter? = null

    /**
     * 根据签约与协议状态刷新协议区域可见性。
     */
    private fun refreshSubmitVisibility() {
        // Once the contract is signed, both agreements must be true to show the agreement area.
        // For example, signed with onlinePayAgreed true and eastMoneyAgreed false hides it.
        // Showing the area also resets the agreement-checked flag to false.
        if (bankViewModel?.contractSigned?.value == true) {
            if (bankViewModel?.eastMoneyAgreed?.value == true) {
                if (bankViewModel?.onlinePayAgreed?.value == true) {
                    dataBindingView.agreementLayout.visibility = View.VISIBLE
                    bankViewModel?.setAgreementChecked(false)
                } else {
                    dataBindingView.agreementLayout.visibility = View.GONE
                }
            } else {
                dataBindingView.agreementLayout.visibility = View.GONE
            }
            return
        }

        if (bankViewModel?.contractSigned?.value == true) {
            return
        }

        // Without a signed contract only onlinePayAgreed decides, and eastMoneyAgreed is ignored.
        if (bankViewModel?.onlinePayAgreed?.value == true) {
            dataBindingView.agreementLayout.visibility = View.VISIBLE
            bankViewModel?.setAgreementChecked(false)
        } else {
            dataBindingView.agreementLayout.visibility = View.GONE
        }
    }

    /**
     * 更新银行名称展示文案。
     */
    private fun setBankText(text: String?) {
        dataBindingView.tvBank.text = text
    }

    /**
     * 更新开户省市展示文案。
     */
    private fun setProvinceText(text: String?) {
        dataBindingView.tvProvince.text = text
    }

    /**
     * 更新证件信息展示文案。
     */
    private fun setCertificateText(text: String?) {
        dataBindingView.tvCertificate.text = text
    }

    /**
     * 更新地区展示文案。
     */
    private fun setRegionText(text: String?) {
        dataBindingView.tvRegion.text = text
    }

    /**
     * 根据状态控制提交按钮可见性。
     */
    private fun updateHintVisibility(checked: Boolean?) {
        // A null state leaves the button as it is, and true hides the submit button.
        checked?.let { state ->
            if (state) {
                dataBindingView.btnSubmit.visibility = View.GONE
            } else {
                dataBindingView.btnSubmit.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 根据公司账户标志调整附加选项可见性。
     */
    private fun updateOptionVisibility(isCompany: Boolean?) {
        // Both null and false hide the company options, so the area is visible only for an
        // explicit true.
        if (isCompany == true) {
            dataBindingView.companyOptionLayout.visibility = View.VISIBLE
        } else {
            dataBindingView.companyOptionLayout.visibility = View.GONE
        }
    }

    /**
     * 状态变化时刷新协议区域可见性。
     */
    private fun onPrimaryFlagChanged(value: Boolean?) {
        // Null emissions are skipped. Any non-null value, true or false, triggers a full
        // recomputation from all three flags rather than using this value.
        value?.let {
            refreshSubmitVisibility()
        }
    }

    /**
     * 状态变化时刷新协议区域可见性。
     */
    private fun onSecondaryFlagChanged(value: Boolean?) {
        value?.let {
            refreshSubmitVisibility()
        }
    }

    /**
     * 将选取的照片列表添加到预览控件。
     */
    private fun onPhotosPicked(photos: ArrayList<String>?) {
        // Photos are only added when the adapter exists. If the picture service route does not
        // resolve, result stays null and addPhotos gets null.
        photoAdapter?.let {
            var result: ArrayList<InnerPhoto>? = null
            val service =
                ARouter.getInstance().build("/image_select/service/picture/operation").navigation() as? PictureService
            if (service != null) {
                result = service.filterPictures(photos!! as ArrayList<InnerPhoto>)
            }
            it.addPhotos(result)
        }
    }

    /**
     * 点击省份选择框后弹出省份选择页。
     */
    private fun onProvinceClick(view: View) {
        // Each picker gets its own request code: bank 1000, province 1001, certificate 1002 and
        // region 1003.
        AccountSelectProvinceActivity.start(activity, 1001)
    }

    /**
     * 点击证件类型后进入证件选择页。
     */
    private fun onCertificateClick(view: View) {
        AccountSelectCertificateActivity.start(activity, 1002)
    }

    /**
     * 点击地区后进入地区选择页。
     */
    private fun onRegionClick(v: View) {
        // Produces "/select/region?merge_china=false&request_code=1003". Locale.ROOT keeps the
        // formatting of the number independent of the device locale.
        val url = String.format(
            Locale.ROOT,
            "/select/region?merge_china=%b&request_code=%d",
            false,
            1003
        )
        RouterConstants.openRoute(activity, url)
    }

    /**
     * 校验输入内容并驱动协议校验。
     */
    private fun onSubmitClick(v: View) {
        val realName = dataBindingView.etRealName.getText()
        val bankNo = dataBindingView.etBankNo.getText()
        val bankAdd = dataBindingView.etBankAddress.getText()
        val identity = dataBindingView.etIdentity.getText()

        // Each check returns after the first failure, so only one toast shows. The order is bank
        // number, real name, bank, bank address, province, certificate, identity, photos, then
        // region.
        if (TextUtils.isEmpty(bankNo)) {
            RendavelToastUtils.instance.showLongRes(R.string.salary_account_input_bank_no)
            return
        }

        if (TextUtils.isEmpty(realName)) {
            RendavelToastUtils.instance.showLongRes(R.string.salary_account_input_real_name)
            return
        }

        val bankName = bankViewModel?.bankName?.value
        if (TextUtils.isEmpty(bankName)) {
            RendavelToastUtils.instance.showLongRes(R.string.salary_account_select_bank)
            return
        }

        if (TextUtils.isEmpty(bankAdd)) {
            RendavelToastUtils.instance.showLongRes(R.string.salary_account_input_bank_address)
            return
        }

        val province = bankViewModel?.region?.value
        if (TextUtils.isEmpty(province)) {
            RendavelToastUtils.instance.showLongRes(R.string.salary_account_select_province)
            return
        }

        // The certificate check reads the realName LiveData, the same value that observers show in
        // tvCertificate, not the etRealName field.
        val accountName = bankViewModel?.realName?.value
        if (TextUtils.isEmpty(accountName)) {
            RendavelToastUtils.instance.showLongRes(R.string.salary_account_select_certificate)
            return
        }

        if (TextUtils.isEmpty(identity)) {
            RendavelToastUtils.instance.showLongRes(R.string.salary_account_input_identity)
            return
        }

        // Photos are required only for company accounts, and the check covers just the case where
        // the selection is known to be empty.
        val isNeedUploadPhotos = bankViewModel!!.isCompany.value == true
        if (isNeedUploadPhotos) {
            if (photoAdapter?.getSelectedPhotos()?.isEmpty() == true) {
                RendavelToastUtils.instance.showLongRes(R.string.salary_account_upload_photos)
                return
            }
        }

        val useCountry = bankViewModel!!.countryName
        if (TextUtils.isEmpty(useCountry.value)) {
            RendavelToastUtils.instance.showLongRes(R.string.salary_account_select_region)
            return
        }

        // The keyboard is hidden only after every check has passed, right before the asynchronous
        // status request.
        AndroidPlatformUtil.hideKeyboardForActivity(activity)

        // The callback gets the Editable objects, not strings. Their text is read later at submit
        // time, so edits made while waiting would be included.
        bankViewModel?.fetchContractStatus(bankNo.toString(), identity.toString()
        ) {
            onAccountCheckResult(bankNo, realName,bankAdd, identity,it)
        }
    }

    /**
     * 根据账号校验结果决定提交或更新协议状态。
     */
    private fun onAccountCheckResult(bankNo: Editable,
                                     realName: Editable,
                                    bankAdd: Editable,
                                     identity: Editable, success: Boolean) {
        // True goes straight to upload and submit, whatever the agreement flags are.
        if (success) {
            uploadPhotosThenSubmit(realName, bankNo, bankAdd, identity)
            return
        }

        // With onlinePayAgreed true, nothing happens if the contract is unsigned, or if it is
        // signed and eastMoneyAgreed is also true. In every other case, including onlinePayAgreed
        // false or null, the identity is stored and the flag is set.
        if (bankViewModel?.onlinePayAgreed?.value == true) {
            if (bankViewModel!!.contractSigned.value != true) {
                return
            }
            if (bankViewModel?.eastMoneyAgreed?.value == true) {
                return
            }
        }

        bankViewModel?.setIdentity(bankNo.toString(), identity.toString())
        // Setting the agreement-checked flag here is separate from refreshSubmitVisibility, which
        // resets it to false whenever the agreement area is shown.
        bankViewModel?.setAgreementChecked(true)
    }

    /**
     * 点击银行选择框后进入银行选择页面。
     */
    private fun onBankClick(v: View) {
        AccountSelectBankActivity.start(activity, 1000)
    }

    /**
     * 按需上传照片后提交账号信息。
     */
    private fun uploadPhotosThenSubmit(
        realName:Editable,
        bankNo: Editable,
        bankAdd: Editable,
        identity: Editable
    ) {
        // An empty adapter skips the upload and submits null photos. Without an attached activity,
        // nothing is uploaded or submitted.
        if ((photoAdapter?.getCount() ?: 0) > 0) {
            activity?.let {
                UploadBuilder(it)
                    .setPhotos(photoAdapter!!.getSelectedPhotos() as ArrayList<InnerPhoto>)
                    .setTag(this)
                    .setAllPhotosListener(object : AllPhotosUploadedListener {
                        // Submission waits until every photo has uploaded, and passes the JSON
                        // array of results on.
                        override fun onAllPhotosUploaded(photos: JSONArray) {
                            submitWithOptionalConfirm(
                                photos,
                                realName.toString(),
                                bankNo.toString(),
                                bankAdd.toString(),
                                identity.toString()
                            )
                        }

                    }).upload()
            }
        } else {
            // The arguments arrive in the order realName, bankNo, bankAdd and identity. Downstream
            // they become subName, subBank, subBrand and accountName.
            submitWithOptionalConfirm(
                null,
                realName.toString(),
                bankNo.toString(),
                bankAdd.toString(),
                identity.toString()
            )
        }
    }

    /**
     * 调用接口提交账号编辑信息。
     */
    private fun submitAccount(
        photos: JSONArray?,
        subName: String,
        subBank: String,
        subBrand: String,
        accountName: String
    ) {
        // The HUD is closed only by the success or error callback of submitBankAccount. The two
        // sign-info calls before it have no callbacks here.
        XCProgressHUD.show(activity)
        // Both company and personal sign info are sent on every submit, whatever isCompany holds,
        // with the real name and the identity text.
        bankViewModel?.submitCompanySignInfo(subName, accountName)
        bankViewModel?.submitPersonalSignInfo(subName, accountName)
        bankViewModel?.submitBankAccount(
            photos,
            subName,
            subBank,
            subBrand,
            accountName,
            { onSubmitSuccess() },
            { onSubmitError(it) }
        )
    }

    /**
     * 提交成功后提示并跳转账号页。
     */
    private fun onSubmitSuccess() {
        activity?.let { XCProgressHUD.dismiss(it) }
        RendavelToastUtils.instance.showLongRes(R.string.salary_account_submit_success)
        // Opens the account view route and then finishes the hosting activity, so Back does not
        // return to this form.
        ARouter.getInstance().build("/wallet/salary/account/view").navigation()
        activity?.finish()
    }

    /**
     * 提交失败时关闭加载并提示错误信息。
     */
    private fun onSubmitError(msg: String?) {
        activity?.let {
            XCProgressHUD.dismiss(it)
        }
        // The message comes from the view model and may be null.
        RendavelToastUtils.instance.showLongToast(msg)
    }

    /**
     * 判断是否需要二次确认弹窗后提交。
     */
    private fun submitWithOptionalConfirm(
        photos: JSONArray?,
        subName: String,
        subBank: String,
        subBrand: String,
        accountName: String
    ) {
        // The confirm dialog is used only in edit mode and only with an attached activity.
        // Otherwise submission happens at once.
        if (editViewModel?.editing == true && activity != null) {
            SimpleAlert.Builder(requireActivity())
                .setMessage(getString(R.string.salary_account_edit_confirm))
                .setListener {
                    onConfirmAlertResult(photos, subName, subBank, subBrand, accountName, it)
                }
                .show()
        } else {
            submitAccount(photos, subName, subBank, subBrand, accountName)
        }
    }

    private fun onConfirmAlertResult(photos: JSONArray?,
                                     subName: String,
                                     subBank: String,
                                     subBrand: String,
                                     accountName: String,
                                     it: SimpleAlert.SimpleAlertStatus) {
        // Any status other than kConfirm drops the submission with no feedback, and the already
        // uploaded photo results are discarded.
        if (it == SimpleAlert.SimpleAlertStatus.kConfirm) {
            submitAccount(photos, subName, subBank, subBrand, accountName)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (s != null) {
            // Removes only the first space per call. Changing s inside afterTextChanged calls this
            // watcher again, so further spaces go in later calls.
            if (s.contains(" ")) {
                val start: Int = s.indexOf(" ")
                s.replace(start, start + " ".length, "")
            }
        }
        // Any edit to any of the four fields calls clearAgreements, so agreement state is
        // re-established after the data changes.
        bankViewModel?.clearAgreements()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * 注册本页面的交互回调。
     */
    fun setupListeners() {
        // Every text field shares this fragment as its watcher, so space stripping and agreement
        // clearing apply to all four.
        dataBindingView.tvBank.setOnClickListener { onBankClick(it) }
        dataBindingView.tvProvince.setOnClickListener { onProvinceClick(it) }
        dataBindingView.tvCertificate.setOnClickListener { onCertificateClick(it) }
        dataBindingView.tvRegion.setOnClickListener { onRegionClick(it) }
        dataBindingView.etBankNo.addTextChangedListener(this)
        dataBindingView.etRealName.addTextChangedListener(this)
        dataBindingView.etBankAddress.addTextChangedListener(this)
        dataBindingView.etIdentity.addTextChangedListener(this)
        dataBindingView.btnSubmit.setOnClickListener { onSubmitClick(it) }
        // Registering here is paired with unregistering in releaseViews. Without that, the manager
        // would keep a reference to a destroyed fragment.
        UrlInterceptorManager.register(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.settings_fragment_edit_salary_account_bank
    }

    override fun initData(): Boolean {
        activity?.let {
            // Both view models are obtained with the activity as owner, so they are shared with
            // the picker flows and other fragments of the same activity.
            bankViewModel = RendaVelViewModel.get(
                requireActivity().getApplication(),
                requireActivity(),
                SalaryAccountBankViewModel::class.java,
                getActivity()
            ) as SalaryAccountBankViewModel
            editViewModel = RendaVelViewModel.get(
                requireActivity().getApplication(),
                requireActivity(),
                SalaryAccountEditViewModel::class.java,
                getActivity()
            ) as SalaryAccountEditViewModel
        }
        photoAdapter = InnerPhotoThumbnailEditAdapter(activity, null, 9)
        // The select title is set only when the device language is Chinese, and is empty
        // otherwise.
        photoAdapter?.setSelectTitle( if (AndroidPlatformUtil.isChineseLanguage()) "用于拍照或者选择个人信息图片上传" else "")
        return true
    }

    override fun initViews() {
        // Converts 2dp to pixels for both spacings of a four-column grid.
        val gridPadding = AndroidPlatformUtil.dpToPx(2f, activity)
        dataBindingView.gvPhotos.numColumns = 4
        dataBindingView.gvPhotos.horizontalSpacing = gridPadding
        dataBindingView.gvPhotos.verticalSpacing = gridPadding
        dataBindingView.gvPhotos.adapter = photoAdapter

        // Each observer is tied to this fragment's lifecycle, so updates stop when it is
        // destroyed.
        bankViewModel?.bankName?.observe(this) { setBankText(it) }
        bankViewModel?.region?.observe(this) { setProvinceText(it) }
        bankViewModel?.realName?.observe(this) { setCertificateText(it) }
        bankViewModel?.countryName?.observe(this) { setRegionText(it) }
        bankViewModel?.checkedState?.observe(this) { updateHintVisibility(it) }
        bankViewModel?.isCompany?.observe(this) { updateOptionVisibility(it) }
        bankViewModel?.onlinePayAgreed?.observe(this) { onPrimaryFlagChanged(it)  }
        bankViewModel?.eastMoneyAgreed?.observe(this) { onSecondaryFlagChanged(it) }
        bankViewModel?.photosLive?.observe(this) { onPhotosPicked(it) }
        // Calls clearAgreements after the observers are attached, so they receive the state that
        // results from clearing.
        bankViewModel?.clearAgreements()

        setupListeners()
    }

    override fun shouldIntercept(url: String?): Boolean {
        // A URL matching the callback prefix writes online_pay_agreement as true to the key-value
        // store and is consumed.
        if (url.orEmpty().startsWith(RendaVelAppUrlSuffix.kYunZhiFuCallback.buildUrl())) {
            AppKeyValueStore.putBoolean("online_pay_agreement", true)
            return true
        }

        if (url.orEmpty().startsWith("https://www.app.example/main/app/agreejump/?type=cht&isagree=")) {
            // Only a URL containing "YES" or "yes" records east_money_agreement. The URL is
            // consumed either way once the prefix matches.
            if (url.orEmpty().contains("YES") || url.orEmpty().contains("yes")) {
                AppKeyValueStore.putBoolean("east_money_agreement", true)
            }
            return true
        }

        // Returning false leaves every other URL to normal handling.
        return false
    }

    override fun onEventMainThread(event: Event) {
        when (event.type) {
            // Does the same filtering as onPhotosPicked, but for photos that arrive as an event
            // rather than through photosLive.
            EventTypePicture.kInnerPhotoSelected -> {
                photoAdapter?.let {
                    var filteredPhotos: ArrayList<InnerPhoto>? = null
                    val service = ARouter.getInstance().build("/image_select/service/picture/operation").navigation() as? PictureService
                    if (service != null) {
                        filteredPhotos = service.filterPictures(event.getData() as ArrayList<InnerPhoto>)
                    }
                    it.addPhotos(filteredPhotos)
                }
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onResume() {
        super.onResume()
        // Asks the view model to reload both agreement flags every time the page returns to the
        // foreground.
        bankViewModel?.loadEastMoneyAgreement()
        bankViewModel?.loadOnlinePayAgreement()
    }

    /**
     * 取消 URL 拦截注册。
     */
    override fun releaseViews() {
        UrlInterceptorManager.unregister(this)
    }
}
