/*
 * Serializable place where a salary account can be created. countryName() falls back to areaOfBank
 * when countryName is empty.
 */
package com.obvalia.wallet.salary.model

import android.text.TextUtils
import java.io.Serializable

data class AccountCreateLocation(
    val areaOfBank: String,
    val currency: String,
    val currencyTemplate: Int,
    val countryName: String,
) : Serializable {
    fun countryName(): String {
        if (TextUtils.isEmpty(countryName)) {
            return areaOfBank;
        }
        return countryName;
    }
}
