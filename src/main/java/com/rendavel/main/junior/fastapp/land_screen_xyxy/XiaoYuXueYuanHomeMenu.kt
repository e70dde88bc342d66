/*
 * Draws a row of four tappable menu items, each an icon above a label, and sends taps to a
 * navigation callback supplied by the caller. The caller owns a MutableState<SelectedItem>. Each
 * tap handler writes its label into that state and then calls navigationTo, and the menu reads the
 * same state to choose each item's icon and text color. The label strings act as keys, so the text
 * each handler writes must exactly match the string compared in XiaoYuXueYuanMenu.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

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
 * Marks "首页" as selected, then calls navigationTo with an empty route, an empty Param and
 * isSwitchTab false. It is the only handler here that passes false.
 */
private fun navigateToHome(
    state: MutableState<SelectedItem>,
    navigationTo: (route: String, param: Param, isSwitchTab: Boolean) -> Unit
) {
    state.value = SelectedItem("首页")
    navigationTo("", Param(), false)
}

private fun navigateToMyCourses(
    state: MutableState<SelectedItem>,
    navigationTo: (route: String, param: Param, isSwitchTab: Boolean) -> Unit
) {
    state.value = SelectedItem("我的课表")
    // Besides the route, passes showAllLessons=false in the Param so the target receives that
    // flag, and sets isSwitchTab to true.
    navigationTo(
        "/junior_appointment/junior/fragment",
        Param().apply { put("showAllLessons", false) },
        true
    )
}

private fun navigateToClassRecords(
    state: MutableState<SelectedItem>,
    navigationTo: (route: String, param: Param, isSwitchTab: Boolean) -> Unit
) {
    // Follows the same order as the other handlers: update the selection first, then navigate with
    // an empty Param and isSwitchTab true.
    state.value = SelectedItem("上课记录")
    navigationTo("/junior_afterclass/fragment/mycourse", Param(), true)
}

private fun navigateToMine(
    state: MutableState<SelectedItem>,
    navigationTo: (route: String, param: Param, isSwitchTab: Boolean) -> Unit
) {
    state.value = SelectedItem("我的")
    navigationTo("/my/fragment/junior_my", Param(), true)
}

/**
 * Each item compares state.value.name with its own label. On a match it uses its first drawable
 * and R.color.m, otherwise its second drawable and R.color.q. For example, with name "上课记录" only
 * the third item shows its selected look. A name that matches no label leaves all four items
 * unselected.
 */
@Composable
fun XiaoYuXueYuanMenu(
    modifier: Modifier = Modifier,
    state: MutableState<SelectedItem>,
    navigationTo: (route: String, param: Param, isSwitchTab: Boolean) -> Unit
) {
    // Arrangement.spacedBy puts the F dimension between neighbouring items only, not before the
    // first item or after the last.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.F))
    ) {
        // 首页
        XiaoYuXueYuanMenuItem(
            iconRes = if (state.value.name == "首页") R.drawable.S else R.drawable.R,
            text = "首页",
            colorRes = if (state.value.name == "首页") R.color.m else R.color.q,
            onClick = { navigateToHome(state, navigationTo) }
        )
        // 我的课表
        XiaoYuXueYuanMenuItem(
            iconRes = if (state.value.name == "我的课表") R.drawable.Q else R.drawable.P,
            text = "我的课表",
            colorRes = if (state.value.name == "我的课表") R.color.m else R.color.q,
            onClick = { navigateToMyCourses(state, navigationTo) }
        )
        // 上课记录
        XiaoYuXueYuanMenuItem(
            iconRes = if (state.value.name == "上课记录") R.drawable.W else R.drawable.V,
            text = "上课记录",
            colorRes = if (state.value.name == "上课记录") R.color.m else R.color.q,
            onClick = { navigateToClassRecords(state, navigationTo) }
        )
        // 我的
        XiaoYuXueYuanMenuItem(
            iconRes = if (state.value.name == "我的") R.drawable.U else R.drawable.T,
            text = "我的",
            colorRes = if (state.value.name == "我的") R.color.m else R.color.q,
            onClick = { navigateToMine(state, navigationTo) }
        )
    }
}

/**
 * Renders one menu entry; the caller decides the selection styling and passes it in as resource
 * ids.
 */
@Composable
private fun XiaoYuXueYuanMenuItem(
    iconRes: Int,
    text: String,
    colorRes: Int,
    onClick: () -> Unit
) {
    // The interaction source is remembered so it survives recomposition. Together with indication
    // = null, it makes the whole column clickable with no visual press effect.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier
            .wrapContentSize()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick() }
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The icon and label are centered horizontally, separated by the S dimension gap, and the
        // label uses a fixed 10.sp font size.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = "",
            modifier = Modifier.size(dimensionResource(id = R.dimen.z))
        )
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.S)))
        Text(
            text = text,
            color = colorResource(colorRes),
            fontSize = 10.sp
        )
    }
}
