/*
 * Builds the phone layout of the junior home screen as one vertically scrolling LazyColumn, in
 * which each section appears only when its data is present. JuniorHomePhoneView takes all section
 * data from its caller and passes each non-empty slice to a private section composable. The caller
 * also owns the LazyListState, so scroll position is kept outside this file. Taps go through
 * RouterConstants.openRoute with a nullable Activity taken from LocalContext, and several sections
 * also send UMAnalyticsHelper events. The two appointment cards share one height formula but admit
 * different students: official students with a recent appointment, or non-official students with
 * an eligible trial card.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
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
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.TopCardData
import com.obvalia.baselogic.banner.Banner
import com.obvalia.compose.widget.banner.Banner as BannerPager
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster

/**
 * Each section is an item with a fixed integer key, so when one section appears or disappears the
 * others keep their identity and the scroll anchor. Keys follow the section type, not the display
 * order: the order card has key 1 but is added after the key 2 section. Null appointment data
 * hides both appointment cards, and null top-card data falls back to a default.
 */
@Composable
internal fun JuniorHomePhoneView(
    appointmentData: AppointmentAndCourseData?,
    topCardData: TopCardData?,
    bannerPosters: List<Poster>,
    jinGangPosters: List<Poster>,
    trialRoute: String,
    linearAdvertisePosters: List<Poster>,
    servicePosters: List<Poster>,
    recCoursePosters: List<Poster>,
    listState: LazyListState,
) {
    val context = LocalContext.current
    // as? leaves this null when the composition's context is not an Activity instance, such as a
    // ContextWrapper; every route call below receives that possibly null value.
    val activity = context as? Activity
    // False for official students, for null appointment data and for a null trialCardData; only
    // the remaining students whose cardType is neither excluded value get the trial card item
    // below.
    val hasTrial = appointmentData != null &&
        !appointmentData.isOfficialStudent &&
        appointmentData.trialCardData != null &&
        appointmentData.trialCardData.cardType != 900 &&
        appointmentData.trialCardData.cardType != 100
    // Holds the visibility seen at the previous check, so the exposure event fires on a
    // false-to-true change instead of on every recomposition; the flag starts over if this
    // composable leaves the composition.
    var trialShownFlag by remember { mutableStateOf(false) }
    // Report the trial card exposure only when it turns visible.
    LaunchedEffect(hasTrial) {
        // The effect reruns only when hasTrial changes. For example, false then true sends one
        // event, and true, false, then true sends a second one, because the flag was cleared in
        // between.
        if (hasTrial && !trialShownFlag) {
            UMAnalyticsHelper.onEventGlobal("Home_Kid_Page", "试听课程卡展示")
        }
        // Set after the check so the next run compares against the previous visibility, not the
        // current one.
        trialShownFlag = hasTrial
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(com.rendavel.home.R.color.junior_home_bg)),
        state = listState,
    ) {
        // An empty poster list drops its section entirely, so no empty pager or row is laid out.
        if (bannerPosters.isNotEmpty()) {
            item(key = 0) {
                JuniorHomePhoneBanner(activity = activity, posters = bannerPosters)
            }
        }

        if (jinGangPosters.isNotEmpty()) {
            item(key = 2) {
                JuniorHomePhoneJinGang(activity = activity, posters = jinGangPosters)
            }
        }

        // The fallback keeps the cardType check non-null; whether the default data yields an order
        // card depends only on the cardType that getDefault returns.
        val safeTopCard = topCardData ?: TopCardData.getDefault()
        if (safeTopCard.cardType == 1) {
            item(key = 1) {
                JuniorHomePhoneOrderCard(data = safeTopCard)
            }
        }

        // A blank or empty route leaves the free-trial guide out of the list.
        if (!trialRoute.isNullOrBlank()) {
            item(key = 3) {
                JuniorHomePhoneFreeTrialGuide(activity = activity, route = trialRoute)
            }
        }

        // Official students can never reach the trial card below, because hasTrial requires a
        // non-official student; they get this card only when a recent appointment exists.
        if (appointmentData != null && appointmentData.isOfficialStudent) {
            if (appointmentData.recentAppointment != null) {
                item(key = 4) {
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = colorResource(com.rendavel.home.R.color.junior_home_card_bg),
                        shadowElevation = 0.dp,
                        tonalElevation = 0.dp,
                    ) {
                        BoxWithConstraints(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 14.dp),
                        ) {
                            val cardWidth = maxWidth
                            // The height is the width divided by 2.0956521, halved, plus 30dp. A
                            // 343dp width gives 343 / 2.0956521 ≈ 163.7, halved ≈ 81.8, plus 30 ≈
                            // 111.8dp. It is keyed on cardWidth, so it is recomputed only when the
                            // constraint changes.
                            val cardHeight = remember(cardWidth) { (cardWidth / 2.0956521f) / 2 + 30.dp }
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(cardHeight),
                            ) {
                                // True only for a VIP with a non-blank vipRoute and a non-null
                                // Activity; keyed on all three inputs so it updates when any one
                                // of them changes.
                                val isVip = remember(appointmentData.isVip, appointmentData.vipRoute, activity) {
                                    appointmentData.isVip && activity != null &&
                                        !appointmentData.vipRoute.isNullOrBlank()
                                }
                                // The VIP case swaps in the gray background, and DrawCard then
                                // draws over whichever image was chosen in the same Box.
                                AsyncImage(
                                    model = if (isVip) {
                                        com.rendavel.home.R.drawable.bg_home_card_gray
                                    } else {
                                        com.rendavel.home.R.drawable.bg_junior_course_homepage
                                    },
                                    contentDescription = "无口语能力学生固定的卡片",
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop,
                                )
                                DrawCard(data = appointmentData, activity = activity)
                            }
                        }
                    }
                }
            }
        }

        // Uses the same height formula as the official-student card but always the non-gray
        // background; appointmentData cannot be null here because hasTrial already checked it.
        if (hasTrial) {
            item(key = 5) {
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = colorResource(com.rendavel.home.R.color.junior_home_card_bg),
                    shadowElevation = 0.dp,
                    tonalElevation = 0.dp,
                ) {
                    BoxWithConstraints(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                    ) {
                        val cardWidth = maxWidth
                        val cardHeight = remember(cardWidth) { (cardWidth / 2.0956521f) / 2 + 30.dp }
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(cardHeight),
                        ) {
                            AsyncImage(
                                model = com.rendavel.home.R.drawable.bg_junior_course_homepage,
                                contentDescription = "无口语能力学生固定的卡片",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                            DrawCard(data = appointmentData, activity = activity)
                        }
                    }
                }
            }
        }

        if (linearAdvertisePosters.isNotEmpty()) {
            item(key = 6) {
                JuniorHomePhoneLinearAdvertise(activity = activity, posters = linearAdvertisePosters)
            }
        }

        if (servicePosters.isNotEmpty()) {
            item(key = 7) {
                JuniorHomePhoneServiceSection(activity = activity, posters = servicePosters)
            }
        }

        if (recCoursePosters.isNotEmpty()) {
            item(key = 8) {
                JuniorHomePhoneRecCourseSection(activity = activity, posters = recCoursePosters)
            }
        }
    }
}

/**
 * Draws the top order card: a background image sized from the card width, with DrawBottom layered
 * over it in a start-aligned Box. The whole card is clickable, with no press indication, only when
 * cardType is 1 and the route is non-blank; otherwise the plain Modifier leaves it inert.
 */
@Composable
private fun JuniorHomePhoneOrderCard(
    data: TopCardData,
    modifier: Modifier = Modifier,
) {
    val activity = LocalContext.current as? Activity
    // The system font scale is passed unchanged to DrawBottom.
    val fontScale = LocalConfiguration.current.fontScale
    val isOrderCard = data.cardType == 1
    val shape = RoundedCornerShape(20.dp)
    val clickModifier = if (isOrderCard && !data.route.isNullOrBlank()) {
        Modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {
                RouterConstants.openRoute(activity, data.route, Param())
            },
        )
    } else {
        Modifier
    }
    Surface(
        modifier = modifier.then(clickModifier),
        shape = shape,
        color = colorResource(com.rendavel.home.R.color.junior_home_card_bg),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
        ) {
            val cardWidth = maxWidth
            val aspectRatio = 2.4207547f
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The image height is the width divided by 2.4207547, so a 343dp width gives about
                // 141.7dp; FillBounds stretches the drawable to exactly that box.
                AsyncImage(
                    model = com.rendavel.home.R.drawable.bg_kid_course,
                    contentDescription = "小课堂背景图",
                    modifier = Modifier.size(cardWidth, cardWidth / aspectRatio),
                    contentScale = ContentScale.FillBounds,
                )
                DrawBottom(data = data, activity = activity, fontScale = fontScale)
            }
        }
    }
}

/**
 * Shows the free-trial image at its own aspect ratio. A tap opens the route first and then sends
 * two analytics events in that order.
 */
@Composable
private fun JuniorHomePhoneFreeTrialGuide(
    activity: Activity?,
    route: String,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val freeTrialPainter = painterResource(id = com.rendavel.home.R.drawable.junior_home_free_trial)
    // Remembered per painter. An unspecified intrinsic size is NaN, and infinite or non-positive
    // sizes are also rejected, so the ratio given to aspectRatio is always finite and positive,
    // which that modifier requires. An 800×400 drawable gives 2.0; any rejected size falls back to
    // 1.6507177.
    val aspectRatio = remember(freeTrialPainter) {
        val intrinsicSize = freeTrialPainter.intrinsicSize
        val rawWidth = intrinsicSize.width
        val rawHeight = intrinsicSize.height
        if (!rawWidth.isInfinite() && !rawWidth.isNaN() && !rawHeight.isInfinite() && !rawHeight.isNaN() &&
            rawWidth > 0f && rawHeight > 0f
        ) {
            rawWidth / rawHeight
        } else {
            1.6507177f
        }
    }
    val resolvedModifier = modifier.aspectRatio(aspectRatio)
    Image(
        painter = freeTrialPainter,
        contentDescription = "申请试听",
        modifier = resolvedModifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) {
                RouterConstants.openRoute(activity, route, Param())
                UMAnalyticsHelper.onEventGlobal("Home_Kid_Page", "首页点击申请试听")
                // Reports with the context captured at the top of this function, together with
                // fixed flag, type and element path arguments and a JSON string built by
                // Util.toJsonString().
                UMAnalyticsHelper.reportBuriedEvent(
                    context,
                    false,
                    2,
                    com.obvalia.utils.Util.toJsonString(),
                    "1.2_Homepage_page.2_Default_area.2_A512743_ele"
                )
            },
        contentScale = ContentScale.FillHeight,
    )
}

/**
 * Converts posters into Banner objects for the shared pager. The list is rebuilt only when a
 * different posters list arrives, so recompositions reuse it.
 */
@Composable
private fun JuniorHomePhoneBanner(
    activity: Activity?,
    posters: List<Poster>,
    modifier: Modifier = Modifier,
) {
    val banners = remember(posters) {
        ArrayList<Banner>().apply {
            posters.forEach { poster ->
                add(Banner(poster.imageUrl, poster.route))
            }
        }
    }
    val context = LocalContext.current
    BoxWithConstraints(modifier = modifier) {
        val bannerWidth = maxWidth
        // The height follows the measured width, so a 375dp width gives about 168.5dp and the
        // banner keeps one proportion on every phone width.
        val bannerHeight = bannerWidth * 0.44927537f
        BannerPager(
            context = context,
            banners = banners,
            width = bannerWidth,
            height = bannerHeight,
            startPadding = 20.dp,
            endPadding = 20.dp,
            indicatorBottomPadding = 15.dp,
            indicatorHorizontalPadding = 15.dp,
        )
    }
}

/**
 * Lays out at most two posters side by side with equal weight and ignores any after the second. A
 * missing slot becomes a weighted Spacer, so a single poster still takes only half the row instead
 * of stretching across it.
 */
@Composable
private fun JuniorHomePhoneLinearAdvertise(
    activity: Activity?,
    posters: List<Poster>,
    modifier: Modifier = Modifier,
) {
    val first = posters.getOrNull(0)
    val second = posters.getOrNull(1)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(15.dp),
    ) {
        if (first != null) {
            // Copying into a local val gives the click lambda a non-null poster to capture.
            val posterA = first
            JuniorHomePhoneLinearAdvertiseCard(
                poster = posterA,
                modifier = Modifier.weight(1f),
                onClick = {
                    RouterConstants.openRoute(activity, posterA.route, Param())
                },
            )
        } else {
            Spacer(modifier = Modifier.weight(1f))
        }
        if (second != null) {
            val posterB = second
            JuniorHomePhoneLinearAdvertiseCard(
                poster = posterB,
                modifier = Modifier.weight(1f),
                onClick = {
                    RouterConstants.openRoute(activity, posterB.route, Param())
                },
            )
        } else {
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * A 44dp pill. clip comes before background so the fill is rounded, and padding comes after
 * clickable so the padded edges also receive taps. A null title is shown as empty text.
 */
@Composable
private fun JuniorHomePhoneLinearAdvertiseCard(
    poster: Poster,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .height(44.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(color = Color(0xFFFAFAFA))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onClick() },
            )
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        AsyncImage(
            model = poster.imageUrl,
            contentDescription = poster.title,
            modifier = Modifier.size(30.dp),
            contentScale = ContentScale.FillWidth,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = poster.title ?: "",
            fontSize = 14.sp,
            color = colorResource(com.rendavel.home.R.color.junior_home_text),
            maxLines = 1,
        )
    }
}

/**
 * Shows one equal-weight column per poster, each with a 45dp icon above a single-line title. The
 * icon is a looping Lottie animation loaded from imageUrl when isLottie is set, or a static image
 * otherwise. Nothing limits the count, so every poster shares the one row.
 */
@Composable
private fun JuniorHomePhoneJinGang(
    activity: Activity?,
    posters: List<Poster>,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        posters.forEachIndexed { index, poster ->
            val interactionSource = remember { MutableInteractionSource() }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 7.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            RouterConstants.openRoute(activity, poster.route, Param())
                            UMAnalyticsHelper.onEventGlobal(
                                "Touch_Users",
                                "H-ENT-${index + 1}-${poster.route}-${poster.title}-点击",
                            )
                        },
                    ),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                if (poster.isLottie) {
                    // The composition stays null until the URL finishes loading; the fixed 45dp
                    // Box keeps that space reserved meanwhile, so the title does not shift when
                    // the animation appears.
                    val composition by rememberLottieComposition(LottieCompositionSpec.Url(poster.imageUrl))
                    val lottieProgress by animateLottieCompositionAsState(
                        composition = composition,
                        iterations = LottieConstants.IterateForever
                    )
                    Box(
                        modifier = Modifier.size(45.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (composition != null) {
                            LottieAnimation(
                                composition = composition,
                                progress = { lottieProgress },
                            )
                        }
                    }
                } else {
                    AsyncImage(
                        model = poster.imageUrl,
                        contentDescription = poster.title,
                        modifier = Modifier.size(45.dp),
                    )
                }
                Box(modifier = Modifier.height(12.dp))
                Text(
                    text = poster.title ?: "",
                    fontSize = 13.sp,
                    color = colorResource(com.rendavel.home.R.color.junior_home_text),
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Delegates to the shared JuniorHomePosterSection with phone sizing: 100×120dp posters spaced 15dp
 * apart. Each exposure callback puts the poster index into the event name and ignores its second
 * argument.
 */
@Composable
private fun JuniorHomePhoneRecCourseSection(
    activity: Activity?,
    posters: List<Poster>,
    modifier: Modifier = Modifier,
) {
    com.rendavel.home.junior.view.home.landscape.JuniorHomePosterSection(
        title = "好课专区",
        posters = posters,
        onPosterClick = { poster ->
            RouterConstants.openRoute(activity, poster.route, Param())
        },
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp),
        posterWidth = 100.dp,
        itemSpacing = 15.dp,
        titleFontSize = 20.sp,
        titlePadding = PaddingValues(start = 15.dp, end = 20.dp),
        contentPadding = PaddingValues(horizontal = 15.dp),
        onPosterShow = { index, _ ->
            UMAnalyticsHelper.onEventGlobal("Home_Kid_Page", "好课专区广告位曝光_$index")
        },
        posterHeight = 120.dp,
    )
}

/**
 * Passes the same sizing, padding and click handling as the course section and differs only in the
 * title and the exposure event prefix, so a layout change usually has to be made in both places.
 */
@Composable
private fun JuniorHomePhoneServiceSection(
    activity: Activity?,
    posters: List<Poster>,
    modifier: Modifier = Modifier,
) {
    com.rendavel.home.junior.view.home.landscape.JuniorHomePosterSection(
        title = "晨帆服务",
        posters = posters,
        onPosterClick = { poster ->
            RouterConstants.openRoute(activity, poster.route, Param())
        },
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp),
        posterWidth = 100.dp,
        itemSpacing = 15.dp,
        titleFontSize = 20.sp,
        titlePadding = PaddingValues(start = 15.dp, end = 20.dp),
        contentPadding = PaddingValues(horizontal = 15.dp),
        onPosterShow = { index, _ ->
            UMAnalyticsHelper.onEventGlobal("Home_Kid_Page", "晨帆服务广告位曝光_$index")
        },
        posterHeight = 120.dp,
    )
}
