/*
 * Draws an order's training card in two Compose ConstraintLayout variants, wide and tall, and
 * routes the card's buttons to a classroom or courseware path. Both composables read their text,
 * avatar URL, playback data and courseware from State objects during composition, so the card
 * recomposes when those states change. The order object itself supplies the route parameters. Each
 * card picks one of three button layouts: a single details button for word or reading courses,
 * review and playback buttons when playback data exists, or no buttons at all. A tap only builds a
 * Param and passes it with a path to the caller's routeTransactor; the card never navigates on its
 * own.
 */
package cn.obvalia.junior.afterclass.order.items.screen

import android.content.Context
import android.view.View

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout

import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.order.model.JuniorOrder

import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter

import com.obvalia.log.Param

/**
 * Lays out the wide card: an indicator and appointment title on top, then a divider and the course
 * name, then an avatar with the teacher name and course title beside it, then the button row. The
 * context parameter is not read here. Every text falls back to an empty string when its state
 * holds null, so a missing value leaves a blank line rather than failing.
 */
@Composable
fun HorizontalTrainingScreen(
    context: Context,
    order: JuniorOrder?,
    appointmentTileState: State<String?>,
    courseNameState: State<String?>,
    teacherAvatarState: State<String?>,
    teacherNameState: State<String?>,
    courseTitleState: State<String?>,
    playbackDataState: State<PlaybackData?>,
    courseWareState: State<Any?>,
    routeTransactor: (String, Param) -> Unit
) {
    // Width is fixed but height wraps content, so the card grows with whichever button branch
    // runs. Padding comes before background in the chain, so the rounded coloured area is inset by
    // the horizontal padding.
    ConstraintLayout(
        modifier = Modifier
            .width(dimensionResource(R.dimen.horizontal_training_card_width))
            .wrapContentHeight()
            .padding(horizontal = dimensionResource(R.dimen.training_space))
            .background(
                color = colorResource(R.color.training_light),
                shape = RoundedCornerShape(size = dimensionResource(R.dimen.training_card_corner))
            )
    ) {
        // Refs are created in three groups; every ref a child uses in constrainAs or linkTo has to
        // come from these declarations.
        val (indicator, title, divider, spare) = createRefs()
        val (courseName, courseTitle, actionButton, reviewButton) = createRefs()
        val (teacherAvatar, teacherName, bottomSpace) = createRefs()
        // The indicator bar links to both the top and the bottom of the title, which centres it
        // vertically on the title line. The title in turn starts at the indicator's end, so the
        // two sit side by side at the top-start corner.
        Spacer(
            modifier = Modifier
                .constrainAs(indicator) {
                    top.linkTo(title.top)
                    bottom.linkTo(title.bottom)
                    start.linkTo(parent.start)
                }
                .width(dimensionResource(R.dimen.training_indicator_width))
                .height(dimensionResource(R.dimen.training_space))
                .background(
                    color = colorResource(R.color.training_accent),
                    shape = RoundedCornerShape(size = dimensionResource(R.dimen.training_indicator_corner))
                )
        )
        Text(
            text = appointmentTileState.value ?: "",
            modifier = Modifier
                .constrainAs(title) {
                    top.linkTo(parent.top)
                    start.linkTo(indicator.end)
                },
            color = colorResource(R.color.training_text_primary),
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium
        )
        // The divider hangs from the title's bottom with a fixed width rather than the card width.
        // The course name hangs from the divider, so the divider's height sets that gap.
        Spacer(
            modifier = Modifier
                .constrainAs(divider) {
                    top.linkTo(title.bottom)
                    start.linkTo(parent.start)
                }
                .width(dimensionResource(R.dimen.training_divider_width))
                .height(dimensionResource(R.dimen.training_line_width))
                .background(color = colorResource(R.color.training_divider))
        )
        Text(
            text = courseNameState.value ?: "",
            modifier = Modifier
                .constrainAs(courseName) {
                    top.linkTo(divider.bottom)
                    start.linkTo(parent.start)
                },
            color = colorResource(R.color.training_text_primary),
            fontSize = 16.sp,
            fontWeight = FontWeight.Light
        )
        // Chooses the avatar source. A null URL shows the bundled default drawable; any other
        // value is loaded by Coil's AsyncImage. Both branches use the same teacherAvatar ref and
        // the same constraints, so the texts anchored to its end and the buttons anchored to its
        // bottom keep their places whichever branch runs.
        teacherAvatarState.value.let { avatar ->
            if (avatar == null) {
                Image(
                    painter = painterResource(R.drawable.training_default_avatar),
                    contentDescription = "",
                    modifier = Modifier
                        .constrainAs(teacherAvatar) {
                            top.linkTo(courseName.bottom)
                            start.linkTo(parent.start)
                        }
                        .size(dimensionResource(R.dimen.training_item_size))
                        .clip(shape = RoundedCornerShape(size = dimensionResource(R.dimen.training_item_corner)))
                )
            } else {
                AsyncImage(
                    model = avatar,
                    contentDescription = "",
                    modifier = Modifier
                        .constrainAs(teacherAvatar) {
                            top.linkTo(courseName.bottom)
                            start.linkTo(parent.start)
                        }
                        .size(dimensionResource(R.dimen.training_item_size))
                        .clip(shape = RoundedCornerShape(size = dimensionResource(R.dimen.training_item_corner)))
                )
            }
        }
        // Teacher name and course title stack to the right of the avatar. The name hangs from
        // courseName's bottom just as the avatar does, so it lines up with the avatar's top, and
        // the title hangs from the name.
        Text(
            text = teacherNameState.value ?: "",
            modifier = Modifier
                .constrainAs(teacherName) {
                    start.linkTo(teacherAvatar.end)
                    top.linkTo(courseName.bottom)
                },
            color = colorResource(R.color.training_text_primary),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        Text(
            text = courseTitleState.value ?: "",
            modifier = Modifier
                .constrainAs(courseTitle) {
                    start.linkTo(teacherAvatar.end)
                    top.linkTo(teacherName.bottom)
                },
            color = colorResource(R.color.training_text_secondary),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
        // The button row is chosen in order. A word or reading course always gets the single
        // details button, even when playback data exists. Otherwise, a non-null playback state
        // gets the review and playback pair. With neither, no buttons are drawn.
        if (isWordOrReadCourse(order = order)) {
            // The details button calls openClassroom with no extra check; openClassroom itself
            // returns without routing when order is null. Setting indication to null removes the
            // press ripple, and the remembered MutableInteractionSource survives recompositions of
            // this branch.
            Box(
                modifier = Modifier
                    .constrainAs(actionButton) {
                        top.linkTo(teacherAvatar.bottom)
                        start.linkTo(parent.start)
                    }
                    .height(dimensionResource(R.dimen.training_item_size))
                    .background(
                        color = colorResource(R.color.training_accent),
                        shape = RoundedCornerShape(size = dimensionResource(R.dimen.training_item_corner))
                    )
                    .padding(horizontal = dimensionResource(R.dimen.training_small_padding))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { openClassroom(order = order, routeTransactor = routeTransactor) }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "课程详情",
                    color = colorResource(R.color.training_light),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        } else if (playbackDataState.value != null) {
            // The review button's end links to the action button's start, so it sits just left of
            // the action button that the next Box pins to the parent end. Both refs are
            // constrained only in this branch, so the link always has a target. A tap does nothing
            // unless courseWareState holds a non-null value. That value is not passed on:
            // openCourseware reads its ids from order.
            Box(
                modifier = Modifier
                    .constrainAs(reviewButton) {
                        end.linkTo(actionButton.start)
                        top.linkTo(teacherAvatar.bottom)
                    }
                    .height(dimensionResource(R.dimen.training_item_size))
                    .background(
                        color = colorResource(R.color.training_light),
                        shape = RoundedCornerShape(size = dimensionResource(R.dimen.training_item_corner))
                    )
                    .border(
                        width = dimensionResource(R.dimen.training_line_width),
                        color = colorResource(R.color.training_accent),
                        shape = RoundedCornerShape(size = dimensionResource(R.dimen.training_item_corner))
                    )
                    .padding(horizontal = dimensionResource(R.dimen.training_small_padding))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            if (courseWareState.value != null) {
                                openCourseware(order = order, routeTransactor = routeTransactor)
                            }
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "复习",
                    color = colorResource(R.color.training_accent),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            // The label comes from playbackText, but a tap routes to the classroom only when
            // status is 2. For status 0, 1, any other number, or null, the button stays visible
            // and the tap is ignored; for example, status 1 shows its own label and a tap does
            // nothing.
            Box(
                modifier = Modifier
                    .constrainAs(actionButton) {
                        top.linkTo(teacherAvatar.bottom)
                        end.linkTo(parent.end)
                    }
                    .height(dimensionResource(R.dimen.training_item_size))
                    .background(
                        color = colorResource(R.color.training_accent),
                        shape = RoundedCornerShape(size = dimensionResource(R.dimen.training_item_corner))
                    )
                    .padding(horizontal = dimensionResource(R.dimen.training_small_padding))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            if (playbackDataState.value?.status == 2) {
                                openClassroom(order = order, routeTransactor = routeTransactor)
                            }
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = playbackText(playbackDataState.value?.status),
                    color = colorResource(R.color.training_light),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
        // A training_space square hung from the avatar's bottom adds that much height to the
        // wrap-content card under the avatar row.
        Spacer(
            modifier = Modifier
                .constrainAs(bottomSpace) {
                    top.linkTo(teacherAvatar.bottom)
                }
                .size(dimensionResource(R.dimen.training_space))
        )
    }
}

/**
 * Builds the tall, fixed-size variant: a header band with the appointment title, the courseware
 * cover centred in the card with the teacher avatar on its top-start corner, and buttons below the
 * cover. Unlike the wide card, it takes no course name, teacher name or course title states. The
 * cover comes straight from order.courseWareUrl rather than from a state. The context parameter is
 * used only to create the header's plain View.
 */
@Composable
fun VerticalTrainingScreen(
    context: Context,
    order: JuniorOrder?,
    appointmentTileState: State<String?>,
    teacherAvatarState: State<String?>,
    playbackDataState: State<PlaybackData?>,
    courseWareState: State<Any?>,
    routeTransactor: (String, Param) -> Unit
) {
    // Width and height are both fixed, so the centred cover and the buttons below it must fit
    // inside that height. Padding comes before background, so the rounded coloured area is inset
    // by both paddings.
    ConstraintLayout(
        modifier = Modifier
            .width(dimensionResource(R.dimen.vertical_training_card_width))
            .height(dimensionResource(R.dimen.vertical_training_card_height))
            .padding(
                horizontal = dimensionResource(R.dimen.vertical_training_card_padding),
                vertical = dimensionResource(R.dimen.training_small_padding)
            )
            .background(
                color = colorResource(R.color.vertical_training_card_background),
                shape = RoundedCornerShape(size = dimensionResource(R.dimen.vertical_training_card_corner))
            )
    ) {
        val (header, titleBox, courseCover) = createRefs()
        val (actionButton, reviewButton) = createRefs()
        val (teacherAvatar) = createRefs()
        // A plain Android View is embedded through AndroidView, filling the width at header height
        // and clipped to rounded top corners only. A bare View draws nothing unless its background
        // is set, so as shown it only occupies the header area.
        AndroidView(
            factory = { View(context) },
            modifier = Modifier
                .constrainAs(header) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.vertical_training_header_height))
                .clip(
                    shape = RoundedCornerShape(
                        topStart = dimensionResource(R.dimen.vertical_training_header_corner),
                        topEnd = dimensionResource(R.dimen.vertical_training_header_corner)
                    )
                )
        )
        // The title box covers the same top band and centres the appointment title in it. The
        // bottom padding on the text lifts it above the band's centre.
        Box(
            modifier = Modifier
                .constrainAs(titleBox) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .height(dimensionResource(R.dimen.vertical_training_header_height)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = appointmentTileState.value ?: "",
                modifier = Modifier
                    .padding(bottom = dimensionResource(R.dimen.vertical_training_title_padding)),
                color = colorResource(R.color.training_light),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // The cover is centred in the card both ways, with a 254 dp width and a capped height.
        // ContentScale.FillHeight scales the image to the box height, so the image may be cropped
        // or leave gaps horizontally. The model is order?.courseWareUrl, so a null order gives a
        // null model.
        Image(
            painter = rememberAsyncImagePainter(model = order?.courseWareUrl),
            contentDescription = "",
            modifier = Modifier
                .constrainAs(courseCover) {
                    centerTo(parent)
                }
                .width(254.dp)
                .heightIn(max = dimensionResource(R.dimen.vertical_training_cover_max_height))
                .clip(shape = RoundedCornerShape(size = dimensionResource(R.dimen.training_card_corner))),
            contentScale = ContentScale.FillHeight
        )
        // The avatar overlays the cover's top-start corner. The default drawable is passed as the
        // placeholder to rememberAsyncImagePainter, so it shows while the URL loads. Unlike the
        // wide card, there is no separate branch for a null URL; the let here only names the
        // value.
        teacherAvatarState.value.let { avatar ->
            Image(
                painter = rememberAsyncImagePainter(
                    model = avatar,
                    placeholder = painterResource(R.drawable.training_default_avatar)
                ),
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(teacherAvatar) {
                        top.linkTo(courseCover.top)
                        start.linkTo(courseCover.start)
                    }
                    .size(dimensionResource(R.dimen.vertical_training_avatar_size))
                    .clip(shape = RoundedCornerShape(size = dimensionResource(R.dimen.vertical_training_avatar_corner)))
            )
        }
        // Makes the same three-way choice as the wide card. Here the details button is centred by
        // linking both its start and its end to the parent.
        if (isWordOrReadCourse(order = order)) {
            Box(
                modifier = Modifier
                    .constrainAs(actionButton) {
                        top.linkTo(courseCover.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .height(dimensionResource(R.dimen.training_item_size))
                    .background(
                        color = colorResource(R.color.training_accent),
                        shape = RoundedCornerShape(size = dimensionResource(R.dimen.training_item_corner))
                    )
                    .padding(horizontal = dimensionResource(R.dimen.training_small_padding))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { openClassroom(order = order, routeTransactor = routeTransactor) }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "课程详情",
                    color = colorResource(R.color.training_light),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        } else if (playbackDataState.value != null) {
            // The review and playback buttons are each 117 dp wide and pinned to opposite sides of
            // the card under the cover. The same click guards apply: review needs a non-null
            // courseware state, and playback needs status 2.
            Box(
                modifier = Modifier
                    .constrainAs(reviewButton) {
                        top.linkTo(courseCover.bottom)
                        start.linkTo(parent.start)
                    }
                    .height(dimensionResource(R.dimen.training_item_size))
                    .width(117.dp)
                    .background(
                        color = colorResource(R.color.training_light),
                        shape = RoundedCornerShape(size = dimensionResource(R.dimen.training_item_corner))
                    )
                    .border(
                        width = dimensionResource(R.dimen.training_line_width),
                        color = colorResource(R.color.training_accent),
                        shape = RoundedCornerShape(size = dimensionResource(R.dimen.training_item_corner))
                    )
                    .padding(horizontal = dimensionResource(R.dimen.training_small_padding))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            if (courseWareState.value != null) {
                                openCourseware(order = order, routeTransactor = routeTransactor)
                            }
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "复习",
                    color = colorResource(R.color.training_accent),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            Box(
                modifier = Modifier
                    .constrainAs(actionButton) {
                        top.linkTo(courseCover.bottom)
                        end.linkTo(parent.end)
                    }
                    .height(dimensionResource(R.dimen.training_item_size))
                    .width(117.dp)
                    .background(
                        color = colorResource(R.color.training_accent),
                        shape = RoundedCornerShape(size = dimensionResource(R.dimen.training_item_corner))
                    )
                    .padding(horizontal = dimensionResource(R.dimen.training_small_padding))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            if (playbackDataState.value?.status == 2) {
                                openClassroom(order = order, routeTransactor = routeTransactor)
                            }
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = playbackText(playbackDataState.value?.status),
                    color = colorResource(R.color.training_light),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

// Playback status: 0 none, 1 generating, 2 ready
private fun playbackText(status: Int?): String = when (status) {
    // Statuses 0, 1 and 2 each get their own label. Null, and any value other than 1 or 2, fall
    // through to the else branch, which returns the same text as 0; for example, status 5 or null
    // shows the status-0 label.
    0 -> "暂无回放"
    1 -> "回放生成中"
    2 -> "查看回放"
    else -> "暂无回放"
}

/**
 * Copies the order's ids and settings into a Param and hands it to routeTransactor with the
 * classroom path. A null order returns before any Param is created, so nothing is routed.
 */
internal fun openClassroom(order: JuniorOrder?, routeTransactor: (String, Param) -> Unit) {
    if (order == null) return
    val param = Param()
    param.put("lessonId", order.lessonId)
    param.put("roomId", order.roomId)
    param.put("orderId", order.orderId)
    // classroomVersion receives the raw classType, while classroomType below collapses it to 1
    // only when classType is 1 and to 0 otherwise. For example, classType 3 gives classroomVersion
    // 3 and classroomType 0.
    param.put("classroomVersion", order.classType)
    param.put("rtcVersion", order.rtcVersion)
    // playback and popupHighLight are the same fixed values on every call from this card.
    param.put("playback", true)
    param.put("popupHighLight", false)
    param.put("courseName", order.courseName)
    // peerAvatar is an empty string when the order has no teacher or the teacher has no avatar.
    param.put("peerAvatar", order.teacher?.avatar ?: "")
    param.put("classroomType", if (order.classType == 1) 1 else 0)
    // The path and Param go to the caller unchanged. This function returns nothing and does not
    // observe whether routing succeeded.
    routeTransactor("/classroom/service/open/classroom", param)
}

/**
 * Returns true when either flag is set. A null order makes both sides false, so such a card takes
 * the playback branch or shows no buttons.
 */
private fun isWordOrReadCourse(order: JuniorOrder?): Boolean =
    (order?.isWordClass ?: false) || (order?.isReadCourse ?: false)

/**
 * There is no null guard here: each id falls back to 0L, so a null order still routes to the
 * courseware path with every id set to 0. The kid key carries order.courseId. In this file the
 * function is called only after courseWareState is non-null.
 */
internal fun openCourseware(
    order: JuniorOrder?,
    routeTransactor: (String, Param) -> Unit
) {
    val param = Param()

    param.put("lessonId", order?.lessonId ?: 0L)
    param.put("previewid", order?.previewID ?: 0L)
    param.put("reviewid", order?.reviewID ?: 0L)
    param.put("coursewareid", order?.courseWareId ?: 0L)
    param.put("kid", order?.courseId ?: 0L)
    routeTransactor("/courseware/view", param)
}
