/*
 * Collects the details of a bank withdrawal account (bank, city, certificate type, nationality,
 * account name and identity number) and manages two agreement flags kept in shared preferences
 * under the keys in the companion object. Changing the bank, city, certificate type or nationality
 * calls resetAgreements. That clears the stored flags and reloads them into onlinePayAgreed and,
 * when eastMoneyRequired is true, eastMoneyAgreed, so the agreements must be signed again after an
 * edit. Signing, status and contract requests each build a JSONObject and pass it with a callback
 * to HttpClient.request. submitWithdrawAccount posts the collected fields and reports the outcome
 * through its success and failed lambdas.
 */
package cn.obvalia.talk.module.my.salary.viewmodel

import android.app.Activity
import android.arch.lifecycle.m
import android.text.TextUtils
import cn.cydevex.ui.widget.ProgressDialog
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.common.HttpClient
import com.obvalia.network.NetworkResponse
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SalaryAccountBankViewModel : RendaVelViewModel() {
    val bankName = m<String>()
    val bankCity = m<String>()
    
    /**
     * Changing the bank, like changing the city, certificate type or nationality, throws away any
     * earlier agreement by calling resetAgreements.
     */
    fun setBankName(name: String?) {
        bankName.a(name)
        resetAgreements()
    }
    fun setBankCity(city: String?) {
        bankCity.a(city)
        resetAgreements()
    }

    /**
     * Only requestContract reads this field; the submit methods take the name as a parameter
     * instead.
     */
    private var accountName: String = ""
    fun setAccountName(accountName: String) {
        this.accountName = accountName
    }

    /**
     * Unchecking keeps the stored flags unless signing is incomplete. When eastMoneyRequired is
     * true, both eastMoneyAgreed and onlinePayAgreed must be true to keep them; otherwise only
     * onlinePayAgreed is checked. Example: required true, eastMoneyAgreed true and onlinePayAgreed
     * false means resetAgreements runs.
     */
    fun updateAgreement(isChecked: Boolean) {
        agreementChecked.a(isChecked)

        if (isChecked) {
            return
        }

        //取消或未签完协议时要重置
        if (eastMoneyRequired.a() == true) {
            if (eastMoneyAgreed.a() != true || onlinePayAgreed.a() != true) {
                resetAgreements()
            }
            return
        } else if (onlinePayAgreed.a() != true) {
            resetAgreements()
            return
        }
    }

    /**
     * requestContract reads this value, so callers set it before asking for a contract.
     */
    var identityNum: String = ""
    val certificateTypeName = m<String>()
    /**
     * Starts at 0, which getCertificateTypeNameFor maps to an empty name; only setCerficateType
     * changes it.
     */
    var certificateType: Int = 0
        private set

    /**
     * Resets the agreements first, then stores the type, derives its display name and sets
     * passportSelected to true only for type 2.
     */
    fun setCerficateType(type: Int) {
        resetAgreements()
        this.certificateType = type
        certificateTypeName.a(getCertificateTypeNameFor(certificateType))
        passportSelected.a(type == 2)
    }

    /**
     * Codes 1 to 5 map to string resources; any other code, including the default 0, gives an
     * empty string.
     */
    fun getCertificateTypeNameFor(type: Int): String {
        val res = AppController.instance().resources
        return when (type) {
            1 -> res.getString(R.string.id_card)
            2 -> res.getString(R.string.id_card_foreign)
            3 -> res.getString(R.string.id_card_hongkong)
            4 -> res.getString(R.string.id_card_taiwan)
            5 -> res.getString(R.string.id_card_aomen)
            else -> ""
        }
    }

    val passportSelected = m<Boolean>()

    val countryName = m<String>()

    private var nationality: String? = ""
    fun setNationality(nationality: String?) {
        resetAgreements()

        this.nationality = nationality

        // The name is derived from the code, so an empty or unknown code shows as an empty name.
        this.countryName.a(getCountryNameByCode(this.nationality))
    }

    /**
     * A null or empty code returns at once without reading the list. Otherwise the method scans
     * for the first exact code match and returns countryCn() when DisplayUtils.isChinese() is
     * true, else country().
     */
    fun getCountryNameByCode(code: String?): String {
        if (TextUtils.isEmpty(code)) {
            return ""
        }

        val manager = AppInstances.getCountryDataManager()
        for (country in manager.getCountries()) {
            if (country.countryCode() == code) {
                return if (DisplayUtils.isChinese()) {
                    country.countryCn()
                } else {
                    country.country()
                }
            }
        }

        return ""
    }

    //以下为同意协议和签署的代码
    val onlinePayAgreed = m<Boolean>()

    val agreementChecked = m<Boolean>()

    val contractUrl = m<String>()

    /**
     * The checks here compare with true, so both null and false count as not required.
     */
    val eastMoneyRequired = m<Boolean>()   //是否必须要东财协议

    /**
     * Writes false and then reloads, so the held flag becomes false. The online-pay key is cleared
     * on every call, but the east-money key is cleared only when eastMoneyRequired is true.
     */
    fun resetAgreements() {
        if (eastMoneyRequired.a() == true) {
            AppInstances.getPreferences().edit().putBoolean(sEastMoneyAgreement, false).apply()
            loadEastMoneyAgreement()
        }

        AppInstances.getPreferences().edit().putBoolean(sOnlinePayAgreement, false).apply()
        loadOnlinePayAgreement()
    }

    fun loadOnlinePayAgreement() {
        onlinePayAgreed.a(AppInstances.getPreferences().getBoolean(sOnlinePayAgreement, false))
    }

    /**
     * Sends nothing unless onlinePayAgreed is true. Online pay uses stype 2 and the east-money
     * sign uses stype 1, and querySignStatus takes the same codes.
     */
    fun submitOnlinePaySign(accountName: String, identityNum: String) {
        if (onlinePayAgreed.a() == true) {
            saveSignInfo(accountName, identityNum, 2)
        }
    }

    fun queryOnlinePayStatus() {
        querySignStatus(2)
    }

    val eastMoneyAgreed = m<Boolean>()
    fun loadEastMoneyAgreement() {
        eastMoneyAgreed.a(AppInstances.getPreferences().getBoolean(sEastMoneyAgreement, false))
    }

    /**
     * Queries sign info for stype 1 and hands the response to SignInfoQueryCallback.
     */
    fun querySignInfo() {
        val task = JSONObject()
        try {
            task.put("uid", AppInstances.getAccount().getUid())
            task.put("stype", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpClient.request("/finance/basepay/signinfo/query", task, SignInfoQueryCallback)
    }


    fun submitEastMoneySign(accountName: String, identityNum: String) {
        if (eastMoneyAgreed.a() == true) {
            saveSignInfo(accountName, identityNum, 1)
        }
    }

    fun queryEastMoneyStatus() {
        querySignStatus(1)
    }

    /**
     * Sends the mobile number together with the stored accountName and identityNum. The dialog is
     * dismissed before the result is checked. On success the redirectUrl inside the ent object
     * goes to contractUrl; on failure an identity-info error toast is shown.
     */
    fun requestContract(activity: Activity) {
        ProgressDialog.show(activity)
        val task = JSONObject()
        try {
            task.put("mobile", AppInstances.getAccount().getMobile())
            task.put("name", accountName)
            task.put("idNo", identityNum)
            task.put("NotifyUrl", "https://www.tutoring.example/main/app/agreejump/?type=cht&isagree=")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpClient.request("/finance/accumulus/contract/get", task, object : NetworkResponse.TaskCallback {
            override fun onTaskFinish(response: NetworkResponse?) {
                ProgressDialog.dismiss(activity)
                if (response?.result!!.success) {
                    contractUrl.a(response.result.data.optJSONObject("ent")?.optString("redirectUrl"))
                } else {
                    ToastUtil.showMessageRes(R.string.settings_salary_account_identity_info_error)
                }
            }
        })
    }

    // 以下为共有代码
    private fun saveSignInfo(realName: String, idCard: String, stype: Int) {
        // status is sent as 1 for every save, and stype selects which agreement the record belongs
        // to.
        val task = JSONObject()
        try {
            task.put("uid", AppInstances.getAccount().getUid())
            task.put("realName", realName)
            task.put("idCard", idCard)
            task.put("stype", stype)
            task.put("status", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpClient.request("/finance/basepay/signinfo/save", task, SignInfoSaveCallback)
    }

    private object SignInfoSaveCallback : NetworkResponse.TaskCallback {
        override fun onTaskFinish(response: NetworkResponse?) {
        }
    }

    private fun querySignStatus(stype: Int) {
        val task = JSONObject()
        try {
            task.put("uid", AppInstances.getAccount().getUid())
            task.put("stype", stype)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpClient.request("/finance/basepay/signstatus/query", task, SignStatusCallback)
    }

    private object SignInfoQueryCallback : NetworkResponse.TaskCallback {
        override fun onTaskFinish(response: NetworkResponse?) {

        }
    }

    private object SignStatusCallback : NetworkResponse.TaskCallback {
        override fun onTaskFinish(response: NetworkResponse?) {

        }
    }

    /**
     * Combines the arguments with the stored bankName, bankCity, certificateType and nationality.
     * The server's error message is passed to failed.
     */
    fun submitWithdrawAccount(passportImages: JSONArray?, accountName: String, account: String, subBankName: String, identityNum: String,
                                  success: () -> Unit, failed: (String) -> Unit) {
        val task = JSONObject()
        try {
            task.put("ptype", "bank")
            task.put("account", account)
            task.put("name", accountName)
            // bankCity holds "province_city"
            val cities = bankCity.a()!!.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            task.put("bankname", bankName.a())
            task.put("province", cities[0])
            task.put("city", cities[1])
            task.put("subbranch", subBankName)
            task.put("certtype", certificateType)
            task.put("certid", identityNum)
            task.put("nationality", nationality)
            task.put("passport", passportImages)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        HttpClient.request("/trade/withdraw/account/set", task, WithdrawAccountCallback(success, failed))
    }

    /**
     * Holds the caller's lambdas so that each response calls exactly one of them.
     */
    private class WithdrawAccountCallback(private val success: () -> Unit,
                                          private val failed: (String) -> Unit) : NetworkResponse.TaskCallback {
        override fun onTaskFinish(response: NetworkResponse?) {
            if (response?.result!!.success) {
                success()
            } else {
                failed(response.result.errorMessage())
            }
        }
    }

    /**
     * Preference keys shared by resetAgreements and the two load methods.
     */
    companion object {
        private val sEastMoneyAgreement = "east_money_agreement"
        private val sOnlinePayAgreement = "online_pay_agreement"
    }
}
