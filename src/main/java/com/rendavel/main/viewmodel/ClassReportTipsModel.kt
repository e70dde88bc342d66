/*
 * Holds a tip's display text and its route URL, built from the tips response.
 */
package com.rendavel.main.viewmodel

data class ClassReportTipsModel(
    val tipsText: String,
    val routeurl: String
)
