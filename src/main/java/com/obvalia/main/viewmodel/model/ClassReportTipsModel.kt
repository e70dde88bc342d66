/*
 * Immutable pair of tip text and route URL for the tips.
 */
package com.obvalia.main.viewmodel.model

data class ClassReportTipsModel(val tipsText: String, val routeurl: String)
