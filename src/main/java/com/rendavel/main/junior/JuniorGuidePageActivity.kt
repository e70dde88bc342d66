/*
 * A Compose guide screen, registered with ARouter under "/main/guide", draws a full-screen white
 * pager over a guide background color and adds one bottom control picked from the pager's current
 * page. On page 0 that control is a rounded button: it launches login, then finishes this activity
 * after a short delay. On any other page a centered row of indicator dots is drawn instead. One
 * remembered pager state is read by the pager, by that choice of bottom control and by each
 * indicator dot.
 */
package com.rendavel.main.junior

import android.os.Handler
import android.os.Looper
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.extension.fontSizeResource
import com.obvalia.compose.theme.GlobalTheme

@Route(path = "/main/guide")
class JuniorGuidePageActivity : RendaVelBaseComposeActivity() {

    @OptIn(ExperimentalPagerApi::class)
    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            // Remembered so the current page survives recomposition; reading currentPage below
            // makes the bottom control recompose when the page changes.
            val pagerState = rememberPagerState()
            Surface {
                ConstraintLayout(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.guide_background))
                ) {
                    // Only one ref exists for the bottom control, because just one of the two
                    // branches below is composed at a time.
                    val (pager, button) = createRefs()
                    // count is the number of pages, and the empty content lambda means each page
                    // shows only the white background set on the pager.
                    HorizontalPager(
                        count = 1,
                        state = pagerState,
                        modifier = Modifier
                            .constrainAs(pager) {
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                            }
                            .fillMaxSize()
                            .background(Color.White),
                    ) {
                    }

                    // The page index alone picks the control: page 0 gets the button, every other
                    // page gets the indicator row.
                    if (pagerState.currentPage == 0) {
                        // Paired with indication = null below, this remembered source lets taps
                        // register without a ripple or other visual feedback.
                        val clickSource = remember { MutableInteractionSource() }
                        Box(
                            modifier = Modifier
                                .constrainAs(button) {
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                    // The button sits 120 dp above the bottom. With a height of 48
                                    // dp and a 24 dp corner radius (half the height), both ends
                                    // are fully round.
                                    bottom.linkTo(parent.bottom, 120.dp)

                                }
                                .height(48.dp)
                                .background(
                                    color = colorResource(id = R.color.guide_button_background),
                                    shape = RoundedCornerShape(24.dp)
                                )
                                .wrapContentSize(Alignment.Center)
                                .clickable(
                                    interactionSource = clickSource,
                                    indication = null
                                ) {
                                    BaseAppHelper.launchLogin(this@JuniorGuidePageActivity, true)
                                    // finish() runs on the main thread 200 ms after the tap, and
                                    // the guide stays visible during that gap. Each tap posts its
                                    // own launch and its own delayed finish.
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        finish()
                                    }, 200)
                                }) {
                            // The Box wraps its content, so the button's width is the text width
                            // plus the horizontal padding resource on each side.
                            Text(
                                text = "立即体验",
                                modifier = Modifier
                                    .wrapContentSize()
                                    .padding(
                                        horizontal = dimensionResource(id = R.dimen.guide_button_padding_horizontal)
                                    ),
                                color = colorResource(id = R.color.guide_button_text),
                                fontSize = fontSizeResource(R.dimen.guide_button_text_size)
                            )
                        }
                    } else {
                        Row(
                            modifier = Modifier.constrainAs(button) {
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                // The indicator row sits 141 dp above the bottom, centered
                                // horizontally.
                                bottom.linkTo(parent.bottom, margin = 141.dp)
                            },
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // A single dot is drawn, for index 0.
                            DefaultIndicatorItem(0, pagerState)
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one indicator dot. The active dot uses the theme's primary color and is 9×6 dp;
     * inactive dots are transparent and 6×6 dp. CircleShape rounds corners by half the smaller
     * side, so the active dot becomes a pill with 3 dp ends. Because animateContentSize comes
     * before size in the modifier chain, the width change between 6 and 9 dp is animated when the
     * page changes.
     */
    @OptIn(ExperimentalPagerApi::class)
    @Composable
    private fun DefaultIndicatorItem(index: Int, pagerState: PagerState) {
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .background(
                    if (pagerState.currentPage == index) {
                        MaterialTheme.colors.primary
                    } else {
                        Color.Transparent
                    }
                )
                .animateContentSize()
                .size(
                    width = if (pagerState.currentPage == index) 9.dp else 6.dp,
                    height = 6.dp
                )
        )
        // A 4 dp gap follows every dot except index 0. For example, with dots 0 and 1, the only
        // spacer would come after dot 1.
        if (index != 0) {
            Spacer(
                modifier = Modifier
                    .height(0.dp)
                    .width(4.dp)
            )
        }
    }

    companion object
}
