/*
 * Callbacks from the chart screen: item taps with their view, guide and retry clicks, and page
 * changes.
 */
package com.obvalia.learning.chart.main

import android.view.View
import com.obvalia.learning.chart.model.ChartItem

interface LearningChartItemClickListener {

    fun onChartItemClick(chartItem: ChartItem, view: View)

    fun onGuideClick()

    fun onRetryClick()

    fun onPageChanged(position: Int)
}
