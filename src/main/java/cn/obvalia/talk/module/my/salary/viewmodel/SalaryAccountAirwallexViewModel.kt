/*
 * Sends four HTTP requests for filling in payout account details. fetchFillRules and
 * fetchFillInfos parse the "ent" array of a successful response into sorted lists and pass them to
 * the two m objects that getFillRules and getFillInfos return. When these two requests fail, the
 * server's error message is shown as a toast. saveFillInfos and fetchProtocol report their results
 * through success and failure callbacks instead. Three of the four payloads carry the current
 * account's userId as "uid".
 */
package cn.obvalia.talk.module.my.salary.viewmodel

import android.arch.lifecycle.m
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.common.HttpClient
import cn.obvalia.talk.module.my.salary.model.AccountCreateLocation
import cn.obvalia.talk.module.my.salary.model.AirwallexFillInfo
import cn.obvalia.talk.module.my.salary.model.AirwallexFillRule
import com.obvalia.network.NetworkResponse
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SalaryAccountAirwallexViewModel : RendaVelViewModel() {

    /**
     * Private; callers reach these two only through getFillRules and getFillInfos.
     */
    private val ruleLiveData : m<ArrayList<AirwallexFillRule>> = m()
    private val infoLiveData : m<ArrayList<AirwallexFillInfo>> = m()

    fun getFillRules() : m<ArrayList<AirwallexFillRule>> {
        return ruleLiveData
    }

    fun getFillInfos() : m<ArrayList<AirwallexFillInfo>> {
        return infoLiveData
    }

    /**
     * Unlike fetchFillInfos, an empty or missing "ent" array delivers nothing, so any earlier rule
     * list stays in place.
     */
    fun fetchFillRules(areaOfBank: String, currency: String) {
        val payload = JSONObject()
        try {
            payload.put("areaofbank", areaOfBank)
            payload.put("currency", currency)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpClient.request("/finance/basepay/airwallexfillrule/get", payload, object : NetworkResponse.TaskCallback {
            override fun onTaskFinish(response: NetworkResponse) {
                if (response.result.success) {
                    val result = ArrayList<AirwallexFillRule>()
                    val ents = response.result.data.optJSONArray("ent")
                    // A missing "ent" array gives size 0, the same result as an empty one.
                    val size = ents?.length() ?: 0
                    if (size > 0) {
                        for (i in 0 until size) {
                            val ruleJson = ents?.optJSONObject(i)
                            // optJSONObject returns null for entries that are not objects, so
                            // those are skipped. For example, three entries with one string among
                            // them give two rules.
                            if (ruleJson != null) {
                                result.add(AirwallexFillRule.parseByJson(ruleJson))
                            }
                        }
                        // Sorts by AirwallexFillRule's own compareTo before delivery.
                        result.sort()
                        getFillRules().a(result)
                    }
                } else {
                    ToastUtil.toastShort(response.result.errorMessage())
                }
            }
        })
    }

    /**
     * Appends to the caller's airewallexDatas array itself, so the caller's array also gains the
     * two extra entries.
     */
    fun saveFillInfos(location: AccountCreateLocation?, airewallexDatas: JSONArray,
                      success : () -> Unit, failed : (err : String) -> Unit) {
        // When location is null, the array is sent as it was given, without bank country or
        // currency.
        location  ?.let {
            val bankCountryDataItem = JSONObject()
            bankCountryDataItem.put("id", "bankcountry")
            bankCountryDataItem.put("value", location.bankCountry)
            // The added entries use the same id, value and regex keys as the other items, with an
            // empty regex.
            bankCountryDataItem.put("regex", "")
            airewallexDatas.put(bankCountryDataItem)

            val currencyItem = JSONObject()
            currencyItem.put("id", "currency")
            currencyItem.put("value", location.currency)
            currencyItem.put("regex", "")
            airewallexDatas.put(currencyItem)
        }

        val payload = JSONObject()
        try {
            payload.put("uid", AppInstances.getAccount().userId)
            payload.put("airwallexfillinfos", airewallexDatas)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpClient.request("/finance/basepay/airwallexfillinfo/save", payload, object : NetworkResponse.TaskCallback {
            override fun onTaskFinish(response: NetworkResponse) {
                // success receives no response data; only the success flag is read.
                if (response.result.success) {
                    success.invoke()
                } else {
                    failed(response.result.errorMessage())
                }
            }
        })
    }

    /**
     * The response body is ignored; the caller learns only whether the request succeeded or which
     * error message came back.
     */
    fun fetchProtocol(success: () -> Unit, failed: (err: String) -> Unit) {
        val payload = JSONObject()
        try {
            payload.put("uid", AppInstances.getAccount().userId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpClient.request("/trade/payoneer/contractor/protocol", payload, object : NetworkResponse.TaskCallback {
            override fun onTaskFinish(response: NetworkResponse) {
                if (response.result.success) {
                    success.invoke()
                } else {
                    failed(response.result.errorMessage())
                }
            }
        })
    }

    /**
     * 获取已填写Airwallex信息
     */
    fun fetchFillInfos() {
        // Loads the values the user has already saved, in the same entry shape that saveFillInfos
        // sends.
        val payload = JSONObject()
        try {
            payload.put("uid", AppInstances.getAccount().userId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpClient.request("/finance/basepay/airwallexfillinfo/get", payload, object : NetworkResponse.TaskCallback {
            override fun onTaskFinish(response: NetworkResponse) {
                if (response.result.success) {
                    val morejson = response.result.data.optJSONArray("ent")
                    val result = ArrayList<AirwallexFillInfo>()
                    val size = morejson?.length() ?: 0
                    if (size > 0) {
                        for (i in 0 until size) {
                            val infoJson = morejson?.optJSONObject(i)
                            if (infoJson != null) {
                                result.add(AirwallexFillInfo.parseByJson(infoJson))
                            }
                        }
                    }
                    // Sorting and delivery also happen for an empty result, so an empty "ent"
                    // array clears any earlier list.
                    result.sort()
                    getFillInfos().a(result)
                } else {
                    ToastUtil.toastShort(response.result.errorMessage())
                }
            }
        })
    }

    companion object

}
