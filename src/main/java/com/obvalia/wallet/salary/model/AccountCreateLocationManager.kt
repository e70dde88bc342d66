/*
 * Process-wide list of AccountCreateLocation entries, reached through instance(), which creates
 * the single manager lazily under a class lock. Entries are appended in order, and readers get
 * copies.
 */
package com.obvalia.wallet.salary.model

class AccountCreateLocationManager private constructor() {
    private val accountCreateLocations = arrayListOf<AccountCreateLocation>()

    fun addAccountCreateLocation(location: AccountCreateLocation) {
        // Nothing is checked before adding, so adding the same location twice stores it twice.
        accountCreateLocations.add(location)
    }

    fun getAccountCreateLocations(): ArrayList<AccountCreateLocation> {
        // Returns a new list, so callers can change it without touching the stored entries.
        return ArrayList(accountCreateLocations)
    }

    companion object {

        private var manager: AccountCreateLocationManager? = null

        fun instance(): AccountCreateLocationManager {
            if (manager == null) {
                synchronized(AccountCreateLocationManager::class.java) {
                    if (manager == null) {
                        manager = AccountCreateLocationManager()
                    }
                }
            }
            return manager!!
        }
    }
}
