/*
 * Holds the form state for binding a bank card under a real name: bank, region, country, identity,
 * photos and two agreement flags. The agreement flags live in AppKeyValueStore and are mirrored
 * into LiveData by the load methods. clearAgreements resets them whenever the bank, region,
 * country or identity changes, so consent must be given again for the new details.
 * submitBankAccount sends the collected values in one request. The sign-info and status calls
 * record or check signing per signer type, 1 for a person and 2 for a company.
 */
package com.obvalia.wallet.salary.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.country.model.CountryDataManager
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.storage.AppKeyValueStore
import com.obvalia.wallet.salary.model.identity.IdentityData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 绑定银行卡（真实姓名）
 */
class SalaryAccountBankViewModel : RendaVelViewModel() {
  companion object {
  }

  val bankName = MutableLiveData<String?>()
  val region = MutableLiveData<String?>()
  val realName = MutableLiveData<String?>()
  val countryName = MutableLiveData<String?>()
  /**
   * Certificate type from the last IdentityData; 2 marks a company, see setIdentityData.
   */
  var certType = 0
    private set
  val eastMoneyAgreed = MutableLiveData<Boolean>()
  val onlinePayAgreed = MutableLiveData<Boolean>()
  val checkedState = MutableLiveData<Boolean>()
  private var countryCode: String? = ""
  val pendingData = MutableLiveData<String?>()
  val isCompany = MutableLiveData<Boolean>()
  var accountName = ""
    private set
  var identityNum = ""
    private set
  private var photos = MutableLiveData<ArrayList<String>>()
  val photosLive: LiveData<ArrayList<String>> = photos
  val contractSigned = MutableLiveData<Boolean>()

  fun setIdentity(accountName: String, identityNum: String) {
    this.accountName = accountName
    this.identityNum = identityNum
  }

  /**
   * Unchecking clears stored agreements only when they are incomplete: with a signed contract both
   * must be agreed, and without one only online pay matters. E.g. signed, east money true and
   * online pay false clears both; unsigned with online pay true keeps it.
   */
  fun setAgreementChecked(isChecked: Boolean) {
    checkedState.value = isChecked
    if (!isChecked) {
      val isSigned = contractSigned.value == true
      if (isSigned && (eastMoneyAgreed.value != true || onlinePayAgreed.value != true)
        || !isSigned && onlinePayAgreed.value != true
      ) {
        clearAgreements()
      }
    }
  }

  fun setBankName(name: String?) {
    bankName.value = name
    clearAgreements()
  }

  fun setRegion(name: String?) {
    region.value = name
    clearAgreements()
  }

  fun setCountryCode(countryCode: String?) {
    // Agreements are cleared before the new code is stored. countryName is derived from the code
    // and is empty when the code is empty or unknown.
    clearAgreements()
    this.countryCode = countryCode
    countryName.setValue(resolveCountryName(countryCode))
  }

  fun submitPersonalSignInfo(accountName: String, identityNum: String) {
    // Personal signing (stype 1) is recorded only once the east money agreement is on; company
    // signing below uses stype 2 and the online pay agreement.
    if (eastMoneyAgreed.value == true) {
      saveSignInfo(accountName, identityNum, 1)
    }
  }

  fun setPhotos(photos: ArrayList<String>) {
    this.photos.value = photos
  }

  fun setIdentityData(identityData: IdentityData) {
    // Changing identity invalidates consent first; certType 2 switches the form to company mode
    // through isCompany.
    clearAgreements()
    certType = identityData.type
    realName.value = identityData.name
    isCompany.value = certType == 2
  }

  fun submitCompanySignInfo(accountName: String, identityNum: String) {
    if (onlinePayAgreed.value == true) {
      saveSignInfo(accountName, identityNum, 2)
    }
  }

  /**
   * A JSONException is only logged and the request is still sent with the keys put so far; status
   * is sent as 1 for both signer types.
   */
  private fun saveSignInfo(username: String?, identityNum: String?, stype: Int) {
    val req = JSONObject()
    try {
      req.put("uid", AccountImpl.getImpl().accountIdNumber)
      req.put("realName", username)
      req.put("idCard", identityNum)
      req.put("stype", stype)
      req.put("status", 1)
    } catch (e: JSONException) {
      e.printStackTrace()
    }

    HttpTaskBuilder("/finance/basepay/signinfo/save")
      .putParams(req)
      .setListener { task -> onSignInfoSaved(task) }
      .build()
  }

  private fun onSignInfoSaved(task: HttpTask) {
  }

  fun loadEastMoneyAgreement() {
    eastMoneyAgreed.setValue(AppKeyValueStore.getBooleanWithDefault("east_money_agreement", false))
  }

  fun loadOnlinePayAgreement() {
    onlinePayAgreed.setValue(AppKeyValueStore.getBooleanWithDefault("online_pay_agreement", false))
  }

  fun submitBankAccount(
    passport: JSONArray?,
    accountName: String,
    account: String,
    subBankName: String,
    identityNum: String,
    success: () -> Unit,
    failed: (String?) -> Unit
  ) {
    var request = JSONObject()
    try {
      request.put("ptype", "bank")
      request.put("account", account)
      request.put("name", accountName)
      // region must be set and hold province and city joined by an underscore; e.g.
      // "Guangdong_Shenzhen" gives province Guangdong and city Shenzhen. Trailing empty pieces are
      // dropped, so "Guangdong_" leaves only one piece.
      var regions = region.value!!.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
      request.put("bankname", bankName.value)
      request.put("province", regions[0])
      request.put("city", regions[1])
      request.put("subbranch", subBankName)
      request.put("certtype", certType)
      request.put("certid", identityNum)
      request.put("nationality", countryCode)
      request.put("passport", passport)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    HttpTaskBuilder("/trade/withdraw/account/set")
      .putParams(request)
      .setLifecycleOwner(getLifeCycleOwner())
      .setListener { task -> handleWithdrawResult(success, failed, task) }
      .build()
  }

  private fun handleWithdrawResult(success: () -> Unit, failed: (String?) -> Unit, task: HttpTask) {
    if (task.result.success) {
      success()
      return
    }
    failed(task.result.errorMessage)
  }

  fun fetchContractStatus(userName: String, identityNum: String, callback: (Boolean) -> Unit) {
    HttpTaskBuilder("/financeklapi/finance/accumulus/contract/status/fetch")
      .putParam("real_name", userName)
      .putParam("id_card", identityNum)
      .setListener { task -> handleContractStatus(callback, task) }
      .build()
  }

  private fun handleContractStatus(callback: (Boolean) -> Unit, task: HttpTask) {
    // The contract counts as signed only on a successful response whose ent object has status 2. A
    // failure, a missing ent or any other status yields false, and the callback runs in every
    // case.
    val ent = if (task.result.success) task.result.data?.optJSONObject("ent") else null
    val signed = task.result.success && ent != null && ent.optInt("status") == 2
    callback(signed)
  }

  fun queryPersonalSignStatus() {
    querySignStatus(stype = 1)
  }

  fun queryCompanySignStatus() {
    querySignStatus(stype = 2)
  }

  private fun querySignStatus(stype: Int) {
    HttpTaskBuilder("/finance/basepay/signstatus/query")
      .putParam("uid", AccountImpl.getImpl().accountIdNumber)
      .putParam("stype", stype)
      .setListener { task -> onSignStatusQueried(task) }
      .build()
  }

  private fun onSignStatusQueried(task: HttpTask) {
  }

  fun querySignInfo() {
    HttpTaskBuilder("/finance/basepay/signinfo/query")
      .putParam("uid", AccountImpl.getImpl().accountIdNumber)
      .putParam("stype", 1)
      .setLifecycleOwner(getLifeCycleOwner()).setListener { task ->
      onSignInfoQueried(task)
    }.build()
  }

  private fun onSignInfoQueried(task: HttpTask) {
  }

  fun clearAgreements() {
    if (contractSigned.value == true) {
      // East money consent is reset only when a contract is signed, while online pay consent is
      // reset every time. Each write is followed by a reload, so the LiveData matches the stored
      // value.
      AppKeyValueStore.putBoolean("east_money_agreement", false)
      loadEastMoneyAgreement()
    }
    AppKeyValueStore.putBoolean("online_pay_agreement", false)
    loadOnlinePayAgreement()
  }

  /**
   * Returns an empty string for a null or empty code, or for a code CountryDataManager doesn't
   * know.
   */
  fun resolveCountryName(code: String?): String {
    var result = ""
    if (!TextUtils.isEmpty(code)) {
      val country = CountryDataManager.getInstance().getCountry(code)
      country?.let {
        result = it.country()
      }
    }
    return result
  }
}
