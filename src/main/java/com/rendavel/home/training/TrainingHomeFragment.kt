/*
 * Shows the training home tab as a vertical list of sections, each built from view-model LiveData
 * and shown only when its data is present. Loading and refreshing go through one refresh manager
 * made from the view model. loadData passes the order card view model to the view model before the
 * first full reload. After that, appointment events trigger full reloads, while home-tab events
 * and resumes trigger partial refreshes. The partial refreshes are throttled by two timestamps
 * that onPause, onResume and the event handler share.
 */
package com.rendavel.home.training

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.accompanist.pager.ExperimentalPagerApi
import com.rendavel.home.BaseHomeFragment
import com.rendavel.home.R
import com.rendavel.home.common.HomeDataRefreshManger
import com.rendavel.home.training.viewmodel.TrainingHomeViewModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.constants.HomePageEventType
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx

@Route(path = "/junior/fragment/traininghome")
@ExperimentalPagerApi
class TrainingHomeFragment : BaseHomeFragment() {

    /**
     * Being lazy, this reads activity on first access rather than at construction. If it is first
     * touched before the fragment is attached, activity is null and the fragment itself becomes
     * both owners.
     */
    private val viewModel: TrainingHomeViewModel by lazy {
        val application: Application = BaseApp.getApplication()
        // Scope the view model to the hosting activity when there is one
        val storeOwner: ViewModelStoreOwner = activity ?: this
        val lifecycleOwner: LifecycleOwner = activity ?: this
        RendaVelViewModel.get(application, storeOwner, TrainingHomeViewModel::class.java, lifecycleOwner)
    }
    /**
     * The first use of the manager also forces creation of the view model.
     */
    private val refreshManager: HomeDataRefreshManger by lazy { viewModel.createRefreshManager() }
    /**
     * Both timestamps are in milliseconds, and 0 means never. With 0, the elapsed-time checks in
     * onResume and onEventMainThread pass on the first try.
     */
    private var lastPauseTime = 0L
    private var lastHomeRefreshTime = 0L

    @Composable
    override fun HomepageContent() {
        // Each observed value is null until its LiveData emits. A change recomposes this content.
        val banners by viewModel.banners.observeAsState()
        val channels by viewModel.courseCards.observeAsState()
        // This is read through .value instead of a delegate, so it is a plain local val and
        // smart-casts after the null check further down.
        val recentAppointment = viewModel.courseData.observeAsState().value?.recentAppointment
        val courseData by viewModel.courseData.observeAsState()
        val recommendCourses by viewModel.recommendPosters.observeAsState()
        val topCardData by orderCardViewModel.getLiveData().observeAsState()
        val subjects by viewModel.appointmentPosters.observeAsState()
        val trialCourses by viewModel.adItems.observeAsState()
        Column(Modifier.fillMaxWidth()) {
            Spacer(
                modifier = Modifier.height(
                    dimensionResource(id = R.dimen.K)
                )
            )
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
            }
            LazyColumn(Modifier.fillMaxWidth()) {
                // The order of the item blocks fixes the order of the sections. Each section is
                // skipped entirely when its data is null or empty.
                if (!banners.isNullOrEmpty()) {
                    item {
                        BannerContent(list = banners, home = this@TrainingHomeFragment,
                            modifier = Modifier
                                .padding(horizontal = 5.dp))
                    }
                }
                // The top card shows only for cardType 1. The let inside repeats the null check
                // because a delegated state value cannot be smart-cast.
                if (topCardData?.cardType == 1) {
                    item {
                        topCardData?.let { card ->
                            CardContainer {
                                TopCardComponentApply(item = card)
                            }
                        }
                    }
                }
                if (!channels.isNullOrEmpty()) {
                    item {
                        ChannelContent(
                            channels,
                            home = this@TrainingHomeFragment,
                            modifier = Modifier
                                .padding(horizontal = 5.dp))
                    }
                }
                // Because recentAppointment is a local val, the null check smart-casts it for the
                // call below.
                if (recentAppointment != null) {
                    item {
                        TrialApplyItem(
                            Modifier
                                .fillMaxWidth(),
                            context = this@TrainingHomeFragment,
                            appointment = recentAppointment,
                            courseData = courseData,
                        )
                    }
                }
                if (!recommendCourses.isNullOrEmpty()) {
                    item {
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 5.dp)
                        ) {
                            ClassTopic(
                                title = stringResource(id = R.string.map_item_name_recommend_courses),
                                promotionText = null,
                                onClick = {})
                            // orEmpty is needed because the delegated recommendCourses is not
                            // smart-cast by the outer check.
                            LazyRow(Modifier.fillMaxWidth()) {
                                items(
                                    items = recommendCourses.orEmpty(),
                                    itemContent = {
                                        CourseItem(it)
                                    })
                            }
                        }
                    }
                }
                // A null list counts as size 0, so this is the same test as not null or empty.
                if ((trialCourses?.size ?: 0) > 0) {
                    item {
                        FreeSubCourseItem(
                            modifier = Modifier
                                .padding(5.dp)
                                .fillMaxWidth(),
                            trialCourseList = trialCourses,
                            noMoreCourse = stringResource(id = R.string.oral_trial_course_end)
                        )
                    }
                }
                if ((subjects?.size ?: 0) > 0) {
                    item {
                        GridLayout(
                            list = subjects.orEmpty(),
                            columns = 4,
                            modifier = Modifier
                                .padding(16.dp)
                                .fillMaxWidth()
                        ) { subject ->
                            SubjectItem(subject)
                        }
                    }
                }
                // The footer is the last item and is always present, even when every section is
                // hidden.
                item {
                    Footer()
                }
            }
        }
    }

    // Lays the list out in rows of [columns] cells, with a spacer between rows
    @Composable
    private fun <T> GridLayout(
        list: List<T>,
        columns: Int,
        modifier: Modifier = Modifier,
        itemContent: @Composable (T) -> Unit
    ) {
        val itemHeight = 54.dp
        // This is ceiling division. For example, 6 subjects in 4 columns gives (6 + 3) / 4 = 2
        // rows, and an exact 8 gives (8 + 3) / 4 = 2.
        val rows = (list.size + columns - 1) / columns
        Column(modifier) {
            for (row in 0 until rows) {
                val startIndex = row * columns
                BoxWithConstraints(Modifier.fillMaxWidth()) {
                    // The measured width is split evenly, for example 320.dp / 4 = 80.dp per cell.
                    val cellWidth = maxWidth / columns
                    Row {
                        for (column in 0 until columns) {
                            val index = startIndex + column
                            Box(Modifier.size(cellWidth, itemHeight)) {
                                // Cells past the end of the list stay as empty fixed-size boxes,
                                // so the last row keeps the same column alignment. With 6 items,
                                // indices 6 and 7 are blank.
                                if (index < list.size) {
                                    itemContent(list[index])
                                }
                            }
                        }
                    }
                }
                // The spacer goes only between rows, never after the last one.
                if (row < rows - 1) {
                    Spacer(Modifier.height(dimensionResource(id = R.dimen.v)))
                }
            }
        }
    }

    @Composable
    override fun getBackgroundColor(): Color {
        return colorResource(id = R.color.s)
    }

    @Composable
    override fun getDataFinished(): State<Boolean?> {
        // Returns the view model's loading LiveData as Compose state, which is null until it first
        // emits.
        return viewModel.loading.observeAsState()
    }

    override fun onRefresh() {
        // This does a full reload, not the throttled partial refresh.
        refreshManager.reloadData()
    }

    override fun loadData() {
        super.loadData()
        // The order card view model is handed over before the reload so that it is already set
        // when data loads.
        viewModel.setOrderCardViewModel(orderCardViewModel)
        refreshManager.reloadData()
    }

    override fun onEventMainThread(event: Event) {
        // Any of these three appointment events forces an immediate full reload with no
        // throttling.
        if (event.type == AppointmentEventType.kCancelAppointment
            || event.type == AppointmentEventType.kScheduleApplySuccess
            || event.type == AppointmentEventType.kRefreshAppointment
        ) {
            LogEx.e("load course data in TrainingHomeFragment after activate")
            refreshManager.reloadData()
        } else if (event.type == HomePageEventType.RefreshHomePage) {
            val curTime = System.currentTimeMillis()
            // Home-tab refreshes run at most once per 30 s. With a refresh at t = 0, an event at
            // 20 s is ignored, and one at 31 s refreshes and resets the timestamp.
            if (curTime - lastHomeRefreshTime > 30_000) {
                LogEx.e("load partial data in TrainingHomeFragment click home tab")
                refreshManager.refreshData()
                lastHomeRefreshTime = curTime
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // This stores the pause time for the away-time check in onResume.
        lastPauseTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        val curTime = System.currentTimeMillis()
        // Both conditions must hold: the screen was paused for more than 10 s, and no partial
        // refresh ran in the last 30 s. For example, with the last refresh 40 s ago, a 12 s pause
        // refreshes but a 5 s pause does not. Since this shares lastHomeRefreshTime with the event
        // handler, a refresh from either path holds back the other.
        if (curTime - lastPauseTime > 10_000 && curTime - lastHomeRefreshTime > 30_000) {
            LogEx.e("load partial data in TrainingHomeFragment on resume")
            refreshManager.refreshData()
            lastHomeRefreshTime = curTime
        }
    }
}
