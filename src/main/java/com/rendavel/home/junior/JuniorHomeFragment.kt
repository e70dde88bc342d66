/*
 * Builds the junior home screen in Compose inside a routed fragment. HomepageContent collects
 * LiveData and StateFlow values from three view models, picks a landscape or phone layout, and
 * stacks a title bar, a pull-to-refresh list, a bottom notice bar and floating buttons inside one
 * Box. Fragment-level mutableStateOf fields hold UI flags that both composition and plain
 * callbacks (onRefresh, onResume, click handlers) write, so a callback changes the screen by
 * setting a field and letting recomposition read it. A refresh sets dataFinished to null and
 * starts loads on the view models, and an effect in HomepageContent later sets it back to true,
 * which ends the refresh indicator and scrolls the list to the top.
 */
package com.rendavel.home.junior

import android.app.Activity
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.home.BaseHomeFragment
import com.rendavel.home.R
import com.rendavel.home.junior.model.HomeTeacherInfo
import com.rendavel.home.junior.view.JuniorHomeTitleBarZone
import com.rendavel.home.junior.view.JuniorHomeZoneOneState
import com.rendavel.home.junior.view.home.JuniorHomeLandscapeView
import com.rendavel.home.junior.view.home.vertical.JuniorHomePhoneView
import com.rendavel.home.junior.viewmodel.JuniorHomeViewModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh
import com.obvalia.compose.widget.swiperefresh.indicator.RotateFishIndicator
import com.obvalia.compose.widget.swiperefresh.state.rememberSmartSwipeRefreshState
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.Event
import com.obvalia.utils.Util
import com.obvalia.utils.storage.AppKeyValueStore
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.obvalia.compose.widget.ShadowView

/**
 * 少儿英语首页（Compose 版本）
 */
@Route(path = "/junior/fragment/home/compose", name = "少儿英语首页")
class JuniorHomeFragment : BaseHomeFragment() {

    /**
     * 数据加载完成状态：true=已加载完成，null=下拉刷新中
     */
    private val dataFinished = mutableStateOf<Boolean?>(true)

    /**
     * 标题栏奖状标识显隐
     */
    private val badgeVisible = mutableStateOf(false)

    /**
     * True hides the bottom notice bar: it is passed as the bar's dismissed flag, set by the bar's
     * close action, and reset to false on every refresh so the poster can appear again.
     */
    private val posterVisible = mutableStateOf(false)

    /**
     * 老师信息 + 老师海报
     */
    private val teacherPoster =
        mutableStateOf<Pair<HomeTeacherInfo?, Poster?>?>(null)

    /**
     * Mirrors whether the student flow reports true, and gates whether the AI entrance icon is
     * drawn at all.
     */
    private val topCardFlag = mutableStateOf(false)

    /**
     * Chooses both the AI entrance icon and the route that onTextbookClicked opens.
     */
    private val isAiClass = mutableStateOf(false)

    /**
     * Resolved on first access rather than at construction, and passes the hosting activity when
     * attached or the fragment itself otherwise.
     */
    private val juniorViewModel: JuniorHomeViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this,
            JuniorHomeViewModel::class.java,
            activity ?: this
        )
    }

    /**
     * 更新老师信息 + 老师海报
     */
    private fun updateTeacherPoster(info: HomeTeacherInfo?, poster: Poster?) {
        // Stores a new Pair even when both values are null, so teacherPoster stops being null
        // after the first callback and the request in HomepageContent is not repeated.
        teacherPoster.value = info to poster
    }

    /**
     * Lets onResume skip the first resume, so only later returns to the fragment trigger a
     * refresh.
     */
    private var firstResume = true

    /**
     * Reads every source once per composition, derives the layout mode from the window, runs keyed
     * effects that copy source values into the fragment's flags, then draws the title bar, the
     * refreshable content and the overlays in that order.
     */
    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    @Composable
    override fun HomepageContent() {
        // 1. 收集 ViewModel 的数据
        val homeViewModel = homePageViewModel
        val orderCardViewModel = orderCardViewModel
        val hasNewAchievementState = homeViewModel.hasNewAchievement.observeAsState()
        val appointmentAndCourseState = homeViewModel.appointmentAndCourse.observeAsState()
        val topCardDataState = orderCardViewModel.getLiveData().observeAsState()
        // The initial false keeps aiEnabled a non-null Boolean before the LiveData first emits, so
        // it can be assigned to isAiClass directly.
        val aiCourseEnabledState = juniorViewModel.getAiCourseEnabledLiveData().observeAsState(initial = false)
        // An empty string stands in until the trial route LiveData emits, so both layouts always
        // receive a non-null value.
        val trialRouteState = homeViewModel.trialRoute.observeAsState(initial = "")
        val isLoadingState = juniorViewModel.getLoadingFlow().collectAsState()
        val isSslStudent = juniorViewModel.getIsSslStudentFlow().collectAsState()
        val bannerPosterState = juniorViewModel.getBannerPosterFlow().collectAsState()
        val primaryCoursesState = juniorViewModel.getPrimaryCoursesFlow().collectAsState()
        val secondaryCoursesState = juniorViewModel.getSecondaryCoursesFlow().collectAsState()
        val trialCoursesState = juniorViewModel.getTrialCoursesFlow().collectAsState()
        val tertiaryCoursesState = juniorViewModel.getTertiaryCoursesFlow().collectAsState()
        val bannerListState = juniorViewModel.getBannerListFlow().collectAsState()
        val popupPosterState = juniorViewModel.getPopupPosterFlow().collectAsState()

        // 2. 横竖屏与响应式宽度判定
        val configuration = LocalConfiguration.current
        val context = LocalContext.current
        val activity = context as? Activity
        // calculateWindowSizeClass needs an Activity; when the context is not one, both classes
        // fall back to Compact and only smallestScreenWidthDp can make isTablet true.
        val windowSizeClass = activity?.let { currentActivity -> calculateWindowSizeClass(currentActivity) }
        val widthSizeClass = windowSizeClass?.widthSizeClass ?: WindowWidthSizeClass.Compact
        val heightSizeClass = windowSizeClass?.heightSizeClass ?: WindowHeightSizeClass.Compact

        // Any one test is enough. For example, a phone with smallestScreenWidthDp 411 and a window
        // 731dp wide and 411dp tall gets Medium width and Compact height, so isTablet is false; a
        // device whose smallest width is 600 or more is always a tablet.
        val isTablet = configuration.smallestScreenWidthDp >= 600 ||
            widthSizeClass == WindowWidthSizeClass.Expanded ||
            heightSizeClass == WindowHeightSizeClass.Expanded

        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // The landscape layout needs both conditions, so a tablet held upright and a phone turned
        // sideways both use the phone view.
        val useLandscapeLayout = isTablet && isLandscape

        // Remembered above the layout branch and passed to both views, so a switch between layouts
        // keeps one scroll state that the reset effect below controls.
        val scrollState = rememberLazyListState()

        // 加载完成或屏幕方向变化时重置滚动位置
        LaunchedEffect(configuration.orientation, dataFinished.value) {
            // dataFinished is null during a refresh, so nothing scrolls until loading finishes.
            // The effect reruns when the value returns to true or the orientation changes, and it
            // skips scrollToItem when the list is already at item 0 with offset 0.
            if (dataFinished.value == true) {
                if (scrollState.firstVisibleItemIndex != 0 || scrollState.firstVisibleItemScrollOffset != 0) {
                    scrollState.scrollToItem(0)
                }
            }
        }

        // 3. 尚无老师信息时请求老师信息
        LaunchedEffect(activity) {
            // Keyed on the activity, so it runs once per activity instance and skips the request
            // when teacher data has already arrived, for example from onRefresh.
            if (activity != null && teacherPoster.value == null) {
                homePageViewModel.loadCustomerService(activity, 13) { info, poster ->
                    updateTeacherPoster(info, poster as? Poster)
                }
            }
        }

        // 4. 徽章可见性
        val valueHasNew = hasNewAchievementState.value
        LaunchedEffect(valueHasNew) {
            // Only ever turns the badge on; onRewardClicked and onRefresh are where it can be
            // turned off.
            if (hasNewAchievementState.value == true) {
                badgeVisible.value = true
            }
        }

        // 5. 数据加载完成后把 dataFinished 设为 true
        val loading = isLoadingState.value
        LaunchedEffect(loading) {
            if (isLoadingState.value == true) {
                dataFinished.value = true
            }
        }

        // 6. 顶部卡片与 AI 课程标志
        val sslLoaded = isSslStudent.value
        val aiEnabled = aiCourseEnabledState.value
        // Reruns when either value changes; a null student value counts as false, so the AI
        // entrance stays hidden until the flow reports true.
        LaunchedEffect(sslLoaded, aiEnabled) {
            topCardFlag.value = isSslStudent.value == true
            isAiClass.value = aiEnabled
        }

        // 7. SmartSwipeRefresh 状态
        val smartSwipeRefreshState = rememberSmartSwipeRefreshState()

        // 当 dataFinished 为 true 时结束刷新
        LaunchedEffect(dataFinished.value) {
            // Runs only when the value becomes true, which ends the pull-to-refresh indicator
            // started by the user's drag.
            if (dataFinished.value == true) {
                smartSwipeRefreshState.resetTopFlag()
            }
        }

        // 8. 渲染整体结构（标题栏 + 内容 + 悬浮按钮）
        Box(modifier = Modifier.fillMaxSize()) {
            // Placed first in the Box so that the notice bar and floating buttons, declared later,
            // draw on top of the list.
            Column(
                modifier = Modifier.fillMaxSize().background(colorResource(R.color.junior_home_background)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 标题栏
                JuniorHomeTitleBarZone(
                    state = JuniorHomeZoneOneState(
                        showMedalPrompt = badgeVisible.value,
                        navBarPoster = bannerPosterState.value
                    ),
                    onMedalClick = { onRewardClicked(activity) },
                    onNavBarPosterClick = { poster ->
                        onPosterAwardClicked(activity, poster)
                    }
                )

                // Pulling down calls the fragment's onRefresh, which sets dataFinished to null;
                // the indicator is reset only by the effect above once the value returns to true.
                // Load-more is turned off.
                SmartSwipeRefresh(
                    onRefresh = {
                        // 刷新回调
                        onRefresh()
                    },
                    state = smartSwipeRefreshState,
                    enableLoadMore = false,
                    headerIndicator = {
                        RotateFishIndicator(
                            smartSwipeRefreshState.topFlag,
                            colorResource(R.color.junior_home_background)
                        )
                    }
                ) {
                    // The two layouts take different argument sets: the landscape view also gets
                    // the activity, and only the phone view gets the banner list.
                    if (useLandscapeLayout) {
                        // 9. 调用 Compose 版分区（横屏）
                        JuniorHomeLandscapeView(
                            activity,
                            primaryCoursesState.value,
                            secondaryCoursesState.value,
                            trialCoursesState.value,
                            tertiaryCoursesState.value,
                            appointmentAndCourseState.value,
                            topCardDataState.value,
                            trialRouteState.value,
                            scrollState
                        )
                    } else {
                        // 9. 调用 Compose 版分区（竖屏）
                        JuniorHomePhoneView(
                            appointmentAndCourseState.value,
                            topCardDataState.value,
                            primaryCoursesState.value,
                            secondaryCoursesState.value,
                            trialRouteState.value,
                            bannerListState.value,
                            trialCoursesState.value,
                            tertiaryCoursesState.value,
                            scrollState
                        )
                    }
                }
            }

            // 弹窗海报
            JuniorHomeBottomNoticeBar(
                popupPosterState.value,
                posterVisible.value,
                { showPosterDialog() },
                { poster -> onPosterClicked(activity, poster) },
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = JuniorHomeOverlayUiSpec.popupPosterBottomPadding)
            )

            // 悬浮按钮
            JuniorHomeFloatingButtons(
                showAiEntrance = topCardFlag.value,
                isAiClass = isAiClass.value,
                onAiClick = { onTextbookClicked(activity) },
                teacher = teacherPoster.value,
                onTeacherClick = { teacherInfo ->
                    onContactClicked(activity, teacherInfo)
                },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(
                        end = JuniorHomeOverlayUiSpec.floatingButtonsEndPadding,
                        bottom = JuniorHomeOverlayUiSpec.floatingButtonsBottomPadding
                    )
            )
        }
    }

    /**
     * Background for the base fragment, using the same color resource as the content column and
     * the refresh indicator.
     */
    @Composable
    override fun getBackgroundColor(): Color = colorResource(R.color.junior_home_background)

    /**
     * Returns the same state object the fragment writes, so the base class sees refresh progress
     * without a copy.
     */
    @Composable
    override fun getDataFinished(): State<Boolean?> = dataFinished

    /**
     * Hides the notice bar's dismissed flag, reloads the curriculum, order card, achievements,
     * teacher data and junior view model data, and recomputes the badge from storage.
     */
    override fun onRefresh() {
        // 设置为 null 表示下拉刷新中
        dataFinished.value = null
        posterVisible.value = false

        homePageViewModel.createCurriculumBuilder().start()
        orderCardViewModel.loadOrderCard()
        homePageViewModel.checkAchievementNew(context)
        // The badge shows unless onRewardClicked has stored its flag; after that, only a true
        // hasNewAchievement value can show it again through the effect in HomepageContent.
        badgeVisible.value = !AppKeyValueStore.getBooleanWithDefault("junior_homepage_badge_prompt", false)
        // 刷新老师信息
        activity?.let {
            // Unlike the request in HomepageContent, this one reloads teacher data on every
            // refresh, but only while the fragment is attached to an activity.
            homePageViewModel.loadCustomerService(it, 13) { info, poster ->
                updateTeacherPoster(info, poster as? Poster)
            }
        }

        juniorViewModel.loadData()

    }
    /**
     * Runs the base load and the order-expiry check, then a full refresh.
     */
    override fun loadData() {
        super.loadData()
        homePageViewModel.checkOrderExpireRemind(context)

        onRefresh()
    }

    /**
     * Only the three appointment event types reload the curriculum and order card; any other event
     * is ignored, and dataFinished is left unchanged.
     */
    override fun onEventMainThread(event: Event) {
        if (AppointmentEventType.kCancelAppointment == event.type
            || AppointmentEventType.kScheduleApplySuccess == event.type
            || AppointmentEventType.kRefreshAppointment == event.type) {
            homePageViewModel.createCurriculumBuilder().start()
            orderCardViewModel.loadOrderCard()
        }
    }

    /**
     * The first resume is skipped; every later one refreshes all data.
     */
    override fun onResume() {
        super.onResume()
        if (!firstResume) {
            onRefresh()
        } else {
            firstResume = false
        }
    }

    /**
     * 奖状点击：隐藏标识、上报并跳转帮助中心
     */
    private fun onRewardClicked(activity: Activity?) {
        // Sends two analytics reports before changing any state.
        UMAnalyticsHelper.reportEvent("Home_Kid_Page", "首页奖状点击")
        UMAnalyticsHelper.reportEvent(
            context,
            false,
            2,
            Util.toJsonString(),
            "1.2_Homepage_page.2_Default_area.2_A608468_ele"
        )
        // Hides the badge now and stores the flag so later refreshes keep it hidden.
        badgeVisible.value = false
        AppKeyValueStore.putBoolean("junior_homepage_badge_prompt", true)
        // Opens the help center with the apphide=1 query appended to the built URL.
        RouterConstants.openRoute(
            activity,
            RendaVelAppUrlSuffix.kHelpCenter.buildUrl() +
                    "?apphide=1", Param()
        )
    }

    /**
     * 推荐有奖标识点击：跳转并上报
     */
    private fun onPosterAwardClicked(activity: Activity?, poster: Poster) {
        // Opens the poster's route first and reports the click afterwards.
        RouterConstants.openRoute(
            activity,
            poster.route,
            Param()
        )
        UMAnalyticsHelper.reportEvent("HomePage_PosterAward_Click", "首页推荐有奖点击")
    }

    /**
     * 弹窗海报回调：标记 posterVisible
     */
    private fun showPosterDialog() {
        // Setting this flag hides the notice bar until the next refresh clears it.
        posterVisible.value = true
    }

    /**
     * 弹窗海报点击：跳转海报链接
     */
    private fun onPosterClicked(activity: Activity?, poster: Poster) {

        // Opens the poster's route without any analytics report.
        RouterConstants.openRoute(
            activity,
            poster.route,
            Param()
        )
    }

    /**
     * 教材入口点击
     */
    private fun onTextbookClicked(activity: Activity?) {
        // AI 课程跳转 AI 课程列表，否则打开教材网页
        RouterConstants.openRoute(
            activity,
            if(isAiClass.value) {
                "/junior_appointment/ai/class/list"
            }else{
                "https://www.kids-landing.example/kid/english-landing/textbook/"
            },
            Param()
        )

    }

    /**
     * Does nothing when the teacher or its contact page is missing or blank; otherwise opens that
     * page.
     */
    private fun onContactClicked(activity: Activity?, teacherInfo: HomeTeacherInfo?) {
        val teacherPage = teacherInfo?.contactpage
        if (teacherPage.isNullOrBlank()) return
        RouterConstants.openRoute(activity, teacherPage, Param())
    }
}

/**
 * 展示课程悬浮按钮
 * showAiEntrance 是否展示进入 ai 的 icon
 * isAiClass 是否是 ai 课程
 * onAiClick AI 点击事件
 */
@Composable
private fun JuniorHomeFloatingButtons(
    showAiEntrance: Boolean,
    isAiClass: Boolean,
    onAiClick: () -> Unit,
    teacher: Pair<HomeTeacherInfo?, Poster?>?,
    onTeacherClick: (HomeTeacherInfo) -> Unit,
    modifier: Modifier = Modifier,
) {
	// The caller's modifier places the column; the AI icon and the teacher button are stacked with
	// fixed spacing and aligned to the end edge.
	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.spacedBy(JuniorHomeOverlayUiSpec.textSpacing),
		horizontalAlignment = Alignment.End,
	) {
		// When hidden, no AI icon is drawn at all, so the teacher button moves up into its place.
		if (showAiEntrance) {
			Image(
				painter = painterResource(
					if (isAiClass) R.drawable.ai_entrance_ai_class else R.drawable.ai_entrance
				),
				contentDescription = "AI entrance",
				modifier = Modifier
					.size(JuniorHomeOverlayUiSpec.iconSize)
					.clickable(
						interactionSource = remember { MutableInteractionSource() },
						indication = null,
						onClick = { onAiClick() },
					),
			)
		}

		// Destructures the pair; each early return@let hides only the teacher button and leaves
		// the AI icon unaffected.
		teacher?.let { (teacherInfo, poster) ->
			if (poster == null || teacherInfo == null || poster.imageUrl.isBlank()) {
				return@let
			}
			// Checked here as well as in onContactClicked, so the button is never drawn for a
			// teacher whose tap would do nothing.
			val contactpage = teacherInfo.contactpage
			if (contactpage.isNullOrBlank()) {
				return@let
			}
			val kolInteractionSource = remember { MutableInteractionSource() }
			// Shadows the function's modifier parameter; this local one sizes and makes clickable
			// only the teacher image.
			val modifier = Modifier
				.size(JuniorHomeOverlayUiSpec.overlayHeight)
				.clickable(
					interactionSource = kolInteractionSource,
					indication = null,
				) {
					onTeacherClick(teacherInfo)
				}

			// The poster's isLottie flag decides whether imageUrl is played as a looping Lottie
			// animation or loaded as a plain image.
			if (poster.isLottie) {
				// The composition loads from the URL and is null until it arrives.
				val composition by rememberLottieComposition(LottieCompositionSpec.Url(poster.imageUrl))
				val progress by animateLottieCompositionAsState(
					composition = composition,
					iterations = LottieConstants.IterateForever,
				)
				Box(
					modifier = modifier,
					contentAlignment = Alignment.Center
				) {
					// While the composition is null the Box still takes the full size, so the
					// layout does not shift when the animation appears.
					if (composition != null) {
						LottieAnimation(
							composition = composition,
							progress = { progress },
						)
					}
				}
			} else {
				// Loads the image from the URL into a square of the same size as the Lottie box.
				AsyncImage(
					model = poster.imageUrl,
					contentDescription = "online service",
					modifier = modifier,
				)
			}
		}
	}
}

/**
 * 阴影容器
 */
@Composable
fun JrHomeCardShadow(
    modifier: Modifier = Modifier,
    elevation: Dp = 20.dp,
    content: @Composable BoxScope.() -> Unit
) {
    // Draws a translucent shadow with 12dp corners, shifted 4dp down, around content that fills
    // the available width.
    ShadowView(
        modifier = modifier,
        color = Color(0x30A4ADB4),
        cornerRadius = 12.dp,
        elevation = elevation,
        offsetY = 4.dp,
        spacing = 0.dp,
        // the shadow offset would make the top padding (spacing - offsetY) negative, which Compose refuses
        paddingEnabled = false,
    ) {
        // Makes the content fill the shadow's width, so callers only set the height and outer
        // placement.
        Box(
            modifier = Modifier.fillMaxWidth(),
        ) {
            content()
        }
    }
}

/**
 * Draws a single-line poster title with a close label across the bottom of the screen, or nothing
 * at all.
 */
@Composable
private fun JuniorHomeBottomNoticeBar(
	poster: Poster?,
	dismissed: Boolean,
	onClose: () -> Unit,
	onPosterClick: (Poster) -> Unit,
	modifier: Modifier = Modifier,
) {
	// A missing poster or a dismissed bar returns before anything is laid out, so the bar takes no
	// space.
	if (poster == null || dismissed) {
		return
	}

	// The same corner radius is used for clipping and for the background, so the colored area is
	// rounded.
	val rowShape = RoundedCornerShape(JuniorHomeOverlayUiSpec.innerPadding)

	// Modifier order matters here: the outer padding is applied before clipping, so the margin
	// stays transparent, and the inner padding comes after clickable, so the whole colored area
	// responds to taps.
	Row(
		modifier = modifier
			.fillMaxWidth()
			.padding(horizontal = JuniorHomeOverlayUiSpec.edgePadding)
			.clip(rowShape)
			.background(colorResource(id = R.color.notice_bar_background))
			.clickable(
				interactionSource = remember { MutableInteractionSource() },
				indication = null,
			) {
				// Tapping anywhere on the bar except the close label opens the poster.
				onPosterClick(poster)
			}
			.padding(
				horizontal = JuniorHomeOverlayUiSpec.sectionGap,
				vertical = JuniorHomeOverlayUiSpec.titleGap
			),
		verticalAlignment = Alignment.CenterVertically,
	) {
		// weight(1f) gives the title all leftover width, so a long title is cut to one line
		// instead of pushing the close label out.
		Text(
			text = poster.title,
			modifier = Modifier.weight(1f),
			color = colorResource(id = R.color.notice_bar_text),
			fontSize = 14.sp,
			maxLines = 1
		)
		val closeShape = RoundedCornerShape(JuniorHomeOverlayUiSpec.itemSpacing)
		// The close label has its own clickable, which takes the tap before the row's clickable
		// does, so closing never also opens the poster.
		Text(
			text = "关闭",
			modifier = Modifier
				.clip(closeShape)
				.clickable(
					interactionSource = remember { MutableInteractionSource() },
					indication = null,
				) {
					onClose()
				}
				.padding(horizontal = JuniorHomeOverlayUiSpec.dividerGap, vertical = JuniorHomeOverlayUiSpec.tinySpacing),
			color = colorResource(id = R.color.notice_bar_close_text),
			fontSize = 12.sp
		)
	}
}
