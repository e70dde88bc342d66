/*
 * Builds a landing screen in Jetpack Compose on a ConstraintLayout: a side menu, a top zone, a row
 * of up to four shortcut icons, a banner carousel, an AI entry image, an appointment or trial card
 * area, a two-column service grid and an order card. Each section reads a LiveData from one of
 * three view models through observeAsState, so the screen recomposes whenever a source emits. A
 * section whose data is null or empty is left out, or drawn as a placeholder. Every tap goes
 * through the single navigationTo callback with a route, a fresh Param and newTask set to false.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerState
import com.obvalia.compose.widget.banner.JuniorIndicator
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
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
import com.rendavel.home.junior.model.TopCardData
import com.rendavel.main.junior.R
import com.rendavel.main.junior.fastapp.model.SelectedItem
import com.rendavel.main.junior.fastapp.viewmodel.HomeScreenViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageOrderCardViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageViewModel
import com.obvalia.baselogic.banner.Banner
import com.obvalia.compose.widget.banner.ComposeBanner
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.Poster

/**
 * Passed to ComposeBanner as its indicate_unselect_color argument; it forwards the page index,
 * page count and pager state unchanged to JuniorIndicator.
 */
internal val bannerLambda: @Composable (Int, Int, PagerState) -> Unit =
    { index: Int, count: Int, pagerState: PagerState ->
        JuniorIndicator(
            index = index,
            count = count,
            pagerState = pagerState
        )
    }

/***
 * 精准学首页
 */
@Composable
fun JingZhunXueScreen(
    context: Context,
    homeScreenViewModel: HomeScreenViewModel,
    homepageViewModel: HomepageViewModel,
    homepageOrderCardViewModel: HomepageOrderCardViewModel,
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (route: String, param: Param, newTask: Boolean) -> Unit
) {
    // 顶部区域数据
    val posters = homeScreenViewModel.posterEventsView.observeAsState()
    // Each observeAsState below holds null until its LiveData first emits, and every read of
    // .value during composition subscribes this screen to later changes.
    val topCard = homeScreenViewModel.topPosterView.observeAsState()
    // 金刚位
    val rowCard = homeScreenViewModel.shortcutListView.observeAsState()
    // banner轮播图
    val bannerCard = homeScreenViewModel.bannerListView.observeAsState()
    // 服务宫格
    val menu = homeScreenViewModel.filteredPostersView.observeAsState()
    // 活动入口跳转路由
    val activityPopupLayer = homepageViewModel.trialRouteData.observeAsState()
    // 预约及课程数据
    val activeState = homepageViewModel.appointmentData.observeAsState()
    // 订单卡片数据
    val homePageCard = homepageOrderCardViewModel.cardData.observeAsState()

    // Root layout: a tap on any empty area first sets the selection to "首页" and then navigates, so
    // the selection is updated before navigationTo runs.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.t))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                // 选中首页
                selectedItem.value = SelectedItem("首页")

                // An empty route, a default Param and newTask false are what the root tap sends.
                navigationTo("", Param(), false)
            }
            .padding(
                horizontal = dimensionResource(id = R.dimen.T),
                vertical = dimensionResource(id = R.dimen.v)
            )
    ) {
        // 菜单、顶部区域、金刚位
        val (menuRef, topLRef, clientRef) = createRefs()

        // 轮播图、AI入口、服务宫格
        val (rightRef, aiRef, gridRef) = createRefs()

        // 预约卡片区域、订单卡片
        val (cardRef, orderRef) = createRefs()

        // 一级菜单区域
        JingZhunXueMenu(
            modifier = Modifier.constrainAs(menuRef) {
                // The menu is linked to the parent's start, top and bottom, so it spans the full
                // height; the sections below take their start offset from its end.
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            selectedItem = selectedItem,
            navigationTo = navigationTo
        )

        // 顶部区域
        JingZhunXueHomeZoneOne(
            Modifier.constrainAs(topLRef) {
                // The top zone sits 20dp right of the menu and 10dp below the top; it receives the
                // raw State objects rather than their values.
                start.linkTo(menuRef.end, 20.dp)
                top.linkTo(parent.top, 10.dp)
            }, navigationTo, posters, topCard
        )

        // 金刚位
        readRowPosters(rowCard)?.let { rowList ->
            LazyRow(
                modifier = Modifier.constrainAs(clientRef) {
                    // The shortcut row is anchored to the top-right corner and is only composed
                    // when the list is non-null. An empty list still composes the row, but with
                    // zero items.
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                },
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.D)),
            ) {
                // The row shows at most four shortcuts: a list of 6 shows its first 4, and a list
                // of 2 shows both.
                items(minOf(rowList.size, 4)) { index ->
                    val item = readRowPosters(rowCard)!![index]
                    JinGangItem(item.imageUrl, item.title, item.route, navigationTo)
                }
            }
        }

        // 轮播图
        if (!readBannerPosters(bannerCard).isNullOrEmpty()) {
            // Maps each Poster's imageUrl and route into a Banner. This runs only after the
            // non-empty check, so ComposeBanner is never handed an empty list.
            val bannerItems = arrayListOf<Banner>().apply {
                // Convert each Poster to a Banner
                readBannerPosters(bannerCard)?.forEach { banner ->
                    val bannerItem = Banner(banner.imageUrl, banner.route)
                    add(bannerItem)
                }
            }
            // Call the banner function with the mapped dataset
            ComposeBanner(
                Modifier.constrainAs(rightRef) {
                    // The banner starts 20dp right of the menu, like the top zone, and 78dp below
                    // the top.
                    start.linkTo(menuRef.end, 20.dp)
                    top.linkTo(parent.top, 78.dp)
                }, context, bannerItems,
                dimensionResource(R.dimen.w),
                h = dimensionResource(com.rendavel.home.R.dimen.c),
                w = dimensionResource(com.rendavel.home.R.dimen.j),
                indicate_select_color = colorResource(id = com.rendavel.home.R.color.y),
                indicate_unselect_color = bannerLambda,
                onItemClick = { path, param -> navigationTo(path, param, false) }
            )
        }

        // AI入口
        Image(
            painter = painterResource(id = R.drawable.w),
            contentDescription = "AI入口",
            modifier = Modifier
                .constrainAs(aiRef) {
                    // The AI image shares the 78dp top offset with the banner and the grid, and
                    // its end is tied to the end of the appointment card area, so its right edge
                    // lines up with that 397dp box.
                    top.linkTo(parent.top, 78.dp)
                    end.linkTo(cardRef.end)
                }
                .width(182.dp)
                .height(90.dp)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                    // A fixed route; no data from the view models is involved.
                    navigationTo("/junior_appointment/ai/class/list", Param(), false)
                }
        )

        // 预约卡片区域
        Box(
            modifier = Modifier
                .constrainAs(cardRef) {
                    // The appointment card area is placed 183dp from the top, below the 78dp row
                    // of banner, AI image and grid.
                    start.linkTo(menuRef.end, 20.dp)
                    top.linkTo(parent.top, 183.dp)
                }
                .width(397.dp)
                .height(152.dp)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.m)))
                .background(colorResource(id = R.color.a))
        ) {

            // Branch order sets the priority. An official student with a recent appointment gets
            // the appointment card. Otherwise a non-empty activity route shows the activity image.
            // Otherwise, if any appointment data exists, a trial card may show. If none match, the
            // rounded box stays empty.
            if (readAppointmentData(activeState)?.isOfficialStudent == true && readAppointmentData(activeState)?.recentAppointment != null) {
                // 正式学员展示最近预约卡片
                readAppointmentData(activeState)?.recentAppointment?.let { appointment ->
                    JingZhunXueAppointmentCard(context, recentAppointment = appointment, navigationTo = navigationTo)
                }
            } else if (!readTitleText(activityPopupLayer).isNullOrEmpty()) {
                // 活动入口图片，点击跳转到活动路由
                Image(
                    painter = painterResource(id = R.drawable.B),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                            // This branch is entered only when the route was non-empty during
                            // composition; the click reads the state again at tap time.
                            navigationTo(readTitleText(activityPopupLayer)!!, Param(), false)
                        }
                )
            } else if (readAppointmentData(activeState) != null) {
                // This branch is reached only when appointment data is non-null, but trialCardData
                // itself may still be null.
                val trialCardData = readAppointmentData(activeState)!!.trialCardData
                // Card types 900 and 100 are excluded, so they leave the box empty. A type of 200
                // would show the trial card, and a null trialCardData shows nothing.
                if (trialCardData != null && trialCardData.cardType != 900 && trialCardData.cardType != 100) {
                    JingZhunXueHomeTrialCard(trialCardData = trialCardData, navigationTo = navigationTo)
                }
            }
        }

        // 服务宫格
        if (!readGridPosters(menu).isNullOrEmpty()) {
            // The grid is composed only for a non-empty list. It is 215dp wide, sits 20dp right of
            // the card area at 78dp from the top, and its end is linked to the parent's end.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2), // 2列布局
                modifier = Modifier
                    .constrainAs(gridRef) {
                        start.linkTo(cardRef.end, 20.dp)
                        top.linkTo(parent.top, 78.dp)
                        end.linkTo(parent.end)
                    }
                    .width(215.dp),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.m)),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.m)),
            ) {
                // Always four cells: a list of 3 fills three cells plus one blank placeholder, and
                // a list of 5 shows only its first 4.
                items(4) { index ->
                    if (index < readGridPosters(menu)!!.size) {
                        // The index is known to be below the size here, so the lookup stays in
                        // range for the list read in the check above.
                        HomeServiceItem(readGridPosters(menu)!![index], navigationTo = navigationTo)
                    } else {
                        // 不足四个时用空白占位
                        Box(
                            modifier = Modifier
                                .width(dimensionResource(R.dimen.c))
                                .height(dimensionResource(R.dimen.g))
                                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.m)))
                        )
                    }
                }
            }
        }

        // 订单卡片
        readTopCardData(homePageCard)?.let {
            // 判断卡片类型
            if (it.cardType == 1) {
                // 渲染订单信息卡片
                JingZhunXueHomeOrderCard(modifier = Modifier
                    .constrainAs(orderRef) {
                        // The order card's bottom is aligned with the appointment area's bottom.
                        // Linking both start and end to the parent centers it horizontally across
                        // the whole layout. It is drawn only when cardType is 1.
                        bottom.linkTo(cardRef.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    , readTopCardData(homePageCard)!!, navigationTo = navigationTo)
            }
        }
    }
}

/**
 * These readers each return the state's current value; each call is a fresh read, which is why the
 * layout calls them repeatedly instead of keeping a local copy.
 */
private fun readRowPosters(state: State<ArrayList<Poster>?>): ArrayList<Poster>? = state.value

private fun readBannerPosters(state: State<ArrayList<Poster>?>): ArrayList<Poster>? = state.value

private fun readGridPosters(state: State<ArrayList<Poster>?>): ArrayList<Poster>? = state.value

private fun readTitleText(state: State<String?>): String? = state.value

private fun readAppointmentData(state: State<AppointmentAndCourseData?>): AppointmentAndCourseData? = state.value

private fun readTopCardData(state: State<TopCardData?>): TopCardData? = state.value

@Composable
fun JinGangItem(imageUrl: String, title: String, route: String, navigationTo: (route: String, param: Param, newTask: Boolean) -> Unit) {
    // The image sits above the title, both centered horizontally.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            painter = rememberAsyncImagePainter(imageUrl),
            contentDescription = "金刚位",
            modifier = Modifier
                .size(dimensionResource(R.dimen.Q))
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                    // Only the image is clickable; tapping the title does nothing.
                    navigationTo(route, Param(), false)
                }
        )

        // The spacer puts a gap between the icon and its title.
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.S)))

        // The title uses a fixed 12sp size.
        Text(text = title, fontSize = 12.sp, color = colorResource(id = R.color.i))
    }
}

// 服务位，支持lottie动画或图片
@Composable
private fun HomeServiceItem(poster: Poster, navigationTo: (route: String, param: Param, newTask: Boolean) -> Unit) {
    // isLottie chooses between an animation loaded from imageUrl and a static image. Both branches
    // use the same size, corner clip and tap handling, so grid cells line up whichever form is
    // used.
    if (poster.isLottie) {
        Box(
            modifier = Modifier
                .width(dimensionResource(R.dimen.c))
                .height(dimensionResource(R.dimen.g))
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.m)))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // The tap is on the outer Box, so it covers the whole cell even before the
                    // animation has loaded.
                    navigationTo(poster.route, Param(), false)
                }
        ) {
            // The composition is fetched from poster.imageUrl as a Lottie URL and is null until it
            // loads, so the Box is empty at first.
            val composition by rememberLottieComposition(LottieCompositionSpec.Url(poster.imageUrl))

            // 无限循环播放
            val progress by animateLottieCompositionAsState(
                composition,
                iterations = LottieConstants.IterateForever,
            )

            // The progress value comes from the infinitely repeating animation state above, so the
            // animation plays in a loop for as long as the item stays composed.
            LottieAnimation(
                composition = composition,
                progress = progress,
                modifier = Modifier
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.m)))
            )
        }
    } else {
        // Static fallback: the image at imageUrl is loaded asynchronously and tapping it navigates
        // to the poster's route.
        Image(
            painter = rememberAsyncImagePainter(poster.imageUrl),
            contentDescription = "服务",
            modifier = Modifier
                .width(dimensionResource(R.dimen.c))
                .height(dimensionResource(R.dimen.g))
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.m)))
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                    navigationTo(poster.route, Param(), false)
                }
        )
    }
}
