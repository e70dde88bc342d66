/*
 * Renders one feed entry for a Podcast as a Compose card: a header with avatar, name, relative
 * time, region text and an optional follow button, then the text body, a media area picked by the
 * podcast type, an optional topic chip and a row of like, reply, share and report buttons. Follow
 * state, like state and the like, share and reply counts are LiveData on the Podcast observed as
 * Compose state, so a new value posted to any of them recomposes the card. Click handling is
 * handed to action objects built from the moment and context, while a tap on the card or on the
 * reply button opens the podcast detail route with the podcast id. The sections are stacked
 * through ConstraintLayout refs, each linked below the one before it. A small helper at the end
 * forwards a podcast id to PodcastOperation.reportPlay.
 */
package cn.obvalia.moments.compose.view

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import cn.obvalia.moments.R
import cn.obvalia.moments.model.Podcast
import cn.obvalia.moments.operation.PodcastOperation
import coil.compose.rememberAsyncImagePainter
import com.google.accompanist.flowlayout.FlowRow
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.InnerPhoto
import com.obvalia.baselogic.arse.IpRegionInfo
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.TimeUtil

/**
 * Icon, gap and label in one row; the whole row is the tap target, and indication null means no
 * ripple is drawn. The interaction source is remembered so it survives recomposition.
 */
@Composable
private fun BottomButton(
    text: String,
    @DrawableRes icon: Int,
    click: () -> Unit
) {
    Row(
        modifier = Modifier.clickable(
            interactionSource = remember {
                MutableInteractionSource()
            },
            indication = null,
            onClick = click
        )
    ) {
        // heightIn only caps the icon's height at R.dimen.e, so smaller drawables keep their own
        // size.
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.heightIn(max = dimensionResource(id = R.dimen.e))
        )
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.q)))
        Text(
            text = text,
            color = colorResource(id = R.color.e),
            fontSize = 12.sp,
        )
    }
}

/**
 * context is only passed on to the action objects and view factories. showReport defaults to
 * false, so the report button appears only when the caller asks for it and the author is not the
 * current account.
 */
@Composable
fun MomentItem(
    context: Context,
    moment: Podcast,
    showReport: Boolean = false
) {
    // observeAsState without an initial value yields null until the LiveData holds a value, which
    // is why the checks below compare with == true and fall back with ?: 0.
    val is_followed by moment.isFollowedStatus.observeAsState()
    val is_liked by moment.isLike.observeAsState()
    val liked_count by moment.likeCount.observeAsState()
    val shared_count by moment.shareCount.observeAsState()
    val reply_count by moment.replyCount.observeAsState()
    // The whole card opens the detail page when tapped. Children that have their own clickable,
    // such as the avatar, follow button and bottom buttons, handle taps on themselves instead.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember {
                    MutableInteractionSource()
                },
                indication = null
            ) {
                // Same route and parameters as the reply button further down, so a change to one
                // should be mirrored in the other.
                RouterConstants.openRoute(null, "/moments/podcast/detail", Param().apply {
                    put("showsoft", 0)
                    put("podcastId", moment.podcastId())
                })
            }
    ) {
        // Refs form a vertical chain head, wrap, content, media, wrap_2, each with its top linked
        // to the previous bottom; only head is also constrained to the parent's start and end.
        val (head, wrap, content, media, wrap_2) = createRefs()
        Row(
            modifier = Modifier
                .constrainAs(head) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .padding(horizontal = dimensionResource(id = R.dimen.f)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With memberInfo present the avatar is loaded from avatarUrl through Coil; when it is
            // null the local drawable R.drawable.a is shown instead.
            Image(
                painter = moment.memberInfo()?.let {
                    rememberAsyncImagePainter(model = it.avatarUrl())
                } ?: painterResource(id = R.drawable.a),
                contentDescription = "avatar",
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.o))
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = OpenProfileAction(moment, context)
                    )
            )
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.b)))
            // weight(1f) gives the name and time column all leftover width, which pushes the
            // follow button to the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = moment.memberInfo()?.displayName ?: "",
                    color = colorResource(id = R.color.n),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(5.dp))
                Row {
                    Text(
                        text = TimeUtil.formatRelativeTime(moment.createTime()),
                        color = colorResource(id = R.color.p),
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // The region text comes from the podcast's IP region info, with the creation
                    // time passed in as well.
                    Text(
                        text = IpRegionInfo.from(moment.getIpRegionInfo()).getRegionText(moment.createTime()),
                        color = colorResource(id = R.color.p),
                        fontSize = 12.sp
                    )
                }
            }
            // The follow button is hidden when the author's id equals the logged-in account id. A
            // null memberInfo yields a null id, which differs from any non-null account id, so the
            // button still shows in that case.
            if (moment.memberInfo()?.id != AccountImpl.getImpl().accountIdNumber) {
                // Background and border come before padding, so they cover the padded width;
                // clickable comes after padding, so the tap area is the inner content.
                Box(
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.n))
                        .background(color = colorResource(id = R.color.s))
                        .border(
                            width = dimensionResource(id = R.dimen.y),
                            color = if (is_followed == true) colorResource(id = R.color.p) else colorResource(
                                id = R.color.h
                            ),
                            shape = RoundedCornerShape(dimensionResource(id = R.dimen.h))
                        )
                        .padding(horizontal = dimensionResource(id = R.dimen.c))
                        .clickable(
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = null,
                            onClick = FollowAuthorAction(moment, context)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Label and border colour both switch on is_followed == true, so a still-null
                    // follow state is shown as not followed.
                    Text(
                        text = if (is_followed == true) stringResource(
                            id = R.string.c
                        ) else stringResource(
                            id = R.string.s
                        ),
                        color = if (is_followed == true) colorResource(id = R.color.p) else colorResource(
                            id = R.color.h
                        ),
                        fontSize = 14.sp
                    )
                }
            }
        }
        Spacer(
            modifier = Modifier
                .constrainAs(wrap) {
                    top.linkTo(head.bottom)
                }
                .height(dimensionResource(id = R.dimen.c))
        )
        // Start padding R.dimen.t and end padding R.dimen.f match the action row below, so body
        // and buttons share one inset.
        Column(
            modifier = Modifier
                .constrainAs(content) {
                    top.linkTo(wrap.bottom)
                }
                .padding(
                    start = dimensionResource(id = R.dimen.t),
                    end = dimensionResource(id = R.dimen.f)
                )
        ) {
            // With empty content both the text and its trailing spacer are skipped, and the media
            // starts straight under the header gap. Longer text is cut at six lines.
            if (moment.content().isNotEmpty()) {
                Text(
                    text = moment.content(),
                    color = colorResource(id = R.color.d),
                    fontSize = 16.sp,
                    lineHeight = 24.sp,
                    maxLines = 6
                )
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.c)))
            }
            // Only these four types draw media; any other type leaves the area empty.
            when (moment.type) {
                Podcast.Type.kVideo, Podcast.Type.kPictureBook -> {
                    Box(contentAlignment = Alignment.Center) {
                        // The cover is the video cover URL for kVideo, or the origin of the first
                        // photo cast to InnerPhoto for kPictureBook. It is cropped to a square of
                        // R.dimen.i, and tapping it goes to PlayVideoOrRouteAction.
                        Image(
                            painter = rememberAsyncImagePainter(model = if (moment.type == Podcast.Type.kVideo) moment.videoCoverUrl else (moment.photos()[0] as InnerPhoto).origin),
                            contentDescription = "",
                            modifier = Modifier
                                .size(dimensionResource(id = R.dimen.i))
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = PlayVideoOrRouteAction(moment, context)
                                ),
                            contentScale = ContentScale.Crop
                        )
                        // Drawn after the cover in a centered Box, so this type icon sits on top
                        // of the cover's middle: R.drawable.k for video, R.drawable.z for picture
                        // book.
                        Image(
                            painter = painterResource(id = if (moment.type == Podcast.Type.kVideo) R.drawable.k else R.drawable.z),
                            contentDescription = ""
                        )
                    }

                }

                // Audio and article posts may show a voice player, a photo grid, both or neither;
                // each is gated on its own list being non-empty.
                Podcast.Type.kAudio, Podcast.Type.kArticle -> {
                    if (!moment.audio().isNullOrEmpty()) {
                        // The factory builds the classic Android voice view from context and
                        // moment when this node first enters composition.
                        AndroidView(
                            factory = VoicePlayViewFactory(context, moment),
                            modifier = Modifier.wrapContentSize()
                        )
                    }
                    if (!moment.photos().isNullOrEmpty()) {
                        FlowRow(
                            mainAxisSpacing = dimensionResource(id = R.dimen.l),
                            crossAxisSpacing = dimensionResource(id = R.dimen.l)
                        ) {
                            // drawPhotos emits the photo items; FlowRow wraps them onto new lines
                            // with R.dimen.l spacing on both axes.
                            drawPhotos(moment, context)
                        }
                    }
                }

                else -> {}
            }
        }
        Row(
            modifier = Modifier
                .constrainAs(media) {
                    top.linkTo(content.bottom)
                }
                .padding(
                    start = dimensionResource(id = R.dimen.t),
                    end = dimensionResource(id = R.dimen.f)
                ),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.j)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Either branch adds a weighted element, so the bottom buttons stay pushed to the end
            // whether or not a topic chip is shown.
            if (moment.getActivityName().isNotEmpty()) {
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Box(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.m))
                            .background(
                                color = Color(0xFFECEDEF),
                                shape = RoundedCornerShape(dimensionResource(id = R.dimen.g))
                            )
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = OpenTopicListAction(moment)
                            )
                            .padding(horizontal = dimensionResource(id = R.dimen.w)),
                        contentAlignment = Alignment.Center
                    ) {
                        // The chip label is the activity name prefixed with "# ", kept to one line
                        // and ellipsized when too long.
                        Text(
                            text = "# ${moment.getActivityName()}",
                            color = colorResource(id = R.color.d),
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            } else {
                Spacer(modifier = Modifier.weight(1f))
            }
            // A positive count is shown as the number, otherwise a placeholder string: a null
            // liked_count becomes 0 and shows R.string.z, while 3 shows "3". The filled or outline
            // icon follows is_liked == true.
            BottomButton(
                text = if ((liked_count
                        ?: 0) > 0
                ) liked_count.toString() else stringResource(id = R.string.z),
                icon = if (is_liked == true) R.drawable.e else R.drawable.h
            , click = ToggleLikeAction(context, moment))
            // Uses the same positive-count-or-placeholder rule as likes, and opens the detail
            // route like a tap on the card.
            BottomButton(
                text = if ((reply_count
                        ?: 0) > 0
                ) reply_count.toString() else stringResource(id = R.string.y),
                icon = R.drawable.d
            ) {
                RouterConstants.openRoute(null, "/moments/podcast/detail", Param().apply {
                    put("showsoft", 0)
                    put("podcastId", moment.podcastId())
                })
            }
            // SharePodcast also receives this, the enclosing RowScope, in addition to the moment
            // and context.
            BottomButton(
                text = if ((shared_count ?: 0) > 0) shared_count.toString() else stringResource(id = R.string.n0),
                icon = R.drawable.g
            , click = SharePodcast(moment, context, this))
            // Both conditions must hold: the caller passed showReport = true and the author's id
            // differs from the current account id.
            if (showReport && moment.memberInfo()?.id != AccountImpl.getImpl()
                    .accountIdNumber
            ) {
                BottomButton(
                    text = stringResource(id = R.string.O),
                    icon = R.drawable.v
                , click = ShowReportDialog(context, moment))
            }
        }
        // Last link in the ref chain, leaving a gap of R.dimen.c below the action row.
        Spacer(
            modifier = Modifier
                .constrainAs(wrap_2) {
                    top.linkTo(media.bottom)
                }
                .height(dimensionResource(id = R.dimen.c))
        )
    }
}

/**
 * Passes only the podcast id to PodcastOperation.reportPlay, with null for its other two
 * arguments.
 */
internal fun operatePodcastById(podcastId: Long) {
    PodcastOperation.reportPlay(null, podcastId, null)
}
