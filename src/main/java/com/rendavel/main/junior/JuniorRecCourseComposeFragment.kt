/*
 * Shows recommended course posters under a title bar, as a single-column list or a fixed-column
 * grid, chosen by whether the device counts as a tablet and by its orientation. The fragment's
 * view model supplies the posters and a loading flag as LiveData, which the composable observes,
 * and the posters are requested again on every onResume. Each card goes through PosterCardPublic,
 * which sets padding for list or grid use and hands off to PosterCard, which plays a Lottie
 * animation or shows an image. Tapping a card opens the poster's route and logs an analytics event
 * with the card's position.
 */
package com.rendavel.main.junior

import android.app.Activity
import android.content.res.Configuration
import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed as itemsIndexedGrid
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.databinding.ViewDataBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.main.junior.viewmodel.JuniorRecCourseComposeViewModel
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.NavigationBarAuto
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import java.util.Locale
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Registered with ARouter under this path, so the page is opened by route rather than constructed
 * directly.
 */
@Route(path = "/main/junior/rec/advertise/compose", name = "非ss用户推荐好课页面")
class JuniorRecCourseComposeFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {

    /**
     * Created on first use, which is onResume or the first composition; the host activity is
     * passed for both owner arguments when attached, and the fragment itself otherwise.
     */
    private val viewModel: JuniorRecCourseComposeViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this@JuniorRecCourseComposeFragment,
            JuniorRecCourseComposeViewModel::class.java,
            activity ?: this@JuniorRecCourseComposeFragment
        )
    }

    /**
     * With these defaults every landscape screen gets 2 columns and every portrait screen gets 1,
     * on tablets and phones alike.
     */
    private val gridColumns = RecCourseGridColumns()

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    @Composable
    override fun SetComposeContent() {
        // observeAsState uses the empty list and false only until the LiveData holds a value, so
        // the first frame can show neither cards nor a spinner.
        val posters = viewModel.posters.observeAsState(emptyList())
        val loading = viewModel.loading.observeAsState(false)

        val configuration = LocalConfiguration.current
        val context = LocalContext.current
        val activity = context as? Activity
        // calculateWindowSizeClass needs an Activity; when the context is not one, both classes
        // fall back to Compact, and only the smallest-width test can mark a tablet.
        val windowSizeClass = activity?.let { calculateWindowSizeClass(it) }

        val widthClass = windowSizeClass?.widthSizeClass ?: WindowWidthSizeClass.Compact
        val heightClass = windowSizeClass?.heightSizeClass ?: WindowHeightSizeClass.Compact

        // A device counts as a tablet by its smallest width or by an expanded window in either direction
        val isTablet = configuration.smallestScreenWidthDp >= 600 ||
            widthClass == WindowWidthSizeClass.Expanded ||
            heightClass == WindowHeightSizeClass.Expanded
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Used only to enlarge the title text, 20sp instead of 16sp.
        val isPadLandscape = isTablet && isLandscape

        // Keyed on both flags so a rotation recomputes the count; for example, a tablet in
        // landscape gets padLandscape, which is 2.
        val columns = remember(isTablet, isLandscape) {
            gridColumns.columnsFor(isTablet, isLandscape)
        }

        // Each list card adds this padding inside the list's own content padding, so list cards
        // are inset by both amounts, while grid cards drop it.
        val horizontalPagePadding = dimensionResource(R.dimen.l)
        // Reaches PosterCard only as a fallback fixed height, which is unused while the aspect
        // ratio is positive.
        val cardSpacing = dimensionResource(R.dimen.f)
        val gridHorizontalPadding = remember { RecCourseLayoutSpec.PAGE_HORIZONTAL_PADDING }
        val gridCardSpacing = remember { RecCourseLayoutSpec.GRID_CARD_SPACING }

        // Width-to-height ratio for every card: a card 335dp wide comes out 140dp tall (335 /
        // 2.392857 ≈ 140).
        val posterAspectRatio = remember { 2.392857f }
        // Bottom-only padding inside each list card makes the gap between stacked cards, because
        // the list itself spaces items by 0dp.
        val singleColumnContentPadding = remember {
            PaddingValues(0.dp, 0.dp, 0.dp, RecCourseLayoutSpec.PAGE_BOTTOM_PADDING)
        }
        // Grid cards need no inner padding, because the grid's spacedBy arrangement already
        // separates them in both directions.
        val gridContentPadding = remember { PaddingValues(0.dp) }
        GlobalTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.M)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                NavigationBarAuto(
                    title = stringResource(R.string.s),
                    titleColor = colorResource(R.color.e),
                    backEnable = false,
                    textSize = (if (isPadLandscape) 20 else 16).sp,
                    textWeight = FontWeight.Medium,
                    showShadow = false,
                    backgroundColor = colorResource(R.color.M)
                )

                // weight(1f) gives this box all the height left under the title bar; the box lets
                // the spinner be drawn over the list.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    // Any count of 1 or less takes the list branch, so GridCells.Fixed, which
                    // requires a positive count, only ever receives 2 or more.
                    if (columns <= 1) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(
                                start = gridHorizontalPadding,
                                top = 0.dp,
                                end = gridHorizontalPadding,
                                bottom = gridHorizontalPadding
                            ),
                            verticalArrangement = Arrangement.spacedBy(0.dp)
                        ) {
                            val postersList = posters.value
                            // Keys come from posterKey; actualIndex is the position later passed
                            // to openPoster for the analytics label.
                            itemsIndexed(
                                items = postersList,
                                key = { index: Int, poster: Poster ->
                                    posterKey(index, poster)
                                }
                            ) { actualIndex, poster ->
                                PosterCardPublic(
                                    poster,
                                    horizontalPagePadding,
                                    posterAspectRatio,
                                    openStandingBook = false,
                                    cardSpacing,
                                    borderRadius = 0.dp,
                                    innerPadding = singleColumnContentPadding
                                ) { openPoster(activity, actualIndex, poster) }
                            }
                        }
                    } else {
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(columns),
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(
                                start = gridHorizontalPadding,
                                top = 0.dp,
                                end = gridHorizontalPadding,
                                bottom = gridHorizontalPadding
                            ),
                            verticalArrangement = Arrangement.spacedBy(gridCardSpacing),
                            horizontalArrangement = Arrangement.spacedBy(gridCardSpacing)
                        ) {
                            val postersList = posters.value
                            // Same keys as the list branch; openStandingBook = true removes the
                            // card's own horizontal padding, so cards fill their cells.
                            itemsIndexedGrid(
                                items = postersList,
                                key = { index: Int, poster: Poster ->
                                    posterKey(index, poster)
                                },
                            ) { actualIndex, poster ->
                                PosterCardPublic(
                                    poster,
                                    horizontalPagePadding,
                                    posterAspectRatio,
                                    openStandingBook = true,
                                    cardSpacing,
                                    borderRadius = 0.dp,
                                    innerPadding = gridContentPadding
                                ) { openPoster(activity, actualIndex, poster) }
                            }
                        }
                    }

                    val isLoading = loading.value
                    val list = posters.value
                    // The spinner appears only while loading with no posters; a reload with
                    // posters already shown keeps them visible with no overlay. It is declared
                    // after the list inside the Box, so it is drawn on top.
                    if (isLoading && list.isEmpty()) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator()
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty; loading is driven from onResume instead.
     */
    override fun loadData() {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a page a card opened, so the posters are
        // requested again each time.
        viewModel.loadPosters()
    }

    private fun openPoster(activity: Activity?, index: Int, poster: Poster) {
        // A poster without a route returns here, so the tap neither navigates nor logs an event.
        val route = poster.route
            ?: return
        RouterConstants.openRoute(activity, route)
        val activityName = UrlUtils.extractUrlPath(route)
        // Example: the third card (index 2) with title T logs "FT-3-P-T-点击", where P is the path
        // extracted from the route; when extraction yields null or an empty string, the whole
        // route takes the place of P.
        UMAnalyticsHelper.onEventGlobal(
            "Touch_Users", String.format(
                Locale.getDefault(),
                "FT-%d-%s-%s-点击",
                index + 1,
                if (!TextUtils.isEmpty(activityName)) activityName else route,
                poster.title
            )
        )
    }

    // List key: image url first, then route, then position, each tagged with the position
    private fun posterKey(index: Int, poster: Poster): String {
        // Keys are checked in order: image url, then route, then position. The position is part
        // of every key, so posters sharing a url or route still get distinct keys.
        val img = poster.imageUrl
        // Example: index 3 with a blank image url and route "r" gives "route:r#3". Because the
        // position is part of every key, inserting a poster ahead of others changes the keys of
        // all later ones, so Compose treats them as new items and drops their remembered state,
        // such as a loaded Lottie composition.
        if (!img.isNullOrBlank()) return "img:$img#$index"
        val route = poster.route
        if (!route.isNullOrBlank()) return "route:$route#$index"
        return "index:$index"
    }

    /**
     * Column counts per device kind and orientation; only columnsFor reads them.
     */
    private data class RecCourseGridColumns(
        val phonePortrait: Int = 1,
        val phoneLandscape: Int = 2,
        val padPortrait: Int = 1,
        val padLandscape: Int = 2
    ) {
        fun columnsFor(isTablet: Boolean, isLandscape: Boolean): Int {
            return when {
                // Tablet cases are tested first, so a tablet in landscape picks padLandscape even
                // though the landscape test alone would choose phoneLandscape.
                isTablet && isLandscape -> padLandscape
                isTablet -> padPortrait
                isLandscape -> phoneLandscape
                else -> phonePortrait
            }
        }
    }
}

/**
 * Poster card: plays a looping Lottie animation for Lottie posters, otherwise shows the poster image.
 */
@Composable
private fun PosterCard(poster: Poster, height: Dp, ratio: Float, aspect: Boolean, cornerRadius: Dp, horizontalPadding: Dp, padding: PaddingValues, onClick: () -> Unit) {
    // Clipping comes before the background so the placeholder colour fills only the rounded shape;
    // the same modifier sizes both the Lottie box and the image, so either form gets the same
    // dimensions.
    val corner = RoundedCornerShape(cornerRadius)
    val modifier = Modifier
        .fillMaxWidth()
        .then(if (aspect) Modifier.aspectRatio(ratio) else Modifier.height(height))
        .clip(corner)
        .background(colorResource(id = R.color.poster_placeholder_background))
    // Paired with a null indication in clickable, so a tap shows no ripple.
    val interaction = remember { MutableInteractionSource() }

    // Horizontal padding comes before clickable and so lies outside the tap area; the inner
    // padding comes after it and lies inside, so a list card's bottom gap still responds to taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding)
            .clickable(interaction, null) { onClick() }
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val imageUrl = poster.imageUrl
        // The Lottie path needs both the flag and a non-blank url; a flagged poster with a blank
        // url falls through to AsyncImage.
        if (poster.isLottie && !imageUrl.isNullOrBlank()) {
            val composition by rememberLottieComposition(LottieCompositionSpec.Url(imageUrl))
            val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)
            Box(
                modifier = modifier,
                contentAlignment = Alignment.Center
            ) {
                // While the composition is null, during loading or after a failure, the box shows
                // only the placeholder background.
                if (composition != null) {
                    LottieAnimation(
                        composition = composition,
                        progress = { progress }
                    )
                }
            }
        } else {
            // Crop fills the whole box and trims image edges that do not match the card's ratio.
            AsyncImage(
                model = poster.imageUrl,
                contentDescription = poster.title ?: "",
                modifier = modifier,
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * The poster card as this page lays it out: list cards keep the page's horizontal padding, while
 * grid cards (openStandingBook) stand in their cells, whose padding the grid already gives. Cards
 * follow the poster ratio; spacing is the fixed height used only when no ratio is given.
 */
@Composable
internal fun PosterCardPublic(
    poster: Poster,
    horizontalPadding: Dp,
    ratio: Float,
    openStandingBook: Boolean,
    spacing: Dp,
    borderRadius: Dp,
    innerPadding: PaddingValues,
    onClick: () -> Unit
) {
    // A positive ratio selects aspect sizing, so spacing is ignored; for example, a list card
    // passes the page padding with aspect true, and a grid card passes 0dp.
    PosterCard(
        poster, spacing, ratio, ratio > 0f, borderRadius,
        if (openStandingBook) 0.dp else horizontalPadding, innerPadding, onClick
    )
}
