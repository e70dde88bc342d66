/*
 * Stores a Float under the receiver string as key, in SPUtil's DataStore.
 */
package com.obvalia.utils

import com.obvalia.utils.datastore.putValue

suspend fun String.putFloatData(value: Float) {
    getDataStoreOwner().dataStore.putValue(this, value)
}
