/*
 * Supplies the login data store, building a new LoginDataStoreImpl on every call.
 */
package com.obvalia.junior_login.data

object LoginDIGraph {

    fun createDataStore():LoginDataStoreDataStore = LoginDataStoreImpl()

}
