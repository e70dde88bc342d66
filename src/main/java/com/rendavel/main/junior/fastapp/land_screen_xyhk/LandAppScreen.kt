/*
 * Builds the landscape home screen in Compose from LiveData exposed by three view models.
 * XiaoYuHaoKeScreen turns each stream into state with observeAsState, so any new value recomposes
 * the layout and changes which blocks appear. The layout has a top bar holding zone one and the
 * menu, a second zone with shortcut cards, an appointment or trial slot, a banner, a service grid
 * and an order card, plus an AI entry image. Every tap goes through the shared navigationTo
 * callback with a route, a fresh Param and false. A tap on the background resets selectedItem
 * before it navigates.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyhk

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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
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
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.LottieComposition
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
 * Composable indicator lambda that passes the page position, page count and pager state unchanged
 * to JuniorIndicator.
 */
internal val bannerLambda: @Composable (Int, Int, PagerState) -> Unit = { pot, count, pagerState ->
    JuniorIndicator(pot, count, pagerState)
}

/**
 * Draws one service tile. The isLottie flag picks either a looping Lottie animation loaded from
 * imageUrl or a static image loaded from the same URL. Both branches use the same size, clipping
 * and click modifier. Keep them in step so the tiles line up in the grid.
 */
@Composable
private fun HomeServiceItem(
    poster: Poster,
    navigationTo: (String, Param, Boolean) -> Unit
) {
    if (poster.isLottie) {
        // remember keeps the interaction source across recompositions. Passing it with indication
        // = null makes the tile clickable without a ripple.
        val interactionSource = remember { MutableInteractionSource() }
        val modifier = Modifier
            .width(dimensionResource(id = R.dimen.c))
            .height(dimensionResource(id = R.dimen.g))
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.m)))
            .clickable(interactionSource = interactionSource, indication = null) {
                // Navigates to the poster's route. Param is newly built and the flag is false.
                onHomeServiceClick(navigationTo, poster)
            }
        Box(modifier = modifier) {
            // The composition loads from the network, so it is null until the download finishes
            // and nothing animates before then.
            val composition = rememberLottieComposition(LottieCompositionSpec.Url(poster.imageUrl))
            // IterateForever makes the progress loop continuously for as long as the tile stays in
            // composition.
            val progress = animateLottieCompositionAsState(
                unwrapComposition(composition),
                iterations = LottieConstants.IterateForever
            )
            // The inner clip repeats the outer corner radius so the animation frames keep the
            // rounded shape.
            LottieAnimation(
                composition = unwrapComposition(composition),
                progress = getAnimationProgress(progress),
                modifier = Modifier.clip(RoundedCornerShape(dimensionResource(id = R.dimen.m)))
            )
        }
    } else {
        // The fallback branch builds the same modifier as the Lottie branch. Only the click
        // handler and the drawn content differ.
        val interactionSource = remember { MutableInteractionSource() }
        val modifier = Modifier
            .width(dimensionResource(id = R.dimen.c))
            .height(dimensionResource(id = R.dimen.g))
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.m)))
            .clickable(interactionSource = interactionSource, indication = null) {
                // Goes through a separate handler, but it makes the same navigationTo call as
                // onHomeServiceClick.
                onHomeServiceFallbackClick(navigationTo, poster)
            }
        Image(
            painter = rememberAsyncImagePainter(poster.imageUrl),
            contentDescription = "服务",
            modifier = modifier
        )
    }
}

/**
 * Turns a poster click into navigation. It passes poster.route with a new Param() and false.
 */
private fun onHomeServiceClick(
    navigationTo: (String, Param, Boolean) -> Unit,
    poster: Poster
) {
    navigationTo(poster.route, Param(), false)
}

/**
 * Click handler for the static-image tile. It makes the same navigationTo call as
 * onHomeServiceClick.
 */
private fun onHomeServiceFallbackClick(
    navigationTo: (String, Param, Boolean) -> Unit,
    poster: Poster
) {
    navigationTo(poster.route, Param(), false)
}

/**
 * Returns the loaded composition, or null while the result is still pending.
 */
private fun unwrapComposition(result: LottieCompositionResult): LottieComposition? = result.value

/**
 * Reads the current animated progress from the Lottie animation state.
 */
private fun getAnimationProgress(state: LottieAnimationState): Float = state.value

/**
 * Draws one shortcut card as an image above its title text. Only the image is clickable, so a tap
 * on the title does nothing here.
 */
@Composable
fun JinGangItem(
    imageUrl: String,
    title: String,
    route: String,
    navigationTo: (String, Param, Boolean) -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Image(
            painter = rememberAsyncImagePainter(imageUrl),
            contentDescription = "金刚位",
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.O))
                .clickable(interactionSource = interactionSource, indication = null) {
                    // Navigates to the card's route with a new Param() and false.
                    onJinGangClick(navigationTo, route)
                }
        )
        Spacer(modifier = Modifier.size(dimensionResource(id = R.dimen.u)))
        Text(
            text = title,
            color = colorResource(id = R.color.i),
            fontSize = 12.sp
        )
    }
}

/**
 * Forwards a shortcut card's route to navigationTo without changing it.
 */
private fun onJinGangClick(
    navigationTo: (String, Param, Boolean) -> Unit,
    route: String
) {
    navigationTo(route, Param(), false)
}

@Composable
fun XiaoYuHaoKeScreen(
    context: Context,
    homeScreenViewModel: HomeScreenViewModel,
    homepageViewModel: HomepageViewModel,
    homepageOrderCardViewModel: HomepageOrderCardViewModel,
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (String, Param, Boolean) -> Unit
) {
    // Each observeAsState value starts as null until its LiveData emits. The null checks below
    // therefore hide blocks until data arrives.
    val posterEvents = homeScreenViewModel.posterEventsView.observeAsState()
    val bannerList = homeScreenViewModel.bannerListView.observeAsState()
    val shortcutList = homeScreenViewModel.shortcutListView.observeAsState()
    val filteredPosters = homeScreenViewModel.filteredPostersView.observeAsState()
    val topPoster = homepageViewModel.trialRouteData.observeAsState()
    val appointmentData = homepageViewModel.appointmentData.observeAsState()
    val orderCard = homepageOrderCardViewModel.cardData.observeAsState()

    // The root is clickable, so a tap that no child consumes returns the user to the home
    // selection through onHomeItemClick.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.G))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                onHomeItemClick(selectedItem, navigationTo)
            }
    ) {
        // Constraint references are split across two createRefs calls, so each destructuring stays
        // within the component functions createRefs supports.
        val (topBar, areaOne, menuLand) = createRefs()
        val (areaTwo, goToClass) = createRefs()
        // The spacer acts as the top bar background. Zone one and the menu are centred vertically
        // against its top and bottom.
        Spacer(
            modifier = Modifier
                .constrainAs(topBar) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                }
                .fillMaxWidth()
                .height(59.5.dp)
                .background(color = colorResource(R.color.D))
        )

        // 区域一
        // 注意区域一和导航栏的 margin
        XiaoYuHaoKeHomeZoneOne(
            modifier = Modifier.constrainAs(areaOne) {
                // Zone one sits 50dp from the left edge and is centred on the top bar.
                start.linkTo(parent.start, margin = 50.dp)
                top.linkTo(topBar.top)
                bottom.linkTo(topBar.bottom)
            },
            navigationTo = navigationTo,
            recommendPoster = posterEvents
        )


        // 导航★
        // 注意导航和大框以及导航和导航栏的 margin
        XiaoYuHaoKeMenu(
            modifier = Modifier.constrainAs(menuLand) {
                // The menu mirrors zone one, 50dp from the right edge.
                end.linkTo(parent.end, margin = 50.dp)
                top.linkTo(topBar.top)
                bottom.linkTo(topBar.bottom)
            },
            selectedItem = selectedItem,
            navigationTo = navigationTo
        )

        // ai入口
        Image(
            painter = painterResource(id = R.drawable.d),
            contentDescription = "AI入口",
            modifier = Modifier
                .constrainAs(goToClass) {
                    // The AI entry is anchored outside zone two. Its left edge touches zone two's
                    // right edge and the two share a bottom line.
                    bottom.linkTo(areaTwo.bottom)
                    start.linkTo(areaTwo.end)
                }
                .width(60.dp)
                .height(75.71.dp)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                    // Uses a fixed route in place of one taken from the view models.
                    navigationTo("/junior_appointment/ai/class/list", Param(), false)
                }
        )

        // 区域二
        // 注意区域二和导航的 margin
        ConstraintLayout(
            modifier = Modifier
                .constrainAs(areaTwo) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // Zone two starts 15dp below the top bar and is centred horizontally. When
                    // bannerList has a value its width grows from 552dp to 631dp, which adds 79dp
                    // for the card column.
                    top.linkTo(topBar.bottom, margin = 15.dp)
                }
                .width(if (bannerList.value != null) 631.dp else 552.dp)
                .height(284.dp)
        ) {
            // ... 引用
            val (areaTwoBanner, areaTwoGride, areaTwoCards) = createRefs()
            // The appointment slot anchors the banner, the grid and the order card. Their
            // positions all follow from it.
            val (areaTwoAppointment, areaTwoOrder) = createRefs()
            // 区域2 - 金刚位
            bannerList.value?.let { list ->
                LazyColumn(
                    modifier = Modifier.constrainAs(areaTwoCards) {
                        // The card column is pinned to the left edge and centred vertically inside
                        // zone two.
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    },
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.n))
                ) {
                    // 注意卡片数量最多4个
                    items(list.size.coerceAtMost(4)) { index ->
                        val poster = bannerList.value!![index]
                        // Only the first four entries are shown. A list of six draws indices 0 to
                        // 3, and a list of two draws both.
                        JinGangItem(poster.imageUrl, poster.title, poster.route, navigationTo)
                    }
                }
            }

            // 区域2 - 预约与体验课
            Box(
                modifier = Modifier
                    .constrainAs(areaTwoAppointment) {
                        // When the card column exists, the slot starts 30dp after it. Otherwise it
                        // starts at the parent's left edge with no margin.
                        start.linkTo(
                            if (bannerList.value != null) areaTwoCards.end else parent.start,
                            margin = if (bannerList.value != null) 30.dp else 0.dp
                        )
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                    .width(202.dp)
                    .height(284.dp)
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.m)))
                    .background(colorResource(R.color.a))
            ) {
                // The slot content is chosen in priority order. An official student with a recent
                // appointment sees the appointment card. Otherwise a non-empty topPoster route
                // shows a clickable image. Otherwise trial card data may show a trial card. If
                // none of these match, the slot stays an empty coloured box.
                if (appointmentData.value?.isOfficialStudent == true &&
                    appointmentData.value?.recentAppointment != null
                ) {
                    appointmentData.value?.recentAppointment?.let { appointment ->
                        XiaoYuHaoKeAppointmentCard(context, appointment, navigationTo)
                    }
                } else if (!topPoster.value.isNullOrEmpty()) {
                    Image(
                        painter = painterResource(id = R.drawable.E),
                        contentDescription = "",
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // The !! is guarded by the isNullOrEmpty check in the branch
                            // condition.
                            navigationTo(topPoster.value!!, Param(), false)
                        }
                    )
                } else if (appointmentData.value != null) {
                    val trialCardData = appointmentData.value!!.trialCardData
                    // Card types 900 and 100 are excluded, so for those values the slot shows
                    // nothing.
                    if (trialCardData != null && trialCardData.cardType != 900 && trialCardData.cardType != 100) {
                        XiaoYuHaoKeHomeTrialCard(trialCardData, navigationTo)
                    }
                }
            }

            // 区域2 - Banner
            if (!shortcutList.value.isNullOrEmpty()) {
                // Each shortcut entry becomes a Banner built from its imageUrl and route. The list
                // is rebuilt on every recomposition.
                val list = ArrayList<Banner>()
                shortcutList.value?.forEach {
                    list.add(Banner(it.imageUrl, it.route))
                }
                // The banner sits 20dp to the right of the appointment slot, aligned to its top
                // edge.
                BannerWidget(
                    modifier = Modifier.constrainAs(areaTwoBanner) {
                        start.linkTo(areaTwoAppointment.end, margin = 20.dp)
                        top.linkTo(parent.top)
                    },
                    context = context,
                    banners = list, // 注意给Banner指定两个参数:来自接口的图片和路由
                    width = 330.dp,
                    height = 148.dp,
                    cornerRadius = dimensionResource(com.rendavel.home.R.dimen.j),
                    indicatorItem = { _, _, _ -> },
                    onRouteClick = { path: String, param: Param -> // 注意自定义onClick
                        navigationTo(path, param, false)
                    },
                )
            }

            // 区域2 - 服务
            if (!filteredPosters.value.isNullOrEmpty()) {
                // The grid always has three cells. With two posters, cells 0 and 1 show
                // HomeServiceItem and cell 2 is a blank placeholder. With five posters, only the
                // first three appear.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .constrainAs(areaTwoGride) {
                            // The grid shares the banner's left offset and bottom-aligns with the
                            // appointment slot, so it sits below the banner in the same column.
                            start.linkTo(areaTwoAppointment.end, margin = 20.dp)
                            bottom.linkTo(areaTwoAppointment.bottom)
                        }
                        .width(330.dp),
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.m))
                ) {
                    // The item count is fixed at three and does not follow the list size. The
                    // index check guards the reads.
                    items(3) { index ->
                        if (index < filteredPosters.value!!.size) {
                            val item = filteredPosters.value!![index]
                            HomeServiceItem(item, navigationTo)
                        } else {
                            // The placeholder keeps a 100dp by 121dp cell so the spacing across
                            // the row stays steady.
                            Box(
                                modifier = Modifier
                                    .width(100.dp)
                                    .height(121.dp)
                                    .clip(RoundedCornerShape(dimensionResource(R.dimen.m)))
                            ) // 空白占位
                        }
                    }
                }
            }

            // 区域2 - 订单卡片
            orderCard.value?.let {
                // The order card is drawn only when cardType is 1. It is centred horizontally in
                // zone two and bottom-aligned with the appointment slot.
                if (it.cardType == 1) {
                    XiaoYuHaoKeHomeOrderCard(
                        modifier = Modifier.constrainAs(areaTwoOrder) {
                            bottom.linkTo(areaTwoAppointment.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                        topCard = orderCard.value!!,
                        navigationTo = navigationTo
                    )
                }
            }
        }
    }
}

/**
 * Sets the selected menu item to the home label and then calls navigationTo with an empty route, a
 * new Param() and false.
 */
private fun onHomeItemClick(
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (String, Param, Boolean) -> Unit
) {
    selectedItem.value = SelectedItem("首页")
    navigationTo("", Param(), false)
}
