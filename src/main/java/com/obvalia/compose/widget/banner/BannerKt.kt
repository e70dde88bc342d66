/*
 * Renders an image carousel that advances on its own, with optional page dots, and turns taps on
 * an image into navigation or a picture preview. Banner puts a BannerView pager and a
 * BannerIndicator row in one sized Box, and both share one PagerState, so the dots follow the
 * pager's current page. BannerView runs a timer that scrolls to the next page after each interval.
 * A tap released on the page where it was pressed restarts that timer. A tap on an image first
 * calls onItemClick and then onBannerClick, which chooses a target from the banner's route, mode
 * and action.
 */
@file:JvmName("BannerKt")

package com.obvalia.compose.widget.banner

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.alibaba.android.arouter.launcher.ARouter
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.model.Action
import com.obvalia.compose.R
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.PictureService
import com.obvalia.utils.AppInstanceHelper
import kotlinx.coroutines.delay

/**
 * Public entry point. width and height fix the box size, and interval is in milliseconds. The
 * callbacks are optional. onRouteClick, when given, replaces the built-in route or web navigation
 * for most banner kinds.
 */
@Composable
fun Banner(
    modifier: Modifier = Modifier,
    context: Context?,
    banners: ArrayList<Banner>,
    width: Dp,
    height: Dp,
    cornerRadius: Dp = 0.dp,
    startPadding: Dp = 0.dp,
    endPadding: Dp = 0.dp,
    interval: Long = 5000,
    backgroundColor: Color = MaterialTheme.colors.surface,
    indicatorItem: (@Composable (Int, Int, PagerState) -> Unit)? = null,
    showIndicator: Boolean = true,
    indicatorHorizontalPadding: Dp = 10.dp,
    indicatorBottomPadding: Dp = 10.dp,
    indicatorAlignment: Alignment = Alignment.BottomCenter,
    enablePreview: Boolean = true,
    onPageSelected: ((Int, Banner) -> Unit)? = null,
    onItemClick: ((Int, Banner) -> Unit)? = null,
    onRouteClick: ((String, Param) -> Unit)? = null,
){
   // Box children are drawn in order, so the indicator row, composed after the pager, sits on top
   // of the images.
   Box(
       modifier = modifier
           .background(backgroundColor)
           .size(
               width = width,
               height = height
           )
   ){

       // The served pager (accompanist 0.30.1) takes the page count on HorizontalPager, not here.
       val pageState = rememberPagerState(
           initialPage = 0
       )
       // The same pageState goes to the pager and to the indicator. That shared state is the only
       // link between the two.
       BannerView(
           context = context,
           list = banners,
           pagerState = pageState,
           interval = interval,
           cornerRadius = cornerRadius,
           startPadding = startPadding,
           endPadding = endPadding,
           enablePreview = enablePreview,
           onPageSelected = onPageSelected,
           onItemClick = onItemClick,
           onRouteClick = onRouteClick,
       )
       // When showIndicator is false, no dot row is composed at all, not even an empty one.
       if (showIndicator){
           BannerIndicator(
               scope = this,
               list = banners,
               state = pageState,
               indicatorItem = indicatorItem,
               alignment = indicatorAlignment,
               horizontalPadding = indicatorHorizontalPadding,
               bottomPadding = indicatorBottomPadding,
           )

       }
   }
}

/**
 * Receives the parent BoxScope because align is only available inside a BoxScope receiver. That is
 * what lets the row be placed at the given alignment over the pager.
 */
@Composable
private fun BannerIndicator(
    scope: BoxScope,
    list: ArrayList<Banner>,
    state: PagerState,
    indicatorItem: (@Composable (Int, Int, PagerState) -> Unit)? = null,
    horizontalPadding: Dp = 10.dp,
    bottomPadding: Dp = 10.dp,
    alignment: Alignment = Alignment.BottomCenter
){
    with(scope){
       Box(
           modifier = Modifier
               .align(alignment)
               .padding(
                   start = horizontalPadding,
                   end = horizontalPadding,
                   bottom = bottomPadding)
       ) {
           Row(
               horizontalArrangement = Arrangement.Center,
               verticalAlignment = Alignment.CenterVertically
           ) {
               // Composes one item per banner, passing its index and the total count. A supplied
               // indicatorItem returns Unit, which is non-null, so the default only runs when
               // indicatorItem is null.
               repeat(list.size){
                   index ->
                       indicatorItem?.invoke(index,list.size,state)
                           ?: DefaultIndicatorItem(index,list.size,state)
               }
           }
       }
    }
}

/**
 * The dot for the current page is 7dp and uses the primary colour. Every other dot is 5dp and
 * white. animateContentSize animates the size change when the page moves.
 */
@Composable
private fun DefaultIndicatorItem(
    index: Int, count: Int, state: PagerState
){
    val indicatorSize = remember {
        mutableStateOf(5.dp)
    }
    // Reassigned on every composition from currentPage, so the remembered state always matches the
    // pager rather than holding an old size.
    indicatorSize.value = if (state.currentPage == index) 7.dp else 5.dp
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .background(
                if (state.currentPage == index)
                    MaterialTheme.colors.primary
                else Color.White
            )
            .animateContentSize()
            .size(indicatorSize.value),
    )
    // Adds a gap after every dot except the last. With three banners, that gives two 4dp gaps.
    if (index != count - 1) {
        Spacer(Modifier.height(0.dp).width(4.dp))
    }
}

/**
 * Public alternative for indicatorItem. The selected page is drawn with the wider
 * junior_indicator_selected_width, the others as junior_indicator_size squares, and both colours
 * come from resources. Gaps are 5dp, again only between items.
 */
@Composable
fun JuniorIndicator(
    index: Int, count: Int, pagerState: PagerState
){
    Box(modifier = Modifier
        .clip(RoundedCornerShape(dimensionResource(id = R.dimen.junior_indicator_radius)))
        .background(
            colorResource(
                id = if (pagerState.currentPage == index) {
                    R.color.junior_indicator_selected
                } else {
                    R.color.junior_indicator_normal
                }
            )
        )
        .animateContentSize()
        .size(
            DpSize(
                width = dimensionResource(id = if (pagerState.currentPage == index) R.dimen.junior_indicator_selected_width else R.dimen.junior_indicator_size),
                height = dimensionResource(id = R.dimen.junior_indicator_size)
            )
        )
    )

    if (index != count - 1) {
        Spacer(Modifier.height(0.dp).width(5.dp))
    }
}

/**
 * Holds the pager, the auto-scroll timer and the tap detection. It reports the shown page to
 * onPageSelected after composing the pager.
 */
@OptIn(ExperimentalPagerApi::class, ExperimentalFoundationApi::class)
@Composable
private fun BannerView(
    context: Context?,
    list: ArrayList<Banner>,
    interval: Long = 5000,
    pagerState: PagerState,
    cornerRadius: Dp = 0.dp,
    startPadding: Dp = 0.dp,
    endPadding: Dp = 0.dp,
    enablePreview: Boolean = true,
    onPageSelected: ((Int, Banner) -> Unit)? = null,
    onItemClick: ((Int, Banner) -> Unit)? = null,
    onRouteClick: ((String, Param) -> Unit)? = null
){
    // Only changes to this value matter, not the value itself. Each flip changes a LaunchedEffect
    // key, which cancels the pending delay and starts a fresh one.
    val pageResumeFlag = remember {
        mutableStateOf(false)
    }
    // Restarts whenever the current page changes, by auto-scroll or by swipe, so every page stays
    // visible for the full interval. With pageCount 3 and currentPage 2, it scrolls to (2 + 1) % 3
    // = 0.
    LaunchedEffect(pagerState.currentPage, pageResumeFlag.value){
        // With no pages, it neither waits nor scrolls, which also keeps the modulo below from
        // dividing by zero.
        if (pagerState.pageCount > 0){
            delay(interval)
            // Scrolls to the next page; after the last page it goes back to the first.
            pagerState.animateScrollToPage((pagerState.currentPage + 1) % pagerState.pageCount)
        }
    }

    // Records the page under the finger at press time, so the release branch can tell a tap from a
    // swipe that changed pages.
    var downPage = 0
    HorizontalPager(
        count = list.size,
        state = pagerState,
        modifier = Modifier
            .pointerInput(pagerState.currentPage) {
                awaitPointerEventScope {
                    while (true) {
                        // The Initial pass sees each event before the pager and the image's
                        // clickable handle it. The loop only observes, and never consumes.
                        val event = awaitPointerEvent(PointerEventPass.Initial)
                        val change = event.changes.firstOrNull()!!
                        // An event already consumed ends the whole loop. Taps are then not watched
                        // again until the page changes and the block restarts.
                        if (change.isConsumed) {
                            return@awaitPointerEventScope
                        }

                        when {
                            change.changedToDownIgnoreConsumed() -> {
                                downPage = pagerState.currentPage
                            }
                            // 抬到同一页才执行算短按
                            change.changedToUpIgnoreConsumed() && downPage == pagerState.currentPage && pagerState.pageCount > 1 -> {
                                // A release on the press page, with more than one page, restarts
                                // the timer. A tap therefore delays the next auto-advance by a
                                // full interval.
                                pageResumeFlag.value = !pageResumeFlag.value
                            }
                        }
                    }
                }
            }
            .fillMaxWidth()
    ) { page ->
        val interactionSource = remember {
            MutableInteractionSource()
        }
        // Each page shows its banner image cropped to fill, padded at the sides and clipped to the
        // given corner radius. indication = null removes the ripple. onItemClick runs first, and
        // then the built-in handling always runs as well.
        AsyncImage(
            model = list[page].image,
            contentDescription = null,
            modifier = Modifier
                .fillMaxHeight()
                .padding(start = startPadding, end = endPadding)
                .clip(RoundedCornerShape(cornerRadius))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        onItemClick?.invoke(page, list[page])
                        onBannerClick(context, list, page, enablePreview, onRouteClick)
                    }
                ),
            contentScale = ContentScale.Crop
        )
    }
    // Runs on every recomposition, not only on page changes, so this callback can fire repeatedly
    // for the same page. It is skipped when there is no banner for the current page.
    list.getOrNull(pagerState.currentPage)?.let { onPageSelected?.invoke(pagerState.currentPage, it) }
}

/**
 * Checks are made in a fixed order. A non-empty route wins. After that, mode 1 opens a titled web
 * page, mode 2 a bonus page, and mode 3 runs the banner's action. Any other mode opens the image
 * preview, which ignores onRouteClick.
 */
private fun onBannerClick(
    context: Context?,
    list: ArrayList<Banner>,
    position: Int,
    enablePreview: Boolean,
    onRouteClick: ((String, Param) -> Unit)?
){
    val banner = list[position]
    // TextUtils.isEmpty is true for both null and an empty string, so a route only counts when it
    // has characters. A route is used in preference to the mode.
    if (!TextUtils.isEmpty(banner.route)) {
        if (onRouteClick != null){
            onRouteClick.invoke(banner.route, Param())
        }else{
            // The route opens only when the context is an Activity; otherwise nothing happens.
            (context as? Activity)?.let { RouterConstants.openRoute(it, banner.route, Param()) }
        }
    } else {
        // Web banner: banner.url and banner.text go to onRouteClick as a target and a "title"
        // param. Without onRouteClick, they go to the webview route.
        if (banner.mode == 1) {
            if (onRouteClick != null){
                onRouteClick.invoke(banner.url, Param().apply {
                    put("title", banner.text)
                })
            }else{
                ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", banner.url)
                    .withString("title", banner.text)
                    .navigation()
            }
        } else if (banner.mode == 2) {
            // The bonus URL template is filled with the account id number first and the app type
            // second, so the template's placeholders must follow that order.
            val bonusUrl = String.format(
                RendaVelAppUrlSuffix.kBonusUrl.buildUrl(),
                AccountImpl.getImpl().accountIdNumber, AppInstanceHelper.getAppHelper().appType
            )
            if (onRouteClick != null){
                onRouteClick.invoke(bonusUrl, Param())
            }else{
                ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", bonusUrl)
                    .navigation()
            }
        } else if (banner.mode == 3) {
            // Without a context or an action, a mode 3 tap does nothing beyond the onItemClick
            // call already made.
            if (context != null) {
                val action = banner.action
                if (action != null) {
                    when (action.type()) {
                        // Uses the URL and text of the action's nested banner. When those are
                        // absent, empty strings are passed instead.
                        Action.ActionType.ShareBanner -> {
                            if (onRouteClick != null){
                                onRouteClick.invoke(action.banner?.url ?: "", Param().apply {
                                    put("title", action.banner?.text)
                                })
                            }else{
                                ARouter.getInstance().build("/webview/web/webview")
                                    .withString("url", action.banner?.url ?: "")
                                    .withString("title", action.banner?.text ?: "")
                                    .navigation()
                            }
                        }
                        // Opens the action's newUrl, or an empty string when it is null.
                        Action.ActionType.NewUrl -> {
                            if (onRouteClick != null){
                                onRouteClick.invoke(action.newUrl ?: "", Param())
                            }else{
                                ARouter.getInstance()
                                    .build("/webview/web/webview")
                                    .withString(
                                        "url",
                                        action.newUrl ?: ""
                                    )
                                    .navigation()
                            }
                        }
                        else -> Action.doAction(context, action)
                    }
                }
            }
        } else {
            // Preview only opens when enabled and a context exists.
            if (enablePreview && context != null) {
                val pictures = ArrayList<Picture>()
                var startIndex = -1
                // Collects only the non-video images. startIndex counts those at or before the
                // tapped position, minus one, which gives the tapped image's index in the filtered
                // list. With [image, video, image] and position 2, the count reaches 1. If the
                // tapped banner is a video, the index points at the last earlier image, or stays
                // -1 when none precede it.
                for (i in list.indices) {
                    val banner1 = list[i]
                    if (!banner1.isVideo) {
                        if (i <= position) {
                            startIndex++
                        }
                        pictures.add(Picture(list[i].image, false))
                    }
                }
                // The picture service is looked up by route path and cast directly to
                // PictureService.
                val pictureService = ARouter.getInstance()
                    .build("/image_select/service/picture/operation")
                    .navigation() as PictureService
                pictureService.showBigPictures(
                    context,
                    pictures,
                    null,
                    ShowBigPictureOption().setStartIndex(startIndex),
                    0
                )
            }
        }
    }
}
