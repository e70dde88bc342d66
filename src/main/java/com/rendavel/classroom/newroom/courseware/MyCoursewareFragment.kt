/*
 * Shows a full-screen picker where the user chooses courseware materials across tabbed pages and
 * hands the result to a registered Callback. MyCoursewareViewModel holds the UI state, the
 * selection and the loading. The fragment collects its uiState, keeps the pager and the selected
 * tab in step, and forwards clicks, refresh, paging and retry to the view model. The limit passed
 * to newInstance travels through the arguments bundle and is applied in initData. Cancel and
 * confirm share one delivered flag, so the callback fires at most once per fragment instance.
 */
package com.rendavel.classroom.newroom.courseware

import android.app.Application
import android.os.Bundle
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.databinding.ViewDataBinding
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.ContextUtil

/**
 * 选择课件页（Compose Fragment）。
 */
class MyCoursewareFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {

    /**
     * Assigned in initData; every other member reads it, so reading it before initData runs
     * throws.
     */
    private lateinit var viewModel: MyCoursewareViewModel
    private var callback: Callback? = null
    /** 防止重复触发回调 */
    private var delivered = false
    /**
     * True only when the fragment is recreated from saved state; set in onCreate and read by
     * initData to choose the force flag.
     */
    private var restored = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restored = savedInstanceState != null
    }

    /**
     * Obtains the view model with the host activity (activity!! throws if the fragment is
     * detached), then applies the selection limit and the root name.
     */
    override fun initData(): Boolean {
        viewModel = RendaVelViewModel.get(
            ContextUtil.getAppContext() as Application,
            activity!!,
            MyCoursewareViewModel::class.java,
            activity
        )
        // Defaults to 9 when no limit argument is set. The force flag is false after recreation
        // from saved state, so a selection held by the activity-scoped view model survives
        // rotation and is not cleared.
        viewModel.setSelectionLimit(arguments?.getInt(KEY_LIMIT) ?: 9, force = !restored)
        viewModel.setRootName(getString(com.rendavel.classroom.R.string.c0))
        return true
    }

    /**
     * Fetches the first page of recent materials only when the recent list is empty, so a view
     * model that already holds results is not reloaded.
     */
    override fun loadData() {
        if (viewModel.uiState.value.recentList.isEmpty()) {
            viewModel.loadUsableMaterials(refresh = true)
        }
    }

    @Composable
    override fun SetComposeContent() {
        val uiState by viewModel.uiState.collectAsState()
        // The tab pages' content is held by the view model, so a page composed again shows it.
        val pagerState = rememberPagerState(
            initialPage = uiState.currentTab.ordinal
        )

        // 标签与分页双向同步
        LaunchedEffect(uiState.currentTab) {
            // The guard stops the two effects from feeding each other: tapping tab ordinal 1 while
            // on page 0 scrolls to page 1. The page effect then finds currentTab already equal to
            // entries[1] and does not call selectTab again.
            if (pagerState.currentPage != uiState.currentTab.ordinal) {
                pagerState.animateScrollToPage(uiState.currentTab.ordinal)
            }
        }
        // A swipe reports its new page here. Pages map to CoursewareTab.entries by ordinal, so the
        // enum order is the page order.
        LaunchedEffect(pagerState.currentPage) {
            val target = CoursewareTab.entries[pagerState.currentPage]
            if (uiState.currentTab != target) {
                viewModel.selectTab(target)
            }
        }

        GlobalTheme {
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                containerColor = colorResource(com.rendavel.classroom.R.color.t),
                topBar = {
                    CoursewareHeader(
                        tab = uiState.currentTab,
                        onBackClick = ::deliverCancel,
                        onTabSelected = viewModel::selectTab
                    )
                },
                bottomBar = {
                    ConfirmButton(
                        selectedCount = uiState.selectionState.getSelectedMaterials().size,
                        maxSelectedCount = uiState.maxCount,
                        onClick = ::deliverConfirm
                    )
                }
            ) { padding ->
                HorizontalPager(
                    count = CoursewareTab.entries.size,
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    userScrollEnabled = true
                ) { page ->
                    val tab = CoursewareTab.entries[page]
                    CoursewareContent(
                        modifier = Modifier.fillMaxSize(),
                        state = uiState,
                        tab = tab,
                        onMaterialToggle = { material ->
                            if (viewModel.selectMaterial(material) == SelectionResult.LimitReached) {
                                // selectMaterial both toggles and reports its outcome. Only a
                                // LimitReached result gives feedback: a toast with maxCount
                                // formatted into the message.
                                RendavelToastUtils.showShortToast(
                                    getString(
                                        com.rendavel.classroom.R.string.l0,
                                        uiState.maxCount
                                    )
                                )
                            }
                        },
                        onFolderClick = { folder ->
                            viewModel.createFolder(
                                parentId = folder.id,
                                folderName = folder.name.orEmpty()
                            )
                        },
                        onFolderPathClick = viewModel::navigateBack,
                        onRefresh = {
                            if (tab == CoursewareTab.RECENT) {
                                // The RECENT tab pages through usable materials; every other tab
                                // works on the folder at the top of folderStack.
                                viewModel.loadUsableMaterials(refresh = true)
                            } else {
                                viewModel.loadCurrentFolder(refresh = true)
                            }
                        },
                        onLoadMore = {
                            if (tab == CoursewareTab.RECENT) {
                                viewModel.loadUsableMaterials(refresh = false)
                            } else {
                                viewModel.loadMoreCurrentFolder()
                            }
                        },
                        onRetry = {
                            if (tab == CoursewareTab.RECENT) {
                                // Retry repeats what failed. If the failed request was a
                                // load-more, refresh is false and the next page is requested
                                // again; otherwise the list reloads from the start.
                                viewModel.loadUsableMaterials(refresh = uiState.recentErrorIsLoadMore.not())
                            } else {
                                // The current folder is the last entry of folderStack. With an
                                // empty stack or no stored state for that id, a default
                                // FolderContentState supplies the error flag.
                                val folderState = uiState.folderStack.lastOrNull()?.let {
                                    uiState.folderStates[it.id]
                                } ?: FolderContentState()
                                viewModel.loadCurrentFolder(refresh = folderState.errorIsLoadMore.not())
                            }
                        }
                    )
                }
            }
        }
    }

    /** 供外部调用的取消入口。 */
    fun cancel() = deliverCancel()

    /**
     * Marks delivery before calling out, so a second back press or a later confirm is ignored.
     */
    private fun deliverCancel() {
        if (delivered) return
        delivered = true
        callback?.onCancel()
    }

    private fun deliverConfirm() {
        val selected = viewModel.selectedMaterials
        // An empty selection only shows a toast and returns before the delivered check, so the
        // user can still confirm after picking something.
        if (selected.isEmpty()) {
            RendavelToastUtils.showShortToast(getString(com.rendavel.classroom.R.string.k0))
            return
        }
        if (delivered) return
        delivered = true
        callback?.onConfirm(selected)
    }

    /**
     * Implemented by the host to receive the result; onConfirm gets the list read from the view
     * model at the moment of confirmation.
     */
    interface Callback {
        fun onCancel()
        fun onConfirm(selected: List<CoursewareMaterial>)
    }

    /**
     * The callback can be replaced or cleared with null at any time; delivery uses whichever
     * callback is set when cancel or confirm happens.
     */
    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    companion object {
        private const val KEY_LIMIT = "count"

        /**
         * Stores the value from selectionLimit(limit) under KEY_LIMIT; initData reads it back with
         * getInt and passes it to setSelectionLimit.
         */
        fun newInstance(limit: Int): MyCoursewareFragment {
            return MyCoursewareFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_LIMIT, selectionLimit(limit))
                }
            }
        }
    }
}
