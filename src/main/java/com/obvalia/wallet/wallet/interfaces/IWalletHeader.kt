/*
 * Contract for a wallet header that supplies its view and shows a balance and salary account;
 * setting a timestamp does nothing unless overridden.
 */
package com.obvalia.wallet.wallet.interfaces

import android.view.View

import com.obvalia.wallet.wallet.model.SalaryAccount

interface IWalletHeader {
    fun getHeaderView(): View?
    fun setBalance(balance: Double)
    fun setTimestamp(timestamp: Long) {}
    fun bindSalaryAccount(account: SalaryAccount?)
}
