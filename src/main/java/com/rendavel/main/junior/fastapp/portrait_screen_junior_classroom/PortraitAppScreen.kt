/*
 * Builds a portrait home screen in Compose from LiveData exposed by three view models. A
 * ConstraintLayout draws a full-size background, then a top-anchored column with the first zone
 * and a LazyColumn, then an order card pinned to the bottom when one applies. buildContent decides
 * which list items exist and in what order: an icon row, a spacer, one card slot, and a shortcut
 * and banner block. Every click handler passes a route string to RouterConstants.openRoute with a
 * null activity, and ripple indication is turned off.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.rememberAsyncImagePainter
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.main.junior.R
import com.rendavel.main.junior.fastapp.viewmodel.HomeScreenViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageOrderCardViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageViewModel
import com.obvalia.baselogic.banner.Banner
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster

/**
 * 首页的服务item
 */
@Composable
private fun HomeServiceItem(modifier: Modifier, poster: Poster) {
    // Lottie posters play an animation loaded from imageUrl, and other posters show a static
    // image. Both branches are clickable with no ripple.
    if (poster.isLottie) {
        // The interaction source is remembered so the same instance is kept across recompositions.
        // Each branch remembers its own.
        val interactionSource = remember { MutableInteractionSource() }
        Box(
            modifier = modifier.clickable(interactionSource = interactionSource,
                indication = null
            ){
                openPosterRoute(poster)
            }
        ) {
            // The composition is null until the animation at the URL has loaded, so nothing is
            // drawn before then.
            val composition by rememberLottieComposition(
                spec = LottieCompositionSpec.Url(poster.imageUrl)
            )

            // Loops the animation forever; progress follows whichever composition is current.
            val progress by animateLottieCompositionAsState(
                composition,
                iterations = LottieConstants.IterateForever
            )

            // The animation is clipped to the corner radius here as well as by whatever clip the
            // caller's modifier applies to the Box.
            LottieAnimation(
                composition = composition,
                progress = progress,
                modifier = Modifier.clip(
                    RoundedCornerShape(dimensionResource(id = R.dimen.service_item_corner_radius))
                )
            )
        }
    } else {
        val interactionSource = remember { MutableInteractionSource() }
        // Coil loads imageUrl asynchronously into this painter.
        Image(
            painter = rememberAsyncImagePainter(model = poster.imageUrl),
            contentDescription = "服务",
            modifier = modifier
                .clickable(interactionSource = interactionSource,
                    indication = null
                ){
                    // Static service images go through openServiceRoute, while Lottie posters go
                    // through openPosterRoute.
                    openServiceRoute(poster)
                }
        )
    }
}

/**
 * Routes on poster.route without an activity. RouterConstants resolves the route string.
 */
private fun openPosterRoute(poster: Poster) {
    RouterConstants.openRoute(
        activity = null,
        routeString = poster.route
    )
}

/**
 * Makes the same openRoute call as openPosterRoute and is used for the non-Lottie branch.
 */
private fun openServiceRoute(poster: Poster) {
    RouterConstants.openRoute(
        activity = null,
        routeString = poster.route
    )
}
/**
 * Shows an icon above a title. Only the icon is clickable, and it opens route.
 */
@Composable
fun JinGangItem(imageUrl: String, title: String, route: String) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        val interactionSource = remember { MutableInteractionSource() }
        Image(
            painter = rememberAsyncImagePainter(model = imageUrl),
            contentDescription = "金刚位",
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.jin_gang_icon_size))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    openJinGangRoute(route)
                },
            contentScale = ContentScale.Fit
        )

        // size sets both width and height to the spacing dimension, and its height is what
        // separates the icon from the title.
        Spacer(modifier = Modifier.size(dimensionResource(id = R.dimen.jin_gang_icon_text_spacing)))

        Text(
            text = title,
            color = colorResource(R.color.jin_gang_title_color),
            fontSize = 13.sp
        )
    }
}

/**
 * Opens the given route string with no activity.
 */
private fun openJinGangRoute(route: String) {
    RouterConstants.openRoute(
        activity = null,
        routeString = route
    )
}

/**
 * Collects all screen state from the view models and passes it to the child composables. The
 * context is handed down to the banner and the appointment card.
 */
@Composable
fun RendaVelJuniorClassroomScreen(
    paddingValues: PaddingValues,
    context: Context,
    homeScreenViewModel: HomeScreenViewModel,
    homepageViewModel :HomepageViewModel,
    homepageOrderCardViewModel : HomepageOrderCardViewModel
) {
    // This value is kept as a State object rather than delegated, so the zone-one composable
    // receives the State itself and reads its value there.
    val commonServicePostersEvent = homeScreenViewModel.posterEventsView.observeAsState()

    // Every delegated value here is null until its LiveData emits. buildContent treats null lists
    // as absent.
    val newServicePosters by homeScreenViewModel.filteredPostersView.observeAsState()

    // 使用 homepageViewModel 的 LiveData 构建状态
    val bannerList by homeScreenViewModel.bannerListView.observeAsState()
    // Shortcut posters feed the at-most-three service tiles in serviceItemInfo.
    val shortcutList by homeScreenViewModel.shortcutListView.observeAsState()

    // 从 HomeScreenViewModel 中获取 topPoster
    val topPoster by homeScreenViewModel.topPosterView.observeAsState()

    // 从 HomeScreenViewModel 中获取 trialRoute
    val trialRoute by homepageViewModel.trialRouteData.observeAsState()

    // 订单数据的LiveData
    val orderCardData by homepageOrderCardViewModel.cardData.observeAsState()
    // Appointment data decides between the appointment card and the trial card in buildContent.
    val appointmentAndCourseData by homepageViewModel.appointmentData.observeAsState()


    // Top padding is 0 so the background extends under the status bar; the top inset is applied to
    // the content column instead. Start and end padding are computed for left-to-right regardless
    // of the actual layout direction.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = paddingValues.calculateStartPadding(LayoutDirection.Ltr),
                top = 0.dp,
                end = paddingValues.calculateEndPadding(LayoutDirection.Ltr),
                bottom = paddingValues.calculateBottomPadding()
            )
    ) {

        // 背景图片，填充整个父布局
        Image(
            painter = painterResource(id = R.drawable.classroom_screen_background),
            contentDescription = "背景",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // 中间区域内容
        // 使用 Modifier.padding(top) 确保内容在状态栏下方
        val contentRef = createRef()
        // Anchored to the parent's top, start and end only, so its height comes from its content.
        // The order card is declared later and therefore draws over this column.
        Column(
            modifier = Modifier
                .constrainAs(contentRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .padding(top = paddingValues.calculateTopPadding()),
            verticalArrangement = Arrangement.Top
        ) {

            Spacer(modifier = Modifier.height(20.dp))

            // Receives the State object so the first zone can observe poster events itself.
            JalroRiaShaoErKeTangHomeZoneOne(commonServicePostersEvent)

            Spacer(modifier = Modifier.height(10.dp))

            // All list items are emitted by buildContent in a fixed order.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                buildContent(
                    filteredPosters = newServicePosters,
                    shortcutList = shortcutList,
                    bannerList = bannerList,
                    trialRoute = trialRoute,
                    appointmentAndCourseData = appointmentAndCourseData,
                    context = context
                )
            }
        }//中间列表区域

        //靠底部订单预约
        val topCardData = orderCardData
        // The delegated value is copied into a local val so the null check smart-casts. The card
        // appears only when the data exists and cardType is exactly 1.
        if (topCardData != null && topCardData.cardType == 1){
            val orderCardRef = createRef()
            // Linking both start and end with 15dp margins centres the card horizontally, and
            // widthIn caps it at 345dp on wide screens.
            JalroRiaShaoErKeTangHomeOrderCard(Modifier
                .constrainAs(orderCardRef) {
                    bottom.linkTo(parent.bottom, 15.dp)
                    start.linkTo(parent.start, 15.dp)
                    end.linkTo(parent.end, 15.dp)
                }
                .widthIn(max = 345.dp),
                topCardData
            )
        }
    }

}

/**
 * 服务项和轮播图
 */
private fun LazyListScope.serviceItemInfo(shortcutList: List<Poster>?, bannerList: List<Poster>?, context: Context){
    // Puts the service tile row and the banner into one list item so their relative positions can
    // be constrained.
    item {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
        ){
            val (bannerRef, serviceRowRef) = createRefs()

            // When the shortcut list is null or empty, no row is created and the banner attaches
            // to the parent top instead.
            if(!shortcutList.isNullOrEmpty()){
                val serviceLazyRowModifier = Modifier
                    .constrainAs(serviceRowRef) {
                        start.linkTo(parent.start, 15.dp)
                        top.linkTo(parent.top)
                        // 没有轮播图时服务项贴底
                        if (bannerList.isNullOrEmpty()) {
                            // With no banner, the row's bottom links to the parent bottom with
                            // 15dp, so the item ends 15dp below the tiles. Otherwise the banner
                            // provides the bottom edge.
                            bottom.linkTo(parent.bottom, 15.dp)
                        }
                    }
                    .width(345.dp)
                LazyRow(
                    modifier = serviceLazyRowModifier,
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.service_item_spacing))
                ) {
                    // Caps the tiles at three: 5 shortcuts give 3 tiles, and 2 give 2. Three 106dp
                    // tiles take 318dp of the 345dp row, with the rest used by spacing.
                    items(minOf(shortcutList.size, 3)){ index ->
                        val load = shortcutList[index]
                        HomeServiceItem(Modifier
                            .width(106.dp)
                            .height(128.dp)
                            .clip(
                                RoundedCornerShape(dimensionResource(id = R.dimen.service_item_corner_radius)
                                )
                            ),load)
                    }
                }
            }

            if (!bannerList.isNullOrEmpty()) {
                // 使用api传过来的轮播图片元数据来创建轮播图列表
                val extraBannerInfo = ArrayList<Banner>()
                // Converts each poster into a Banner that carries only its imageUrl and route.
                bannerList.forEach { extraBannerInfo.add(Banner(it.imageUrl, it.route)) }

                // 轮播图
                com.obvalia.compose.widget.banner.Banner(
                    modifier = Modifier.constrainAs(bannerRef) {
                        start.linkTo(parent.start, 15.dp)
                        // With tiles present, the banner sits 15dp below the row. Without tiles,
                        // it starts at the parent top with no gap.
                        top.linkTo(
                            if (!shortcutList.isNullOrEmpty()) serviceRowRef.bottom else parent.top,
                            if (!shortcutList.isNullOrEmpty()) 15.dp else 0.dp
                        )
                        bottom.linkTo(parent.bottom, 15.dp)
                    },
                    context = context,
                    banners = extraBannerInfo,
                    width = 345.dp,
                    height = (154.5f).dp,
                    cornerRadius = dimensionResource(id = com.rendavel.home.R.dimen.banner_corner_radius),
                    backgroundColor = colorResource(com.rendavel.home.R.color.banner_indicator_color),
                    indicatorItem = { index, count, pagerState -> PortraitAppScreenBanner.renderBanner(index, count, pagerState) }
                )
            }
        }
    }
}
/**
 * 此函数用于构建界面内容，包括快捷入口、海报和间隔块
 */
private fun LazyListScope.buildContent(
    filteredPosters : List<Poster>?,
    shortcutList: List<Poster>?,
    bannerList: List<Poster>?,
    trialRoute : String?,
    appointmentAndCourseData: AppointmentAndCourseData?,
    context: Context
) {
    item { }

    // 展示金刚位服务（最多4个）
    filteredPosters?.let { posters ->
        // 只展示前4个面板
        val panelsToShow = posters.take(4)
        // This item is added only when filteredPosters is non-null. An empty list still adds an
        // empty row. For example, 6 posters give 4 icons.
        item {
            // 直接用LazyRow横向渲染
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                items(panelsToShow.size) { index ->
                    val poster = panelsToShow[index]
                    JinGangItem(
                        imageUrl = poster.imageUrl,
                        title = poster.title,
                        route = poster.route
                    )
                }
            }
        }
    }

    // The spacer is 10dp when filteredPosters is null and 25dp otherwise, including for an empty
    // list.
    item{
        val topSpacerHeight = 10.dp
        val topSpacerHeightAlter = 25.dp
        Spacer(
            modifier = Modifier.height(if (filteredPosters == null) topSpacerHeight else topSpacerHeightAlter)
        )
    }

    item{
        // One fixed-width card slot that is clipped to rounded corners. Its content follows the
        // precedence in the branches below, and it may render nothing.
        Box(
            modifier = Modifier
                .width(345.dp)
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.trial_card_corner_radius))),
            contentAlignment = Alignment.Center
        )
        {
            // 正式学员有近期预约时展示预约卡片，否则展示试听入口或试听卡片
            if (appointmentAndCourseData != null && appointmentAndCourseData.isOfficialStudent
                && appointmentAndCourseData.recentAppointment != null
            ) {
                // recentAppointment is read again through ?.let to obtain a non-null value for the
                // card.
                appointmentAndCourseData.recentAppointment?.let { recentAppointment ->
                    JalroRiaKeShaoErTangAppointmentCard(context, recentAppointment)
                }
            } else if (!trialRoute.isNullOrEmpty()) {
                val interactionSource = remember { MutableInteractionSource() }
                Image(
                    painter = painterResource(id = R.drawable.trial_entry_image),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            RouterConstants.openRoute(
                                activity = null,
                                routeString = trialRoute
                            )
                        }
                        .fillMaxWidth()
                )
            } else if (appointmentAndCourseData != null) {
                val trialCardData = appointmentAndCourseData.trialCardData
                // A trial card renders for any non-null cardType other than 900 or 100. For those
                // two values, or with no trialRoute and no appointment data, the box stays empty.
                if (trialCardData != null && trialCardData.cardType != 900 && trialCardData.cardType != 100) {
                    JalroRiaShaoErKeTangHomeTrialCard(trialCardData)
                }
            }
        }
    }

    //判断是否有banner和快捷入口
    if(!(bannerList.isNullOrEmpty() && shortcutList.isNullOrEmpty())) {
        // The 50dp spacer and the service and banner block are added only when at least one of
        // bannerList and shortcutList is non-empty.
        item {
            Spacer(
                modifier = Modifier.height(50.dp)
            )
        }
        // Adds a single item that holds both the tile row and the banner.
        serviceItemInfo(shortcutList, bannerList, context)
    }
}
