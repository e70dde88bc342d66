/*
 * Draws a row of four tabs, each an icon with a title under it, and turns taps into navigation
 * calls. One shared MutableState<SelectedItem> drives the row both ways. The row reads it to pick
 * each tab's icon and text color by comparing its name with the tab title. The click handlers
 * write it, so a tap redraws the row with the new highlight. Each handler sets the selection
 * first, then calls navigationTo with a route, a Param and a clearStack flag.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp

import com.rendavel.main.junior.R
import com.rendavel.main.junior.fastapp.model.SelectedItem
import com.obvalia.log.Param

/**
 * A tab is highlighted only when selectedItem.value.name exactly equals its title, so a name that
 * matches no title leaves all four tabs in their unselected icon and color.
 */
@Composable
fun XiaoYuKeTangMenu(
    modifier: Modifier = Modifier,
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (route: String, params: Param, clearStack: Boolean) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.B)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Every tab uses the same choice: when the names match it gets the first drawable and
        // R.color.A, otherwise the second drawable and R.color.q. For example, with name "我的课表"
        // only the second tab takes the first branch.
        XiaoYuKeTangMenuItem(
            iconRes = if (selectedItem.value.name == "首页") {
                R.drawable.S
            } else {
                R.drawable.R
            },
            title = "首页",
            colorRes = if (selectedItem.value.name == "首页") {
                R.color.A
            } else {
                R.color.q
            }
        ) {
            onHomeClick(selectedItem, navigationTo)
        }
        XiaoYuKeTangMenuItem(
            iconRes = if (selectedItem.value.name == "我的课表") {
                R.drawable.Q
            } else {
                R.drawable.P
            },
            title = "我的课表",
            colorRes = if (selectedItem.value.name == "我的课表") {
                R.color.A
            } else {
                R.color.q
            }
        ) {
            onMyCoursesClick(selectedItem, navigationTo)
        }
        XiaoYuKeTangMenuItem(
            iconRes = if (selectedItem.value.name == "上课记录") {
                R.drawable.W
            } else {
                R.drawable.V
            },
            title = "上课记录",
            colorRes = if (selectedItem.value.name == "上课记录") {
                R.color.A
            } else {
                R.color.q
            }
        ) {
            onClassRecordClick(selectedItem, navigationTo)
        }
        XiaoYuKeTangMenuItem(
            iconRes = if (selectedItem.value.name == "我的") {
                R.drawable.U
            } else {
                R.drawable.T
            },
            title = "我的",
            colorRes = if (selectedItem.value.name == "我的") {
                R.color.A
            } else {
                R.color.q
            }
        ) {
            onMyClick(selectedItem, navigationTo)
        }
    }
}

/**
 * Stacks the icon above the title, both centered horizontally, and makes the whole column the tap
 * target.
 */
@Composable
private fun XiaoYuKeTangMenuItem(
    @DrawableRes iconRes: Int,
    title: String,
    @ColorRes colorRes: Int,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .wrapContentSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = "",
            modifier = Modifier
                .size(dimensionResource(R.dimen.z))
        )
        // The gap between icon and title comes from a dimension resource, while the title size is
        // fixed at 10.sp.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.u)))
        Text(
            text = title,
            color = colorResource(colorRes),
            fontSize = 10.sp
        )
    }
}

/**
 * Home is the only tab that sends an empty route and clearStack false; the other three send a
 * fixed route with true.
 */
private fun onHomeClick(
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (route: String, params: Param, clearStack: Boolean) -> Unit
) {
    // Writing the state is what moves the highlight, and it happens before navigationTo runs.
    selectedItem.value = SelectedItem("首页")
    navigationTo("", Param(), false)
}

private fun onMyCoursesClick(
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (route: String, params: Param, clearStack: Boolean) -> Unit
) {
    selectedItem.value = SelectedItem("我的课表")
    // This is the only handler that sends a parameter, with showAllLessons set to false.
    val param = Param().apply {
        put("showAllLessons", false)
    }
    navigationTo("/junior_appointment/junior/fragment", param, true)
}

private fun onClassRecordClick(
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (route: String, params: Param, clearStack: Boolean) -> Unit
) {
    // Same order as the other tabs: select, then navigate to this tab's route with an empty Param
    // and clearStack true.
    selectedItem.value = SelectedItem("上课记录")
    navigationTo("/junior_afterclass/fragment/mycourse", Param(), true)
}

private fun onMyClick(
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (route: String, params: Param, clearStack: Boolean) -> Unit
) {
    // Select "我的", then navigate to its route with an empty Param and clearStack true.
    selectedItem.value = SelectedItem("我的")
    navigationTo("/my/fragment/junior_my", Param(), true)
}
