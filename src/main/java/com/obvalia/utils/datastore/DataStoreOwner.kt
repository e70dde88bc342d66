/*
 * Lets a subclass reach a Preferences DataStore with the given file name and migrations, through
 * the application Context that IDataStoreOwner must hold before first use.
 */
package com.obvalia.utils.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

open class DataStoreOwner(name : String, produceMigrations: (Context) -> List<DataMigration<Preferences>>)
    : IDataStoreOwner {

    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = name,
        produceMigrations = produceMigrations
    )

    fun readDataStore() : DataStore<Preferences> {
        return getContext().dataStore
    }

    /**
     * Each read goes through the delegate, which builds the store on first access and returns that
     * instance afterwards.
     */
    val dataStore: DataStore<Preferences>
        get() = readDataStore()

}
