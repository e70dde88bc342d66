/*
 * Receives the unit number when a unit row's name is tapped.
 */
package com.obvalia.learning.chart.main

interface LearningChartUnitItemClickListener {

    fun onUnitClick(position: Int)

}
