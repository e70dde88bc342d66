/*
 * Builds the two-part course card inside a caller-supplied ConstraintLayoutScope: a cover area on
 * top, a rounded information panel below it, and an optional review badge anchored to that panel.
 * The constructor stores every input, and one composable call emits all children into the shared
 * scope. That call records the scope's helper hash, resets the scope and creates fresh references,
 * then compares the hash again after emitting. If the hash has changed, it calls onLayoutChanged
 * so the owner can react. The clickable flag gates both tap targets, the avatar and the cancel
 * chip.
 */
package com.rendavel.home.junior.view.home.vertical

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import coil.compose.AsyncImage
import com.rendavel.home.R
import com.rendavel.home.junior.model.RecentAppointment

/**
 * Holds the display flags and callbacks for one card; none of them change after construction, so a
 * new instance is needed to show different data.
 */
class JuniorHomePhoneOfficialCourseCardContent(
    private val scope: ConstraintLayoutScope,
    private val onLayoutChanged: () -> Unit,
    private val courseType: Int?,
    private val appointment: RecentAppointment,
    private val showAvatar: Boolean,
    private val clickable: Boolean,
    private val onAvatarClick: () -> Unit,
    private val context: Context,
    private val showCancel: Boolean,
    private val isCompact: Boolean,
    private val isHighlighted: Boolean,
    private val activity: Activity?,
    private val isDimmed: Boolean
) {
    /**
     * Must be called from composition, in the scope's own layout pass, because it resets the scope
     * and attaches constraints to references it creates there.
     */
    @Composable
    fun composeCardContent() {
        with(scope) {
            // The hash is read before reset so the value from the last pass can be compared once
            // this pass has emitted its children.
            val currentHelpersHashCode = helpersHashCode
            // Clears earlier references and helpers so the createRefs call below starts from a
            // clean scope on every recomposition.
            reset()
            val (topRef, bottomRef, rightBottomRef) = createRefs()

            // 上部：课程封面图片（保持比例）
            Box(
                modifier = Modifier
                    .constrainAs(topRef, TopBoxConstraints.instance::applyConstraints)
                    .fillMaxWidth()
                    .aspectRatio(440f / 330f)
                    .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                    .background(colorResource(id = R.color.s)),
                contentAlignment = Alignment.TopStart
            ) {
                // A missing next-lesson info and a missing background URL lead to the same
                // fallback.
                val coverUrl = appointment.nextlessoninfo?.background
                // Blank strings are treated like null, so a URL of only spaces also shows the
                // bundled drawable rather than trying a network load.
                if (coverUrl.isNullOrBlank()) {
                    Image(
                        painter = painterResource(id = R.drawable.b),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // FillHeight scales the remote cover to the 440:330 box height, so on a
                    // 330dp-wide card it fills 247.5dp of height and crops or letterboxes
                    // horizontally.
                    AsyncImage(
                        model = coverUrl,
                        contentDescription = "lesson cover",
                        modifier = Modifier.fillMaxWidth(),
                        contentScale = ContentScale.FillHeight
                    )
                }
                val teacher = appointment.teacher
                if (showAvatar) {
                    // Clipping with a radius of half the size (18dp for 36dp) turns the square
                    // avatar into a circle.
                    val avatarSize = 36.dp
                    // One modifier is shared by the remote and the local avatar image, so
                    // position, size, clip and click behaviour stay the same whichever image is
                    // drawn.
                    val avatarModifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = 12.5.dp, bottom = 55.dp)
                        .height(avatarSize)
                        .width(avatarSize)
                        .clip(RoundedCornerShape(avatarSize / 2))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            enabled = clickable,
                            onClick = remember(appointment, onAvatarClick, teacher, context) {
                                // The handler is rebuilt only when one of the remember keys
                                // changes, so recompositions with the same appointment, callback,
                                // teacher and context reuse the same click object.
                                AvatarClick(
                                    allowClick = appointment,
                                    onAvatarClick = onAvatarClick,
                                    teacher = teacher,
                                    context = context
                                )
                            }
                        )
                    // With no teacher there is no avatar URL, so the bundled drawable is shown
                    // instead, and it still carries the shared click modifier.
                    if (teacher != null) {
                        AsyncImage(
                            model = teacher.avatar,
                            contentDescription = "teacher avatar",
                            modifier = avatarModifier,
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        Image(
                            painter = painterResource(id = R.drawable.t),
                            contentDescription = "teacher avatar",
                            modifier = avatarModifier
                        )
                    }
                }
                // Modifier order matters here: the first padding(12) is an outer margin outside
                // the clipped background, and the horizontal padding after the background is inner
                // spacing, so the tap area covers the chip but not its margin.
                if (showCancel) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(12.dp)
                            .height(28.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(colorResource(id = R.color.b))
                            .padding(horizontal = 10.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                enabled = clickable,
                                onClick = remember(context, appointment) {
                                    // This handler is remembered on context and appointment only,
                                    // so it is recreated when either of them changes.
                                    OpenCancelPageClick(
                                        context = context,
                                        appointment = appointment
                                    )
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(id = R.string.d),
                            color = colorResource(id = R.color.z),
                            fontSize = 13.sp,
                            maxLines = 1
                        )
                    }
                }
            }

            // 下部：课程信息（底部圆角）
            Surface(
                modifier = Modifier
                    .constrainAs(bottomRef, SurfaceConstraints.instance::applyConstraints)
                    .fillMaxWidth()
                    .shadow(1.dp, RoundedCornerShape(bottomStart = 20.dp, bottomEnd = 20.dp), clip = false),
                shadowElevation = 0.dp,
                tonalElevation = 0.dp,
                shape = RoundedCornerShape(bottomStart = 20.dp, bottomEnd = 20.dp),
                color = colorResource(id = R.color.z)
            ) {
                // Passes the same flags and callbacks down, so the panel's own avatar and cancel
                // behaviour follows the same clickable, isDimmed and showCancel values as the
                // cover.
                CardContent(
                    courseType = courseType,
                    clickable = clickable,
                    onAvatarClick = onAvatarClick,
                    appointment = appointment,
                    context = context,
                    isCompact = isCompact,
                    activity = activity,
                    isDimmed = isDimmed,
                    showCancel = showCancel
                )
            }

            // A null courseType is not in the list, so the badge appears only for types 1 or 2
            // that are also review classes; otherwise rightBottomRef is created but never
            // constrained.
            if (courseType in listOf(2, 1)
                && appointment.isReviewClass()
            ) {
                // Keyed on bottomRef so the constraint object is rebuilt whenever reset and
                // createRefs produce a new panel reference.
                val reviewBadgeConstraints = remember(bottomRef) {
                    ReviewBadgeConstraints(anchorRef = bottomRef)
                }
                // A 16dp height with an 8dp corner radius gives a pill shape, and wrapContentWidth
                // lets the label text decide the width.
                Box(
                    modifier = Modifier
                        .constrainAs(rightBottomRef, reviewBadgeConstraints::constrainAnchors)
                        .height(16.dp)
                        .wrapContentWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(colorResource(id = R.color.v))
                        .padding(horizontal = 5.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.L),
                        color = colorResource(id = R.color.i),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                }
            }

            // The hash is compared after all children above are emitted; any difference in the
            // helpers the scope reports compared with the last pass triggers the callback.
            if (helpersHashCode != currentHelpersHashCode) {
                onLayoutChanged()
            }
        }
    }
}
