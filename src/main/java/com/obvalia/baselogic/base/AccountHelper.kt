package com.obvalia.baselogic.base

import com.obvalia.account.Account
import com.obvalia.account.AccountProvider
import com.obvalia.account.AccountTask
import org.json.JSONObject

/**
 * Entry point of the shared code to the signed-in (or guest) account.
 * Java reaches it through [instance] / [INSTANCE] or the companion, Kotlin through the companion.
 */
class AccountHelper private constructor() {

    private var current: Account? = null

    /**
     * The account of this process, taken from [AccountProvider] (which publishes it to AppInstanceHelper) on first use.
     */
    val account: Account
        get() {
            val held = current
            if (held != null) {
                return held
            }
            val loaded = AccountProvider.getAccount()
            current = loaded
            return loaded
        }

    val accountTask: AccountTask
        get() = account.accountTask

    /**
     * The numeric id of the current account (that of the guest account before sign-in).
     */
    val userId: Long
        get() = account.accountIdNumber

    /**
     * Drops the account held here, so the next read takes the account again from [Account].
     */
    fun clearAccount() {
        current = null
    }

    fun logout() {
        account.logout()
    }

    /**
     * An account push from the server carries the changed account fields.
     */
    fun onAccountPush(json: JSONObject) {
        account.updateFromJson(json)
    }

    companion object {
        @JvmField
        val instance = AccountHelper()

        @JvmField
        val INSTANCE = instance

        fun getInstance(): AccountHelper = instance

        fun getAccount(): Account = instance.account

        fun getDef(): Account = instance.account

        fun getAccountTask(): AccountTask = instance.accountTask

        val account: Account
            @JvmName("currentAccount") get() = instance.account

        val accountTask: AccountTask
            @JvmName("currentAccountTask") get() = instance.accountTask
    }
}
