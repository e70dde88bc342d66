/*
 * Loads and saves the Airwallex payout account of the signed-in user. loadAirwallexRules fetches
 * the form fields for a bank area and currency into rules. requestAirwallexData fetches the saved
 * values into dataList, and saveAccount posts filled fields back. Both loads raise loadingState,
 * and their callbacks lower it before reading the result. Failed loads go through onFailed, which
 * records the message in errorState and toasts it; signContractorAgreement and saveAccount report
 * through the caller's callbacks instead.
 */
package com.obvalia.wallet.salary.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.wallet.salary.model.AccountCreateLocation
import com.obvalia.wallet.salary.model.AirewallexData
import com.obvalia.wallet.salary.model.AirewallexRule
import org.json.JSONArray
import org.json.JSONObject

class SalaryAccountAirwallexViewModel : RendaVelViewModel() {
  companion object {
  }

  private val loadingState = MutableLiveData<Boolean>()
  private val errorState = MutableLiveData<String?>()

  private val rules = MutableLiveData<ArrayList<AirewallexRule>>()
  private val dataList = MutableLiveData<ArrayList<AirewallexData>>()
  val airwallexDataList: LiveData<ArrayList<AirewallexData>> = dataList

  fun getAirwallexRules(): LiveData<ArrayList<AirewallexRule>> {
    return rules
  }

  /**
   * The fields to fill for an account opened in this area and currency; an empty answer posts
   * nothing, so the page keeps the fields it shows.
   */
  fun loadAirwallexRules(areaOfBank: String, currency: String) {
    loadingState.value = true
    HttpTaskBuilder("/finance/basepay/airwallexfillrule/get")
      .setLifecycleOwner(getLifeCycleOwner())
      .putParam("areaofbank", areaOfBank)
      .putParam("currency", currency)
      .setListener { task -> onRulesLoaded(task) }
      .build()
  }

  private fun onRulesLoaded(task: HttpTask) {
    // Lowered before the success check, so a failed request also ends the loading state.
    loadingState.value = false
    if (!task.result.success) {
      onFailed(task.result.errorMessage)
      return
    }
    // A missing ent array gives a length of 0, entries that are not objects are skipped by the
    // continue, and optString fills absent keys with an empty string.
    val ent = task.result.data?.optJSONArray("ent")
    val list = ArrayList<AirewallexRule>()
    for (i in 0 until (ent?.length() ?: 0)) {
      val json = ent?.optJSONObject(i) ?: continue
      list.add(AirewallexRule(json.optString("id"), json.optString("title"), json.optString("hint"),
        json.optString("tipMessage"), json.optString("regex"), json.optString("inputType")))
    }
    if (list.isNotEmpty()) {
      // Sorted by AirewallexRule's own natural ordering, so fields appear in that order rather
      // than the server's.
      list.sort()
      rules.value = list
    }
  }

  /**
   * The filled-in account of this user; an empty answer posts an empty list.
   */
  fun requestAirwallexData() {
    loadingState.value = true
    HttpTaskBuilder("/finance/basepay/airwallexfillinfo/get")
      .setLifecycleOwner(getLifeCycleOwner())
      .putParam("uid", AccountImpl.getImpl().accountIdNumber)
      .setListener { task -> onDataLoaded(task) }
      .build()
  }

  private fun onDataLoaded(task: HttpTask) {
    loadingState.value = false
    if (!task.result.success) {
      onFailed(task.result.errorMessage)
      return
    }
    val ent = task.result.data?.optJSONArray("ent")
    val list = ArrayList<AirewallexData>()
    for (i in 0 until (ent?.length() ?: 0)) {
      val json = ent?.optJSONObject(i) ?: continue
      list.add(AirewallexData(json.optString("id"), json.optString("title"), json.optString("value")))
    }
    // Unlike the rules, an empty result is still posted, so observers see an empty list and can
    // clear what they show.
    list.sort()
    dataList.value = list
  }

  /**
   * Same endpoint and uid parameter as SalaryAccountPayonnerViewModel.fetchContractorProtocol;
   * only the success flag is read, never the response data.
   */
  fun signContractorAgreement(success: () -> Unit, failed: (String?) -> Unit) {
    HttpTaskBuilder("/trade/payoneer/contractor/protocol")
      .setLifecycleOwner(getLifeCycleOwner())
      .putParam("uid", AccountImpl.getImpl().accountIdNumber)
      .setListener { task -> if (task.result.success) success() else failed(task.result.errorMessage) }
      .build()
  }

  /**
   * Saves the filled-in fields; with a location, its bank country and currency go along as two
   * more entries.
   */
  fun saveAccount(location: AccountCreateLocation?, airwallexDatas: JSONArray?,
                  success: () -> Unit, failed: (String?) -> Unit) {
    // The caller's array itself is extended, not a copy, so after the call it also holds the
    // location entries; e.g. three filled fields become five entries.
    val datas = airwallexDatas ?: JSONArray()
    location?.let {
      // Built in the same id/value/regex shape as AirwallexDataInputView.getInputData, with no
      // regex for the server to check.
      datas.put(JSONObject().put("id", "bankcountry").put("value", it.areaOfBank).put("regex", ""))
      datas.put(JSONObject().put("id", "currency").put("value", it.currency).put("regex", ""))
    }
    HttpTaskBuilder("/finance/basepay/airwallexfillinfo/save")
      .setLifecycleOwner(getLifeCycleOwner())
      .putParam("uid", AccountImpl.getImpl().accountIdNumber)
      .putParam("airwallexfillinfos", datas)
      .setListener { task -> if (task.result.success) success() else failed(task.result.errorMessage) }
      .build()
  }

  private fun onFailed(message: String?) {
    errorState.value = message
    RendavelToastUtils.instance.showShortToast(message)
  }
}
