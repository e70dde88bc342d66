/*
 * Renders one AI classroom entry as a shadowed card, plus a reusable icon-and-label button.
 * JuniorAiClassroomView reads an AiClassroom and picks a status label and color from its status
 * code. It loads the cover and avatar images asynchronously, then lays out two
 * JuniorAiClassroomButton instances in a nested ConstraintLayout under the cover. The left button
 * opens the courseware view for courseWareId. The right button opens the classroom's router, or
 * builds a route from secId and courseWareId when router is empty; both navigate through
 * RouterConstants.openRoute.
 */
package cn.obvalia.junior.appointment.aiclass.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.aiclass.model.AiClassroom
import coil.compose.rememberAsyncImagePainter
import com.obvalia.compose.widget.ShadowView
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * AI课堂按钮
 */
@Composable
fun JuniorAiClassroomButton(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    title: String,
    onClick: () -> Unit,
) {
    // The image and the text each get their own clickable with the same onClick and no ripple, but
    // the Row itself has none, so a tap on the spacer between them does nothing. Each child
    // remembers its own MutableInteractionSource, so their press states stay separate.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Image
        Image(
            painterResource(icon), contentDescription = "",
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            )
        )
        // Spacer
        Spacer(
            modifier = Modifier
                .width(dimensionResource(R.dimen.K))
                .height(dimensionResource(R.dimen.d))
        )
        // Text
        Text(
            text = title,
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            ),
            color = colorResource(R.color.p),
            fontSize = 14.sp,
        )
    }
}

/**
 * Holds no state of its own; every branch is re-evaluated when a new classroom arrives. Both click
 * handlers cast context to Activity, so the caller must pass an Activity or the cast fails at tap
 * time.
 */
@Composable
fun JuniorAiClassroomView(
    context: Context,
    classroom: AiClassroom,
) {
    ShadowView(
        elevation = dimensionResource(R.dimen.d),
        color = colorResource(R.color.b),
        offsetX = dimensionResource(R.dimen.p),
        cornerRadius = dimensionResource(R.dimen.o),
        paddingEnabled = false,
    ) {
        // The card's width is fixed, and its height comes from the vertical chain: status text
        // 15dp from the top, cover 10dp below it, button row 14dp below the cover and 15dp above
        // the bottom.
        ConstraintLayout(
            modifier = Modifier
                .width(dimensionResource(R.dimen.B))
                .background(colorResource(R.color.b0)),
        ) {
            // The second reference is created but not attached to any child
            val (textStatus, reservedRef, imageAvatar, imageBackground, rowLayout) = createRefs()

            // 上课状态
            Text(
                text = when (classroom.status) {
                    // Only codes 1, 2 and 3 get their own label; any other value, including 0 or a
                    // negative, falls through to the else branch. For example, status 7 shows the
                    // same text as status 0.
                    1 -> {
                        stringResource(id = R.string.o0)
                    }

                    2 -> {
                        stringResource(id = R.string.q0)
                    }

                    3 -> {
                        stringResource(id = R.string.n0)
                    }

                    else -> {
                        stringResource(id = R.string.p0)
                    }
                },
                modifier = Modifier.constrainAs(textStatus) {
                    top.linkTo(parent.top, 15.dp)
                    start.linkTo(parent.start, 15.dp)
                },
                color = colorResource(
                    id = if (classroom.status == 2) {
                        // Only status 2 gets this distinct color; statuses 1 and 3 and every
                        // unlisted code share the other one.
                        R.color.I
                    } else {
                        R.color.t
                    }
                ),
                fontSize = 12.sp,
            )

            // 背景图片
            Image(
                painter = rememberAsyncImagePainter(model = classroom.cover),
                contentDescription = "背景图片",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .constrainAs(imageBackground) {
                        // Linking both start and end to the parent centers the cover horizontally.
                        // Its top follows the status text, so a taller status line pushes the
                        // cover and everything below it down.
                        top.linkTo(textStatus.bottom, margin = 10.dp)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .width(dimensionResource(R.dimen.A))
                    .height(dimensionResource(R.dimen.u))
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.p)))
            )

            // 头像
            Image(
                painter = if (TextUtils.isEmpty(classroom.avatar)) {
                    // TextUtils.isEmpty is true for both null and "", so either case shows the
                    // local drawable and starts no async load.
                    painterResource(id = R.drawable.f)
                } else {
                    rememberAsyncImagePainter(model = classroom.avatar)
                },
                contentDescription = "AI老师头像",
                modifier = Modifier.constrainAs(imageAvatar) {
                    // The avatar sits in the cover's top-end corner, inset 10dp on each side. It
                    // is declared after the cover, so it draws on top of it.
                    top.linkTo(imageBackground.top, 10.dp)
                    end.linkTo(imageBackground.end, 10.dp)
                }
            )

            // 底下功能
            ConstraintLayout(
                modifier = Modifier
                    .constrainAs(rowLayout) {
                        // The row is held between the cover's bottom and the parent's bottom. Its
                        // start and end match the cover's edges, and it uses the same width
                        // resource, so the buttons line up with the cover.
                        top.linkTo(imageBackground.bottom, margin = 14.dp)
                        bottom.linkTo(parent.bottom, margin = 15.dp)
                        start.linkTo(imageBackground.start)
                        end.linkTo(imageBackground.end)
                    }
                    .width(dimensionResource(R.dimen.A))
            ) {

                val (btnReview, divide, btnClassroom) = createRefs()
                // 学习回顾
                JuniorAiClassroomButton(
                    modifier = Modifier
                        .constrainAs(btnReview) {
                            // This button is pinned to the row's start and centered vertically;
                            // the classroom button mirrors it at the end.
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                        }
                        .width(dimensionResource(R.dimen.k)),
                    icon = R.drawable.e,
                    title = stringResource(id = R.string.P0)
                ) {
                    // The lambda runs at tap time with the classroom captured in this composition.
                    // It passes courseWareId under the key "coursewareid" to the
                    // "/courseware/view" route.
                    val param = Param()
                    param.put("coursewareid", classroom.courseWareId)
                    RouterConstants.openRoute(
                        context as Activity,
                        "/courseware/view",
                        param
                    )
                }

                // 进入AI课堂
                JuniorAiClassroomButton(
                    modifier = Modifier
                        .constrainAs(btnClassroom) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(parent.end)
                        }
                        .width(dimensionResource(R.dimen.k)),
                    icon = R.drawable.b,
                    title = stringResource(id = R.string.h0)
                ) {
                    // When router is null or empty, a route is built from secId and courseWareId.
                    // For example, secId s and courseWareId 7 give a query of secid=s&cid=7 before
                    // the fixed suffix. Otherwise the stored router is used unchanged.
                    val router = if (TextUtils.isEmpty(classroom.router)) {
                        "exampleoffline://classroom_ai/index.html?secid=${classroom.secId}&cid=${classroom.courseWareId}&debug=1#/room"
                    } else {
                        classroom.router
                    }
                    // Unlike the review button, this call passes no Param; all the data travels
                    // inside the route string.
                    RouterConstants.openRoute(
                        context as Activity,
                        router
                    )
                }

                // Divide
                Spacer(
                    modifier = Modifier
                        .constrainAs(divide) {
                            // The divider gets its fixed size from two dimension resources and its
                            // look from a background color. It is the last child of the row, so it
                            // is drawn after both buttons.
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(parent.start)
                            start.linkTo(parent.end)
                        }
                        .width(dimensionResource(R.dimen.T))
                        .height(dimensionResource(R.dimen.i))
                        .background(colorResource(R.color.B))
                )
            }
        }
    }
}
