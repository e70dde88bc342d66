/*
 * Draws a looping Lottie animation in the top-left of a caller's ConstraintLayout, with a white
 * text label filling the space to its right. Both the animation resource and the label string
 * depend on whether the observed BottomState equals the first enum constant. A change to that
 * state therefore recomposes the animation and the label together.
 */
package com.rendavel.tecnentaidialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.tecnentaidialog.model.BottomState

/**
 * composeBottomText must be called from the composable content of the ConstraintLayout that owns
 * scope, because constrainAs only works there.
 */
class TencentAiActivityComposeBottomText(
    private val scope: ConstraintLayoutScope,
    private val bottomState: State<BottomState?>
) {

    @Composable
    fun composeBottomText() {
        with(scope) {
            // One reference places the animation. The other places the text, which anchors its
            // start to the animation's end.
            val ref = createRefs()
            val topAnchor = ref.component1()
            val bottomAnchor = ref.component2()
            // Reading bottomState.value here makes the loaded resource follow the state. The first
            // enum constant selects R.raw.a, and any other value, including null, selects R.raw.b.
            val resLottie = rememberLottieComposition(
                spec = LottieCompositionSpec.RawRes(
                    if (bottomState.value == BottomState.values()[0])
                        R.raw.a
                    else
                        R.raw.b
                )
            )
            // The animation loops forever whatever the state, so it never reports an end.
            val progressLottie = animateLottieCompositionAsState(
                composition = resLottie.value,
                iterations = LottieConstants.IterateForever
            )
            LottieAnimation(
                modifier = Modifier.constrainAs(topAnchor) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                },
                composition = resLottie.value,
                progress = {
                    progressLottie.progress
                }
            )
            Text(
                modifier = Modifier.constrainAs(bottomAnchor) {
                    start.linkTo(topAnchor.end)
                    end.linkTo(parent.end)
                    // With fillToConstraints the text takes exactly the width between the
                    // animation's end and the parent's end, so long strings wrap inside it.
                    width = Dimension.fillToConstraints

                },
                text = (if (bottomState.value == BottomState.values()[0])
                    stringResource(id = R.string.b)
                else
                    stringResource(id = R.string.c)),
                color = Color.White,
                fontSize = 14.sp,
                textAlign = TextAlign.Start
            )
        }

    }

}
