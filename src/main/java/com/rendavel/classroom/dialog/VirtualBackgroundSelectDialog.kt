/*
 * Shows a dialog where the user picks one virtual background from a given list, built with Jetpack
 * Compose inside a ComposeView taken from the dialog's layout. The current choice is kept in a
 * MutableLiveData that starts from the value saved in AppKeyValueStore under
 * "classroom_selected_virtual_background". Tapping a grid item only changes that LiveData, and
 * observeAsState redraws the selection overlays. The confirm button writes the choice back to the
 * store, passes it to the callback with isCanceled false, then dismisses. The cancel button
 * dismisses first and reports an empty name with isCanceled true, so choices made in the grid are
 * not saved.
 */
package com.rendavel.classroom.dialog

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.MutableLiveData
import com.rendavel.classroom.R
import com.rendavel.classroom.model.VirtualBackground
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * The callback gets the chosen background name and whether the user cancelled. The list is shown
 * in the order given and is not copied or filtered here.
 */
class VirtualBackgroundSelectDialog(
    activity: Activity,
    mBackgroundList: List<VirtualBackground>,
    callback: (backgroundName: String, isCanceled: Boolean) -> Unit
) :
    RendaVelDialog(activity, R.layout.y) {
    private val hostActivity: Activity = activity
    /**
     * Holds the name of the item that is picked right now. It is seeded once, when the dialog is
     * built, and the default applies when nothing has been saved under the key. On the cancel path
     * the store is never written, so the next dialog starts again from the last confirmed name.
     */
    private val selectedBackground = MutableLiveData(
        AppKeyValueStore.getStringWithDefault("classroom_selected_virtual_background", "")
    )
    /**
     * Grid cells are indexed straight into this list, so index n in the grid is element n here.
     */
    private val backgroundList = mBackgroundList

    init {
        // The Compose content is attached to the view with id q inside layout y, the layout passed
        // to RendaVelDialog.
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ComposeView>(R.id.q) {
            // The ComposeView found by id is passed in here, and setContent replaces whatever that
            // view was showing with the dialog UI below.
            override fun onGetView(dialog: RendaVelDialog?, view: ComposeView) {
                view.setContent {
                    GlobalTheme {
                        // Subscribes this composition to selectedBackground. Each new value set by
                        // a grid tap recomposes the cells, so the overlay moves to the newly
                        // picked item without any manual refresh.
                        val state by selectedBackground.observeAsState()
                        // This caps the grid at 60% of the screen height in dp. For example, on an
                        // 800 dp tall screen the grid can be at most 480 dp tall, and any rows
                        // past that scroll inside the grid.
                        val screenHeightDp = LocalConfiguration.current.screenHeightDp * 0.6f
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(start = dimensionResource(R.dimen.l), end = dimensionResource(R.dimen.l))
                                .background(
                                    colorResource(R.color.L),
                                    shape = RoundedCornerShape(dimensionResource(R.dimen.f))
                                )
                                .padding(top = 20.dp, bottom = 20.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        )
                        {
                            Text(
                                text = stringResource(R.string.W0),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 20.dp),
                                color = colorResource(R.color.j),
                                fontSize = 18.sp,
                                textAlign = TextAlign.Center
                            )


                            // Two fixed columns fill row by row. For example, five backgrounds
                            // give three rows, and the last row holds a single cell in the first
                            // column.
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(2),
                                modifier = Modifier
                                    .padding(top = 15.dp)
                                    .padding(horizontal = dimensionResource(R.dimen.f))
                                    .heightIn(max = screenHeightDp.dp)
                                    .wrapContentWidth(),
                                verticalArrangement = Arrangement.spacedBy(
                                    dimensionResource(R.dimen.g)
                                ),
                                horizontalArrangement = Arrangement.spacedBy(
                                    dimensionResource(R.dimen.g)
                                ),
                            ) {
                                // items(count) hands each cell its index, and the cell reads its
                                // VirtualBackground from backgroundList by that index.
                                items(backgroundList.size) {
                                    val item = backgroundList[it]
                                    // One interaction source is remembered per cell. Together with
                                    // indication = null it turns off the visual press feedback and
                                    // still keeps the image clickable.
                                    val interactionSource =
                                        remember { MutableInteractionSource() }
                                    Box(
                                        modifier = Modifier.wrapContentSize(),
                                        contentAlignment = Alignment.Center
                                    )
                                    {
                                        Image(
                                            painter = painterResource(item.iconResourceId),
                                            contentDescription = "icon",
                                            modifier = Modifier
                                                .size(dimensionResource(R.dimen.c))
                                                .clip(RoundedCornerShape(dimensionResource(R.dimen.b)))
                                                .clickable(interactionSource = interactionSource, indication = null) {
                                                    // A value is written only when the tapped item
                                                    // differs from the current one. Tapping the item
                                                    // that is already picked causes no LiveData update
                                                    // and no recomposition.
                                                    if (selectedBackground.value != item.name) {
                                                        selectedBackground.value = item.name
                                                    }
                                                },
                                            contentScale = ContentScale.Crop
                                        )
                                        // Overlay marker for the selected item and for the empty option
                                        if (item.isEmpty || state == item.name) {
                                            // When this item is the picked one, it shows z0. When
                                            // it is the empty option but not picked, it shows y0.
                                            // A picked empty option shows z0, because the equality
                                            // check is tested first. Other items that are not
                                            // picked get no overlay.
                                            Image(
                                                painter = painterResource(if (state == item.name) R.drawable.z0 else R.drawable.y0),
                                                contentDescription = "icon"
                                            )
                                        }

                                    }
                                }
                            }

                            // The button row holds cancel and confirm side by side. Both buttons
                            // are centred, the same size and separated by a 15 dp spacer.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 15.dp, top = 22.dp, end = 15.dp),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.Top
                            )
                            {
                                // Each button keeps its own remembered interaction source, so a
                                // press on one never affects the other's state.
                                val interactionSource1 = remember { MutableInteractionSource() }
                                Box(
                                    modifier = Modifier
                                        .height(dimensionResource(R.dimen.m))
                                        .width(dimensionResource(R.dimen.e))
                                        .background(
                                            colorResource(R.color.I),
                                            shape = RoundedCornerShape(dimensionResource(R.dimen.h))
                                        )
                                        .clickable(interactionSource = interactionSource1, indication = null) {
                                            // The cancel path dismisses with true before invoking
                                            // the callback. It reports an empty name with
                                            // isCanceled true and never writes the store, whatever
                                            // was tapped in the grid.
                                            dialog?.dismiss(true)
                                            callback("", true)
                                        }
                                        .wrapContentSize(Alignment.Center)
                                ) {
                                    Text(
                                        text = stringResource(R.string.t),
                                        modifier = Modifier.fillMaxWidth(),
                                        color = colorResource(R.color.H),
                                        fontSize = 18.sp,
                                        textAlign = TextAlign.Center
                                    )
                                }
                                Spacer(modifier = Modifier.width(15.dp))
                                val interactionSource2 = remember { MutableInteractionSource() }
                                Box(
                                    modifier = Modifier
                                        .height(dimensionResource(R.dimen.m))
                                        .width(dimensionResource(R.dimen.e))
                                        .background(
                                            colorResource(R.color.E),
                                            shape = RoundedCornerShape(dimensionResource(R.dimen.h))
                                        )
                                        .clickable(interactionSource = interactionSource2, indication = null) {
                                            // Persist the choice before notifying the caller
                                            AppKeyValueStore.putString(
                                                "classroom_selected_virtual_background", selectedBackground.value
                                            );
                                            // If the LiveData value is null, the callback receives
                                            // an empty string instead of null, so the callback
                                            // never sees null.
                                            callback(selectedBackground.value ?: "", false)
                                            // On confirm, the order is store write, then callback,
                                            // then dismiss(false). The callback therefore runs
                                            // while the dialog is still showing and the new name
                                            // is already saved.
                                            dialog?.dismiss(false)
                                        }
                                        .wrapContentSize(Alignment.Center)
                                ) {
                                    Text(
                                        text = stringResource(R.string.v0),
                                        modifier = Modifier.fillMaxWidth(),
                                        color = colorResource(R.color.L),
                                        fontSize = 18.sp,
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        }
                        }
                    }
                }
            }).setCancelAble(true).setCancelableOutSide(true)
        }
    }
