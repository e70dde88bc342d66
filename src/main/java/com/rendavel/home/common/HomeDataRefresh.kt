package com.rendavel.home.common

/**
 * A home page's data source: it makes the refresh manager that its page calls to refresh, clear
 * and reload the data.
 */
interface HomeDataRefresh {
    fun createRefreshManager(): HomeDataRefreshManger
}
