/*
 * Builds a landscape home screen from the LiveData of three view models, each observed as Compose
 * state that starts as null until its first emission. An outer ConstraintLayout stacks a
 * full-screen background, a top-left zone, a shortcut row at the top right and a bottom menu. An
 * inner ConstraintLayout, offset 80dp from the top, places a banner, an AI entry, an
 * appointment-or-trial card, a three-slot service grid and an order card. Every tap goes through
 * the shared navigationTo callback with a route, a Param and false, so navigation itself happens
 * outside these composables.
 */
package com.rendavel.main.junior.fastapp.land_screen_xyxy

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
import com.obvalia.compose.widget.banner.Banner as BannerComposable
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.Poster

/**
 * 最外层容器
 */
@Composable
fun XiaoYuXueYuanScreen(context: Context,
                        homeScreenViewModel: HomeScreenViewModel,
                        homepageViewModel: HomepageViewModel,
                        homepageOrderCardViewModel: HomepageOrderCardViewModel,
                        selectedItem: MutableState<SelectedItem>,
                        navigationTo: (String, Param, Boolean) -> Unit) {
    // postersEvents and topPoster stay as State objects, not delegated values, because they are
    // passed on to XiaoYuXueYuanHomeZoneOne as State. The other six use `by`, so reading them here
    // recomposes this screen whenever their LiveData emits.
    val postersEvents = homeScreenViewModel.posterEventsView.observeAsState()
    val topPoster = homeScreenViewModel.topPosterView.observeAsState()
    val shortcutList by homeScreenViewModel.shortcutListView.observeAsState()
    val bannerList by homeScreenViewModel.bannerListView.observeAsState()
    val filteredPosters by homeScreenViewModel.filteredPostersView.observeAsState()
    val trialRoute by homepageViewModel.trialRouteData.observeAsState()
    val appointment by homepageViewModel.appointmentData.observeAsState()
    val topCardData by homepageOrderCardViewModel.cardData.observeAsState()
    // The click handler has no indication, so a tap on the root shows no ripple. Taps that no
    // clickable child consumes, such as those on the background image, mark the home item as
    // selected and call navigationTo with an empty route and a new Param.
    ConstraintLayout(Modifier
        .fillMaxSize()
        .background(colorResource(R.color.t))
        .clickable(remember {
            // remember keeps the same interaction source across recompositions instead of creating
            // a new one on each pass.
            MutableInteractionSource()
        }, indication = null, onClick = {
            selectedItem.value = SelectedItem("首页")
            navigationTo("", Param(), false)
        })
    ) {
        // A ref is only a handle. If its composable is skipped, for example the shortcut row while
        // shortcutList is null, the ref simply stays unplaced.
        val (backgroundImage, contentLayout) = createRefs()
        val (menu, zoneOne, shortcut) = createRefs()
        // 背景图
        Image(
            painter = painterResource(id = R.drawable.H),
            contentDescription = "背景图",
            modifier = Modifier
                .constrainAs(backgroundImage) {
                    // Linking all four edges to the parent, together with fillMaxSize and Crop,
                    // makes the image cover the whole screen, cropped to keep its aspect ratio. It
                    // is declared first, so every later child draws over it.
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The zone sits 50dp from the start and 30dp from the top. It receives the State holders
        // themselves, so it reads the current values itself.
        XiaoYuXueYuanHomeZoneOne(
            modifier = Modifier.constrainAs(zoneOne) {
                start.linkTo(parent.start, 50.dp)
                top.linkTo(parent.top, 30.dp)
            },
            navigationTo = navigationTo,
            recommendPoster = postersEvents,
            homeNotice = topPoster
        )
        // shortcut，最多展示4个
        shortcutList?.let { list ->
            LazyRow(
                Modifier.constrainAs(shortcut) {
                    // The shortcut row is anchored to the end edge, 50dp in from the right and
                    // 15dp from the top, so it grows leftwards as items are added.
                    end.linkTo(parent.end, 50.dp)
                    top.linkTo(parent.top, 15.dp)
                },
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(
                        id = R.dimen.I
                    )
                )
            ) {
                // The count is capped at four, so a list of 6 shows 4 items and a list of 2 shows
                // 2. Each index is therefore below the list size.
                items(list.size.coerceAtMost(4)) { index ->
                    val item = shortcutList!![index]
                    JinGangItem(item.imageUrl, item.title, item.route, navigationTo)
                }
            }
        }
        // 菜单栏
        XiaoYuXueYuanMenu(
            modifier = Modifier.constrainAs(menu) {
                // The menu spans the full width, 15dp above the bottom. It gets the same
                // MutableState that the root click resets, so both read and write one selection.
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(parent.bottom, 15.dp)
            },
            state = selectedItem,
            navigationTo = navigationTo
        )
        // Inside this block, `parent` means the inner layout. Its children are positioned relative
        // to a box centred horizontally and 80dp below the screen top.
        ConstraintLayout(Modifier.constrainAs(contentLayout) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(parent.top, 80.dp)
        }) {
            val (banner, aiEntry, serviceGrid) = createRefs()
            val (appointmentCard, orderCard) = createRefs()
            // banner
            if (!bannerList.isNullOrEmpty()) {
                val list = ArrayList<Banner>()
                bannerList?.let {
                    for (poster in it) {
                        list.add(Banner(poster.imageUrl, poster.route))
                    }
                }
                // The banner is 215.5 × 96.5dp. Its route clicks forward the banner's own path and
                // param, always with false as the third argument.
                BannerComposable(
                    Modifier.constrainAs(banner) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                    },
                    context,
                    list,
                    215.5.dp,
                    96.5.dp,
                    dimensionResource(id = com.rendavel.home.R.dimen.j),
                    indicatorItem = { _, _, _ -> },
                    onRouteClick = { path: String, param: Param ->
                        navigationTo(path, param, false)
                    }
                )
            }

            // AI 入口
            Box(
                modifier = Modifier
                    .constrainAs(aiEntry) {
                        // The start offset of 230.5dp equals the 215.5dp banner width plus a 15dp
                        // gap. The AI entry's 96.5dp height matches the banner, so the two form
                        // one row.
                        top.linkTo(parent.top)
                        start.linkTo(parent.start, 230.5.dp)
                    }
                    .width(90.dp)
                    .height(96.5.dp)
                    .background(
                        colorResource(R.color.k),
                        RoundedCornerShape(dimensionResource(id = R.dimen.m))
                    )
                    .clickable(remember { MutableInteractionSource() }, null, onClick = {
                        navigationTo("/junior_appointment/ai/class/list", Param(), false)
                    }),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.d),
                    contentDescription = "AI入口"
                )
            }

            // 预约视图，预约&试听
            Box(
                modifier = Modifier
                    .constrainAs(appointmentCard) {
                        // The AI entry ends at 230.5 + 90 = 320.5dp, so this 306 × 229.5dp card
                        // starts 15.5dp after it. clip is applied before background, so the
                        // background fill gets the rounded corners.
                        start.linkTo(parent.start, 336.dp)
                        top.linkTo(parent.top)
                    }
                    .width(306.dp)
                    .height(229.5.dp)
                    .clip(
                        shape = RoundedCornerShape(
                            dimensionResource(R.dimen.m)
                        )
                    )
                    .background(colorResource(R.color.a))
            ) {
                // 预约卡片 or 试听卡
                if (appointment?.isOfficialStudent == true && appointment?.recentAppointment != null) {
                    // The branches are checked in order. An official student with a recent
                    // appointment gets the appointment card. Otherwise, a non-empty trialRoute
                    // gets a tappable image. Otherwise, trial card data is used if present. If
                    // none match, the box shows only its background colour.
                    appointment?.recentAppointment?.let {
                        XiaoYuXueYuanAppointmentCard(context, it, navigationTo = navigationTo)
                    }
                } else if (trialRoute?.isNotEmpty() == true) {
                    // The image navigates to trialRoute itself. The `!!` only runs when trialRoute
                    // was non-empty when this branch was chosen.
                    Image(
                        painter = painterResource(id = R.drawable.I),
                        contentDescription = "",
                        modifier = Modifier.clickable(remember { MutableInteractionSource() }, null, onClick = {
                            navigationTo.invoke(trialRoute!!, Param(), false)
                        })
                    )
                } else if (appointment != null) {
                    // This branch is reached when appointment exists but fails the first test and
                    // trialRoute is null or empty. A null trialCardData leaves the box empty.
                    appointment!!.trialCardData?.let {
                        // Cards whose cardType is 900 or 100 are not rendered, which leaves the
                        // card box blank.
                        if (it.cardType != 900 && it.cardType != 100) {
                            XiaoYuXueYuanHomeTrialCard(trialCardData = it, navigationTo = navigationTo)
                        }
                    }
                }
            }

            // 列表，固定3格，不足时用空白占位
            if (!filteredPosters.isNullOrEmpty()) {
                // The grid always has exactly three cells and is bottom-aligned with the
                // appointment card, below the banner row. With 2 posters, cells 0 and 1 show items
                // and cell 2 is a blank box that keeps the spacing. With 5 posters, only the first
                // 3 appear.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .constrainAs(serviceGrid) {
                            start.linkTo(parent.start)
                            bottom.linkTo(appointmentCard.bottom)
                        }
                        .width(321.dp),
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.k))
                ) {
                    items(3) { index ->
                        if (index < filteredPosters!!.size) {
                            HomeServiceItem(filteredPosters!![index], navigationTo)
                        } else {
                            Box(
                                Modifier
                                    .width(97.5.dp)
                                    .height(117.5.dp)
                                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.m)))
                            )
                        }
                    }
                }
            }

            // order & card
            topCardData?.let {
                // Only cardType 1 produces the order card. It is centred across the inner layout
                // and bottom-aligned with the appointment card. Any other type, or null data,
                // draws nothing here.
                if (it.cardType == 1) {
                    XiaoYuXueYuanHomeOrderCard(
                        modifier = Modifier.constrainAs(orderCard) {
                            bottom.linkTo(appointmentCard.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                        topCard = topCardData!!,
                        navigationTo = navigationTo
                    )
                }
            }
        }
    }
}

/**
 * Both branches render a 97.5 × 117dp cell with rounded corners that navigates to poster.route
 * with a new Param when tapped. isLottie selects an animation loaded from imageUrl; otherwise a
 * static image is loaded from the same URL.
 */
@Composable
private fun HomeServiceItem(poster: Poster,
                            navigationTo: (String, Param, Boolean) -> Unit) {
    if(poster.isLottie) {
        Box(modifier = Modifier
            .width(97.5.dp)
            .height(117.dp)
            .clip(
                RoundedCornerShape(
                    dimensionResource(
                        id = R.dimen.m
                    )
                )
            ).clickable(remember { MutableInteractionSource() }, null, onClick = {
                navigationTo.invoke(poster.route, Param(), false)
            })) {
            // imageUrl is treated as the address of a Lottie file here. The composition is null
            // until it loads, and LottieAnimation draws nothing in the meantime. The progress
            // loops forever while the item is on screen.
            val composition by rememberLottieComposition(LottieCompositionSpec.Url(poster.imageUrl))
            val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)
            LottieAnimation(
                composition = composition,
                progress = progress,
                modifier = Modifier.clip(RoundedCornerShape(dimensionResource(id = R.dimen.m)))
            )
        }
    }else {
        // The async painter loads imageUrl in the background and recomposes the image once it
        // arrives.
        Image(
            painter = rememberAsyncImagePainter(poster.imageUrl),
            contentDescription = "服务",
            Modifier
                .width(97.5.dp)
                .height(117.dp)
                .clip(
                    RoundedCornerShape(
                        dimensionResource(
                            id = R.dimen.m
                        )
                    )
                )
                .clickable(remember {
                    MutableInteractionSource()
                }, null, onClick = {
                    navigationTo.invoke(poster.route, Param(), false)
                })
        )

    }
}

/**
 * Renders one shortcut as an icon above a 12sp title, centred in a column. Only the icon is
 * clickable and navigates to route; taps on the title reach no handler here.
 */
@Composable
fun JinGangItem(imageUrl: String,
                title: String,
                route: String,
                navigationTo: (String, Param, Boolean) -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        Image(painter = rememberAsyncImagePainter(imageUrl),
            contentDescription = "金刚位",
            Modifier
                .size(dimensionResource(id = R.dimen.J))
                .clickable(remember { MutableInteractionSource() }, null, onClick = {
                    navigationTo.invoke(route, Param(), false)
                }))
        // The Spacer is square, but in a column only its height separates the icon from the title.
        Spacer(modifier = Modifier.size(dimensionResource(id = R.dimen.S)))
        Text(text = title, color = colorResource(id = R.color.M), fontSize = 12.sp)
    }
}
