/*
 * Fetches the current user's withdrawal account with a POST carrying the uid, and turns the
 * response into two observable values: a parsed WalletAccount, and an AccountCreateLocation
 * holding bank area, currency, currency template and country. When the response has no extra
 * object, the location falls back to one of two fixed defaults, picked by the account type. A
 * failed request only shows a toast and leaves both LiveData fields unchanged.
 */
package cn.obvalia.talk.module.my.salary.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.common.HttpClient
import cn.obvalia.talk.module.my.salary.model.AccountCreateLocation
import cn.obvalia.talk.module.my.wallet.model.WalletAccount
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONException
import org.json.JSONObject

class SalaryAccountViewViewModel : RendaVelViewModel() {
    val salaryLiveData = MutableLiveData<AccountCreateLocation>()
    val withdrawAccountLiveData = MutableLiveData<WalletAccount>()
    //加载账号信息
    fun loadAccount(context: Context) {
        HttpClient.post(
            "/trade/withdraw/account/get",
            JSONObject().apply {
                try {
                    put("uid", AppInstances.getAccount().uid)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        ) {
            if (it.result.success) {
                val ent = it.result.json.optJSONObject("ent")
                val extra = ent?.optJSONObject("extra")

                // parse gets null when ent or withdraw_account is absent, and the let block below
                // runs only when parse returns a non-null account.
                val account = WalletAccount().parse(ent?.optJSONObject("withdraw_account"))
                account?.let {
                    withdrawAccountLiveData.a(it)
                }


                // Values sent by the server take priority; keys missing inside extra become
                // optString's empty string and optInt's 0.
                if (extra != null) {
                    val areaOfBank = extra.optString("areaOfBank")
                    val currency = extra.optString("currency")
                    val currencyTemplate = extra.optInt("currencyTemplate")
                    val country = extra.optString("country")
                    salaryLiveData.a(
                        AccountCreateLocation(areaOfBank, currency, currencyTemplate, country))
                } else {
                    // The account type is compared with the localized payonner label from context.
                    // A match gives the Others defaults with template 3. Any other case, including
                    // a null account, gives the China/RMB defaults with template 2.
                    if (context.getString(R.string.salary_account_type_payonner) == account?.type) {
                        salaryLiveData.a(
                            AccountCreateLocation("Others", "Others", 3, "Others"))
                    } else {
                        salaryLiveData.a(
                            AccountCreateLocation("China", "RMB", 2, "Chinese Mainland"))
                    }
                }
            } else {
                ToastUtil.show(it.result.errorMessage())
            }
        }
    }

}
