/*
 * Builds a portrait home screen in Compose from LiveData held by three view models.
 * RendaVelClassroomScreen observes each LiveData as state and draws a stretched background. Over
 * it sits a column with a header zone and a LazyColumn of cards, and an order card is pinned to
 * the bottom when the order data asks for one. The main card is picked by priority: appointment
 * card, then trial-route image, then trial card. Banners and shortcut posters share one row, and
 * HomeServiceItem draws each shortcut as a Lottie animation or a loaded image that opens the
 * poster's route on tap.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_classroom

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.rememberAsyncImagePainter
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.main.junior.R
import com.rendavel.main.junior.fastapp.viewmodel.HomeScreenViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageOrderCardViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageViewModel
import com.obvalia.baselogic.banner.Banner
import com.obvalia.compose.widget.banner.Banner as BannerView
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster

/**
 * Recomposes whenever any observed LiveData emits; the layout below depends only on the values
 * held at that moment.
 */
@Composable
fun RendaVelClassroomScreen(
    paddingValues: PaddingValues,
    context: Context,
    homeScreenViewModel: HomeScreenViewModel,
    homepageViewModel: HomepageViewModel,
    homepageOrderCardViewModel: HomepageOrderCardViewModel
) {
    // observeAsState starts each State at null until the LiveData emits, so every read below
    // treats null as "nothing yet".
    val posters = homeScreenViewModel.posterEventsView.observeAsState()
    val filteredPosters = homeScreenViewModel.filteredPostersView.observeAsState()
    val trialRouteData = homepageViewModel.trialRouteData.observeAsState()
    val appointmentData = homepageViewModel.appointmentData.observeAsState()
    val bannerList = homeScreenViewModel.bannerListView.observeAsState()
    val shortcutList = homeScreenViewModel.shortcutListView.observeAsState()
    val cardData = homepageOrderCardViewModel.cardData.observeAsState()
    // Bottom, start and end insets go on the whole layout, while the top inset is applied only to
    // the content column so the background reaches the top edge. Start and end are computed for a
    // fixed left-to-right direction, so they always take the left and right insets.
    val modifier = Modifier.fillMaxSize()
        .padding(
            bottom = paddingValues.calculateBottomPadding(),
            start = paddingValues.calculateStartPadding(LayoutDirection.Ltr),
            end = paddingValues.calculateEndPadding(LayoutDirection.Ltr)
        )

    ConstraintLayout(
        modifier
    ) {
        // Drawn first so the column and the order card paint over it; FillBounds stretches the
        // drawable to the box without keeping its aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.v),
            contentDescription = "背景",
            contentScale = ContentScale.FillBounds,
            modifier = Modifier.fillMaxSize()
        )
        val content = createRef()
        // Constrained only at top, start and end, so its height follows its content and nothing
        // ties it to the bottom card.
        Column(
            modifier = Modifier
                .constrainAs(content) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .padding(top = paddingValues.calculateTopPadding())
        ) {
            Spacer(Modifier.height(20.dp))

            // Receives the State object itself rather than its current value.
            JalroRiaKeTangHomeZoneOne(posters)

            Spacer(Modifier.height(10.dp))
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                item {
                    Spacer(Modifier.height(10.dp))
                }

                item {
                    // Grows from 10 dp to 25 dp as soon as filtered posters have been emitted at
                    // all, even if the emitted list is empty.
                    Spacer(Modifier.height(if (filteredPosters.value == null) 10.dp else 25.dp))
                }

                item {
                    // Fixed 345×225 dp clipped slot whose content is chosen by the branches below;
                    // when none applies, the slot stays empty but still takes its space.
                    Box(
                        modifier = Modifier
                            .width(345.dp)
                            .height(225.dp)
                            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.v))),
                        contentAlignment = Alignment.Center
                    ) {
                        // First choice: an official student with a recent appointment sees the
                        // appointment card.
                        if (appointmentData.value?.isOfficialStudent == true && appointmentData.value?.recentAppointment != null) {
                            appointmentData.value?.recentAppointment?.let {
                                JalroRiaKeTangAppointmentCard(context, it)
                            }
                        } else if (!trialRouteData.value.isNullOrEmpty()) {
                            // Second choice: a non-empty trial route shows a tappable image with
                            // no ripple that opens that route.
                            Image(
                                painter = painterResource(id = R.drawable.s),
                                contentDescription = "",
                                modifier = Modifier
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) {
                                        RouterConstants.openRoute(null, trialRouteData.value!!)
                                    }
                                    .fillMaxWidth()
                            )
                        } else if (appointmentData.value != null) {
                            // Last choice: trial card data from the appointment; card types 900
                            // and 100 draw nothing, so for them the slot stays blank.
                            appointmentData.value!!.trialCardData?.let {
                                if (it.cardType != 900 && it.cardType != 100) {
                                    JalroRiaKeTangHomeTrialCard(it)
                                }
                            }
                        }
                    }
                }
                // The spacer and the banner/shortcut block are added only when at least one of the
                // two lists has items.
                if (!bannerList.value.isNullOrEmpty() || !shortcutList.value.isNullOrEmpty()) {
                    item {
                        Spacer(Modifier.height(15.dp))
                    }
                    item {
                        ConstraintLayout(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            val (banner, serviceList) = createRefs()
                            val posterCard = createRef()
                            if (!bannerList.value.isNullOrEmpty()) {
                                // Each poster becomes a Banner of its image URL and route for the
                                // banner widget; the list is rebuilt on every recomposition.
                                val banners = ArrayList<Banner>()
                                bannerList.value?.forEach { poster ->
                                    banners.add(
                                        Banner(
                                            poster.imageUrl,
                                            poster.route
                                        )
                                    )
                                }
                                BannerView(
                                    modifier = Modifier
                                        .constrainAs(banner) {
                                            // The banner sits 15 dp from the left edge at 245×110
                                            // dp, leaving the right side for the first shortcut.
                                            start.linkTo(parent.start, 15.dp)
                                            top.linkTo(parent.top)
                                        },
                                    context = context,
                                    banners = banners,
                                    width = 245.dp,
                                    height = 110.dp,
                                    cornerRadius = dimensionResource(id = com.rendavel.home.R.dimen.j),
                                    backgroundColor = colorResource(id = com.rendavel.home.R.color.y),
                                    indicatorItem = ComposableSingletons.bannerIndicator
                                )
                                // Beside the banner only when shortcuts exist too; it always uses
                                // the first shortcut, index 0.
                                if (!shortcutList.value.isNullOrEmpty()) {
                                    HomeServiceItem(
                                        modifier = Modifier
                                            .constrainAs(posterCard) {
                                                end.linkTo(parent.end, 15.dp)
                                                top.linkTo(parent.top)
                                            }
                                            .width(dimensionResource(R.dimen.X))
                                            .height(dimensionResource(R.dimen.e))
                                            .clip(
                                                RoundedCornerShape(
                                                    dimensionResource(R.dimen.m)
                                                )
                                            ),
                                        poster = shortcutList.value!![0]
                                    )
                                }
                            }
                            // With a banner the row needs more than one shortcut, as the first
                            // is shown beside the banner; without one, any shortcut shows it.
                            if (!bannerList.value.isNullOrEmpty() && (shortcutList.value?.size ?: 0) > 1 || bannerList.value.isNullOrEmpty() && !shortcutList.value.isNullOrEmpty()) {
                                // Copies the shortcuts so the removal below leaves the LiveData's
                                // own list untouched.
                                val showList = ArrayList<Poster>()
                                shortcutList.value?.forEach {
                                    showList.add(it)
                                }
                                // The first shortcut is already shown beside the banner
                                if (!bannerList.value.isNullOrEmpty()) {
                                    // The condition above guarantees at least two shortcuts when
                                    // banners exist, so this leaves at least one. Example: 4
                                    // shortcuts with banners gives 3 here; 6 gives 5, of which the
                                    // row shows 3.
                                    showList.removeAt(0)
                                }
                                LazyRow(
                                    modifier = Modifier
                                        .constrainAs(serviceList) {
                                            start.linkTo(parent.start, 15.dp)
                                            // With banners the row starts 15 dp below the banner;
                                            // without them it starts at the top of this nested
                                            // layout.
                                            top.linkTo(
                                                if (!bannerList.value.isNullOrEmpty()) banner.bottom else parent.top,
                                                if (!bannerList.value.isNullOrEmpty()) 15.dp else 0.dp
                                            )
                                        }
                                        .width(345.dp),
                                    horizontalArrangement = Arrangement.spacedBy(
                                        dimensionResource(
                                            id = R.dimen.m
                                        )
                                    )
                                ) {
                                    // Shows at most three posters, each 106×128 dp. For example,
                                    // with no banners and 2 shortcuts, both appear in this row.
                                    this.items(showList.size.coerceAtMost(3)) { index ->
                                        HomeServiceItem(
                                            modifier = Modifier
                                                .width(106.dp)
                                                .height(128.dp)
                                                .clip(
                                                    RoundedCornerShape(
                                                        dimensionResource(R.dimen.m)
                                                    )
                                                ),
                                            poster = showList[index]
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Added to the outer layout only for cardType 1. It is placed after the column, so it
        // paints over the list, sits 15 dp above the bottom, and is centred between 15 dp side
        // margins with width capped at 345 dp.
        cardData.value?.let { data ->
            if (data.cardType == 1) {
                val orderCard = createRef()
                JalroRiaKeTangHomeOrderCard(
                    modifier = Modifier
                        .constrainAs(orderCard) {
                            bottom.linkTo(parent.bottom, 15.dp)
                            start.linkTo(parent.start, 15.dp)
                            end.linkTo(parent.end, 15.dp)
                        }
                        .widthIn(max = 345.dp),
                    topCard = data
                )
            }
        }
    }
}

/**
 * Draws one shortcut poster and opens its route on tap; the caller's modifier carries the size and
 * clip, and a click without ripple is added on top.
 */
@Composable
private fun HomeServiceItem(modifier: Modifier, poster: Poster) {
    // Lottie posters load their animation from imageUrl; the others load imageUrl as a plain
    // image.
    if (poster.isLottie) {
        Box(
            modifier = modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                RouterConstants.openRoute(null, poster.route)
            }
        ) {
            // The composition is fetched from the URL; rememberLottieComposition keeps it across
            // recompositions of this item.
            val composition by rememberLottieComposition(
                LottieCompositionSpec.Url(
                    poster.imageUrl
                )
            )
            // Progress loops without end for as long as the item stays in composition.
            val progress by animateLottieCompositionAsState(
                composition, iterations = LottieConstants.IterateForever
            )
            // Clipped again with the same corner radius the callers use, so the animation's
            // corners match the item.
            LottieAnimation(
                composition = composition,
                progress = progress,
                modifier = Modifier.clip(
                    RoundedCornerShape(dimensionResource(R.dimen.m))
                )
            )
        }
    } else {
        // Coil loads the image asynchronously and keeps its painter across recompositions.
        Image(
            painter = rememberAsyncImagePainter(poster.imageUrl),
            contentDescription = "服务",
            modifier = modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    RouterConstants.openRoute(null, poster.route)
                }
        )
    }
}
