/*
 * Draws a full-width top bar. The outer box paints the background and, when asked, pads its top by
 * the height from getNavigationBarHeight. Inside, a fixed 44dp box layers an optional back image
 * at the start, a one-line title and an optional caller slot at the end. Box draws its children in
 * order, so the slot sits over the title and the title sits over the back image. A back tap calls
 * onBackClick with 0. With no callback, the tap does nothing.
 */
package com.obvalia.compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.compose.R
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil

/**
 * 自定义导航栏组件
 * 
 * @param modifier Modifier修饰符
 * @param title 标题文字
 * @param titleColor 标题文字颜色
 * @param centerTitle 标题是否居中显示
 * @param titleFontSize 标题文字大小
 * @param fontWeight 标题字体粗细
 * @param backIconRes 返回按钮图标资源ID
 * @param showBackIcon 是否显示返回按钮
 * @param showTopPadding 是否显示顶部内边距（状态栏高度）
 * @param backgroundColor 背景颜色
 * @param rightContent 右侧内容插槽
 * @param onBackClick 返回按钮点击回调
 */
@Composable
fun NavigationBar(
    modifier: Modifier = Modifier,
    title: String,
    titleColor: Color = Color.Black,
    centerTitle: Boolean = true,
    titleFontSize: TextUnit = 18.sp,
    fontWeight: FontWeight? = null,
    backIconRes: Int = R.drawable.navigation_back,
    showBackIcon: Boolean = false,
    showTopPadding: Boolean = true,
    backgroundColor: Color = Color.White,
    rightContent: (@Composable BoxScope.() -> Unit)? = null,
    onBackClick: ((Int) -> Unit)? = null
) {

    // The padding is 0dp when showTopPadding is false. Even when it is true,
    // getNavigationBarHeight gives 0dp unless immersion is enabled, so the bar is then only 44dp
    // tall.
    val topPaddingValue = if (showTopPadding) com.obvalia.compose.widget.getNavigationBarHeight() else 0.dp
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(top = topPaddingValue),
        contentAlignment = Alignment.Center
    ) {
        // 顶部Box，容纳标题和返回按钮，高度固定
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            contentAlignment = Alignment.Center
        ) {
            // 返回按钮（如果需要显示）
            if (showBackIcon && backIconRes != 0) {
                // The image appears only if both checks pass. A resource id of 0 hides it even
                // when showBackIcon is true. The clickable has no indication, so taps show no
                // ripple. Because the 20dp padding comes before clickable, that padding is part of
                // the tap area.
                Image(
                    painter = painterResource(id = backIconRes),
                    contentDescription = "back",
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .align(Alignment.CenterStart)
                        .clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = {
                                onBackClick?.invoke(0)
                            }
                        )
                )
            }

            // 标题
            Text(
                text = title,
                modifier = Modifier
                    .align(if (centerTitle) Alignment.Center else Alignment.CenterStart)
                    .padding(horizontal = 20.dp),
                color = titleColor,
                fontSize = titleFontSize,
                fontWeight = fontWeight,
                textAlign = TextAlign.Center,
                maxLines = 1,
                softWrap = false
            )

            // 右侧内容
            if (rightContent != null) {
                // The slot gets BoxScope, so the caller's content can align itself within this
                // end-aligned box.
                Box(
                    modifier = Modifier.align(Alignment.CenterEnd),
                    contentAlignment = Alignment.Center
                ) {
                    rightContent()
                }
            }
        }
    }
}

/**
 * Reads LocalContext, so it may only be called during composition. Starts at 0 and adds the status
 * bar height, converted from pixels by AndroidPlatformUtil.pxToDp, only when
 * ImmersionUtil.isEnabled() is true.
 */
@Composable
fun getNavigationBarHeight(): Dp {
    val context = LocalContext.current
    var statusBarHeight = 0.0f
    if (ImmersionUtil.isEnabled()) {
        statusBarHeight += AndroidPlatformUtil.pxToDp(
            AndroidPlatformUtil.getStatusBarHeight(
                context
            ).toFloat(), context
        ).toFloat()
    }
    return statusBarHeight.dp
}
