/*
 * Lazily creates one Account using double-checked locking on a volatile field and stores it in
 * AppInstanceHelper.currentAccount; getAccountTask and preload both go through getAccount.
 */
package com.obvalia.account

import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.BaseAccount

object AccountProvider {
  @Volatile
  private var account: BaseAccount? = null

  fun getAccount(): Account {
    if (account == null) {
      synchronized(AccountProvider::class.java) {
        if (account == null) {
          account = Account.getInstance()
          AppInstanceHelper.currentAccount = account
        }
      }
    }
    return account as Account
  }

  fun getAccountTask(): AccountTask {
    return getAccount().accountTask
  }

  fun preload() {
    getAccount()
  }
}
