/*
 * Fixed identity type codes 1 to 5, used as a source-only lint constraint on Int parameters. It is
 * deprecated in favour of IdentityData, whose types come from the server at runtime.
 */
package com.obvalia.wallet.salary.model.identity

import android.annotation.SuppressLint
import androidx.annotation.IntDef

/**
 * 证件类型
 *
 */
@Deprecated(message = "change to used IdentityData")
@Retention(AnnotationRetention.SOURCE)
@SuppressLint("UniqueConstants")
@IntDef(
    IdentityType.IDENTITY_TYPE_CHINA_ID,
    IdentityType.IDENTITY_TYPE_FOREIGN_PASSPORT,
    IdentityType.IDENTITY_TYPE_HONG_KONG_ID,
    IdentityType.IDENTITY_TYPE_TAI_WAN_ID,
    IdentityType.IDENTITY_TYPE_MACAU_ID,
)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class IdentityType {
    /**
     * Each value is a compile-time constant, so every use is inlined and stays fixed even if the
     * server's list changes.
     */
    companion object {
        //中国身份证
        const val IDENTITY_TYPE_CHINA_ID = 1

        //外籍护照
        const val IDENTITY_TYPE_FOREIGN_PASSPORT = 2

        //香港身份证
        const val IDENTITY_TYPE_HONG_KONG_ID = 3

        //台湾身份证
        const val IDENTITY_TYPE_TAI_WAN_ID = 4

        //澳门身份证
        const val IDENTITY_TYPE_MACAU_ID = 5
    }

}
