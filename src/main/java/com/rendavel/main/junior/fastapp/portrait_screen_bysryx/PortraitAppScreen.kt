/*
 * Builds a portrait home screen with Jetpack Compose from LiveData held by three view models.
 * JalroRiaShaoErYouXueScreen observes each LiveData as Compose State and lays out a full-size
 * background image, a top column and, when the order card data allows, a card anchored to the
 * bottom. The column holds a recommended-poster zone and a LazyColumn whose items
 * buildMainLazyColumn builds from those same State objects. Sections appear or disappear as values
 * arrive. Taps on posters, the trial image and service items pass the item's route string to
 * RouterConstants.openRoute.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysryx

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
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

@Composable
fun JalroRiaShaoErYouXueScreen(
    paddingValues: PaddingValues,
    context: Context,
    homeScreenViewModel: HomeScreenViewModel,
    homepageViewModel: HomepageViewModel,
    homepageOrderCardViewModel: HomepageOrderCardViewModel
) {
    // Each observeAsState holds null until its LiveData has a value, so every consumer below has
    // to handle null.
    val posterEventsView = homeScreenViewModel.posterEventsView.observeAsState()
    val filteredPostersView = homeScreenViewModel.filteredPostersView.observeAsState()
    val trialRoute = homepageViewModel.trialRouteData.observeAsState()
    val appointmentData = homepageViewModel.appointmentData.observeAsState()
    val bannerListView = homeScreenViewModel.bannerListView.observeAsState()
    val shortcutListView = homeScreenViewModel.shortcutListView.observeAsState()
    val cardData = homepageOrderCardViewModel.cardData.observeAsState()
    // Padding covers start, end and bottom but not top, so the background image reaches under the
    // top inset while the column gets the top padding itself. Start and end are always computed as
    // left-to-right, whatever the actual layout direction.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = paddingValues.calculateStartPadding(LayoutDirection.Ltr),
                end = paddingValues.calculateEndPadding(LayoutDirection.Ltr),
                bottom = paddingValues.calculateBottomPadding()
            )
    ) {
        // Declared first so it draws beneath the column and the order card. FillBounds stretches
        // it to the full padded area without keeping its aspect ratio.
        Image(
            painter = painterResource(R.drawable.p),
            contentDescription = "背景",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        val mainColumn = createRef()
        Column(
            modifier = Modifier
                .constrainAs(mainColumn) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .padding(top = paddingValues.calculateTopPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(20.dp))
            JalroRiaShaoErYouXueHomeZoneOne(recommendPoster = posterEventsView)
            Spacer(modifier = Modifier.height(10.dp))
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = buildMainLazyColumn(
                    bannerListView = bannerListView,
                    shortcutListView = shortcutListView,
                    appointmentData = appointmentData,
                    filteredPostersView = filteredPostersView,
                    trialRoute = trialRoute,
                    context = context
                )
            )
        }
        val cardDataValue = cardData.value
        // The card shows only when card data exists and its cardType equals 1. For any other type
        // or null it is skipped.
        if (cardDataValue != null && cardDataValue.cardType == 1) {
            // Declared after the column, so the card draws over the list where they overlap. The
            // 15 dp margins and a 345 dp cap hold it near the bottom edge.
            val topCard = createRef()
            JalroRiaShaoErYouXueHomeOrderCard(
                modifier = Modifier
                    .constrainAs(topCard) {
                        bottom.linkTo(parent.bottom, margin = 15.dp)
                        start.linkTo(parent.start, margin = 15.dp)
                        end.linkTo(parent.end, margin = 15.dp)
                    }
                    .widthIn(max = 345.dp),
                topCard = cardDataValue
            )
        }
    }
}

/**
 * Returns the LazyColumn content in a fixed order: a 5 dp spacer, the appointment or trial slot,
 * the poster row, then the service section. The appointment slot is always added, even when it
 * ends up drawing nothing.
 */
private fun buildMainLazyColumn(
    bannerListView: State<ArrayList<Poster>?>,
    shortcutListView: State<ArrayList<Poster>?>,
    appointmentData: State<AppointmentAndCourseData?>,
    filteredPostersView: State<ArrayList<Poster>?>,
    trialRoute: State<String?>,
    context: Context
): LazyListScope.() -> Unit = {
    item { Spacer(modifier = Modifier.height(5.dp)) }
    item { composeAppointmentOrTrial(appointmentData, trialRoute, context) }
    filteredPostersView.value?.let { posters ->
        item { Spacer(modifier = Modifier.height(20.dp)) }
        // Added whenever the filtered list is non-null. An empty list still adds the 20 dp spacer
        // and an empty 80 dp row.
        item { composePosterRowContainer(posters, filteredPostersView) }
    }

    val banners = bannerListView.value
    val shortcuts = shortcutListView.value
    val hasBanners = banners?.isNotEmpty() == true
    val hasShortcuts = shortcuts?.isNotEmpty() == true

    if (hasBanners || hasShortcuts) {
        // Added when at least one list has items. For example, banners null and shortcuts with one
        // entry still adds the section, and its header text with it.
        item { composeServiceSection(bannerListView, context, shortcutListView) }
    }
}

/**
 * Picks one of three contents by priority. An official student with a recent appointment gets
 * appointmentCard. Failing that, a non-empty trial route gets a tappable image. Otherwise, a trial
 * card shows if its cardType is neither 900 nor 100. If none apply, the clipped 345 dp box stays
 * empty.
 */
@Composable
private fun composeAppointmentOrTrial(
    appointmentData: State<AppointmentAndCourseData?>,
    trialRoute: State<String?>,
    context: Context
) {
    Box(
        modifier = Modifier
            .width(345.dp)
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.v))),
        contentAlignment = Alignment.Center
    ) {
        val data = appointmentData.value
        val recent = data?.recentAppointment
        // isOfficialStudent alone is not enough. A null recentAppointment falls through to the
        // trial branches.
        if (data != null && data.isOfficialStudent && recent != null) {
            appointmentCard(context, recent)
        } else {
            val route = trialRoute.value
            if (!route.isNullOrEmpty()) {
                // remember keeps the same interaction source across recompositions. Passing a null
                // indication means taps show no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                Image(
                    painter = painterResource(R.drawable.o),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable(interactionSource, null) {
                            // Reads the route again from State at tap time rather than using the
                            // value captured at composition.
                            RouterConstants.openRoute(null, trialRoute.value!!)
                        }
                        .fillMaxWidth()
                )
            } else if (appointmentData.value != null) {
                val trialData = appointmentData.value!!.trialCardData
                // Order matters here. Both cardType checks pass for a null trialData, so the final
                // null check is what keeps null away from the trial card.
                if (trialData?.cardType != 900 && trialData?.cardType != 100 && trialData != null) {
                    JalroRiaShaoErYouXueHomeTrialCard(trialData)
                }
            }
        }
    }
}

@Composable
private fun composePosterRowContainer(
    posters: ArrayList<Poster>,
    posterState: State<ArrayList<Poster>?>
) {
    // A fixed 345 × 80 dp rounded strip. SpaceEvenly spreads however many items are shown across
    // its width.
    LazyRow(
        modifier = Modifier
            .width(345.dp)
            .height(80.dp)
            .background(
                colorResource(id = R.color.M),
                RoundedCornerShape(20.dp)
            ),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Shows at most four posters, for example 6 posters give 4 items and 2 give 2. Each item
        // indexes the current State list, not the posters parameter.
        items(posters.size.coerceAtMost(4)) { index ->
            composePosterItem(posterState.value!![index])
        }
    }
}

@Composable
private fun composePosterItem(poster: Poster) {
    // Maps Poster fields onto JinGangItem: imageUrl to the icon, desc to the caption and route to
    // the tap target.
    JinGangItem(
        imageUrl = poster.imageUrl,
        title = poster.desc,
        route = poster.route
    )
}

@Composable
private fun composeServiceSection(
    bannerListView: State<ArrayList<Poster>?>,
    context: Context,
    shortcutListView: State<ArrayList<Poster>?>
) {
    Column(
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.width(345.dp)
    ) {
        Spacer(modifier = Modifier.height(36.dp))
        // The section header is drawn whenever this section is added, even if only one of the two
        // lists has items.
        Text(
            text = "伴鱼服务",
            color = colorResource(id = R.color.e),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start
        )
        val posters = bannerListView.value
        if (posters != null && posters.isNotEmpty()) {
            Spacer(modifier = Modifier.height(20.dp))
            // Converts each Poster into a Banner of its image URL and route, keeping list order,
            // because the banner widget takes Banner objects.
            val banners = ArrayList<Banner>()
            posters.forEach { poster ->
                banners.add(Banner(poster.imageUrl, poster.route))
            }
            com.obvalia.compose.widget.banner.Banner(
                context = context,
                banners = banners,
                width = 345.dp,
                height = 154.5.dp,
                cornerRadius = dimensionResource(id = com.rendavel.home.R.dimen.j),
                backgroundColor = colorResource(id = com.rendavel.home.R.color.y),
                indicatorItem = bannerIndicator
            )
        }
        val shortcuts = shortcutListView.value
        if (shortcuts != null && shortcuts.isNotEmpty()) {
            Spacer(modifier = Modifier.height(20.dp))
            LazyRow(
                modifier = Modifier.width(345.dp),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.k))
            ) {
                // Shows at most three shortcuts. Three items of 106 dp plus two gaps of R.dimen.k
                // fit the 345 dp row only when the gaps total at most 27 dp.
                items(shortcutListView.value!!.size.coerceAtMost(3)) { index ->
                    drawHomeServiceItem(
                        Modifier
                            .width(106.dp)
                            .height(128.dp)
                            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.m))),
                        shortcutListView.value!![index]
                    )
                }
            }
        }
    }
}

@Composable
private fun HomeServiceItem(modifier: Modifier, poster: Poster) {
    // isLottie picks between a looping Lottie animation loaded from imageUrl and a static image
    // loaded by Coil. Both take the same modifier and pass the route on tap.
    if (poster.isLottie) {
        val interactionSource = remember { MutableInteractionSource() }
        Box(modifier = modifier.clickable(interactionSource, null) {
            RouterConstants.openRoute(null, poster.route)
        }) {
            // The composition loads from the URL asynchronously, and its value stays null until
            // loading finishes. LottieAnimation gets that value directly.
            val composition = rememberLottieComposition(
                LottieCompositionSpec.Url(poster.imageUrl)
            )
            // IterateForever keeps the progress looping for as long as the item stays in
            // composition.
            val progress = animateLottieCompositionAsState(
                composition.value,
                iterations = LottieConstants.IterateForever
            )
            LottieAnimation(
                composition = composition.value,
                progress = progress.value,
                modifier = Modifier.clip(
                    RoundedCornerShape(dimensionResource(id = R.dimen.m))
                )
            )
        }
    } else {
        val interactionSource = remember { MutableInteractionSource() }
        Image(
            painter = rememberAsyncImagePainter(poster.imageUrl),
            contentDescription = "服务",
            modifier = modifier.clickable(interactionSource, null) {
                RouterConstants.openRoute(null, poster.route)
            }
        )
    }
}

@Composable
fun JinGangItem(imageUrl: String, title: String, route: String) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only the image handles taps. The caption under it does not.
        val interactionSource = remember { MutableInteractionSource() }
        Image(
            painter = rememberAsyncImagePainter(imageUrl),
            contentDescription = "金刚位",
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.O))
                .clickable(interactionSource, null) {
                    RouterConstants.openRoute(null, route)
                }
        )
        // A square spacer, so only its height separates the icon from the caption.
        Spacer(modifier = Modifier.size(dimensionResource(id = R.dimen.b)))
        Text(
            text = title,
            color = colorResource(id = R.color.e),
            fontSize = 11.sp
        )
    }
}

@Composable
private fun drawHomeServiceItem(modifier: Modifier, poster: Poster) {
    // A plain pass-through, so the shortcut row calls HomeServiceItem with the sizing modifier
    // built by the row.
    HomeServiceItem(modifier, poster)
}
