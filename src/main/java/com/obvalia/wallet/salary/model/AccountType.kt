/*
 * Source-only marker for functions and parameters that take an account-type int. Its companion
 * defines the three codes, 1 to 3.
 */
package com.obvalia.wallet.salary.model

@Retention(
    AnnotationRetention.SOURCE
)
@Target(AnnotationTarget.FUNCTION,AnnotationTarget.VALUE_PARAMETER)
annotation class AccountType {

    companion object {
        const val ACCOUNT_TYPE_PAYONNER = 1
        const val ACCOUNT_TYPE_AIR_WALLEX = 2
        const val ACCOUNT_TYPE_BANK_CARD = 3
    }
}
