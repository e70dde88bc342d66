/*
 * Calls clearPreferences on the same DataStore SPUtil uses, suspending until it returns.
 */
package com.obvalia.utils

import com.obvalia.utils.datastore.clearPreferences

suspend fun clearSPUtil() {
    getDataStoreOwner().dataStore.clearPreferences()
}
