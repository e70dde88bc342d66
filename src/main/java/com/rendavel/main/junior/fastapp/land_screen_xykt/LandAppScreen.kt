/*
 * Builds a landscape home screen in Jetpack Compose from LiveData held by three view models,
 * observed as Compose state. The screen lays out a title, a menu, a first zone, an AI entry image
 * and a fixed-size second zone. Each clickable element hands a route, an empty Param and false to
 * the caller's navigationTo callback instead of navigating by itself. Inside the second zone, each
 * section (appointment slot, up to four grid icons, banner carousel, three-slot shortcut row and
 * order card) is drawn only when its observed value is present. A tap on the background resets
 * selectedItem and calls navigationTo with an empty route.
 */
package com.rendavel.main.junior.fastapp.land_screen_xykt

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.rememberAsyncImagePainter
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.main.junior.R
import com.rendavel.main.junior.fastapp.model.SelectedItem
import com.rendavel.main.junior.fastapp.viewmodel.HomeScreenViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageOrderCardViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageViewModel
import com.obvalia.baselogic.banner.Banner
import com.obvalia.compose.widget.banner.Banner
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.Poster

/**
 * Draws one shortcut poster, either as a looping Lottie animation or as a static image, and sends
 * its route to navigationTo when tapped.
 */
@Composable
private fun HomeServiceItem(
    poster: Poster,
    navigationTo: (String, Param, Boolean) -> Unit
) {
    // Both branches below share this one modifier, so size, corner clipping and the click handler
    // stay the same whether the poster is animated or static.
    val modifier = Modifier
        .width(dimensionResource(R.dimen.Z))
        .height(dimensionResource(R.dimen.d))
        .clip(RoundedCornerShape(dimensionResource(R.dimen.m)))
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null
        ) {
            // The click passes no ripple (indication is null), along with a fresh empty Param and
            // false; the meaning of the flag is left to the navigationTo implementation.
            navigationTo(poster.route, Param(), false)
        }

    // isLottie decides whether imageUrl is treated as a Lottie JSON URL or as an ordinary image
    // for Coil.
    if (poster.isLottie) {
        // The composition is fetched from the URL, so it stays null until loading finishes and the
        // box is empty until then.
        val composition by rememberLottieComposition(LottieCompositionSpec.Url(poster.imageUrl))
        // IterateForever keeps the progress value cycling, so the animation loops for as long as
        // the item is in composition.
        val progress by animateLottieCompositionAsState(
            composition = composition,
            iterations = LottieConstants.IterateForever
        )

        // The Box takes the shared size and click modifier, and the animation is clipped again
        // inside it so its own drawing also keeps the rounded corners.
        Box(
            modifier = modifier,
        ) {
            LottieAnimation(
                composition = composition,
                progress = progress,
                modifier = Modifier.clip(RoundedCornerShape(dimensionResource(R.dimen.m))),
            )
        }
    } else {
        // The Coil painter loads imageUrl asynchronously, and the image fills the shared
        // fixed-size, clipped and clickable area.
        Image(
            painter = rememberAsyncImagePainter(model = poster.imageUrl),
            contentDescription = "服务",
            modifier = modifier,
        )
    }
}

/**
 * Shows an icon with its title underneath; only the icon reacts to taps, while the title text is
 * not clickable.
 */
@Composable
fun JinGangItem(
    imageUrl: String, title: String, route: String,
    navigationTo: (String, Param, Boolean) -> Unit
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Image(
            painter = rememberAsyncImagePainter(model = imageUrl),
            contentDescription = "金刚位",
            modifier = Modifier
                .size(dimensionResource(R.dimen.Q))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    navigationTo(route, Param(), false)
                }
        )
        // This spacer sets the gap between the icon and its title.
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.S)))
        Text(
            title,
            color = colorResource(R.color.M),
            fontSize = 12.sp,
        )
    }
}

/**
 * Root home screen; every piece of data comes from observed LiveData, and every navigation is
 * delegated to navigationTo.
 */
@Composable
fun XiaoYuKeTangScreen(
    context: Context,
    homeScreenViewModel: HomeScreenViewModel,
    homepageViewModel: HomepageViewModel,
    homepageOrderCardViewModel: HomepageOrderCardViewModel,
    selectedItem: MutableState<SelectedItem>,
    navigationTo: (String, Param, Boolean) -> Unit
) {
    // observeAsState yields null until the LiveData has emitted, which is why each section further
    // down checks its value for null before drawing.
    val posterEventsView = homeScreenViewModel.posterEventsView.observeAsState()
    val filteredPostersView = homeScreenViewModel.filteredPostersView.observeAsState()
    val bannerListView = homeScreenViewModel.bannerListView.observeAsState()
    val shortcutListView = homeScreenViewModel.shortcutListView.observeAsState()
    val trialRoute = homepageViewModel.trialRouteData.observeAsState()
    val appointmentData = homepageViewModel.appointmentData.observeAsState()
    val cardData = homepageOrderCardViewModel.cardData.observeAsState()
    // The full-screen clickable catches taps that land outside the child elements that handle
    // their own clicks.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.k))
            .clickable(
                interactionSource = remember {
                    MutableInteractionSource()
                },
                indication = null
            ) {
                // Marks the home item as selected before navigating with an empty route string.
                selectedItem.value = SelectedItem("首页")
                navigationTo("", Param(), false)
            }
    ) {
        // References are created in two calls, and all of them belong to this outer
        // ConstraintLayout.
        val (text, zone1, menu) = createRefs()
        val (zone2, ai) = createRefs()
        //首页标题
        Text(
            stringResource(R.string.b),
            modifier = Modifier.constrainAs(text) {
                // The title sits 50dp from the start edge and 24dp from the top.
                start.linkTo(parent.start, 50.dp)
                top.linkTo(parent.top, 24.dp)
            },
            color = colorResource(R.color.M),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )

        //首页菜单栏
        XiaoYuKeTangMenu(
            modifier = Modifier.constrainAs(menu) {
                // The menu is centred horizontally between the parent edges, 20dp below the top.
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(parent.top, 20.dp)
            },
            selectedItem = selectedItem,
            navigationTo = navigationTo
        )

        //首页第一区域
        XiaoYuKeTangHomeZoneOne(
            modifier = Modifier.constrainAs(zone1) {
                // Zone one is pinned to the end side, mirroring the title's 50dp inset, and 23dp
                // from the top.
                end.linkTo(parent.end, 50.dp)
                top.linkTo(parent.top, 23.dp)
            },
            navigationTo = navigationTo,
            recommendPoster = posterEventsView
        )

        // The AI entry is aligned to zone two's bottom and starts at zone two's end edge, so it
        // sits just to the right of that box; referring to zone2 before it is declared works
        // because constraints are resolved together.
        Image(
            painter = painterResource(R.drawable.d),
            contentDescription = "AI入口",
            modifier = Modifier
                .constrainAs(ai) {
                    bottom.linkTo(zone2.bottom)
                    start.linkTo(zone2.end)
                }
                .width(60.dp)
                .height(75.71.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    navigationTo("/junior_appointment/ai/class/list",Param(),false)
                }
        )

        // Zone two is a fixed 559 by 281dp box, centred horizontally and 74dp below the top, with
        // its own nested set of constraint references.
        ConstraintLayout(
            modifier = Modifier
                .constrainAs(zone2) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top, 74.dp)
                }
                .width(559.dp)
                .height(281.dp)
        ) {
            val (banner, serviceGrid, jinGangContainer) = createRefs()
            val (appointmentContainer, orderCard) = createRefs()
            //课程预约或者体验信息卡片区域
            Box(
                modifier = Modifier
                    .constrainAs(appointmentContainer) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                    }
                    .width(397.dp)
                    .height(152.dp)
                    .clip(
                        shape = RoundedCornerShape(dimensionResource(R.dimen.m))
                    )
                    .background(
                        color = colorResource(R.color.a)
                    )
            ) {
                // There is a priority order: a recent appointment for an official student comes
                // first, then a non-empty trial route image, then a trial card whose cardType is
                // neither 900 nor 100; if none match, only the coloured background is shown.
                if (appointmentData.value?.isOfficialStudent == true && appointmentData.value?.recentAppointment != null) {
                    appointmentData.value?.recentAppointment?.let {
                        XiaoYuKeTangAppointmentCard(
                            context = context,
                            recentAppointment = it,
                            navigationTo = navigationTo
                        )
                    }
                } else if (!trialRoute.value.isNullOrEmpty()) {
                    Image(
                        painter = painterResource(R.drawable.B),
                        contentDescription = "",
                        modifier = Modifier.clickable(
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = null
                        ) {
                            // The branch condition has already ruled out a null or empty
                            // trialRoute here.
                            navigationTo(trialRoute.value!!, Param(), false)
                        },
                    )
                } else if (appointmentData.value?.trialCardData != null && appointmentData.value?.trialCardData!!.cardType != 900 && appointmentData.value?.trialCardData!!.cardType != 100) {
                    XiaoYuKeTangHomeTrialCard(
                        trialCardData = appointmentData.value?.trialCardData!!,
                        navigationTo = navigationTo
                    )
                }
            }
            //金刚位
            if (filteredPostersView.value != null) {
                // Two columns inside a 128dp-wide grid, anchored to zone two's top-end corner.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2), // 每行 2 个项目
                    modifier = Modifier
                        .constrainAs(jinGangContainer) {
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                        }
                        .width(128.dp), // 容器宽度限制为 128dp
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.F)),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.v))
                ) {
                    // At most four icons are shown: a list of 7 gives 4 cells, a list of 3 gives
                    // 3, and a null list gives 0.
                    items(filteredPostersView.value?.size?.coerceAtMost(4) ?: 0) { index ->
                        val poster = filteredPostersView.value!![index]
                        JinGangItem(
                            imageUrl = poster.imageUrl,
                            title = poster.title,
                            route = poster!!.route,
                            navigationTo = navigationTo
                        )
                    }
                }
            }
            //广告
            if (!bannerListView.value.isNullOrEmpty()) {
                // The banner list is rebuilt on every recomposition, copying each item's imageUrl
                // and route into a Banner.
                val banners = ArrayList<Banner>()
                bannerListView.value?.forEach {
                    banners.add(Banner(it.imageUrl, it!!.route))
                }
                // The carousel is 243 by 109dp and sits 15dp below the appointment slot, aligned
                // to its start; the empty indicatorItem lambda means no page indicator is drawn.
                Banner(
                    modifier = Modifier
                        .constrainAs(banner) {
                            start.linkTo(appointmentContainer.start)
                            top.linkTo(appointmentContainer.bottom, 15.dp)
                        },
                    width = 243.dp,
                    height = 109.dp,
                    cornerRadius = dimensionResource(com.rendavel.home.R.dimen.j),
                    indicatorItem = { _, _, _ -> },
                    banners = banners,
                    context = context,
                    onRouteClick = { path, params ->
                        navigationTo(path, params, false)
                    }
                )
            }
            //快捷模块
            if (shortcutListView.value != null && shortcutListView.value!!.isNotEmpty()) {
                // Three columns in a 300dp grid, right-aligned and 15dp below the appointment
                // slot, level with the banner.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3), // 每行 3 个项目
                    modifier = Modifier.constrainAs(serviceGrid) {
                        end.linkTo(parent.end)
                        top.linkTo(appointmentContainer.bottom, 15.dp)
                    }.width(300.dp),
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.m))
                ) {
                    // Exactly three cells are always laid out; with two posters, index 2 becomes a
                    // blank 90 by 109dp box, so the row keeps its width and spacing.
                    items(3) { index ->
                        if (index < shortcutListView.value!!.size) {
                            HomeServiceItem(
                                poster = shortcutListView.value!![index],
                                navigationTo = navigationTo
                            )
                        } else {
                            Box(
                                modifier = Modifier
                                    .width(90.dp)
                                    .height(109.dp)
                                    .clip(
                                        shape = RoundedCornerShape(dimensionResource(R.dimen.m))
                                    )
                            )
                        }
                    }
                }
            }
            //预约卡片
            if (cardData.value != null && cardData.value!!.cardType == 1) {
                XiaoYuKeTangHomeOrderCard(
                    modifier = Modifier.constrainAs(orderCard) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                    cardData.value!!,
                    navigationTo = navigationTo
                )
            }

        }
    }
}
