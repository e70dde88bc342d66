/*
 * Shows a two-column grid of virtual backgrounds inside a RendaVelDialog, built with Compose, and
 * reports the user's choice through a callback. One MutableLiveData holds the selected background
 * name. A tap on a tile writes to it, and the composable observes it so the overlay marks follow
 * the selection. The first value comes from SPUtil.i with the key
 * classroom_selected_virtual_background and an empty default. Confirm passes the current value to
 * SPUtil.o under the same key, then invokes the callback and dismisses. Cancel dismisses and
 * invokes the callback with an empty name and true.
 */
package com.rendavel.onlineclass.dialog

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import cn.obvalia.talk.module.classroom.classroom.R
import com.rendavel.onlineclass.classroom.model.VirtualBackground
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.SPUtil

/**
 * The grid shows the tiles in the same order as mBackgroundList. The callback receives a
 * background name and a flag: the flag is true only from the cancel button and false only from the
 * confirm button.
 */
class VirtualBackgroundSelectDialog(
    private val activity: Activity,
    private val mBackgroundList: List<VirtualBackground>,
    callback: (String, Boolean) -> Unit
) : RendaVelDialog(activity, R.layout.i) {
    /**
     * This LiveData lives as long as the dialog instance, and cancel never resets it. So a tile
     * tapped and then cancelled stays selected if this same instance is shown again. The type is
     * nullable, so the confirm path falls back to an empty string.
     */
    private val selectedBackground: MutableLiveData<String?> =
        MutableLiveData(SPUtil.i("classroom_selected_virtual_background", ""))
    init {
        // onGetView receives the ComposeView and the dialog. Both buttons use that dialog
        // reference later to dismiss, and the ?. calls make a null dialog skip only the dismiss.
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ComposeView>(R.id.j) {
            override fun onGetView(dialog: RendaVelDialog?, view: ComposeView) {
                view.setContent {
                    GlobalTheme {
                        // observeAsState turns the LiveData into Compose State, so every tile
                        // recomposes when a tap changes the value. The click handlers write to the
                        // LiveData itself, not to this State.
                        val selectedBackgroundName = selectedBackground.observeAsState()
                        // Padding is applied before background, so the horizontal inset stays
                        // outside the rounded card. The card's height wraps its content.
                        ConstraintLayout(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(horizontal = dimensionResource(id = R.dimen.h))
                                .background(
                                    colorResource(id = R.color.p),
                                    RoundedCornerShape(dimensionResource(R.dimen.d))
                                )
                        ) {
                            // The title sits at the top and the grid sits below it. The two
                            // buttons sit below the grid, pinned to opposite edges, and their
                            // bottom links set the card's bottom margin.
                            val (titleRef, cancelBtnRef, gridRef, confirmBtnRef) = createRefs()
                            Text(
                                text = stringResource(id = R.string.t),
                                modifier = Modifier
                                    .constrainAs(titleRef) {
                                        top.linkTo(parent.top, 20.dp)
                                        start.linkTo(parent.start, 20.dp)
                                        end.linkTo(parent.end, 20.dp)
                                    },
                                color = colorResource(id = R.color.c),
                                fontSize = 18.sp,
                                textAlign = TextAlign.Center
                            )
                            // The grid always has two columns. For example, five backgrounds give
                            // three rows, and the last row holds one tile in the first column.
                            // Rows and columns use the same spacing dimension.
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(2),
                                modifier = Modifier
                                    .constrainAs(gridRef) {
                                        top.linkTo(titleRef.bottom, 15.dp)
                                    }
                                    .wrapContentSize()
                                    .padding(dimensionResource(R.dimen.d)),
                                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.e)),
                                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.e))
                            ) {
                                // Each index builds one tile from the list entry at that index. An
                                // empty list yields no tiles, but the title and both buttons still
                                // render.
                                items(mBackgroundList.size) {
                                    val virtualBackground = mBackgroundList[it]
                                    Box(
                                        modifier = Modifier
                                            .wrapContentSize(),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Image(
                                            painter = painterResource(id = virtualBackground.iconResourceId),
                                            contentDescription = "icon",
                                            modifier = Modifier
                                                .size(dimensionResource(id = R.dimen.b))
                                                .clip(RoundedCornerShape(dimensionResource(R.dimen.a)))
                                                .clickable(
                                                    interactionSource = remember { MutableInteractionSource() },
                                                    indication = null
                                                ) {
                                                    // The guard skips the write when the tapped tile is
                                                    // already selected, so observers are not notified of
                                                    // an equal value. Tapping the selected tile again
                                                    // does not deselect it.
                                                    if (selectedBackground.value != virtualBackground.name) {
                                                        selectedBackground.value = virtualBackground.name
                                                    }
                                                },
                                            contentScale = ContentScale.Crop
                                        )
                                        // The overlay appears on the selected tile. It also
                                        // appears on any background whose isEmpty() returns true,
                                        // even when that background is not selected. Other
                                        // unselected tiles show only their icon.
                                        if (virtualBackground.isEmpty() || selectedBackgroundName.value == virtualBackground.name) {
                                            // R.drawable.I is used when this tile is the selected
                                            // one and R.drawable.H otherwise. Given the condition
                                            // above, H can show only on unselected backgrounds
                                            // whose isEmpty() is true.
                                            Image(
                                                painter = painterResource(id = if (selectedBackgroundName.value == virtualBackground.name) R.drawable.I else R.drawable.H),
                                                contentDescription = "icon"
                                            )
                                        }
                                    }
                                }
                            }
                            // This is the cancel button, anchored to the start edge. It shares
                            // height, width and corner radius with the confirm button so the two
                            // form a matching pair.
                            Box(
                                modifier = Modifier
                                    .constrainAs(cancelBtnRef) {
                                        top.linkTo(gridRef.bottom, 22.dp)
                                        start.linkTo(parent.start, 15.dp)
                                        bottom.linkTo(parent.bottom, 20.dp)
                                    }
                                    .height(dimensionResource(R.dimen.i))
                                    .width(dimensionResource(R.dimen.c))
                                    .background(
                                        colorResource(id = R.color.m),
                                        RoundedCornerShape(dimensionResource(R.dimen.f))
                                    )
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) {
                                        // Dismiss runs before the callback here, and the callback
                                        // gets an empty name with true whatever tile was tapped.
                                        // Nothing goes to SPUtil.o on this path, and the LiveData
                                        // keeps the tapped value.
                                        dialog?.dismiss(true)
                                        callback.invoke("", true)
                                    }
                                    .wrapContentSize(Alignment.Center)
                            ) {
                                Text(
                                    text = stringResource(id = R.string.b),
                                    modifier = Modifier.fillMaxWidth(),
                                    color = colorResource(id = R.color.l),
                                    fontSize = 18.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                            // This is the confirm button, anchored to the end edge and mirroring
                            // the cancel button's vertical constraints. Its text color reuses the
                            // card background color, R.color.p.
                            Box(
                                modifier = Modifier
                                    .constrainAs(confirmBtnRef) {
                                        top.linkTo(gridRef.bottom, 22.dp)
                                        end.linkTo(parent.end, 15.dp)
                                        bottom.linkTo(parent.bottom, 20.dp)
                                    }
                                    .height(dimensionResource(R.dimen.i))
                                    .width(dimensionResource(R.dimen.c))
                                    .background(
                                        colorResource(id = R.color.i),
                                        RoundedCornerShape(dimensionResource(R.dimen.f))
                                    )
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) {
                                        // Only confirm passes the selection to SPUtil.o, and it
                                        // does so before the callback runs. Any code in the
                                        // callback therefore runs after that call.
                                        SPUtil.o("classroom_selected_virtual_background", selectedBackground.value)
                                        // A null value becomes an empty string, so the callback
                                        // never receives null. For example, if the LiveData holds
                                        // null, the callback gets ("", false).
                                        callback.invoke(selectedBackground.value ?: "", false)
                                        // Here dismiss comes after the callback, the reverse of
                                        // the cancel button's order.
                                        dialog?.dismiss(false)
                                    }
                                    .wrapContentSize(Alignment.Center)
                            ) {
                                Text(
                                    text = stringResource(id = R.string.h),
                                    modifier = Modifier.fillMaxWidth(),
                                    color = colorResource(id = R.color.p),
                                    fontSize = 18.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                }
            }
        }).setCancelAble(true)
            .setCancelableOutSide(true)
    }
}
