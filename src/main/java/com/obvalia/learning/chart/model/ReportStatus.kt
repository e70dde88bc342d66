/*
 * Holds a report status code together with its route.
 */
package com.obvalia.learning.chart.model

class ReportStatus(
    val status: Int,
    val route: String
) {
}
