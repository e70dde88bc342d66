/*
 * Loads the user's withdraw account and wallet balance and publishes them through LiveData for
 * observers. fetchWithdrawAccount sends a request keyed by the signed-in account's id, and its
 * listener onAccountLoaded parses the response. That handler posts the parsed SalaryAccount and an
 * AccountCreateLocation, taken either from the response's extra info or from defaults picked by
 * account type. loadBalance posts the balance converted from cents. Both requests are tied to
 * lifeCycleOwner, and postValue lets results arrive from any thread.
 */
package com.obvalia.wallet.salary.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.wallet.R
import com.obvalia.wallet.salary.model.AccountCreateLocation
import com.obvalia.wallet.wallet.model.SalaryAccount
import com.obvalia.wallet.wallet.operation.AccountOperation

class SalaryAccountViewViewModel: RendaVelViewModel() {

    val locationLiveData = MutableLiveData<AccountCreateLocation>()
    val salaryAccountLiveData = MutableLiveData<SalaryAccount>()
    val balanceLiveData = MutableLiveData<Double>()

    /**
     * Reads data.ent, whose withdraw_account and extra objects may each be absent.
     */
    private fun onAccountLoaded(context:Context, httpTask: HttpTask) {
        val result = httpTask.result
        if (result.success) {
            val ent = result.data?.optJSONObject("ent")
            val extraInfoJson = ent?.optJSONObject("extra")
            val salaryAccountJson = ent?.optJSONObject("withdraw_account")
            val salaryAccount = SalaryAccount.parse(salaryAccountJson)
            // When the account cannot be parsed, nothing is posted, so observers keep any earlier
            // value.
            if (salaryAccount != null) salaryAccountLiveData.postValue(salaryAccount)

            if (extraInfoJson != null) {
                // The optString and optInt calls give "" and 0 for missing keys.
                locationLiveData.postValue(AccountCreateLocation(areaOfBank = extraInfoJson.optString("areaOfBank"),
                        currency = extraInfoJson.optString("currency"),
                        currencyTemplate = extraInfoJson.optInt("currencyTemplate"),
                        countryName = extraInfoJson.optString("country")))
            } else {
                // Without extra info, the location is inferred by comparing the account type name
                // with the localized Payoneer label; a null account never matches and falls
                // through to the China defaults.
                if (context.getString(R.string.salary_account_type_payonner) ==  salaryAccount?.accountTypeName) {
                    locationLiveData.postValue(AccountCreateLocation(areaOfBank = "Others",
                            currency = "Others",
                            currencyTemplate = 3,
                            countryName = "Others"))
                } else {
                    locationLiveData.postValue(AccountCreateLocation(areaOfBank = "China",
                            currency = "RMB",
                            currencyTemplate = 2,
                            countryName = "Chinese Mainland"))
                }
            }
        } else {
            // On failure only a toast is shown, and neither LiveData changes.
            RendavelToastUtils.instance.showLongToast(result.errorMessage)
        }
    }

    fun fetchWithdrawAccount(context:Context) {
        HttpTaskBuilder("/trade/withdraw/account/get")
                .putParam("uid", AccountImpl.getImpl().accountIdNumber)
                .setLifecycleOwner(lifeCycleOwner)
                .setListener { this.onAccountLoaded(context, it) }
                .build()
    }

    fun loadBalance() {
        AccountOperation.getBalance(lifeCycleOwner, object : AccountOperation.OnGetBalance {
            override fun onBalanceLoaded(balance: Double, salaryAccount: SalaryAccount?) {
                // The amount is divided by 100, so 12345 becomes 123.45.
                balanceLiveData.postValue(balance / 100)
            }

            // A failed balance load leaves balanceLiveData unchanged.
            override fun onBalanceFailed(retMsg: String) {

            }

        })
    }

}
