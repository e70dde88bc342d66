/*
 * Builds a landscape home screen from LiveData held by three view models, placing a background,
 * side menu, banner zone, icon row, course card, carousel, AI entry, three-cell poster grid and
 * order card in one ConstraintLayout. Each data-driven block is composed only when its observed
 * value is present, so early frames may show just the fixed parts. Most blocks are positioned
 * relative to the menu or the course card, so moving either shifts its neighbours. Taps are
 * reported through the shared navigationTo callback, and the taps defined here pass isAddStack as
 * false.
 */
package com.rendavel.main.junior.fastapp.land_screen_yx

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.LottieCompositionSpec
import coil.compose.rememberAsyncImagePainter
import com.rendavel.main.junior.R
import com.rendavel.main.junior.fastapp.model.SelectedItem
import com.rendavel.main.junior.fastapp.viewmodel.HomeScreenViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageOrderCardViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageViewModel
import com.obvalia.baselogic.banner.Banner
import com.obvalia.compose.widget.banner.Banner as BannerWidget
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.Poster

/**
 * Draws one fixed-size poster cell (width from dimen c, height from dimen g, corners from dimen
 * m). Lottie posters play an animation fetched from imageUrl, and other posters show a static
 * image. Both branches navigate to poster.route with an empty Param, so the only difference is how
 * the artwork is drawn.
 */
@Composable
private fun HomeServiceItem(
    poster: Poster,
    navigationTo: (routePath: String, param: Param, isAddStack: Boolean) -> Unit
) {
    val itemW = dimensionResource(R.dimen.c)
    val itemH = dimensionResource(R.dimen.g)
    // Both branches use the same size and clip, so animated and static cells line up in the grid.
    if (poster.isLottie) {
        Box(
            modifier = Modifier
                .width(itemW)
                .height(itemH)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.m)))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Indication is null, so the tap shows no ripple and only triggers navigation.
                    navigationTo(poster.route, Param(), false)
                }
        ) {
            // The composition is loaded from the poster URL, and it stays null until the URL has
            // been fetched and parsed.
            val composition by rememberLottieComposition(
                LottieCompositionSpec.Url(poster.imageUrl)
            )
            // IterateForever loops the animation for as long as this cell stays in composition.
            val progress by animateLottieCompositionAsState(
                composition,
                iterations = LottieConstants.IterateForever
            )
            // The clip is repeated on the animation itself so the drawn frames keep the rounded
            // corners.
            LottieAnimation(
                composition = composition,
                progress = progress,
                modifier = Modifier.clip(RoundedCornerShape(dimensionResource(R.dimen.m)))
            )
        }
    } else {
        // Static posters are loaded asynchronously by Coil, keyed by the image URL.
        Image(
            painter = rememberAsyncImagePainter(poster.imageUrl),
            contentDescription = "服务",
            modifier = Modifier
                .width(itemW)
                .height(itemH)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.m)))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        navigationTo(poster.route, Param(), false)
                    }
                )
        )
    }
}

/**
 * One shortcut icon with its caption beneath it. Only the icon (dimen Q) is clickable; the title
 * text is not. A tap navigates to route with an empty Param.
 */
@Composable
fun JinGangItem(
    imageUrl: String,
    title: String,
    route: String,
    navigationTo: (routePath: String, param: Param, isAddStack: Boolean) -> Unit
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Image(
            painter = rememberAsyncImagePainter(imageUrl),
            contentDescription = "金刚位",
            modifier = Modifier
                .size(dimensionResource(R.dimen.Q))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { navigationTo(route, Param(), false) }
        )
        // Vertical gap between the icon and its caption, taken from dimen S.
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.S)))
        Text(
            text = title,
            color = colorResource(R.color.i),
            fontSize = 12.sp
        )
    }
}

/**
 * Top-level home layout. It reads every data source as Compose state, so any LiveData emission
 * recomposes the screen and re-evaluates which blocks are shown.
 */
@Composable
fun YouXueScreen(
    context: Context,
    homeScreenViewModel: HomeScreenViewModel,
    homepageViewModel: HomepageViewModel,
    homepageOrderCardViewModel: HomepageOrderCardViewModel,
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (
        routePath: String,
        param: Param,
        isAddStack: Boolean
    ) -> Unit
) {
    // These two are kept as State objects rather than delegated values, because YouXueHomeZoneOne
    // receives the State itself and reads it there.
    val posterEvents = homeScreenViewModel.posterEventsView.observeAsState()
    val topPoster = homeScreenViewModel.topPosterView.observeAsState()
    // Delegated values are null until their LiveData first emits, which is why each block below
    // checks for null or empty first.
    val bannerList by homeScreenViewModel.bannerListView.observeAsState()
    val shortcutList by homeScreenViewModel.shortcutListView.observeAsState()
    val filteredPosters by homeScreenViewModel.filteredPostersView.observeAsState()
    val trialRoute by homepageViewModel.trialRouteData.observeAsState()
    val appointmentData by homepageViewModel.appointmentData.observeAsState()
    //订单卡片
    val homepageOrderCard by homepageOrderCardViewModel.cardData.observeAsState()

    // The root click catches taps that no child consumes. It sets the selection to "首页" and calls
    // navigationTo with an empty route.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.t))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                selectedItem.value = SelectedItem("首页")
                navigationTo("", Param(), false)
            }
    ) {
        // References are created for every block, even ones that may not be composed on a given
        // frame.
        val backgroundImage = createRef()
        val (menuCardScroll, banner, jinGang) = createRefs()
        val (recommend, ai, serviceGrid) = createRefs()
        val (courseCard, orderCard) = createRefs()
        // 背景图片
        Image(
            painter = painterResource(R.drawable.K),
            contentDescription = "背景图",
            modifier = Modifier
                .constrainAs(backgroundImage) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        //菜单
        YouXueMenu(
            modifier = Modifier.constrainAs(menuCardScroll) {
                // The menu is centred vertically by linking to both top and bottom, and sits 50 dp
                // in from the start.
                start.linkTo(parent.start, margin = 50.dp)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            selectedItem,
            navigationTo,
        )
        //banner 展示
        YouXueHomeZoneOne(
            modifier = Modifier.constrainAs(banner) {
                // The banner zone sits 16 dp after the menu, which is the same start anchor the
                // course card uses.
                start.linkTo(menuCardScroll.end, margin = 16.dp)
                top.linkTo(parent.top, margin = 30.dp)
            },
            navigationTo = navigationTo,
            recommendPoster = posterEvents,
            homeNotice = topPoster
        )
        //金刚位
        val maxItems = bannerList
        // The icon row appears only once bannerList is non-null.
        if (maxItems != null) {
            LazyRow(
                modifier = Modifier.constrainAs(jinGang) {
                    end.linkTo(parent.end, margin = 16.dp)
                    top.linkTo(parent.top, margin = 20.dp)
                },
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(id = R.dimen.D)
                )
            ) {
                // The row shows at most four icons. For example, six entries show the first four,
                // and two entries show both.
                items(maxItems.size.coerceAtMost(4)) { index ->
                    val data = bannerList!![index]
                    JinGangItem(
                        imageUrl = data.imageUrl,
                        title = data.title,
                        route = data.route,
                        navigationTo = navigationTo
                    )
                }
            }
        }

        //新的推荐模块 轮播图
        if (!shortcutList.isNullOrEmpty()) {
            // This local list shadows the observed bannerList. It converts each shortcut poster,
            // in order, to a Banner holding its imageUrl and route.
            val bannerList = ArrayList<Banner>()
            shortcutList?.let { posters ->
                for (poster in posters) {
                    bannerList.add(Banner(poster.imageUrl, poster.route))
                }
            }
            // The carousel is composed only when the shortcut list is non-empty. onRouteClick
            // forwards the banner's own param instead of an empty one.
            BannerWidget(
                context = context,
                modifier = Modifier.constrainAs(recommend) {
                    // The carousel sits 20 dp right of the course card, top-aligned with it.
                    start.linkTo(courseCard.end, margin = 20.dp)
                    top.linkTo(courseCard.top)
                },
                banners = bannerList,
                width = 258.dp,
                height = 116.dp,
                cornerRadius = dimensionResource(com.rendavel.home.R.dimen.j),
                indicatorItem = { _, _, _ -> },
                onRouteClick = { routePath, param ->
                    navigationTo(routePath, param, false)
                }
            )
        }
        //ai 入口
        Image(
            painter = painterResource(R.drawable.d),
            contentDescription = "AI入口",
            modifier = Modifier
                .constrainAs(ai) {
                    // The 290 dp start margin places this entry past the carousel: a 20 dp gap
                    // plus 258 dp of carousel width is 278 dp, leaving a 12 dp gap.
                    top.linkTo(courseCard.top, margin = 40.dp)
                    start.linkTo(courseCard.end, margin = 290.dp)
                }
                .width(60.dp)
                .height(76.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The AI entry always navigates to a fixed route, whatever data has loaded.
                    navigationTo("/junior_appointment/ai/class/list", Param(), false)
                }
        )

        //卡片
        Box(
            modifier = Modifier
                .constrainAs(courseCard) {
                    // The course card has a fixed size of 306×257 dp and starts at the same 16 dp
                    // after the menu as the banner zone, 98 dp below the top.
                    start.linkTo(menuCardScroll.end, margin = 16.dp)
                    top.linkTo(parent.top, margin = 98.dp)
                }
                .width(306.dp)
                .height(257.dp)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.m)))
                .background(colorResource(R.color.a))
        ) {
            // Branches are tried in order. An official student with a recent appointment gets the
            // appointment card. Otherwise, a non-empty trialRoute gets the trial image. Otherwise,
            // loaded appointment data may give the trial card. If none match, the box stays an
            // empty coloured card.
            if (appointmentData?.isOfficialStudent == true && appointmentData?.recentAppointment != null) {
                //约课卡片
                appointmentData?.recentAppointment?.let {
                    YouXueAppointmentCard(
                        context = context,
                        recentAppointment = it,
                        navigationTo = navigationTo
                    )
                }

            } else if (!trialRoute.isNullOrEmpty()) {
                // This image navigates to trialRoute. The null check in the branch condition is
                // what makes the later non-null assertion hold.
                Image(
                    painter = painterResource(R.drawable.M),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                navigationTo(
                                    trialRoute!!,
                                    Param(),
                                    false
                                )
                            }
                        )
                )
            } else if (appointmentData != null) {
                //体验课转化卡片
                val trialCardData = appointmentData!!.trialCardData
                // The trial card is skipped when trialCardData is null or its cardType is 900 or
                // 100, leaving the card box empty.
                if (trialCardData != null && trialCardData.cardType != 900 && trialCardData.cardType != 100) {
                    YouXueHomeTrialCard(
                        trialCardData = trialCardData,
                        navigationTo = navigationTo
                    )
                }
            }
        }
        //卡片流
        if (!filteredPosters.isNullOrEmpty()) {
            // The grid is composed only when there is at least one filtered poster. It always lays
            // out exactly three cells: two posters give two cells plus one blank, and five posters
            // show only the first three.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .constrainAs(serviceGrid) {
                        // The grid is bottom-aligned with the course card, 20 dp to its right.
                        start.linkTo(courseCard.end, margin = 20.dp)
                        bottom.linkTo(courseCard.bottom)
                    }
                    .width(330.dp),
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(id = R.dimen.m)
                )
            ) {
                // 固定三格，数据不足时用空白占位
                items(3) { index ->
                    if (index < filteredPosters!!.size) {
                        HomeServiceItem(poster = filteredPosters!![index], navigationTo = navigationTo)
                    } else {
                        // The blank placeholder matches the poster cell size, so the spacing of
                        // the three columns stays the same.
                        Box(
                            modifier = Modifier
                                .width(dimensionResource(R.dimen.c))
                                .height(dimensionResource(R.dimen.g))
                                .clip(
                                    RoundedCornerShape(dimensionResource(R.dimen.m))
                                )
                        )
                    }
                }
            }
        }
        //订单卡片
        if (homepageOrderCard != null && homepageOrderCard?.cardType == 1) {
            // The order card is shown only when cardType is 1. It is centred horizontally across
            // the whole parent and bottom-aligned with the course card.
            YouXueHomeOrderCard(
                modifier = Modifier.constrainAs(orderCard) {
                    bottom.linkTo(courseCard.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                topCard = homepageOrderCard!!,
                navigationTo = navigationTo
            )
        }
    }
}
