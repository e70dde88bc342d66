/*
 * Builds the homepage classroom screen in Compose. It observes LiveData from three view models,
 * draws a full-size background image, and places a column anchored to the top holding the
 * recommended poster zone and a LazyColumn whose items come from buildContent. When the order card
 * data has type 1, an order card is pinned to the bottom over everything else. The poster and
 * shortcut composables show remote images, or a Lottie animation for posters, and on tap pass the
 * item's route to RouterConstants.openRoute. Every observed value is null until its LiveData first
 * emits, and each emission recomposes the screen.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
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
import androidx.compose.ui.text.style.TextOverflow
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
import com.rendavel.main.junior.R
import com.rendavel.main.junior.fastapp.viewmodel.HomeScreenViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageOrderCardViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageViewModel
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.Poster

/**
 * 首页课堂页面 Composable
 */
@Composable
fun classroomScreen(
    paddingValues: PaddingValues,
    context: Context,
    homeScreenViewModel: HomeScreenViewModel,
    homepageViewModel: HomepageViewModel,
    homepageOrderCardViewModel: HomepageOrderCardViewModel
) {
    // Unlike the observers below, this keeps the State wrapper itself rather than delegating with
    // by, and that wrapper is what the first zone receives as recommendPoster.
    val posters = homeScreenViewModel.posterEventsView.observeAsState()
    // Each by delegate reads the latest emitted value, null before the first emission, and these
    // nullable values are handed to buildContent and the card check unchanged.
    val courses by homeScreenViewModel.filteredPostersView.observeAsState()
    val trialRoute by homepageViewModel.trialRouteData.observeAsState()
    val appointment by homepageViewModel.appointmentData.observeAsState()
    val banners by homeScreenViewModel.bannerListView.observeAsState()
    val jinGangLists by homeScreenViewModel.shortcutListView.observeAsState()
    val cardData by homepageOrderCardViewModel.cardData.observeAsState()

    // Top padding is left out here and applied to the inner column instead, so the background
    // image also fills the area under the top inset. Start and end insets are resolved with
    // LayoutDirection.Ltr whatever the actual layout direction.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = paddingValues.calculateStartPadding(LayoutDirection.Ltr),
                end = paddingValues.calculateEndPadding(LayoutDirection.Ltr),
                bottom = paddingValues.calculateBottomPadding()
            )
    ) {
        // 背景图
        Image(
            painter = painterResource(id = R.drawable.t),
            contentDescription = "背景",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        // Only the column's top is linked to the parent, and its top padding pushes the content
        // below the top inset.
        val content = createRef()
        Column(
            modifier = Modifier
                .constrainAs(content) {
                    top.linkTo(parent.top)
                }
                .padding(top = paddingValues.calculateTopPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Fixed 20dp gap between the top inset and the recommended poster zone.
            Spacer(
                modifier = Modifier.height(20.dp)
            )
            // Receives the State object, so reading its value happens inside that composable.
            JalroRiaShaoErHaoKeHomeZoneOne(recommendPoster = posters)
            // 使用 LazyColumn 展示课程、banner 与快捷入口
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = buildContent(
                    courses,
                    banners,
                    jinGangLists,
                    appointment,
                    trialRoute,
                    context
                )
            )
        }

        // 订单状态卡片，仅类型 1 展示
        cardData?.let { data ->
            if (data.cardType == 1) {
                // The reference is created only when the card is shown. Because the card is
                // declared after the column, it is drawn above the scrolling list.
                val orderCard = createRef()
                // Linking both start and end to the parent centres the card horizontally, with its
                // width capped at 345dp. Its bottom sits on the parent's bottom edge, which
                // already includes the bottom padding.
                JalroRiaShaoErHaoKeHomeOrderCard(
                    modifier = Modifier
                        .constrainAs(orderCard) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                        }
                        .widthIn(max = 345.dp),
                    topCard = data
                )
            }
        }
    }
}

/**
 * 服务海报：Lottie 动画或图片，点击跳转路由
 */
@Composable
internal fun showHomeServiceItem(modifier: Modifier, poster: Poster) {
    // 如果是 Lottie 动画格式，使用 LottieAnimation
    if (poster.isLottie) { // Lottie 动画展示
        // indication = null removes the press ripple. The remembered interaction source is kept
        // across recompositions.
        Box(
            modifier = modifier.clickable(
                interactionSource = remember { MutableInteractionSource() }, indication = null
            ) { RouterConstants.openRoute(null, poster.route) }
        ) {
            // The composition loads asynchronously from the poster URL and stays null until
            // loading finishes.
            val composition by rememberLottieComposition(LottieCompositionSpec.Url(poster.imageUrl)) // 加载 Lottie 动画
            // IterateForever restarts the progress from the start after each pass, so the
            // animation loops for as long as it is on screen.
            val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever) // 动画进度
            LottieAnimation(
                composition = composition, progress = progress, modifier = Modifier.clip(RoundedCornerShape(dimensionResource(R.dimen.m))) // 应用圆角裁剪
            )
        }
    } else { // 静态图片展示
        // The caller's modifier carries the click handler, and unlike the Lottie branch no rounded
        // clipping is applied to the image.
        Image(
            painter = rememberAsyncImagePainter(model = poster.imageUrl), contentDescription = "服务", modifier = modifier.clickable(
                interactionSource = remember { MutableInteractionSource() }, indication = null
            ) {
                // 路由跳转
                RouterConstants.openRoute(null, poster.route)
            }
        )
    }
}

/**
 * 金刚位展示与跳转
 */
@Composable
fun jinGangItem(imageUrl: String, title: String, route: String) {
    // Each shortcut occupies a fixed 62.5 by 70 dp cell, regardless of its title length.
    Column(
        modifier = Modifier.width(62.5.dp).height(70.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only the icon is clickable; tapping the title below does nothing.
        Image(
            painter = rememberAsyncImagePainter(model = imageUrl),
            contentDescription = "金刚位",
            modifier = Modifier
                .size(dimensionResource(R.dimen.Q))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() }, indication = null
                ) { RouterConstants.openRoute(null, route) }
        )
        // Vertical gap between the icon and the title.
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.b)))
        // A single line with Clip overflow, so long titles are cut off at the cell edge with no
        // ellipsis.
        Text(text = title, color = colorResource(id = R.color.i), fontSize = 13.sp, overflow = TextOverflow.Clip, maxLines = 1)
    }
}
