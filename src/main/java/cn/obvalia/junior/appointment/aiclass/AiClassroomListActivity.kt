/*
 * Shows a refreshable list of AI classrooms, topped by a button into after-class AI practice when
 * the view model supplies after-class info. Compose state comes from three view model sources: the
 * classrooms LiveData holds the optional after-class info, listFlow holds the items and the
 * hasMore flag, and loadingFlow drives the refresh indicators. Pull-down and load-more gestures
 * both call load with 0, differing only in the flag. onResume requests the first page and the
 * order list each time the screen comes to the foreground.
 */
package cn.obvalia.junior.appointment.aiclass

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import cn.obvalia.junior.appointment.aiclass.view.JuniorAiClassroomButton
import cn.obvalia.junior.appointment.aiclass.view.JuniorAiClassroomView
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.aiclass.model.AfterClassInfo
import cn.obvalia.junior.appointment.aiclass.viewmodel.AiClassroomListViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh
import com.obvalia.compose.widget.swiperefresh.indicator.RotateFishIndicator
import com.obvalia.compose.widget.swiperefresh.state.rememberSmartSwipeRefreshState
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/junior_appointment/ai/class/list")
class AiClassroomListActivity: RendaVelBaseComposeActivity() {
    /**
     * Built on first access, so the view model is only fetched once composition or onResume first
     * touches it.
     */
    private val viewModel: AiClassroomListViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            this,
            AiClassroomListViewModel::class.java,
            this
        )
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            // Stays null until the LiveData first emits, which hides the after-class button.
            val afterClassInfo = viewModel.classrooms.observeAsState()
            val list = viewModel.listFlow.collectAsState()
            val swipeState = rememberSmartSwipeRefreshState()
            val loadingFlow = viewModel.loadingFlow.collectAsState()
            // onNavigationBack takes the bar's click index, so this reference fits an Int-taking
            // callback.
            val onFinishPage = this::onNavigationBack
            // Stop both indicators once loading has finished
            if (!loadingFlow.value) {
                // Because this runs in composition, it repeats on every recomposition while
                // loading is false, including the first one before any gesture.
                swipeState.resetTopFlag()
                swipeState.resetBottomFlag()
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(id = R.color.b0)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                NavigationBar(
                    title = stringResource(id = R.string.l0),
                    titleColor = colorResource(id = R.color.l),
                    showBackIcon = true,
                    onBackClick = onFinishPage
                )

                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.K)))

                SmartSwipeRefresh(
                    onRefresh = { viewModel.load(0, true) },
                    onLoadMore = { viewModel.load(0, false) },
                    state = swipeState,
                    enableLoadMore = list.value.hasMore,
                    headerIndicator = {
                        RotateFishIndicator(flag = swipeState.topFlag)
                    },
                    footerIndicator = {
                        RotateFishIndicator(flag = swipeState.bottomFlag)
                    }
                ) {
                    // The lazy list has a single item holding the whole Column, so every classroom
                    // is composed at once rather than on scroll.
                    LazyColumn {
                        item {
                            drawItem(afterClassInfo)
                        }
                    }
                }
            }
        }
    }

    override fun supportFloatingFeedbackView(): Boolean {
        return false
    }

    @Composable
    private fun LazyItemScope.drawItem(
        afterClassInfo: State<AfterClassInfo?>
    ) {
        val modifier = Modifier.wrapContentSize()
        ConstraintLayout(
            modifier = modifier
        ) {
            // Reading value here makes this content recompose whenever the after-class LiveData
            // changes.
            drawConstraintContent(afterClassInfo.value)
        }
    }

    /**
     * The after-class AI entrance (when the last lessons hold one) above the AI classrooms of the
     * list, or the empty row while the list holds none.
     */
    @Composable
    private fun LazyItemScope.drawConstraintContent(afterClassInfo: AfterClassInfo?) {
        // Collects the same flow as the list at the screen level, so both see the same items and
        // hasMore.
        val list = viewModel.listFlow.collectAsState()
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            if (afterClassInfo != null) {
                JuniorAiClassroomButton(
                    modifier = Modifier.padding(10.dp),
                    icon = R.drawable.b,
                    title = stringResource(id = R.string.h0)
                ) {
                    // The section, lesson and kid ids go as route parameters under these keys to
                    // the route named by aiEntrance.
                    val param = Param()
                    param.put("secid", afterClassInfo.sectionID)
                    param.put("lessonid", afterClassInfo.lessonId)
                    param.put("kid", afterClassInfo.kid)
                    RouterConstants.openRoute(this@AiClassroomListActivity, afterClassInfo.aiEntrance, param)
                }
            }
            // With no items the forEach below draws nothing, so this row is the only list content
            // apart from the optional button.
            if (list.value.items.isEmpty()) {
                ComposableSingletons.AiClassroomListActivityKt.lambda1(this@drawConstraintContent)
            }
            // A spacer follows each classroom, including the last, giving a gap before the footer.
            list.value.items.forEach { classroom ->
                JuniorAiClassroomView(this@AiClassroomListActivity, classroom)
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.K)))
            }
        }
    }

    private fun onNavigationBack(index: Int) {
        // Only index 0 closes the screen; any other index is ignored.
        if (index == 0) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first show and on every return, so data reloads after leaving for a
        // classroom or the after-class route.
        viewModel.requestPage(true)
        viewModel.requestOrderList()
    }
}
