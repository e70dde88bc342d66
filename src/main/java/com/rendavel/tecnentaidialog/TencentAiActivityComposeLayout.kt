/*
 * Builds the main content of a TencentAiActivity inside a caller's ConstraintLayout. It shows a
 * full-height character animation, an optional overlay animation driven by the state and aligned
 * to the character, and a tappable close row in the top-left corner. The character clip is chosen
 * from the course category and the app id, and the overlay clip from the observed AiLottieState.
 * When the START_SPEAK clip finishes, the layout calls the activity to set SPEAKING, so this
 * composable both reads and drives that state.
 */
package com.rendavel.tecnentaidialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.tecnentaidialog.model.AiLottieState
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.talk.baseservice.course.KidDefinition

class TencentAiActivityComposeLayout(
    private val scope: ConstraintLayoutScope,
    private val activity: TencentAiActivity,
    private val aiState: State<AiLottieState?>
) {
    @Composable
    fun composeLayout() {
        with(scope) {
            val ref = createRefs()
            val topAnchor = ref.component1()
            val bottomAnchor = ref.component2()
            // A third reference positions the close row.
            val fullPage = createRef()
            val modifier = Modifier
                .graphicsLayer {
                    // With clip off, the character animation can draw outside its 5:8 box instead
                    // of being cut at the box's bounds.
                    clip = false
                }

            val weightModifier = modifier.constrainAs(topAnchor) {
                top.linkTo(parent.top)
            }

            // Height fills the constraints and width follows from the 5:8 ratio. For example, a
            // height of 800 px gives a width of 500 px.
            Box(
                weightModifier
                    .fillMaxHeight()
                    .aspectRatio(5f / 8f),
                contentAlignment = Alignment.Center
            ) {
                activity.LottieLoaded(
                    rawResourceId = when {
                        // The checks run in order: kid category 3 wins over the app id test.
                        // R.raw.d is used only when neither check matches.
                        KidDefinition.getKidCategory(activity.courseId) == 3 -> {
                            R.raw.c
                        }

                        BaseApp.getInstance().sdkAppId == "palfih-global" -> {
                            R.raw.e
                        }

                        else -> {
                            R.raw.d
                        }
                    }
                )
            }

            // While the state is null the overlay is left out entirely, so no overlay composition
            // is loaded.
            if (aiState.value != null) {
                Box(
                    modifier = Modifier.constrainAs(bottomAnchor) {
                        width = Dimension.fillToConstraints
                        // Top and bottom are both linked to the character box, which centers the
                        // 5:4 overlay vertically on it.
                        top.linkTo(topAnchor.top)
                        bottom.linkTo(topAnchor.bottom)
                    }.aspectRatio(5f / 4f),
                    contentAlignment = Alignment.Center
                ) {
                    // Clips map by ordinal: 0 to h, 1 to g, 2 to f and 3 to i. Any later constant
                    // falls back to f.
                    val lottie = when (aiState.value) {
                        AiLottieState.values()[0] -> R.raw.h
                        AiLottieState.values()[1] -> R.raw.g
                        AiLottieState.values()[2] -> R.raw.f
                        AiLottieState.values()[3] -> R.raw.i
                        else -> R.raw.f
                    }
                    val resLottie = rememberLottieComposition(
                        LottieCompositionSpec.RawRes(lottie)
                    )

                    val progressLottie = animateLottieCompositionAsState(
                        composition = resLottie.value,
                        // the second and fourth states loop, the others play once
                        iterations = when (aiState.value) {
                            AiLottieState.values()[1], AiLottieState.values()[3] ->
                                LottieConstants.IterateForever

                            else -> 1
                        }
                    )
                    LottieAnimation(
                        composition = resLottie.value,
                        progress = {
                            progressLottie.progress
                        },
                    )
                    // This check runs on every recomposition of the box. Once the START_SPEAK clip
                    // reaches its end, the activity switches the state to SPEAKING, which loads a
                    // different clip and stops the condition from matching again.
                    if (progressLottie.isAtEnd && aiState.value == AiLottieState.START_SPEAK) {
                        activity.setLottieState(AiLottieState.SPEAKING)
                    }
                }
            }

            // A ripple-free click handler is attached here. The remembered interaction source
            // survives recomposition, and indication null means no press effect is drawn.
            Row(
                modifier = Modifier.constrainAs(fullPage) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top, 20.dp)
                }.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // A tap anywhere in the row, on the icon or on the label, closes the activity.
                    activity.finish()
                },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // activity.showAltCloseIcon chooses between two drawables for the close icon.
                Image(
                    painter = painterResource(
                        if (activity.showAltCloseIcon) R.drawable.i
                        else R.drawable.h
                    ),
                    contentDescription = "full page background"
                )
                // Spacing between the icon and the label comes from a dimension resource.
                Spacer(
                    modifier = Modifier.width(dimensionResource(id = R.dimen.c))
                )
                Text(
                    text = stringResource(id = R.string.a),
                    color = Color.White,
                    fontSize = 18.sp
                )
            }
        }
    }

}
