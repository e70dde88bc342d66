/*
 * Builds a Jetpack Compose home screen from LiveData held by three view models, observing each one
 * as Compose state so that the screen recomposes whenever any of them emits. The screen places a
 * top poster zone and a scrolling second zone in one column. In the same ConstraintLayout it
 * overlays a centered order card when the card data has type 1. Service items either load a static
 * image by URL through Coil or play a looping Lottie animation fetched from a URL. Tapping a
 * service item or an icon item passes its route string to RouterConstants.openRoute with a null
 * first argument.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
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

@Composable
fun JalroRiaHaoKeScreen(
    paddingValues: PaddingValues,
    context: Context,
    homeScreenViewModel: HomeScreenViewModel,
    homepageViewModel: HomepageViewModel,
    homepageOrderCardViewModel: HomepageOrderCardViewModel
) {

    // Each observeAsState returns a State whose value stays null until its LiveData first emits.
    // The State objects themselves, not their values, are handed to the zone composables, so the
    // reads happen inside those children.
    val posterList = homeScreenViewModel.posterEventsView.observeAsState()
    val filteredPosterList = homeScreenViewModel.filteredPostersView.observeAsState()
    val trialRoute = homepageViewModel.trialRouteData.observeAsState()
    val appointmentData = homepageViewModel.appointmentData.observeAsState()
    val bannerList = homeScreenViewModel.bannerListView.observeAsState()
    val shortcutList = homeScreenViewModel.shortcutListView.observeAsState()
    val cardData = homepageOrderCardViewModel.cardData.observeAsState()

    // Start and end insets are resolved with LayoutDirection fixed to Ltr, so they are not swapped
    // in right-to-left layouts. The top inset is left out here and applied inside the column
    // instead. Because background comes after padding, the color also fills the top inset area,
    // but not the side or bottom insets.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = paddingValues.calculateStartPadding(LayoutDirection.Ltr),
                end = paddingValues.calculateEndPadding(LayoutDirection.Ltr),
                bottom = paddingValues.calculateBottomPadding()
            )
            .background(colorResource(id = R.color.u))
    ) {

        // 定义 ref
        val homepageColumn = createRef()

        // 主内容列，锚定在 Panel 顶部
        Column(
            modifier = Modifier
                .constrainAs(homepageColumn) {
                    // Linking start and end together with fillToConstraints makes the column span
                    // the padded parent width. With no bottom link, its height wraps its content.
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
                .padding(top = paddingValues.calculateTopPadding()),
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(20.dp))

            JalroRiaHaoKeHomeZoneOne(posterList)

            Spacer(modifier = Modifier.height(10.dp))

            // 中间内容区域列表
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The whole second zone is a single lazy item, so it is composed as one unit. The
                // LazyColumn here only provides scrolling for it, not item-by-item composition.
                item {
                    JalroRiaHaoKeHomeZoneTwo(
                        filteredPosterList,
                        bannerList,
                        shortcutList,
                        context,
                        appointmentData,
                        trialRoute
                    )
                }
            }
        }

        // 订单卡片浮层，居中显示
        cardData.value?.let {
            // The outer let skips the overlay while the card data is null, and this check shows it
            // only for cardType 1. For example, data with cardType 2 renders nothing.
            if (cardData.value?.cardType == 1) {
                // The ref is created only in this branch. Because it is declared after the column,
                // the card draws above it, and linking all four sides to the parent centers it.
                // widthIn lets the card wrap its content but caps its width at 345dp.
                val cardRef = createRef()
                JalroRiaHaoKeHomeOrderCard(
                    modifier = Modifier
                        .constrainAs(cardRef) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .widthIn(max = 345.dp),
                    topCard = it
                )
            }

        }
    }


}

/**
 * Chooses between an animated and a static rendering based on poster.isLottie. Both branches
 * attach the caller's modifier to a clickable with indication set to null, so taps show no ripple,
 * and both open poster.route.
 */
@Composable
private fun HomeServiceItem(
    modifier: Modifier,
    poster: Poster
) {

    // 定义点击事件
    fun navigateToPosterRoute() {
        RouterConstants.openRoute(null, poster.route)
    }

    // 显示卡片组件
    if (poster.isLottie) {
        Box(
            modifier = modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { navigateToPosterRoute() },
            contentAlignment = Alignment.TopStart,
        ) {
            // The composition loads asynchronously from the URL and is null until it arrives.
            // After that, IterateForever keeps the progress looping without end.
            val composition by rememberLottieComposition(
                LottieCompositionSpec.Url(poster.imageUrl)
            )
            val progress by animateLottieCompositionAsState(
                composition = composition,
                iterations = LottieConstants.IterateForever
            )
            // The rounded clip applies only to the animation. The caller's modifier, including its
            // size, sits on the surrounding Box.
            LottieAnimation(
                composition = composition,
                progress = progress,
                modifier = Modifier.clip(RoundedCornerShape(dimensionResource(R.dimen.m)))
            )
        }

    } else {
        // In the static branch, the caller's modifier goes straight onto the Image, and the route
        // call is written inline rather than through the local helper.
        Image(
            painter = rememberAsyncImagePainter(poster.imageUrl),
            contentDescription = "服务",
            modifier = modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) {
                // 点击逻辑
                RouterConstants.openRoute(null, poster.route)
            }
        )
    }

}

// 金刚位显示组件
@Composable
fun JinGangItem(imageUrl : String, title: String, route: String){
    // Only the icon is clickable. The title text below it and the spacer between them do not
    // respond to taps.
    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.CenterHorizontally // 水平居中
    ){
        Image(
            painter = rememberAsyncImagePainter(imageUrl),
            contentDescription = "金刚位",
            modifier = Modifier
                .size(dimensionResource(R.dimen.Q))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) {
                    // 点击逻辑
                    RouterConstants.openRoute(null, route)
                }
        )
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.f)))
        Text(
            text = title,
            fontSize = 13.sp,
            color = colorResource(id = R.color.i)
        )
    }
}

/**
 * Public wrapper that exposes the private HomeServiceItem outside this file, passing the same
 * arguments through unchanged.
 */
@Composable
fun showHomeServiceItem(modifier: Modifier, poster: Poster){
    HomeServiceItem(modifier, poster)
}
