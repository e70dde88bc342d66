package com.rendavel.home.junior

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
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
import com.rendavel.home.R
import com.rendavel.home.junior.model.HomeTeacherInfo
import com.obvalia.compose.widget.ShadowView
import com.obvalia.talk.baseservice.service.Poster

/**
 * 展示课程悬浮按钮
 * showAiEntrance 是否展示进入 ai 的 icon
 * isAiClass 是否是 ai 课程
 * onAiClick AI 点击事件
 */
@Composable
private fun JuniorHomeFloatingButtons(
    showAiEntrance: Boolean,
    isAiClass: Boolean,
    onAiClick: () -> Unit,
    teacher: Pair<HomeTeacherInfo?, Poster?>?,
    onTeacherClick: (HomeTeacherInfo) -> Unit,
    modifier: Modifier = Modifier,
) {
	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.spacedBy(JuniorHomeOverlayUiSpec.textSpacing),
		horizontalAlignment = Alignment.End,
	) {
		if (showAiEntrance) {
			// indication = null removes the ripple, so taps give no visual feedback; the same
			// holds for every clickable in this file.
			Image(
				painter = painterResource(
					if (isAiClass) R.drawable.ai_entrance_ai_class else R.drawable.ai_entrance
				),
				contentDescription = "AI entrance",
				modifier = Modifier
					.size(JuniorHomeOverlayUiSpec.iconSize)
					.clickable(
						interactionSource = remember { MutableInteractionSource() },
						indication = null,
						onClick = { onAiClick() },
					),
			)
		}

		teacher?.let { (teacherInfo, poster) ->
			if (poster == null || teacherInfo == null || poster.imageUrl.isBlank()) {
				return@let
			}
			val contactpage = teacherInfo.contactpage
			// A teacher without a contact page is never shown, so onTeacherClick only ever
			// receives a teacherInfo whose contactpage is non-blank.
			if (contactpage.isNullOrBlank()) {
				return@let
			}
			val kolInteractionSource = remember { MutableInteractionSource() }
			// This local modifier shadows the function parameter; the parameter applies to the
			// Column, while this one sizes and wires the teacher slot.
			val modifier = Modifier
				.size(JuniorHomeOverlayUiSpec.overlayHeight)
				.clickable(
					interactionSource = kolInteractionSource,
					indication = null,
				) {
					onTeacherClick(teacherInfo)
				}

			// Lottie posters load their animation from the URL; any other poster is treated as a
			// static image and handed to Coil.
			if (poster.isLottie) {
				val composition by rememberLottieComposition(LottieCompositionSpec.Url(poster.imageUrl))
				// Loops endlessly while the composition is present; progress stays at its start
				// until loading finishes.
				val progress by animateLottieCompositionAsState(
					composition = composition,
					iterations = LottieConstants.IterateForever,
				)
				Box(
					modifier = modifier,
					contentAlignment = Alignment.Center
				) {
					// The composition stays null until the URL has loaded or if loading fails, so
					// the sized Box keeps the slot reserved and draws nothing until then.
					if (composition != null) {
						LottieAnimation(
							composition = composition,
							progress = { progress },
						)
					}
				}
			} else {
				AsyncImage(
					model = poster.imageUrl,
					contentDescription = "online service",
					modifier = modifier,
				)
			}
		}
	}
}

/**
 * 阴影容器
 */
@Composable
fun JrHomeCardShadow(
    modifier: Modifier = Modifier,
    elevation: Dp = 20.dp,
    content: @Composable BoxScope.() -> Unit
) {
    // Shadow corners are fixed at 12.dp, so content should use the same corner radius for the
    // shadow to line up.
    ShadowView(
        modifier = modifier,
        shadowColor = Color(0x30A4ADB4),
        cornerStarts = 12.dp,
        elevationStart = elevation,
        offsetYStart = 4.dp,
        spread = 0.dp,
        isInner = false,
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
        ) {
            content()
        }
    }
}

@Composable
private fun JuniorHomeBottomNoticeBar(
	poster: Poster?,
	dismissed: Boolean,
	onClose: () -> Unit,
	onPosterClick: (Poster) -> Unit,
	modifier: Modifier = Modifier,
) {
	// A dismissed or absent poster renders nothing; dismissal is kept by the caller, not here.
	if (poster == null || dismissed) {
		return
	}

	val rowShape = RoundedCornerShape(JuniorHomeOverlayUiSpec.innerPadding)

	// Order matters: clip comes before background and clickable so both follow the rounded shape,
	// and the outer padding sits outside the tap area while the inner padding lies inside it.
	Row(
		modifier = modifier
			.fillMaxWidth()
			.padding(horizontal = JuniorHomeOverlayUiSpec.edgePadding)
			.clip(rowShape)
			.background(colorResource(id = R.color.notice_bar_background))
			.clickable(
				interactionSource = remember { MutableInteractionSource() },
				indication = null,
			) {
				onPosterClick(poster)
			}
			.padding(
				horizontal = JuniorHomeOverlayUiSpec.sectionGap,
				vertical = JuniorHomeOverlayUiSpec.titleGap
			),
		verticalAlignment = Alignment.CenterVertically,
	) {
		Text(
			text = poster.title,
			modifier = Modifier.weight(1f),
			color = colorResource(id = R.color.notice_bar_text),
			fontSize = 14.sp,
			maxLines = 1
		)
		val closeShape = RoundedCornerShape(JuniorHomeOverlayUiSpec.itemSpacing)
		// The close label has its own clickable, which takes taps on it instead of the row's
		// poster click.
		Text(
			text = "关闭",
			modifier = Modifier
				.clip(closeShape)
				.clickable(
					interactionSource = remember { MutableInteractionSource() },
					indication = null,
				) {
					onClose()
				}
				.padding(horizontal = JuniorHomeOverlayUiSpec.dividerGap, vertical = JuniorHomeOverlayUiSpec.tinySpacing),
			color = colorResource(id = R.color.notice_bar_close_text),
			fontSize = 12.sp
		)
	}
}
