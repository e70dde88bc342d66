/*
 * Exposes two lazily created shared objects: a DataStoreOwner named "common" that migrates the
 * SharedPreferences file of the same name, and a coroutine scope on the IO dispatcher.
 */
@file:JvmName("SPUtilKt")

package com.obvalia.utils

import androidx.datastore.preferences.SharedPreferencesMigration

import com.obvalia.utils.datastore.DataStoreOwner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

fun getDataStoreOwner(): DataStoreOwner{
    return owner.value
}

fun getApplicationScope(): CoroutineScope {
    return scope.value
}

private val owner = lazy {
    DataStoreOwner(name = "common",
        produceMigrations = { context ->
            listOf(SharedPreferencesMigration(context, "common"))
        })
}

private val scope = lazy{
    // SupervisorJob keeps one failing child from cancelling the scope's other coroutines.
    CoroutineScope(Dispatchers.IO + SupervisorJob())
}
