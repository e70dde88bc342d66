/*
 * Builds a landscape screen layout inside a ConstraintLayoutScope that the caller supplies. It
 * places a background image, a style card drawn by the activity, a badge image under that card,
 * and a column with text and a hint badge at the parent's end. The scope is reset before any
 * references are created, and its helper hash is compared before and after. If the helpers
 * changed, onChanged is called so the surrounding layout can measure again.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import cn.obvalia.junior.appointment.R

@Suppress("DEPRECATION")
private class LandscapeLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val index: Int,
    private val onChanged: () -> Unit,
    private val activity: FavouriteClassStyleSettingActivity,
    private val items: List<NPSStyleSettingBean.StyleSetting.Item>,
    private val color: Color
) {

    @Composable
    fun layoutContent() {
        // The value is read before reset, so the check at the end only reacts to helpers created
        // during this pass.
        val previousHelpersHashCode = scope.helpersHashCode
        // Clears the references and helpers left from the last composition, so createRefs and the
        // guideline start fresh instead of piling up.
        scope.reset()

        with(scope) {

            val (bg, styleCard, badge, styleCardContent) = createRefs()

            // This is a vertical guideline at 40% of the parent's width; for a 1000px-wide parent
            // it falls at 400px from the start edge.
            val guide = createGuidelineFromStart(0.4f)

            Image(
                painter = painterResource(id = R.drawable.T),
                contentDescription = "云朵背景",
                modifier = Modifier
                    .wrapContentSize()
                    .constrainAs(bg) {
                        top.linkTo(parent.top)
                        // The background shares the card's start edge. The 20dp offset below only
                        // moves where the image is drawn, not the constraints that other elements
                        // use.
                        start.linkTo(styleCard.start)
                    }
                    .offset(x = 20.dp)
            )

            // bg and badge are both linked to styleCard, so their positions depend on this
            // modifier being attached to the card.
            val entryModifier = Modifier.constrainAs(styleCard) {
                top.linkTo(anchor = parent.top)
                start.linkTo(guide)
            }

            activity.callStyleCard(items, entryModifier)

            Image(
                painter = painterResource(id = R.drawable.U),
                contentDescription = "鱼图标",
                modifier = Modifier
                    .wrapContentSize()
                    .constrainAs(badge) {
                        // The badge sits directly below the card and is aligned with the card's
                        // left edge.
                        top.linkTo(styleCard.bottom)
                        start.linkTo(styleCard.start)
                    }
            )

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.constrainAs(styleCardContent) {
                    // Linking both top and bottom to the badge centres the column vertically on
                    // the badge's height.
                    top.linkTo(badge.top)
                    end.linkTo(parent.end)
                    bottom.linkTo(badge.bottom)
                }
            ) {

                // Text longer than three lines is cut off with an ellipsis.
                Text(
                    text = stringResource(
                        id = R.string.Y
                    ),
                    color = color,
                    fontSize = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )

                Spacer(modifier = Modifier.size(12.dp))

                activity.callHintTipBadge()
            }

        }

        // Helpers changed during composition: let the layout re-measure
        if (scope.helpersHashCode != previousHelpersHashCode) {
            // On the first pass the hash starts from its reset value and the guideline changes it,
            // so this runs. A later pass recreates the same 0.4 guideline, ends with the same
            // hash, and skips the call.
            onChanged()
        }

    }

}
