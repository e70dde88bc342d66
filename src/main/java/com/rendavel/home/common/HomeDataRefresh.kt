package com.rendavel.home.common

/**
 * Marker interface with no members.
 */
interface HomeDataRefresh {
}
