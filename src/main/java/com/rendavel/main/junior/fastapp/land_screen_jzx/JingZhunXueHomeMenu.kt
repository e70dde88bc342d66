/*
 * Draws a fixed vertical menu of four entries and turns a tap into a navigation request.
 * JingZhunXueMenu reads the caller's selectedItem state to pick each entry's icon and label color.
 * Each entry's click handler writes a new SelectedItem into that state and then calls navigationTo
 * with a route, a Param and a fragment flag. Because the state is a MutableState, that write
 * recomposes the menu and moves the highlight to the tapped entry.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp

import com.rendavel.main.junior.R
import com.rendavel.main.junior.fastapp.model.SelectedItem
import com.obvalia.log.Param

/**
 * The caller owns selectedItem. Highlighting is plain string equality on its name, so a name
 * matching none of the four labels shows every entry in its unselected style.
 */
@Composable
fun JingZhunXueMenu(
    modifier: Modifier = Modifier,
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (url: String, params: Param, isFragment: Boolean) -> Unit
) {
    // Width, height and corner radius all come from dimension resources. The clip comes before the
    // background so the fill follows the rounded shape, and SpaceEvenly spreads the four entries
    // over the fixed height.
    Column(
        modifier = modifier
            .width(dimensionResource(id = R.dimen.V))
            .height(dimensionResource(id = R.dimen.H))
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.D)))
            .background(colorResource(id = R.color.M)),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each entry uses the same rule: the first drawable and R.color.c when its label equals
        // the selected name, otherwise the second drawable and R.color.q. The label literal here
        // must stay identical to the one its select function stores, or the entry will never
        // highlight.
        JingZhunXueMenuItem(
            icon = if (selectedItem.value.name == "首页") R.drawable.S else R.drawable.R,
            label = "首页",
            color = if (selectedItem.value.name == "首页") R.color.c else R.color.q
        ) { selectHome(selectedItem, navigationTo) }
        JingZhunXueMenuItem(
            icon = if (selectedItem.value.name == "我的课表") R.drawable.Q else R.drawable.P,
            label = "我的课表",
            color = if (selectedItem.value.name == "我的课表") R.color.c else R.color.q
        ) { selectMyCourses(selectedItem, navigationTo) }
        JingZhunXueMenuItem(
            icon = if (selectedItem.value.name == "上课记录") R.drawable.W else R.drawable.V,
            label = "上课记录",
            color = if (selectedItem.value.name == "上课记录") R.color.c else R.color.q
        ) { selectClassRecord(selectedItem, navigationTo) }
        JingZhunXueMenuItem(
            icon = if (selectedItem.value.name == "我的") R.drawable.U else R.drawable.T,
            label = "我的",
            color = if (selectedItem.value.name == "我的") R.color.c else R.color.q
        ) { selectMine(selectedItem, navigationTo) }
    }
}

/**
 * Home is the only entry that passes isFragment as false; it sends an empty route and a Param with
 * nothing put into it.
 */
private fun selectHome(
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (url: String, params: Param, isFragment: Boolean) -> Unit
) {
    // The state is written before navigationTo runs, so the highlight changes even if the
    // navigation call does nothing or throws.
    selectedItem.value = SelectedItem("首页")
    navigationTo.invoke("", Param(), false)
}

private fun selectMyCourses(
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (url: String, params: Param, isFragment: Boolean) -> Unit
) {
    selectedItem.value = SelectedItem("我的课表")
    val param = Param()
    // The course-table route gets showAllLessons set to false. The other two fragment routes get a
    // Param with no entries.
    param.put("showAllLessons", false)
    navigationTo.invoke("/junior_appointment/junior/fragment", param, true)
}

private fun selectClassRecord(
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (url: String, params: Param, isFragment: Boolean) -> Unit
) {
    selectedItem.value = SelectedItem("上课记录")
    val param = Param()
    navigationTo.invoke("/junior_afterclass/fragment/mycourse", param, true)
}

private fun selectMine(
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (url: String, params: Param, isFragment: Boolean) -> Unit
) {
    selectedItem.value = SelectedItem("我的")
    val param = Param()
    navigationTo.invoke("/my/fragment/junior_my", param, true)
}

@Composable
private fun JingZhunXueMenuItem(
    icon: Int,
    label: String,
    color: Int,
    onClick: () -> Unit
) {
    // The interaction source is remembered so it survives recomposition. With indication set to
    // null, the whole icon-and-label column takes taps without showing a ripple.
    val source = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier
            .wrapContentSize()
            .clickable(
                indication = null,
                interactionSource = source
            ) { onClick.invoke() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = "",
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.z))
        )
        // A fixed gap from a dimension resource separates the icon from the 10sp label below it.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.S)))
        Text(text = label, color = colorResource(id = color), fontSize = 10.sp)
    }
}
