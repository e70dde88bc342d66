/*
 * Shows a bold, centred text label inside a caller-supplied ConstraintLayout scope, with a
 * clickable image placed just to its left that opens the message list for the given fragment. Each
 * call resets the scope, creates two fresh references and constrains the label to the parent and
 * the image to the label. The scope's helper hash is read before the reset and compared at the
 * end, and onChanged is called only when this composition altered the helpers.
 */
@file:OptIn(com.google.accompanist.pager.ExperimentalPagerApi::class)

package com.rendavel.home.training

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.rendavel.home.R

internal class HomepageImButton(
    private val scope: ConstraintLayoutScope,
    private val index: Int,
    private val onChanged: () -> Unit,
    private val fragment: TrainingHomeFragment,
) {

    @Composable
    operator fun invoke() {
        // This is read before the reset so that the closing comparison can tell whether this
        // composition changed anything.
        val hashCode = scope.helpersHashCode
        // Reset clears the references made by the previous composition, so each recomposition
        // starts from an empty set of references.
        scope.reset()

        val constrainedItem = scope.createRefs()
        // The first reference is used for the label and the second for the image.
        val startView = constrainedItem.component1()
        val endView = constrainedItem.component2()

        Text(
            text = stringResource(id = R.string.b),
            modifier = with(scope) {
                Modifier.constrainAs(startView) {
                    centerHorizontallyTo(parent)
                    centerVerticallyTo(parent)
                }
            },
            color = colorResource(id = R.color.e),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )

        val modifierEnd = with(scope) {
            Modifier.constrainAs(endView) {
                // The image's end is linked to the label's start, so the image sits directly left
                // of the label and moves as the label's width changes.
                end.linkTo(startView.start)
                centerVerticallyTo(startView)
            }
        }
        // Remembered so the same interaction source survives recompositions; with a null
        // indication, clicks show no visual feedback.
        val interactiveSource = remember {
            MutableInteractionSource()
        }
        Image(
            painter = painterResource(id = R.drawable.y),
            contentDescription = "首页导航栏IM按钮",
            modifier = modifierEnd
                .clickable(interactionSource = interactiveSource,
                           indication = null,
                           onClick = { MessageListOpener(fragment)() })
                .height(dimensionResource(id = R.dimen.t))
                .width(dimensionResource(id = R.dimen.t)),
        )

        // Helpers changed during this composition, so the layout has to be told
        if (scope.helpersHashCode != hashCode) {
            onChanged()
        }
    }
}
