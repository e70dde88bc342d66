/*
 * Lays out the portrait style-setting screen inside a ConstraintLayoutScope that the caller
 * supplies. Every composition resets the scope and creates fresh references. It then places a
 * corner background with its icon, a navigation bar whose leading icon finishes the activity, a
 * title, a hint badge and a 500 dp column that holds the style card. Placement chains downward:
 * the icon, then the column, then the badge above the column, then the title aligned to the badge.
 * If the helpers hash changes during composition, onSizeChanged is called so the caller can
 * remeasure.
 */
package cn.obvalia.junior.appointment.style_setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import cn.obvalia.junior.appointment.R
import com.obvalia.compose.widget.NavigationBar

internal class FavouriteClassStyleSettingPortraitLayout(
    private val scope: ConstraintLayoutScope,
    private val index: Int,
    private val onSizeChanged: () -> Unit,
    private val textColor: Color,
    private val activity: FavouriteClassStyleSettingActivity,
    private val items: List<FavouriteClassStyleItem>,
) {

    @Composable
    fun Widget() {
        scope.apply {
            // Read before reset so the check at the end can tell whether this composition changed
            // the helpers.
            val previousHelpersHashCode = helpersHashCode
            // Clears the references and constraints left by the previous composition so the refs
            // below start fresh.
            reset()
            val (rightTopBackgroundId, rightTopImageId) = createRefs()
            val (titleImageId, tipId) = createRefs()
            val tcId = createRef()
            Image(
                painter = painterResource(id = R.drawable.T),
                contentDescription = "右上角背景",
                modifier = Modifier.constrainAs(rightTopBackgroundId) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }.wrapContentSize(),
                alignment = Alignment.Center
            )

            Image(
                painter = painterResource(id = R.drawable.U),
                contentDescription = "右上角图标",
                modifier = Modifier.constrainAs(rightTopImageId) {
                    // Sharing the background's top and end edges pins the icon to the background's
                    // top-end corner.
                    top.linkTo(rightTopBackgroundId.top)
                    end.linkTo(rightTopBackgroundId.end)
                }.wrapContentSize()
            )

            // Gets no constrainAs modifier, and no element links to it.
            NavigationBar(
                title = stringResource(id = R.string.b0),
                titleTextColor = textColor,
                leadingIconVisible = true,
                background = Color.Transparent,
                onClickLeadingIcon = {
                    activity.finish()
                }
            )

            Text(
                text = stringResource(id = R.string.Y),
                modifier = Modifier.constrainAs(titleImageId) {
                    top.linkTo(parent.top)
                    // Only the start is tied to the badge, so the title's horizontal position
                    // follows the badge and, through the badge, the column.
                    start.linkTo(tipId.start)
                }.width(dimensionResource(id = R.dimen.s)),
                color = textColor,
                fontSize = 24.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            activity.HintTipBadge(
                modifier = Modifier.constrainAs(tipId) {
                    // Putting the bottom on the column's top places the badge directly above the
                    // column, sharing its start edge.
                    bottom.linkTo(tcId.top)
                    start.linkTo(tcId.start)
                }
            )

            Column(
                modifier = Modifier
                    .constrainAs(tcId) {
                        // Only a top link: the column starts below the corner icon, and its 500 dp
                        // height is fixed.
                        top.linkTo(rightTopImageId.bottom)
                    }
                    .fillMaxWidth()
                    .height(500.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                activity.StyleCard(
                    items = items,
                    modifier = Modifier
                        .width(355.dp)
                )
            }

            // Helpers changed during this composition, so the layout has to be measured again
            if (helpersHashCode != previousHelpersHashCode) {
                onSizeChanged()
            }
        }
    }

}
