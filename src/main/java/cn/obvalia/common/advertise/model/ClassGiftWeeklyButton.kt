/*
 * Button display colors, text and route, with a report that is null by default.
 */
package cn.obvalia.common.advertise.model

data class ClassGiftWeeklyButton(
    val type: Int,
    val text: String,
    val textColor: String,
    val buttonColor: String,
    val route: String,
    val report: String? = null
)
