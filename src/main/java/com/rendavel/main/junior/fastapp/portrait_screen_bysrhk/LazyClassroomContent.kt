package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State

/**
 * LazyColumn 内容描述类，实现 Kotlin 的函数类型接口 `(LazyListScope) -> Unit`。
 *
 * 它充当 LazyColumn DSL 的内容 lambda，用于描述列表中的所有 item/section。
 * 相当于将 Compose DSL 中的 `LazyColumn { ... }` 内部代码封装为独立类。
 *
 * 通过构造参数外部传入多种数据源：
 * - `topItems` / `bannerItems` / `posterItems`：各列表的数据源状态
 * - `primaryState` / `secondaryState`：传递给顶部内容区域的状态
 * - `context`：Android Context，用于跳转或传递给子组件
 */
internal class LazyClassroomContent(
    private val topItems: State<ArrayList<Any>?>,
    private val bannerItems: State<ArrayList<Any>?>,
    private val posterItems: State<ArrayList<Any>?>,
    private val primaryState: State<Any?>,
    private val secondaryState: State<Any?>,
    private val context: Context,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        // Each item call appends in order, so the header spacer is always first and the poster row
        // always last.
        lazyListScope.apply {
            // ── 首部留白 ──
            item {
                HeaderSpacer()
            }

            // 条件分支 1：根据 topItems 决定顶部内容区域——
            // 如果有数据则展示课堂信息，否则展示预约/试听区域
            val topList = topItems.value
            // A null list selects the reservation section, but an empty non-null list still shows
            // the classroom info section, so exactly one of the two is always emitted.
            if (topList != null) {
                item {
                    ClassroomInfoSection(topList, primaryState, secondaryState, context)
                }
            } else {
                item {
                    ReservationSection(primaryState, secondaryState, context)
                }
            }

            // 条件分支 2：横幅列表（Banner）——
            // 仅当 bannerItems 非空时添加间距和横幅列表
            val bannerList = bannerItems.value
            // Unlike the top branch, an empty banner list is skipped too, so no spacer appears
            // without banners.
            if (bannerList != null && bannerList.isNotEmpty()) {
                // 横幅与上方内容之间的间距
                item {
                    BannerSpacer()
                }
                item {
                    // The State itself is passed rather than the snapshot, so the child reads the
                    // current value on recomposition.
                    BannerListContent(bannerItems, context)
                }
            }

            // 条件分支 3：海报行（Poster）——
            // 仅当 posterItems 非空时添加间距和海报行
            val posterList = posterItems.value
            // Same rule as banners: null or empty emits neither the spacer nor the row.
            if (posterList != null && posterList.isNotEmpty()) {
                item {
                    PosterSpacer()
                }
                item {
                    PosterRow(posterItems)
                }
            }
        }
    }
}
