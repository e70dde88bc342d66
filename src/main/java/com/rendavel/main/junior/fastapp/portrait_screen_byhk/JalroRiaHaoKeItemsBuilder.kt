/*
 * Builds the portrait screen's lazy list from six observable lists in a fixed order: search bar,
 * rows, title and banners, spacer, then appointment card. Each state is read when buildItems runs,
 * so which items are added follows the values at that call.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

internal class JalroRiaHaoKeItemsBuilder(
    private val rowsState: State<ArrayList<BlockStudyCourseData>?>,
    private val titleState: State<ArrayList<BlockStudyCourseData>?>,
    private val bannersState: State<ArrayList<BlockStudyCourseData>?>,
    private val context: Context,
    private val appointmentsState: State<List<BlockStudyCourseData>?>,
    private val appointmentCountState: State<List<BlockStudyCourseData>?>
) {
    /**
     * Call once per lazy list content block.
     */
    fun buildItems(lazyColumn: LazyListScope) {
        // 首项 (始终显示)
        lazyColumn.item {
            PortraitAppScreenSearchBar()
        }

        // rows 非空时显示
        rowsState.value?.let { rows ->
            lazyColumn.item {
                // The item gets both the non-null rows captured now and the state itself.
                JalroRiaHaoKeRowItem(
                    rows = rows, 
                    rowsState = rowsState
                )
            }
        }

        // 标题和 Banner
        if (!titleState.value.isNullOrEmpty() || !bannersState.value.isNullOrEmpty()) {
            // 标题
            lazyColumn.item {
                // The title and banner items are added together when either list has entries. For
                // example, an empty title list with two banners still adds both items.
                JalroRiaHaoKeTitleItem(rowsState = rowsState)
            }

            // Banner 列表
            lazyColumn.item {
                JalroRiaHaoKeBannerItem(
                    bannersState = bannersState, 
                    titleState = titleState, 
                    context = context
                )
            }
        }

        // 底部间距
        lazyColumn.item {
            // Always added, even when all three lists are null.
            JalroRiaHaoKeSpacerItem(
                rowsState = rowsState, 
                titleState = titleState, 
                bannersState = bannersState
            )
        }

        // 预约卡片
        lazyColumn.item {
            // Always added, with null or empty lists passed through unchanged.
            JalroRiaHaoKeAppointmentCardItem(
                appointmentsState = appointmentsState, 
                appointmentCountState = appointmentCountState, 
                context = context
            )
        }
    }
}
