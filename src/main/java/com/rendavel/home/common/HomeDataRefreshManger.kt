/*
 * Contract a home page calls to refresh, clear and reload its data.
 */
package com.rendavel.home.common

interface HomeDataRefreshManger {
    fun refreshData()

    fun clearData()

    fun reloadData()
}
