/*
 * Keeps one Application, shared by every owner, that getContext returns by default; init must run
 * first, since reading the unset lateinit throws.
 */
package com.obvalia.utils.datastore

import android.app.Application
import android.content.Context

interface IDataStoreOwner {

    fun getContext(): Context = application

    companion object{
        lateinit var application: Application

        @JvmStatic
        fun init(application: Application) {
            this.application = application
        }
    }
}
