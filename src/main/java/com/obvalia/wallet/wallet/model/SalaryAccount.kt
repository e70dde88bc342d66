/*
 * Models a salary payout account and builds it from a JSON object. The parse method maps the JSON
 * keys onto the fields with optInt and optString, so a missing key becomes 0 or an empty string
 * instead of throwing. Province and city stay private and are exposed only through cityName, which
 * joins them into one string.
 */
package com.obvalia.wallet.wallet.model

import android.text.TextUtils

import java.io.Serializable

import org.json.JSONObject

data class SalaryAccount(
    val accountType: Int,
    val accountTypeName: String? = null,
    val account: String? = null,
    val accountName: String? = null,
    val bankName: String? = null,
    val subBranch: String? = null,
    val certType: Int,
    val certId: String? = null,
    val nationality: String? = null,
    val payFrequency: Int,
    val accountException: Boolean,
    val statusTip: String? = null,
    private val mProvince: String? = null,
    private val mCityName: String? = null


) : Serializable {
    companion object {
        const val K_PROVINCE_CITY_DIVIDER = "_"
        /**
         * Returns null only for a null object; an empty object still yields an account whose
         * numeric fields are 0 and whose text fields are empty strings.
         */
        fun parse(json: JSONObject?): SalaryAccount? {
            if (json == null) {
                return null
            }
            return SalaryAccount(
                json.optInt("pay_type"),
                accountTypeName = json.optString("pay_type_name"),
                account = json.optString("account"),
                accountName = json.optString("name"),
                bankName = json.optString("bankname"),
                subBranch = json.optString("subbranch"),
                certType = json.optInt("certtype"),
                certId = json.optString("certid"),
                nationality = json.optString("nationality"),
                payFrequency = json.optInt("payout_frequency"),
                accountException = json.optInt("status") == 2,
                statusTip = json.optString("payout_prompt"),
                mProvince = json.optString("province"),
                mCityName = json.optString("city")
            )
        }
    }

    val cityName: String
        get() {
            // Both parts must be non-empty. For example, province "A" and city "B" give "A_B",
            // while an empty city gives "". The literal underscore matches
            // K_PROVINCE_CITY_DIVIDER.
            return if (!TextUtils.isEmpty(mProvince) && !TextUtils.isEmpty(
                    mCityName
                )
            ) "${mProvince}_${mCityName}"
            else ""
        }
}
