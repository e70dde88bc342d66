/*
 * Chart entry of type GUIDE, built from a title, a background and a route.
 */
package com.obvalia.learning.chart.model

data class ChartItemGuide(
    private val guideTitle: String,
    private val guideBackground: String,
    private val guideRoute: String
) : ChartItem(ChartItemType.GUIDE, guideTitle, guideBackground, guideRoute) {


}
