/*
 * Shows the signed-in user's own courses as a pull-to-refresh, paged list backed by
 * MyCreatedCourseViewModel. The list and loading flags come from the view model's flows, and the
 * screen refreshes whenever it resumes, after a pin succeeds, and when the edit screen returns
 * with a success code. Tapping a course opens its detail page, long-pressing one of the user's own
 * open courses offers pinning, and the add button opens a sheet for choosing which kind of course
 * to create. When the first load finishes with no courses, a routed web fragment replaces the
 * list. That fragment is kept in a field so the key handler can pass back presses to it.
 */
package com.obvalia.course.create.list

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import cn.cydevex.ui.widget.XCActionSheet
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.ui.widget.XCProgressHUD
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.AccountImpl
import com.obvalia.account.profile.Privilege
import com.obvalia.account.profile.ServerAccountProfile
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.BaseExportMethodFragment
import com.obvalia.compose.activity.showNativeFragment
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh
import com.obvalia.compose.widget.swiperefresh.state.rememberSmartSwipeRefreshState
import com.obvalia.course.R
import com.obvalia.course.base.Course
import com.obvalia.course.create.CourseCreateActivity
import com.obvalia.course.create.model.CreateType
import com.obvalia.course.detail.CourseDetailOption
import com.obvalia.course.detail.single.official.OfficialCourseDetailActivity
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.course.operation.CourseOperation
import com.obvalia.course.operation.CourseOperation2
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.dialog.SDAlertDlg
import com.obvalia.utils.storage.AppKeyValueStore

@Route(
    name = "我的课程",
    path = "/course/activity/my/created/compose"
)
/**
 * Before this class uses viewModel, initData must have assigned it, because the field is lateinit
 * and any earlier read throws.
 */
class MyCreatedCourseComposeActivity : RendaVelBaseComposeActivity() {

    companion object

    private lateinit var viewModel: MyCreatedCourseViewModel
    /**
     * Holds the empty-state web fragment once it is first created, so the same instance is reused
     * across recompositions and onKeyDown can reach it; it stays null until the empty state has
     * been shown.
     */
    private var fragment: Fragment? = null
    /**
     * Generated once per activity instance and used as the container id when the empty-state
     * fragment is hosted natively inside the Compose tree.
     */
    private val viewId: Int = View.generateViewId()

    /**
     * Read from the shared account profile on every access, so it reflects the privilege at the
     * moment the add button is pressed rather than at startup.
     */
    private val isAuditThrough: Boolean
        get() = ServerAccountProfile.getInstance().privilege === Privilege.kAuditThrough

    /**
     * The teacher app first asks a routed teacher service for the current status and attaches it
     * to the course before opening either detail screen; in any other app the course opens
     * unchanged in the ordinary detail screen.
     */
    private fun openCourseDetail(activity: Activity, course: Course) {
        UMAnalyticsHelper.reportEvent(activity, "Lesson_List_Page", "点击课程")
        if (BaseApp.isTeacherApp()) {
            val param = Param()
            param.put("method", "getStatus")
            // optInt falls back to 0 when the reply has no "status" field, so a missing value
            // still opens the detail screen, just with status 0.
            val status = RouterConstants.openRoute(
                activity,
                "/teacher_home/service/teacher/status", param
            ).data
                .optInt("status")
            // Only official courses go to the official detail screen, with the price shown; every
            // other course type uses the ordinary detail screen.
            if (course.courseType === CourseType.kOfficial) {
                val option = CourseDetailOption()
                option.showPrice = true
                OfficialCourseDetailActivity.start(
                    activity,
                    course.setStatus(status), null, option
                )
            } else {
                // 点击的课程用于展示老师端的课程详情
                CourseDetailActivity.start(activity, course.setStatus(status), Channel.kUnKnown, false)
            }
        } else {
            CourseDetailActivity.start(activity, course, Channel.kUnKnown, false)
        }
    }

    /**
     * Fetches the full course details before editing so the create screen opens with a populated
     * course; the progress HUD stays up until onCourseInfoLoaded dismisses it.
     */
    private fun loadCourseForEdit(course: Course) {
        XCProgressHUD.show(this)

        CourseOperation2.loadCurriculumDetail(
            this, 0L,
            Channel.kAppLogic, course.courseId, 0L
        ) { task: HttpTask ->
            onCourseInfoLoaded(this, course, task)
        }
    }

    /**
     * The HUD is dismissed first so it closes on both success and failure. On success the course
     * is updated in place from data.ent.info and passed on; on failure only the server's error
     * message is shown.
     */
    private fun onCourseInfoLoaded(
        activity: MyCreatedCourseComposeActivity,
        course: Course,
        task: HttpTask
    ) {
        XCProgressHUD.dismiss(activity)
        if (task.result.success) {
            val json = task.result.data.optJSONObject("ent")
            course.parseFromJson(json?.optJSONObject("info"))
            // Request code 1000 pairs with the check in onActivityResult, so a RESULT_OK return
            // from this edit flow reloads the list.
            CourseCreateActivity.start(
                activity,
                course, CreateType.kClassCourse, 1000
            )
        } else {
            RendavelToastUtils.showShortToast(
                task.result.errorMessage
            )
        }
    }

    private fun showCreateTypeSheet(activity: Activity) {
        // The flag is written before the audit check, so even an unaudited user who taps add turns
        // off the red dot on later launches (see promptShown).
        AppKeyValueStore.putBoolean("create_course", true)

        // Users without audit approval only see an informational dialog with a single confirm
        // button, and no create option is offered.
        if (!isAuditThrough) {
            SDAlertDlg.showMessageDialog(
                getString(R.string.create_course_need_audit),
                activity, null
            ).setCancelVisible(false)
                .setConfirmText(getString(R.string.confirm))
            return
        }

        // The sheet's callback returns the chosen label, so the labels are kept in locals and
        // matched by value below.
        val items = ArrayList<String?>()
        val ordinary = getString(R.string.ordinary_course)
        val smallClass = getString(R.string.small_class_course)
        items.add(ordinary)
        items.add(smallClass)
        XCActionSheet.show(
            activity, items
        ) { item: String? ->
            when (item) {
                // If the returned label matches neither entry, nothing happens. Both branches
                // start a fresh creation with no course and request code 0, so finishing them does
                // not trigger the 1000 refresh path.
                ordinary -> {
                    UMAnalyticsHelper.reportEvent(this, "Lesson_List_Page", "点击创建普通课程")
                    CourseCreateActivity.start(this, null, CreateType.kOrdinaryCourse, 0)
                }

                smallClass -> {
                    UMAnalyticsHelper.reportEvent(this, "Lesson_List_Page", "点击创建小班课")
                    CourseCreateActivity.start(this, null, CreateType.kClassCourse, 0)
                }
            }
        }.setSupportImmersion(ImmersionUtil.isEnabled())
    }

    /**
     * Offers a single action with id 1. A successful pin reloads the list so the pinned course
     * moves into its new position; a failure only shows the server's message.
     */
    private fun showEditSheet(activity: Activity, course: Course) {
        val items = ArrayList<XCEditSheet.Item>()
        items.add(
            XCEditSheet.Item(
                1,
                getString(R.string.set_top)
            )
        )
        XCEditSheet.show(
            activity, null, items
        ) { item: Int ->
            // item 值 1 代表置顶
            if (1 == item) {
                CourseOperation.setCourseTop(
                    activity, course
                ) { task: HttpTask ->
                    if (task.result.success) {
                        UMAnalyticsHelper.reportEvent(
                            activity, "teacher_homepage", "点击_置顶"
                        )
                        viewModel.refresh()
                    } else {
                        RendavelToastUtils.showShortToast(task.result.errorMessage)
                    }
                }
            }
        }
    }

    override fun initData(): Boolean {
        viewModel = RendaVelViewModel.get(
            application, this, MyCreatedCourseViewModel::class.java, this
        )
        UMAnalyticsHelper.reportEvent(this, "Lesson_List_Page", "页面进入")
        return super.initData()
    }

    /**
     * Only request code 1000, which comes from loadCourseForEdit, with RESULT_OK triggers a
     * reload; creations started from the type sheet use code 0 and are ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            viewModel.refresh()
        }
    }

    /**
     * While the empty-state web fragment is present, each key press is first offered to it. If its
     * exported method returns true, the normal activity handling (e.g. back closing the screen)
     * continues; if it returns false, the key is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (fragment is BaseExportMethodFragment) {
            return if ((fragment as BaseExportMethodFragment).runFragmentMethod(Param())) {
                super.onKeyDown(keyCode, event)
            } else {
                true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @Composable
    override fun SetComposeContent() {
        val activity = LocalContext.current as? Activity

        // Both flows are collected as Compose state, so every new list or loading value recomposes
        // the screen.
        val dataListState = viewModel.listFlow.collectAsState()
        val courses = dataListState.value.items
        val flagState = viewModel.loadingFlow.collectAsState()

        val state = rememberSmartSwipeRefreshState()

        // The title bar's red dot is shown until "create_course" has been stored as true, which
        // happens the first time the create sheet is requested. rememberSaveable keeps the current
        // choice across configuration changes.
        var promptShown by rememberSaveable {
            mutableStateOf(!AppKeyValueStore.getBooleanWithDefault("create_course", false))
        }
        // Starts false so an empty list isn't treated as "no courses" before any load has
        // finished; it becomes true the first time the loading flag is seen false and is never
        // reset.
        var hasLoadedConfig by rememberSaveable {
            mutableStateOf(false)
        }
        // Runs whenever the loading flag changes. On each transition to not-loading it also clears
        // the refresh and load-more indicators, so a finished request stops the header or footer
        // spinner.
        LaunchedEffect(flagState.value) {
            if (!flagState.value) {
                if (!hasLoadedConfig) {
                    hasLoadedConfig = true
                }
                state.resetTopFlag()
                state.resetBottomFlag()
            }
        }

        val lifecycleOwner = LocalLifecycleOwner.current
        // refresh() returns without suspending, so the block finishes at once, and
        // repeatOnLifecycle runs it again each time the activity reaches RESUMED. That reloads on
        // first display and on every return from the detail, create or web screens.
        LaunchedEffect(lifecycleOwner) {
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.refresh()
            }
        }

        GlobalTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFF5F6F8))
            ) {
                // The count is the number of items currently loaded, so it grows as more pages are
                // appended.
                MyCreatedCourseTitleBar(
                    count = courses.size,
                    showDot = promptShown,
                    onAddClick = {
                        promptShown = false
                        activity?.let { showCreateTypeSheet(it) }
                    },
                    onBackClick = { finish() }
                )

                when {
                    // The web prompt appears only once a load has completed with zero courses. An
                    // empty list while the first load is still running falls through to the
                    // refresh list, which then shows only the notice card.
                    courses.isEmpty() && hasLoadedConfig -> {
                        val promptFragment = remember {
                            // If the router result is not a Fragment, the cast yields null, and
                            // that null is both stored in the field and passed to
                            // showNativeFragment.
                            fragment ?: (ARouter.getInstance()
                                .build("/webview/web/fragment/palfishwebview")
                                .withBoolean("fragmentShowNavBar", false)
                                .withString(
                                    "url",
                                    RendaVelAppUrlSuffix.kCreateCoursePrompt.buildUrl()
                                )
                                .navigation() as? Fragment).also { fragment = it }
                        }
                        this@MyCreatedCourseComposeActivity.showNativeFragment(
                            viewId,
                            promptFragment
                        )
                    }

                    else -> {
                        // Load-more is enabled only while the view model reports more pages, so
                        // pulling up at the end of the data does not call loadMore.
                        SmartSwipeRefresh(
                            modifier = Modifier.fillMaxSize(),
                            onRefresh = { viewModel.refresh() },
                            onLoadMore = { viewModel.loadMore() },
                            state = state,
                            enableLoadMore = dataListState.value.hasMore
                        ) {
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(horizontal = 16.dp),
                            ) {
                                item("top_space") {
                                    Spacer(Modifier.height(10.dp))
                                }
                                item("notice") {
                                    // With no courses, the notice card stands alone and gets all
                                    // four corners rounded; otherwise only its top is rounded so
                                    // it joins the first course row below it.
                                    val shape = if (courses.isEmpty()) {
                                        RoundedCornerShape(12.dp)
                                    } else {
                                        RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                                    }
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clip(shape)
                                            .background(Color.White)
                                    ) {
                                        CourseCreateNotice(
                                            onClick = {
                                                UMAnalyticsHelper.reportEvent(
                                                    this@MyCreatedCourseComposeActivity,
                                                    "Lesson_List_Page",
                                                    "课程创建须知点击"
                                                )
                                                ARouter.getInstance()
                                                    .build("/webview/web/webview")
                                                    .withString(
                                                        "url",
                                                        RendaVelAppUrlSuffix.kCreateCoursePrompt.buildUrl()
                                                    )
                                                    .navigation()
                                            }
                                        )
                                        // The divider separates the notice from the first course
                                        // and is left out when there is nothing below it.
                                        if (courses.isNotEmpty()) {
                                            Divider(
                                                modifier = Modifier.padding(start = 15.dp),
                                                color = Color(0xFFEEEEEE),
                                                thickness = 0.5.dp
                                            )
                                        }
                                    }
                                }
                                // Indices are passed as items so each row can compute isLast. The
                                // key is courseId, so duplicate ids in the list would break
                                // LazyColumn's requirement for unique keys.
                                items(
                                    items = courses.indices.toList(),
                                    key = { index -> courses[index].courseId }
                                ) { index ->
                                    val item = courses[index]
                                    // For example, with 3 courses only index 2 gets isLast = true,
                                    // which lets the row style itself as the bottom of the card.
                                    val isLast = index == courses.size - 1
                                    CourseListItem(
                                        course = item,
                                        isLast = isLast,
                                        onClick = {
                                            activity?.let { openCourseDetail(it, item) }
                                        },
                                        onLongClick = {
                                            if (item.teacherId == AccountImpl.getImpl().accountIdNumber
                                                && !item.isShut
                                                && !item.isFull
                                            ) {
                                                activity?.let { showEditSheet(it, item) }
                                            }
                                        },
                                        onCreateClass = {
                                            loadCourseForEdit(item)
                                        }
                                    )
                                }
                                item("bottom_space") {
                                    Spacer(Modifier.height(10.dp))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
