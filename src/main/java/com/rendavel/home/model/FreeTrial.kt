/*
 * Holds whether the free trial shows, plus an optional route.
 */
package com.rendavel.home.model

data class FreeTrial(
    val show: Boolean = false,
    val route: String? = null
)
