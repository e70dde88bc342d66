/*
 * Draws a vertical menu of four tappable entries and tracks the selected one in a MutableState
 * shared with the caller. YouXueMenu compares the state's name with each entry's label to choose
 * that entry's icon and text color. Each click handler first writes a new SelectedItem into the
 * state, then calls the caller's navigationTo with a route, a Param and a Boolean flag. Writing
 * the state recomposes the menu, so the clicked entry switches to its first-listed drawable and
 * color.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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

@Composable
fun YouXueMenu(modifier: Modifier = Modifier, state: MutableState<SelectedItem>, navigationTo:(String, Param, Boolean)->Unit) {
    // The gap between entries uses the same dimension resource as each icon's size, so changing
    // R.dimen.z changes both.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.z)), horizontalAlignment = Alignment.CenterHorizontally){
        // Each label literal here must exactly match the string its select function stores, or
        // that entry never shows its selected resources. For example, after selectMyCourses stores
        // "我的课表", only the second entry gets R.drawable.Q and R.color.z, and the other three get
        // their second-listed resources.
        YouXueMenuItem(
            if (state.value.name == "首页") R.drawable.S
            else R.drawable.R,
            "首页",
            if (state.value.name == "首页") R.color.z
            else R.color.q
        ){
            selectHome(state, navigationTo)
        }
        YouXueMenuItem(
            if (state.value.name == "我的课表") R.drawable.Q
            else R.drawable.P,
            "我的课表",
            if (state.value.name == "我的课表") R.color.z
            else R.color.q
        ){
            selectMyCourses(state, navigationTo)
        }
        YouXueMenuItem(
            if (state.value.name == "上课记录") R.drawable.W
            else R.drawable.V,
            "上课记录",
            if (state.value.name == "上课记录") R.color.z
            else R.color.q
        ){
            selectClassRecord(state, navigationTo)
        }
        YouXueMenuItem(
            if (state.value.name == "我的") R.drawable.U
            else R.drawable.T,
            "我的",
            if (state.value.name == "我的") R.color.z
            else R.color.q
        ){
            selectMine(state, navigationTo)
        }
    }
}

/**
 * Unlike the other three handlers, this one passes an empty route and false as the flag.
 */
private fun selectHome(state: MutableState<SelectedItem>, navigationTo: (String, Param, Boolean)->Unit){
    state.value = SelectedItem("首页")
    navigationTo("", Param(), false)
}

private fun selectMyCourses(state: MutableState<SelectedItem>, navigationTo: (String, Param, Boolean)->Unit){
    state.value = SelectedItem("我的课表")
    // The destination receives a Param with showAllLessons set to false.
    navigationTo("/junior_appointment/junior/fragment", Param().apply {
        put("showAllLessons", false)
    }, true)
}

private fun selectClassRecord(state: MutableState<SelectedItem>, navigationTo: (String, Param, Boolean)->Unit){
    state.value = SelectedItem("上课记录")
    navigationTo("/junior_afterclass/fragment/mycourse", Param(), true)
}

private fun selectMine(state: MutableState<SelectedItem>, navigationTo: (String, Param, Boolean)->Unit){
    state.value = SelectedItem("我的")
    navigationTo("/my/fragment/junior_my", Param(), true)
}

@Composable
private fun YouXueMenuItem(iconRes: Int, label: String, colorRes: Int, onClick: () -> Unit){
    // Remembering the source keeps one instance across recompositions, and indication = null means
    // a tap shows no press effect.
    val mutableInteractionSource = remember { MutableInteractionSource() }
    Column(modifier = Modifier.wrapContentSize().clickable(mutableInteractionSource, indication = null){
        onClick()
    }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally){
        Image(painterResource(iconRes), "", modifier = Modifier.size(dimensionResource(R.dimen.z)))
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.S)))
        // The label's font size is fixed at 10sp rather than taken from a dimension resource like
        // the icon and spacer sizes.
        Text(label, color = colorResource(colorRes), fontSize = 10.sp)
    }
}
