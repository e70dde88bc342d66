/*
 * Shows a screen listing class styles from ClassStyleViewModel, and tapping one saves it through
 * the view model. initViews creates the view model and onResume asks it to load the styles.
 * SetComposeContent collects the resulting styles state, so the list redraws whenever a new list
 * arrives. The layout depends on orientation, but both versions show the same shadowed style card
 * with a badge pinned to its top-start corner, over a vertical gradient background.
 */
package cn.obvalia.junior.appointment.style_setting

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import cn.obvalia.junior.appointment.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.ShadowView
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/junior_appointment/favourite/setting/activity", name = "课堂氛围偏好设置")
class FavouriteClassStyleSettingActivity : RendaVelBaseComposeActivity() {
    /**
     * Assigned only in initViews and read by SetComposeContent, StyleCard and onResume, so any
     * read before initViews runs throws UninitializedPropertyAccessException.
     */
    internal lateinit var mViewModel: ClassStyleViewModel

    @Composable
    override fun SetComposeContent() = GlobalTheme {
        // collectAsState with no initial value works only on a StateFlow, so the flow's current
        // value is shown first and each later emission, such as the reload from onResume,
        // recomposes the screen.
        val styles by mViewModel.styles.collectAsState()
        // Used as the navigation title colour in both layouts, not as a background.
        val pageBackgroundColor = colorResource(R.color.l)
        // Read from LocalConfiguration, so a rotation recomposes and switches layouts without any
        // state kept here.
        val isLandscape =
            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val backgroundBrush =
            Brush.verticalGradient(
                colors = listOf(
                    colorResource(id = R.color.k),
                    colorResource(id = R.color.i),
                )
            )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(brush = backgroundBrush)
        ) {
            // Both branches get the same styles list and colour, so only placement differs between
            // orientations.
            if (isLandscape) {
                LandscapeContent(styles, pageBackgroundColor)
            } else {
                PortraitContent(styles, pageBackgroundColor)
            }
        }
    }

    @Composable
    private fun PortraitContent(styles: List<ClassStyle>, themeColor: Color) {
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            // The badge is linked only to the card's top and start, so it overlaps the card's
            // top-left corner instead of taking its own space.
            val (navigationBar, styleCard, hintTip) = createRefs()
            // Back goes through onBackPressedDispatcher, so any registered back callbacks run
            // before the default handling.
            NavigationBar(
                modifier = Modifier.constrainAs(navigationBar) {
                    top.linkTo(parent.top)
                },
                title = stringResource(R.string.b0),
                titleColor = themeColor,
                showTopPadding = true,
                backgroundColor = Color.Transparent,
                onBackClick = { onBackPressedDispatcher.onBackPressed() }
            )
            StyleCard(
                styles = styles,
                modifier = Modifier.constrainAs(styleCard) {
                    // The card hangs directly under the bar and is centred horizontally by its
                    // paired start and end links.
                    top.linkTo(navigationBar.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
            )
            HintTipBadge(
                modifier = Modifier.constrainAs(hintTip) {
                    top.linkTo(styleCard.top)
                    start.linkTo(styleCard.start)
                }
            )
        }
    }

    @Composable
    private fun LandscapeContent(styles: List<ClassStyle>, themeColor: Color) {
        // In landscape the bar sits in a Column outside the ConstraintLayout, so the constraint
        // area is only the space below it.
        Column(modifier = Modifier.fillMaxSize()) {
            NavigationBar(
                title = stringResource(R.string.b0),
                titleColor = themeColor,
                showTopPadding = true,
                backgroundColor = Color.Transparent,
                onBackClick = { onBackPressedDispatcher.onBackPressed() }
            )
            ConstraintLayout(modifier = Modifier.fillMaxSize()) {
                val (styleCard, hintTip) = createRefs()
                StyleCard(
                    styles = styles,
                    modifier = Modifier.constrainAs(styleCard) {
                        // Linking all four sides to the parent centres the card both vertically
                        // and horizontally in the remaining area.
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                )
                HintTipBadge(
                    modifier = Modifier.constrainAs(hintTip) {
                        top.linkTo(styleCard.top)
                        start.linkTo(styleCard.start)
                    }
                )
            }
        }
    }

    @Composable
    private fun HintTipBadge(modifier: Modifier = Modifier) {
        // The chained modifiers give a fixed height and a rounded coloured background, then pad
        // the sides, so the width follows the text plus padding.
        Box(
            modifier = modifier
                .height(dimensionResource(R.dimen.z))
                .background(
                    color = colorResource(R.color.h),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.j))
                )
                .padding(horizontal = dimensionResource(R.dimen.f)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.a0),
                color = Color.White,
                fontSize = 17.sp
            )
        }
    }

    @Composable
    private fun StyleCard(styles: List<ClassStyle>, modifier: Modifier) {
        ShadowView(
            modifier = modifier,
            color = colorResource(R.color.b),
            elevation = dimensionResource(R.dimen.d),
            cornerRadius = dimensionResource(R.dimen.j),
            offsetY = dimensionResource(R.dimen.o),
            paddingEnabled = false
        ) {
            // One row per style; tapping a row selects it
            Column {
                // The lambda captures the style from this iteration, so each row saves its own
                // style along with the activity. An empty list leaves the card with no rows.
                styles.forEach { style ->
                    ClassStyleItem(style = style) { mViewModel.saveClassStyle(this@FavouriteClassStyleSettingActivity, style) }
                }
            }
        }
    }

    override fun initViews() {
        // Passes both the application and this activity to the shared view-model factory, which
        // returns the instance used for the life of the screen.
        mViewModel =
            RendaVelViewModel.get(application, this, ClassStyleViewModel::class.java, this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list reloads each time the screen comes back to the
        // foreground, not only on first launch.
        mViewModel.getClassStyles()
    }
}
