/*
 * Stores a Double under the receiver string as key, in SPUtil's DataStore.
 */
package com.obvalia.utils

import com.obvalia.utils.datastore.putValue

suspend fun String.putDoubleData(value: Double) {
    getDataStoreOwner().dataStore.putValue(this, value)
}
