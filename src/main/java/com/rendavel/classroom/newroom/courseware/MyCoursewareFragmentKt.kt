/*
 * Builds the Compose screen for picking courseware materials: a gradient header with two tabs, a
 * paged three-column grid of folders and material cards, and a confirm button showing a selected
 * count. CoursewareContent reads one MyCoursewareUiState. Depending on the tab, it takes loading,
 * paging, error and list values either from the recent-list fields or from the folder state stored
 * under the last node of folderStack. The UI state is never changed here: every tap, refresh or
 * load-more is forwarded through a callback, and the owner's new state recomposes the screen. The
 * private composables are leaf pieces used by the three internal entry points.
 */
package com.rendavel.classroom.newroom.courseware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import coil.compose.AsyncImage
import com.rendavel.classroom.R
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh
import com.obvalia.compose.widget.swiperefresh.indicator.RotateFishIndicator
import com.obvalia.compose.widget.swiperefresh.state.rememberSmartSwipeRefreshState

/**
 * Renders the body for the given tab. The full-screen retry, the grid inside swipe-to-refresh, and
 * the centered spinner are chosen from one set of derived flags, so each branch below reads the
 * same values.
 */
@Composable
internal fun CoursewareContent(
    modifier: Modifier,
    state: MyCoursewareUiState,
    tab: CoursewareTab,
    onMaterialToggle: (CoursewareMaterial) -> Unit,
    onFolderClick: (CoursewareFolder) -> Unit,
    onFolderPathClick: () -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit
) {
    // Remembered across recompositions. Its topFlag and bottomFlag feed the header and footer
    // indicators, and the effect below resets them.
    val swipeRefreshState = rememberSmartSwipeRefreshState()
    // The folder being viewed is the last entry of folderStack. With a stack of [root, A], the
    // content comes from folderStates[A.id].
    val currentNode = state.folderStack.lastOrNull()
    // An empty stack, or a node with no entry in folderStates yet, falls back to a default
    // FolderContentState, so the groups tab still renders with that object's defaults.
    val content = currentNode?.let { node ->
        state.folderStates[node.id]
    } ?: FolderContentState()
    val recentTab = tab == CoursewareTab.RECENT
    // Folders never appear on the recent tab, so every later check on folderList is false there.
    val folderList = if (recentTab) emptyList() else content.folders
    val isLoading = if (recentTab) state.recentLoading else content.loading
    val hasMore = if (recentTab) state.recentHasMore else content.hasMore
    val isError = if (recentTab) state.recentError else content.error
    // True when the failure happened while loading a further page, not the first one. It widens
    // enableLoadMore and picks the text of the retry row.
    val isError1 = if (recentTab) state.recentErrorIsLoadMore else content.errorIsLoadMore
    val list = if (recentTab) state.recentList else content.materials

    // Keyed on isLoading, so the effect restarts each time loading starts or ends. Only the
    // transition to not-loading, or a first composition that is not loading, clears both indicator
    // flags.
    LaunchedEffect(isLoading) {
        if (!isLoading) {
            swipeRefreshState.resetTopFlag()
            swipeRefreshState.resetBottomFlag()
        }
    }

    val isInitialLoading = isLoading

    Box(
        modifier = modifier
            .background(colorResource(R.color.t))
    ) {
        // Nothing to show and the last load failed: offer a full-screen retry.
        if (isError && list.isEmpty() && folderList.isEmpty()) {
            // return@Box leaves the Box content early, so neither the grid nor the spinner is
            // composed. Pull-to-refresh is unavailable in this state; only the retry button
            // remains.
            RetryContent(onRetry = onRetry)
            return@Box
        }

        // Load-more is enabled while pages remain, or after a failed page load so the user can
        // pull up to retry it. For example, hasMore=false, isError=true and isError1=true enables
        // it. The same case with isError1=false disables it.
        SmartSwipeRefresh(
            modifier = Modifier.fillMaxSize(),
            onRefresh = onRefresh,
            onLoadMore = onLoadMore,
            state = swipeRefreshState,
            enableLoadMore = hasMore || (isError && isError1),
            headerIndicator = { RotateFishIndicator(swipeRefreshState.topFlag) },
            footerIndicator = { RotateFishIndicator(swipeRefreshState.bottomFlag) }
        ) {
            // Full-width rows use GridItemSpan(maxLineSpan) to take all three columns, while each
            // material card fills a single cell.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(10.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Groups layout order: breadcrumb path, then the folder label and one full-width
                // row per subfolder, then the materials label when materials exist.
                if (tab == CoursewareTab.GROUPS) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        FolderPathRow(
                            folders = state.folderStack,
                            onFolderPathClick = onFolderPathClick
                        )
                    }
                    if (folderList.isNotEmpty()) {
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            SectionLabel(stringResource(R.string.X))
                        }
                        // The "folder:" prefix separates folder keys from the material keys in the
                        // same grid. Lazy grid keys must be unique across every item, or Compose
                        // throws.
                        items(
                            folderList,
                            key = { folder -> "folder:${folder.id}" },
                            span = { GridItemSpan(maxLineSpan) }
                        ) { folder ->
                            FolderRow(
                                folder = folder,
                                onFolderClick = { onFolderClick(folder) }
                            )
                        }
                    }
                    if (list.isNotEmpty()) {
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            SectionLabel(stringResource(R.string.Y))
                        }
                    }
                } else {
                    // The recent tab always starts with the hint line, even when the list is empty
                    // or still loading.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        HintLabel(stringResource(R.string.a0))
                    }
                    if (list.isNotEmpty()) {
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            SectionLabel(stringResource(R.string.Y))
                        }
                    }
                }
                // Materials are keyed by stableKey, the key the selection keeps them under. A
                // card therefore keeps its selection and item state when the list reloads or
                // grows.
                items(
                    list,
                    key = { material -> material.stableKey }
                ) { material ->
                    MaterialCard(
                        material = material,
                        isSelected = state.selectionState.containsMaterial(material),
                        onToggle = { onMaterialToggle(material) }
                    )
                }
                // The inline retry row only appears when something is already shown. The case with
                // no content returned earlier through RetryContent.
                if (isError && (list.isNotEmpty() || folderList.isNotEmpty())) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        RetryMoreRow(onRetry = onRetry, errorIsLoadMore = isError1)
                    }
                }
                // The empty message needs loading finished, no error and no materials. On the
                // groups tab it also needs no subfolders, so a folder holding only subfolders is
                // not called empty.
                if (!isLoading && !isError && list.isEmpty() && (recentTab || folderList.isEmpty())) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        EmptyContent()
                    }
                }
            }
        }
        // The spinner overlays the grid only while nothing is shown yet. Once items exist, a
        // reload keeps them visible with no spinner on top.
        if (isInitialLoading && folderList.isEmpty() && list.isEmpty()) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(32.dp),
                color = colorResource(R.color.d)
            )
        }
    }
}

/**
 * Draws the gradient title bar and the two-tab switcher. Which tab looks selected depends only on
 * the tab argument; a tap only reports the chosen tab through onTabSelected.
 */
@Composable
internal fun CoursewareHeader(
    tab: CoursewareTab,
    onBackClick: () -> Unit,
    onTabSelected: (CoursewareTab) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.linearGradient(
                    listOf(
                        colorResource(R.color.d),
                        colorResource(R.color.e)
                    )
                )
            )
            .padding(horizontal = 10.dp, vertical = 8.dp)
    ) {
        NavigationBar(
            title = stringResource(R.string.n0),
            titleColor = colorResource(R.color.B),
            titleFontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            backIconRes = R.drawable.C,
            showBackIcon = true,
            onBackClick = { index ->
                if (index == 0) {
                    onBackClick()
                }
            }
        )
        // Both tab items get weight(1f), so each takes half of the rounded 40dp track.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clip(RoundedCornerShape(17.dp))
                .background(colorResource(R.color.B))
                .padding(4.dp)
        ) {
            CoursewareTabItem(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.g0),
                selected = tab == CoursewareTab.RECENT,
                onClick = { onTabSelected(CoursewareTab.RECENT) }
            )
            CoursewareTabItem(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.c0),
                selected = tab == CoursewareTab.GROUPS,
                onClick = { onTabSelected(CoursewareTab.GROUPS) }
            )
        }
    }
}

/**
 * One tab label filling its weighted slot. indication = null removes the ripple, and the
 * remembered interaction source stays the same across recompositions.
 */
@Composable
private fun CoursewareTabItem(
    modifier: Modifier,
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = colorResource(if (selected) R.color.v else R.color.f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        // The selected tab gets a 52×4dp bar at the bottom center of its box, drawn in the same
        // color as its label.
        if (selected) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .width(52.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(colorResource(R.color.v))
            )
        }
    }
}

/**
 * Shown as a full-width grid item with 45dp of vertical padding, so the message sits inside the
 * scrollable grid rather than over it.
 */
@Composable
private fun EmptyContent() {
    Text(
        text = stringResource(R.string.a0),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 45.dp),
        color = colorResource(R.color.n),
        fontSize = 13.sp,
        textAlign = TextAlign.Center
    )
}

/**
 * Draws the folder shape with two rounded rectangles in draw order. The tab spans x 2–19dp and y
 * 0–8dp. The front covers the full 37dp width from y 5dp to 32dp and is drawn second, so it hides
 * the bottom 3dp of the tab.
 */
@Composable
private fun FolderIcon() {
    val folderTab = colorResource(R.color.y)
    val folderFront = colorResource(R.color.x)
    Canvas(modifier = Modifier.size(width = 37.dp, height = 32.dp)) {
        drawRoundRect(
            color = folderTab,
            topLeft = Offset(2.dp.toPx(), 0f),
            size = Size(17.dp.toPx(), 8.dp.toPx()),
            cornerRadius = CornerRadius(5.dp.toPx(), 5.dp.toPx())
        )
        drawRoundRect(
            color = folderFront,
            topLeft = Offset(0f, 5.dp.toPx()),
            size = Size(37.dp.toPx(), 27.dp.toPx()),
            cornerRadius = CornerRadius(5.dp.toPx(), 5.dp.toPx())
        )
    }
}

/**
 * Breadcrumb row. The names of every node are joined with " / ", so [Root, Math, Week1] reads
 * "Root / Math / Week1". The text takes the width left over by the button and ends in an ellipsis
 * on one line.
 */
@Composable
private fun FolderPathRow(
    folders: List<CoursewareFolderNode>,
    onFolderPathClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = folders.joinToString(" / ") { it.name },
            modifier = Modifier.weight(1f),
            color = colorResource(R.color.l),
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // Going up is only possible below the root folder.
        val isEnabled = folders.size > 1
        // The button stays visible at the root, but it is dimmed to 0.72 alpha, uses other colors,
        // and gets no clickable modifier, so taps there do nothing.
        Text(
            text = stringResource(R.string.X),
            modifier = Modifier
                .alpha(if (isEnabled) 1f else 0.72f)
                .clip(RoundedCornerShape(14.dp))
                .background(
                    colorResource(
                        if (isEnabled) {
                            R.color.r
                        } else {
                            R.color.t
                        }
                    )
                )
                .then(
                    if (isEnabled) {
                        Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onFolderPathClick
                        )
                    } else {
                        Modifier
                    }
                )
                .padding(horizontal = 11.dp, vertical = 2.dp),
            color = colorResource(
                if (isEnabled) {
                    R.color.d
                } else {
                    R.color.o
                }
            ),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * One subfolder as a 63dp bordered row. The whole row is the tap target and calls onFolderClick;
 * opening the folder is left to the caller.
 */
@Composable
private fun FolderRow(
    folder: CoursewareFolder,
    onFolderClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(63.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(colorResource(R.color.L))
            .border(
                width = 1.dp,
                color = colorResource(R.color.s),
                shape = RoundedCornerShape(14.dp)
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onFolderClick
            )
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        FolderIcon()
        Spacer(modifier = Modifier.width(10.dp))
        Column(
            modifier = Modifier.weight(1f)
        ) {
            // A null folder name shows as empty text instead of failing.
            Text(
                text = folder.name.orEmpty(),
                color = colorResource(R.color.i),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        Text(
            text = stringResource(R.string.Y),
            color = colorResource(R.color.o),
            fontSize = 24.sp
        )
    }
}

/**
 * Full-width caption with a small bottom gap, used above the recent list.
 */
@Composable
private fun HintLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 2.dp),
        color = colorResource(R.color.l),
        fontSize = 12.sp
    )
}

/**
 * Full-width bold section heading. Its top padding separates it from the rows above.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        color = colorResource(R.color.n),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * One material tile. aspectRatio(1f) makes it as tall as its grid column is wide. A tap only calls
 * onToggle, and the selected look comes back through isSelected from the caller's selection state.
 */
@Composable
private fun MaterialCard(
    material: CoursewareMaterial,
    isSelected: Boolean,
    onToggle: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .clip(RoundedCornerShape(13.dp))
            .background(colorResource(R.color.B))
            .then(
                if (isSelected) {
                    Modifier.border(
                        width = 3.dp,
                        color = colorResource(R.color.v),
                        shape = RoundedCornerShape(13.dp)
                    )
                } else {
                    Modifier
                }
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onToggle
            )
    ) {
        // The preview fills the square and is cropped with ContentScale.Crop, so images of any
        // aspect ratio cover the card without letterboxing.
        AsyncImage(
            model = material.previewUrl,
            contentDescription = material.name.orEmpty(),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // A 20dp circular badge in the top-end corner. Its color shows selection, and it holds the
        // check text only when selected, with empty text otherwise.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(6.dp)
                .size(20.dp)
                .clip(CircleShape)
                .background(
                    colorResource(
                        if (isSelected) {
                            R.color.v
                        } else {
                            R.color.q
                        }
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = if (isSelected) stringResource(R.string.m0) else "",
                color = colorResource(R.color.B),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Full-screen centered error message with a retry button, used when a load failed and there is
 * nothing to show.
 */
@Composable
private fun RetryContent(onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = stringResource(R.string.e0),
            color = colorResource(R.color.l),
            fontSize = 13.sp
        )
        RetryButton(onRetry = onRetry)
    }
}

/**
 * Inline retry row at the end of the grid. The message depends on whether the failed request was a
 * further page or a fresh load.
 */
@Composable
private fun RetryMoreRow(onRetry: () -> Unit, errorIsLoadMore: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = if (errorIsLoadMore) {
                stringResource(R.string.f0)
            } else {
                stringResource(R.string.e0)
            },
            color = colorResource(R.color.l),
            fontSize = 12.sp
        )
        RetryButton(onRetry = onRetry)
    }
}

/**
 * Text-only retry action. clickable comes before padding, so the 12dp padding around the label
 * also accepts taps.
 */
@Composable
private fun RetryButton(onRetry: () -> Unit) {
    Text(
        text = stringResource(R.string.j0),
        modifier = Modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onRetry
            )
            .padding(12.dp),
        color = colorResource(R.color.d),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Bottom confirm bar. The outer background and padding form a strip, and height, clip and gradient
 * apply inside that padding, so the pill is inset 10dp and 9dp. clickable also comes after the
 * padding, so only the pill area responds. The tap is forwarded whatever selectedCount is.
 */
@Composable
internal fun ConfirmButton(selectedCount: Int, maxSelectedCount: Int, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.t))
            .padding(horizontal = 10.dp, vertical = 9.dp)
            .height(44.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(
                brush = Brush.linearGradient(
                    listOf(
                        colorResource(R.color.v),
                        colorResource(R.color.w)
                    )
                )
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // The two counts are passed as format arguments of one string resource, so their order
        // must match that resource's placeholders.
        Text(
            text = stringResource(R.string.Z, selectedCount, maxSelectedCount),
            color = colorResource(R.color.B),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
