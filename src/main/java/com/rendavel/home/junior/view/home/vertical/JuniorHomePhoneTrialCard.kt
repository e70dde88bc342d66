/*
 * Draws the phone-layout trial class card: a left media panel and a right column with title, time
 * text, action button and an optional step bar, plus a corner badge laid over the card. The media
 * panel shows a looping Lottie countdown while a card of type 500 is in its first 30 minutes after
 * classStamp, otherwise the cover image from trial.background. Text sizes come from a spec built
 * from the measured card width and the system font scale, and the flow size is passed down to the
 * step bar. The step bar keeps the last five flow steps, marks every step up to the last flagged
 * one as active, and draws connector lines on a Canvas beneath a row of icons that share the same
 * equal-width slots. Tapping the button opens trial.route and then records the click.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.rendavel.home.R
import com.rendavel.home.junior.JrHomeCardShadow
import com.rendavel.home.junior.model.CardFlows
import com.rendavel.home.junior.model.TrialCardData
import com.rendavel.home.junior.view.home.formatTrialTime
import com.rendavel.home.junior.view.home.getTrialFlows
import com.rendavel.home.junior.view.home.parseColorOr
import com.rendavel.home.junior.view.home.trackTrialCardClick
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * 手机布局样式的试听课卡片。
 */
@Composable
fun JuniorHomePhoneTrialCard(
    activity: Activity?,
    trial: TrialCardData,
    modifier: Modifier = Modifier
) {
    // The clock is read once per composition, so the animation state only changes when the card
    // recomposes; nothing here schedules a recomposition when the 30-minute window ends.
    val context = LocalContext.current
    val fontScale = LocalConfiguration.current.fontScale
    val nowSeconds = System.currentTimeMillis() / 1000
    // Positive once class time has passed, since classStamp is compared against the current time
    // in seconds; for example, classStamp = now - 1799 gives 1799 seconds, which is 29 whole
    // minutes, so the animation shows, while now - 1800 gives 30 and hides it.
    val countdownSeconds = nowSeconds - trial.classStamp
    // Integer division truncates, so any value from 0 to 1799 seconds counts as fewer than 30
    // minutes.
    val willBeginInMinutes = countdownSeconds / 60
    // 上课时间开始后 30 分钟内展示动画
    val showCountdownAnimation =
        trial.cardType == 500 &&
        countdownSeconds >= 0L &&
        willBeginInMinutes < 30
    BoxWithConstraints(modifier = modifier) {
        // BoxWithConstraints exposes maxWidth, so the title, subtitle, button and flow text sizes
        // follow the width actually given to the card together with the user's font scale.
        val textSpec = rememberPhoneTextScaleSpec(maxWidth.value, fontScale)
        val cardRadius = 20.dp

        // The card Column and the badge Image are both placed inside this shadow wrapper; the
        // badge is declared last, so it is drawn on top of the card's top-start corner.
        JrHomeCardShadow {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(cardRadius))
                    .background(colorResource(R.color.z))
                    .padding(
                        horizontal = 15.dp,
                        vertical = 14.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The two children split the width left after the 14dp spacer in a 1 : 1.1 ratio,
                // so the media panel gets about 48% of it; the row is at least 92dp tall.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 92.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize()
                            .clip(RoundedCornerShape(16.dp))
                            .background(colorResource(R.color.s)),
                        contentAlignment = Alignment.Center
                    ) {
                        // There are three outcomes: the countdown animation, the cover image when
                        // a URL is set, or just the panel's background colour when neither
                        // applies.
                        if (showCountdownAnimation) {
                            // 倒计时态
                            Box(modifier = Modifier.fillMaxSize()) {
                                // A solid colour layer sits under the Lottie so the panel is
                                // filled before the composition has loaded.
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(colorResource(R.color.h))
                                )
                                // The composition is loaded asynchronously from the raw resource
                                // and is null at first, so the animation draws nothing until it is
                                // ready.
                                val waveComposition by rememberLottieComposition(
                                    LottieCompositionSpec.RawRes(R.raw.a)
                                )
                                // Progress loops for as long as this branch stays in the
                                // composition, and it stops once showCountdownAnimation turns
                                // false.
                                val waveProgress by animateLottieCompositionAsState(
                                    composition = waveComposition,
                                    iterations = LottieConstants.IterateForever
                                )
                                LottieAnimation(
                                    composition = waveComposition,
                                    progress = { waveProgress },
                                    modifier = Modifier.fillMaxSize()
                                )
                                // A fixed 60x19dp label is pinned 18dp below the top centre of the
                                // animation.
                                Image(
                                    painter = painterResource(R.drawable.i),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .align(Alignment.TopCenter)
                                        .padding(top = 18.dp)
                                        .width(60.dp)
                                        .height(19.dp),
                                    contentScale = ContentScale.Fit
                                )
                            }
                        } else if (trial.background.isNotBlank()) {
                            // Coil loads trial.background and crops it to fill the panel, so the
                            // cover keeps its aspect ratio and its edges may be cut.
                            AsyncImage(
                                model = trial.background,
                                contentDescription = "trial cover",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }

                    Spacer(modifier = Modifier.width(14.dp))

                    Column(
                        modifier = Modifier
                            .weight(1.1f)
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = trial.title,
                            color = colorResource(R.color.e),
                            fontSize = textSpec.title,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        Spacer(modifier = Modifier.height(6.dp))

                        // The time line is produced by formatTrialTime from the whole trial and
                        // the context, and is cut to a single line.
                        Text(
                            text = formatTrialTime(context, trial),
                            color = colorResource(R.color.j),
                            fontSize = textSpec.subTitle,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        Spacer(modifier = Modifier.height(14.dp))

                        // The interaction source is remembered so the clickable keeps the same
                        // instance across recompositions, and indication = null turns off the
                        // press ripple.
                        val buttonInteractionSource = remember { MutableInteractionSource() }
                        // A 44dp height with a 150:44 aspect ratio gives a 150dp-wide pill, and a
                        // 22dp radius on a 44dp height makes fully round ends.
                        Box(
                            modifier = Modifier
                                .height(44.dp)
                                .aspectRatio(150f / 44f)
                                .clip(RoundedCornerShape(22.dp))
                                .background(parseColorOr(trial.buttonColor, colorResource(R.color.d)))
                                .clickable(
                                    interactionSource = buttonInteractionSource,
                                    indication = null
                                ) {
                                    onTrialButtonClick(activity, trial, context)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = trial.buttonText,
                                color = colorResource(R.color.z),
                                fontSize = textSpec.button,
                                fontWeight = FontWeight.Bold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }

                        Spacer(modifier = Modifier.height(12.dp))
                        // The step bar and its layout are skipped entirely when getTrialFlows
                        // returns an empty list; the 12dp spacer above it is added either way.
                        val flows = getTrialFlows(trial)
                        if (flows.isNotEmpty()) {
                            JuniorHomePhoneTrialFlowBar(flows, textSpec.flowText, Modifier.fillMaxWidth())
                        }
                    }
                }
            }

            Image(
                painter = painterResource(id = R.drawable.C),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .size(45.dp)
            )
        }
    }
}

/**
 * Two layers share the same width: a Canvas that draws the connectors, and a Row of equal-weight
 * slots holding each icon and label, so each connector meets an icon centre.
 */
@Composable
private fun JuniorHomePhoneTrialFlowBar(
    flows: List<CardFlows>,
    flowTextSize: TextUnit,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    val iconSize = 18.dp
    // The values are converted to pixels here because the Canvas draws in pixels; centerY is half
    // the 18dp icon height, so the lines run through the icon middles.
    val strokeWidth = with(density) { 2.dp.toPx() }
    val centerY = with(density) { (iconSize / 2f).toPx() }
    // 只展示最后 5 个节点
    val displayFlows = flows.takeLast(5)
    // 计算“当前态”位置：最后一个 isshowstyle=true 的索引，没有则为 -1
    val currentIndex = displayFlows.indexOfLast { it.isshowstyle }
    // 以 currentIndex 作为分界，<=currentIndex 激活，>currentIndex 失活
    val activeMask: List<Boolean> = displayFlows
        .mapIndexed { i, item -> item.isshowstyle || i <= currentIndex }
    Box(
        modifier = modifier
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(iconSize)
        ) {
            val count = displayFlows.size
            // A single step, or none, has no connector to draw.
            if (count <= 1) return@Canvas
            // Each centre is in the middle of its slot, which matches the Row's weight(1f)
            // columns; for example, 300px and 5 steps give centres at 30, 90, 150, 210 and 270.
            val segmentWidth = size.width / count
            // 统一按段计算中心点，连线与按钮中心保持一致
            val centers = (0 until count).map { i ->
                Offset((i + 0.5f) * segmentWidth, centerY)
            }
            // Each connector takes the state of the step it leads into, so with mask [T,T,T,F,F]
            // the lines into steps 1 and 2 are active and the rest are grey.
            for (i in 0 until count - 1) {
                val targetIndex = i + 1
                // activeMask has the same size as displayFlows, so getOrNull always finds a value
                // here.
                val targetActive = activeMask.getOrNull(targetIndex) == true
                val targetColor = if (targetActive) Color(0xFF32D2FF) else Color(0xFFD9D9D9)
                drawLine(
                    color = targetColor,
                    start = centers[i],
                    end = centers[targetIndex],
                    strokeWidth = strokeWidth,
                    cap = StrokeCap.Round
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            displayFlows.forEachIndexed { index, item ->
                val isActive = activeMask[index]
                // The icon and the label colour follow the same mask entry that colours the
                // incoming connector.
                val iconRes = if (isActive) R.drawable.B else R.drawable.A
                val textColor =
                    if (isActive) colorResource(R.color.d) else colorResource(R.color.g)
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // 顶部节点按钮
                    Image(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(iconSize)
                    )
                    // 节点描述文本
                    Spacer(modifier = Modifier.height(8.dp))
                    // Labels do not wrap and are hard-clipped to their slot width, so long
                    // descriptions are cut without an ellipsis.
                    Text(
                        text = item.flowdesc,
                        modifier = Modifier.fillMaxWidth(),
                        color = textColor,
                        fontSize = flowTextSize,
                        maxLines = 1,
                        overflow = TextOverflow.Clip,
                        softWrap = false,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * The route is opened first and the click is tracked afterwards, using the button text that was
 * shown on the card.
 */
private fun onTrialButtonClick(activity: Activity?, trial: TrialCardData, context: android.content.Context) {
    RouterConstants.openRoute(activity, trial.route)
    trackTrialCardClick(
        context,
        trial = trial,
        buttonText = trial.buttonText
    )
}
