/*
 * Kinds of chart item; ChartItemTrial passes TRIAL to its ChartItem base.
 */
package com.obvalia.learning.chart.model

enum class ChartItemType {
    PRE_LEVEL,
    NEXT_LEVEL,
    GUIDE,
    TRIAL,
    NORMAL,
    EMPTY,
    UNIT
}
