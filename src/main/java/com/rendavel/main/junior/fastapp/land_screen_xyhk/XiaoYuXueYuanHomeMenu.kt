/*
 * Draws a row of four menu entries, each highlighted when its label equals the name held in the
 * shared selectedItem state. Tapping an entry runs its private navigate helper. The helper first
 * writes a new SelectedItem into that state, so the row recomposes with the new highlight. It then
 * asks the caller's navigationTo callback to open a route. The home entry sends an empty route
 * without login, and the other three send fixed route paths with needLogin true.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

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
 * Each entry compares selectedItem.value.name against its own literal label to pick between two
 * drawables and two colours, the first of each when selected. A label edited here without the
 * matching string in its navigate helper would never show as selected.
 */
@Composable
fun XiaoYuHaoKeMenu(
    modifier: Modifier = Modifier,
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (router: String, params: Param, needLogin: Boolean) -> Unit
) {
    // Entries are spaced by a dimension resource and centred vertically.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.F)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        //首页
        XiaoYuHaoKeMenuItem(
            if (selectedItem.value.name == "首页") R.drawable.S else R.drawable.R,
            "首页",
            if (selectedItem.value.name == "首页") R.color.m else R.color.q,
            onClick = {
                navigateToHome(selectedItem, navigationTo)
            })

        //我的课表
        XiaoYuHaoKeMenuItem(
            if (selectedItem.value.name == "我的课表") R.drawable.Q else R.drawable.P,
            "我的课表",
            if (selectedItem.value.name == "我的课表") R.color.m else R.color.q,
            onClick = {
                navigateToMyCourses(selectedItem, navigationTo)
            })

        //上课记录
        XiaoYuHaoKeMenuItem(
            if (selectedItem.value.name == "上课记录") R.drawable.W else R.drawable.V,
            "上课记录",
            if (selectedItem.value.name == "上课记录") R.color.m else R.color.q,
            onClick = {
                navigateToClassRecords(selectedItem, navigationTo)

            })

        //我的
        XiaoYuHaoKeMenuItem(
            if (selectedItem.value.name == "我的") R.drawable.U else R.drawable.T,
            "我的",
            if (selectedItem.value.name == "我的") R.color.m else R.color.q,
            onClick = {
                navigateToMine(selectedItem, navigationTo)
            })
    }
}

private fun navigateToHome(
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (router: String, params: Param, needLogin: Boolean) -> Unit
) {
    // Setting the state before calling navigationTo makes this composable re-read it on
    // recomposition and move the highlight to this entry.
    selectedItem.value = SelectedItem("首页")
    // The route is empty and login is not required; what an empty route opens is decided by the
    // caller's callback.
    navigationTo.invoke("", Param(), false)
}

private fun navigateToMyCourses(
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (router: String, params: Param, needLogin: Boolean) -> Unit
) {
    selectedItem.value = SelectedItem("我的课表")
    // This is the only entry that puts an argument into its Param, with showAllLessons set to
    // false.
    Param().apply {
        put("showAllLessons", false)
    }.also {
        // needLogin is true here, as it is for the two entries below.
        navigationTo.invoke(
            "/junior_appointment/junior/fragment", it, true
        )
    }
}

private fun navigateToClassRecords(
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (router: String, params: Param, needLogin: Boolean) -> Unit
) {
    selectedItem.value = SelectedItem("上课记录")
    // A fresh Param with nothing put into it is passed because the callback signature requires
    // one.
    Param().also {
        navigationTo.invoke(
            "/junior_afterclass/fragment/mycourse", it, true
        )
    }
}

private fun navigateToMine(
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (router: String, params: Param, needLogin: Boolean) -> Unit
) {
    selectedItem.value = SelectedItem("我的")
    Param().also {
        navigationTo.invoke(
            "/my/fragment/junior_my", it, true
        )
    }
}

@Composable
private fun XiaoYuHaoKeMenuItem(
    @DrawableRes imageResId: Int,
    title: String,
    @ColorRes color: Int,
    onClick: () -> Unit
) {
    // Remembering the source keeps one instance across recompositions. Since indication is null,
    // tapping shows no ripple.
    val mutableInteractionSource = remember {
        MutableInteractionSource()
    }
    Column(
        modifier = Modifier
            .wrapContentSize()
            .clickable(
                interactionSource = mutableInteractionSource,
                indication = null,
                onClick = { onClick() }
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon size and the gap beneath it both come from dimension resources. The
        // contentDescription is left empty.
        Image(
            painter = painterResource(id = imageResId), contentDescription = "",
            modifier = Modifier.size(
                dimensionResource(id = R.dimen.z)
            )
        )
        Spacer(
            modifier = Modifier.height(
                dimensionResource(
                    id = R.dimen.u
                )
            )
        )
        // The label uses a fixed 10sp size instead of a resource, and its colour is the resource
        // id chosen by the caller.
        Text(
            text = title,
            color = colorResource(id = color),
            fontSize = 10.sp
        )
    }
}
