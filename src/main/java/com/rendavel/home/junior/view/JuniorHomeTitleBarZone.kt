/*
 * Builds the junior home title bar: a title pinned 15dp from the start and a row of icons pinned
 * 15dp from the end, with the row placed vertically against the title. The icon row holds a medal
 * entry with an optional prompt badge. When the state carries a nav-bar poster, it also holds a
 * spacer and the award view. The award view wraps a FrameLayout through AndroidView, created once
 * with an ImageView and a LottieAnimationView stored in its tag. On each update it shows one of
 * these two by poster type and loads the URL into it. Taps leave through callbacks: medal taps
 * call onMedalClick and award taps hand the poster to onNavBarPosterClick.
 */
package com.rendavel.home.junior.view

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.rendavel.home.R
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.service.Poster

/**
 * Renders a poster as a looping Lottie animation or as an image in one reused FrameLayout. The
 * factory builds both child views once, and the update block re-binds visibility, click listener
 * and content on each update pass.
 */
@Composable
private fun JuniorHomeNavBarAward(
    poster: Poster?,
    onClick: (Poster) -> Unit,
    modifier: Modifier = Modifier
) {
    // Without a poster, a zero-width box of the standard icon height fills the slot, so the
    // surrounding row keeps its height.
    if (poster == null) {
        Box(
            modifier
                .width(0.dp)
                .height(dimensionResource(id = R.dimen.b))
        )
        return
    }

    // 决定布局尺寸：Lottie 使用固定宽度，静态图按内容宽度
    val sizeModifier = if (poster.isLottie) {
        // The Lottie child is MATCH_PARENT, so the container needs a fixed width from R.dimen.I. A
        // static image lets its WRAP_CONTENT ImageView set the width instead.
        modifier.width(dimensionResource(id = R.dimen.I))
            .height(dimensionResource(id = R.dimen.b))
    } else {
        modifier.wrapContentWidth().height(dimensionResource(id = R.dimen.b))
    }

    AndroidView(
        factory = { context ->
            // 容器同时承载静态图和 Lottie 两个子 View
            FrameLayout(context).apply {
                // 1. 创建并添加 ImageView
                val imageView = ImageView(context).apply {
                    // Both children start hidden, and update makes exactly one visible, so the
                    // unused one neither draws nor takes space.
                    visibility = View.GONE
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
                // 图片使用 WRAP_CONTENT (根据实际内容撑开)
                addView(imageView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ))

                // 2. 创建并添加 Lottie
                val lottieView = LottieAnimationView(context).apply {
                    visibility = View.GONE
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    // The animation loops until another composition replaces it.
                    repeatCount = LottieDrawable.INFINITE
                }
                // Lottie 使用 MATCH_PARENT (撑满容器)
                addView(lottieView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ))

                // 3. 绑定到 tag 方便后续复用
                tag = JuniorHomeNavBarAwardViews(imageView, lottieView)
            }
        },
        update = { root ->
            // root 即 factory 中创建的 FrameLayout
            val views = root.tag as JuniorHomeNavBarAwardViews

            root.setOnClickListener { onClick(poster) }

            if (poster.isLottie) {
                // 👉 Lottie 模式
                views.imageView.visibility = View.GONE
                views.lottieView.visibility = View.VISIBLE

                // Each update call starts a new URL load; the listener fires asynchronously and
                // applies a composition only if its URL is still the one tagged on the view.
                views.lottieView.tag = poster.imageUrl
                // The load runs asynchronously. If posters change quickly, several listeners may
                // fire, but only the one whose URL still matches the tag reaches setComposition.
                LottieCompositionFactory.fromUrl(root.context, poster.imageUrl)
                    .addListener { result: LottieComposition ->
                        if (views.lottieView.tag != poster.imageUrl) return@addListener
                        views.lottieView.setComposition(result)
                        // Playback starts as soon as a matching composition is applied, so a new
                        // URL begins animating without a separate trigger.
                        views.lottieView.playAnimation()
                    }
            } else {
                // 👉 静态图模式
                views.lottieView.visibility = View.GONE
                views.imageView.visibility = View.VISIBLE
                // Non-Lottie posters go through the image loader's GIF display call, with the
                // ImageView as the target.
                ImageLoadUtil.getImageLoader().diplayGifImage(poster.imageUrl, views.imageView)
            }
        },
        modifier = sizeModifier
    )
}

/**
 * Takes the zone state and two click callbacks. The medal callback carries no data, while the
 * poster callback receives the poster that was tapped.
 */
@Composable
fun JuniorHomeTitleBarZone(
    state: JuniorHomeZoneOneState,
    onMedalClick: () -> Unit,
    onNavBarPosterClick: (Poster) -> Unit,
    modifier: Modifier = Modifier
) {
    val configuration = LocalConfiguration.current
    val orientation = configuration.orientation
    // 判断系统字号缩放，默认 1.0，放大则 > 1.0
    val fontScale = configuration.fontScale
    // fontScale 1.3 gives a diff of 0.3, which stays 0.3. fontScale 0.85 gives -0.15, which is
    // clamped to 0, so only enlarged fonts count.
    val fontScaleDiff = fontScale - 1f
    val responsiveFontSize = fontScaleDiff.coerceAtLeast(0f)
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        // 竖屏模式
        (16f - responsiveFontSize * 2f).coerceIn(
            13f,
            16f
        ).sp
    } else {
        // 横屏模式
        (24f - responsiveFontSize * 2f).coerceIn(
            20f,
            24f
        ).sp
    }

    // systemBarsPadding keeps the bar's content out from under the status and navigation bars.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .systemBarsPadding()
    ) {
        // 1. 声明虚拟引用
        val (titleRef, iconsRef) = createRefs()

        // ============================================================
        // 左侧：Title 文字
        // ============================================================
        Text(
            text = stringResource(id = R.string.b),
            modifier = Modifier
                .constrainAs(titleRef) {
                    // 💡 约束连接到 Parent 的 Start，距屏幕左侧 15dp
                    start.linkTo(parent.start, 15.dp)

                    // 💡 垂直方向：约束到 Parent 的顶边和底边
                    top.linkTo(parent.top)
                    // Linking both top and bottom to the parent centres the title vertically
                    // within the bar.
                    bottom.linkTo(parent.bottom)
                },
            color = colorResource(id = R.color.e),
            fontSize = 24.sp
        )

        // ============================================================
        // 右侧：图标区域 (Icons)
        // ============================================================
        Row(
            modifier = Modifier
                .constrainAs(iconsRef) {
                    // 💡 右侧：连接到 Parent 的 End，距屏幕右侧 15dp
                    end.linkTo(parent.end, 15.dp)

                    // 💡 垂直方向：顶边对齐标题顶边，底边对齐标题底边并留 5dp
                    top.linkTo(titleRef.top)
                    // The row spans from the title's top to 5dp above its bottom. CenterVertically
                    // then puts the icons slightly above the title's vertical centre.
                    bottom.linkTo(titleRef.bottom, 5.dp)
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // --- 左侧图标：徽章入口 ---
            Box(
                modifier = Modifier
            ) {
                // The medal image uses the same height dimension (R.dimen.b) as the award, so both
                // icons line up in the row. A null indication removes the ripple on tap.
                Image(
                    painter = painterResource(id = R.drawable.r),
                    contentDescription = "徽章入口",
                    modifier = Modifier
                        .width(dimensionResource(id = R.dimen.u))
                        .height(dimensionResource(id = R.dimen.b))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onMedalClick() }
                )
                // The prompt badge overlays the medal's top-end corner and has its own clickable,
                // so tapping either the badge or the medal reaches onMedalClick.
                if (state.showMedalPrompt) {
                    Image(
                        painter = painterResource(id = R.mipmap.b),
                        contentDescription = "徽章角标",
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { onMedalClick() }
                    )
                }
            }

            // --- 右侧图标：奖励入口 ---
            if (state.navBarPoster != null) {
                // 增加间距
                Spacer(Modifier.width(20.dp))
                // This call is reached only with a non-null poster, so the award's empty-slot
                // branch is not used from here. The 20dp spacer separates it from the medal.
                JuniorHomeNavBarAward(
                    poster = state.navBarPoster,
                    onClick = onNavBarPosterClick,
                    modifier = Modifier
                )
            }
        }
    }
}
