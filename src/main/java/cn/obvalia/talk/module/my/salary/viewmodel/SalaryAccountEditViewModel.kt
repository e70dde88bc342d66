/*
 * Supplies the data behind the create-or-edit account screen: the list of account locations, the
 * chosen location, phone binding and country updates. Locations come from the
 * AccountLocationHolder singleton, which is filled from the server only while it is empty, so
 * later calls reuse the cached list. The selection changes only when the currency differs.
 * updateCountry runs its success lambda after the server accepts the change and a profile refresh
 * has been called.
 */
package cn.obvalia.talk.module.my.salary.viewmodel

import android.arch.lifecycle.m
import android.text.TextUtils
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.common.HttpClient
import cn.obvalia.talk.module.my.salary.model.AccountCreateLocation
import cn.obvalia.talk.module.my.salary.model.AccountLocationHolder
import com.obvalia.network.NetworkResponse
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONException
import org.json.JSONObject

class SalaryAccountEditViewModel : RendaVelViewModel() {
    val locations = m<ArrayList<AccountCreateLocation>>()
    /**
     * Each object in ent becomes an AccountCreateLocation built from areaOfBank, currency,
     * currencyTemplate and country; non-object entries are skipped. locations is updated only if
     * the holder ends up non-empty, and a failed request shows the server's error message.
     */
    fun loadLocations() {
        val cintoLoc = AccountLocationHolder.instance().locations()
        if (cintoLoc.isEmpty()) {
            HttpClient.request("/finance/basepay/currencyconf/get", JSONObject(), object : NetworkResponse.TaskCallback {
                override fun onTaskFinish(response: NetworkResponse?) {
                    if (response!!.result.success) {
                        val locArray = response.result.data.optJSONArray("ent")
                        val count = locArray?.length() ?: 0
                        if (count > 0) {
                            for (i in 0 until count) {
                                val locObj = locArray?.optJSONObject(i)
                                locObj?.run {
                                    AccountLocationHolder.instance().addLocation(AccountCreateLocation(
                                            optString("areaOfBank"), optString("currency"),
                                            optInt("currencyTemplate"), optString("country")
                                    ))
                                }
                            }
                        }
                        val resultLoc: ArrayList<AccountCreateLocation> = AccountLocationHolder.instance().locations()
                        if (!resultLoc.isEmpty()) {
                            locations.a(resultLoc)
                        }

                    } else {
                        ToastUtil.showMessage(response.result.errorMessage())
                    }
                }
            })
        } else {
            locations.a(cintoLoc)
        }
    }

    //该属性用于判断是新建or修改账户
    var isEditing: Boolean = false
    val selectedLocation = m<AccountCreateLocation>()
    /**
     * Only the currency is compared, so locations that share a currency count as the same
     * selection. With nothing selected yet, any location whose currency is not null is stored.
     */
    fun selectLocation(accountCreateLocation: AccountCreateLocation) {
        if (accountCreateLocation.currency != selectedLocation.a()?.currency) {
            selectedLocation.a(accountCreateLocation)
        }
    }

    /**
     * True only when the server account profile exists and its phone is neither null nor empty.
     */
    fun isPhoneBound(): Boolean {
        return !TextUtils.isEmpty(AppInstances.getServerAccountProfile()?.phone)
    }

    fun updateCountry(countryCode: String, success: () -> Unit) {
        var task = JSONObject()
        try {
            task.put("country", countryCode)
            // org.json removes a mapping when put is given null, so countrypictures is left out of
            // the request.
            task.put("countrypictures", null)
        } catch (e: JSONException) {
        }
        HttpClient.request("/account/set/country", task, CountryUpdateCallback(success))
    }

    /**
     * A rejected update does nothing, so the caller gets no callback in that case.
     */
    private class CountryUpdateCallback(private val success: () -> Unit) : NetworkResponse.TaskCallback {
        override fun onTaskFinish(response: NetworkResponse?) {
            if (response!!.result.success) {
                AppInstances.getServerAccountProfile()?.refresh()
                success()
            }
        }
    }
}
