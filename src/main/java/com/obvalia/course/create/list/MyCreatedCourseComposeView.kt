/*
 * Composable pieces for a list of courses the user created: a title bar with a count and an
 * optional dot on the add icon, a tappable notice row, and one card per course. CourseListItem
 * builds each card from the cover image, CourseTypeTag, the text from getDurationText and
 * getSellCountText, and the price, and adds CourseStatusArea and a hidden badge on tablets. None
 * of the functions hold state; they read Course fields and pass clicks to the caller's lambdas.
 * The card's rounded corners and its divider depend on isLast, so the caller passes true only for
 * the final row.
 */
package com.obvalia.course.create.list

import android.widget.ImageView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

import com.obvalia.baselogic.base.BaseApp
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.course.R
import com.obvalia.course.base.Course
import com.obvalia.course.base.CourseStatus
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.FormatUtils

/**
 * 标题栏
 */
@Composable
fun MyCreatedCourseTitleBar(
    count: Int,
    showDot: Boolean,
    onAddClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    // The count in parentheses is added only when it is positive, so a count of 3 gives the
    // resource text followed by "(3)", and a count of 0 or less gives the resource text alone.
    val title = stringResource(R.string.K1) + (if (count > 0) "($count)" else "")
    // The back callback gets an Int, and only 0 calls onBackClick; any other value is ignored.
    NavigationBar(
        title = title,
        titleColor = Color.Black,
        fontWeight = FontWeight.Normal,
        showBackIcon = true,
        backgroundColor = Color(0xFFF5F6F8),
        rightContent = {
            Box(
                modifier = Modifier
                    .padding(end = 16.dp)
                    .clickable(onClick = onAddClick),
            ) {
                // With tint Unspecified the drawable keeps its own colors.
                Icon(
                    painter = painterResource(id = R.drawable.w),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color.Unspecified,
                )
                // The dot sits in the same Box as the icon, aligned TopEnd, so it overlaps the
                // icon's corner. Because padding comes before clickable, the 16dp end padding is
                // outside the tap area.
                if (showDot) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(Color.Red)
                            .align(Alignment.TopEnd),
                    )
                }
            }
        },
        onBackClick = { if (it == 0) onBackClick() },
    )
}

/**
 * 时长文本
 */
@Composable
fun getDurationText(course: Course): String {
    // Three cases in order. An official class with lessonNum > 0 uses that count, with W for
    // exactly 1 and Y above 1 (lessonNum 3 gives Y formatted with 3). An ordinary class does the
    // same with lessonDesc.length(). Every other course shows durationMinutes followed by the H1
    // text.
    return if (course.courseType == CourseType.kOfficialClass && course.lessonNum > 0) {
        stringResource(
            if (course.lessonNum > 1) R.string.Y else R.string.W,
            course.lessonNum,
        )
    } else if (course.courseType == CourseType.kOrdinaryClass && course.lessonDesc.length() > 0) {
        stringResource(
            if (course.lessonDesc.length() > 1) R.string.Y else R.string.W,
            course.lessonDesc.length(),
        )
    } else {
        "${course.durationMinutes}${stringResource(R.string.H1)}"
    }
}

/**
 * 销售量文本
 */
@Composable
fun getSellCountText(course: Course): String {
    // A count of zero or less gives an empty string, which CourseListItem checks to drop the
    // separator.
    return if (course.sellCount > 0) {
        stringResource(R.string.z1, course.sellCount)
    } else {
        ""
    }
}

/**
 * 创课须知
 */
@Composable
fun CourseCreateNotice(
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the whole padded row responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 15.dp, vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A thin bar with rounded corners at the leading edge, drawn before the text.
        Box(
            modifier = Modifier
                .width(3.dp)
                .height(16.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(Color(0xFFFF6600)),
        )
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) lets the text take the free width, which pushes the arrow icon to the
        // trailing end.
        Text(
            text = stringResource(R.string.R2),
            modifier = Modifier.weight(1f),
            color = Color(0xFF333333),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
        )
        Icon(
            painter = painterResource(id = R.drawable.m),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color(0xFFCCCCCC),
        )
    }
}

/**
 * 课程列表卡片项
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CourseListItem(
    course: Course,
    isLast: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onCreateClass: () -> Unit,
) {
    // isShut changes the colors and shows the badge only on tablets; on phones a shut course looks
    // like any other.
    val isHide = course.isShut
    val isTablet = BaseApp.isTablet()
    val titleColor = if (isTablet && isHide) Color(0xFF929292) else Color(0xFF505050)
    val priceColor = if (isTablet && isHide) Color(0xFFB2B2B2) else Color(0xFFFF6600)
    val descColor = if (isTablet && isHide) Color(0xFFB2B2B2) else Color(0xFF929292)

    // Clipping before background rounds the white fill at the bottom corners of the last card.
    // combinedClickable comes after it, so the click area and its ripple follow the same shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (isLast) Modifier.clip(
                    RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomEnd = 12.dp,
                        bottomStart = 12.dp,
                    )
                )
                else Modifier
            )
            .background(Color.White)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The factory creates the ImageView once. update runs again on recomposition with the
            // current course.
            AndroidView(
                factory = { ctx ->
                    ImageView(ctx).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                },
                modifier = Modifier
                    .size(width = 120.dp, height = 90.dp)
                    .clip(RoundedCornerShape(8.dp)),
                update = { imageView ->
                    val photo = course.coverPhoto
                    val tiny = photo?.tiny
                    if (tiny != null && imageView.tag != tiny) {
                        // The tag keeps the last URL that was loaded, so a recomposition with the
                        // same tiny value does not start the load again. When tiny is null the
                        // view keeps whatever it showed before.
                        imageView.tag = tiny
                        // The corner radius is the same 8dp as the Compose clip, converted to
                        // pixels for the loader.
                        ImageLoadUtil.getImageLoader().displayRoundedBitmap(
                            tiny,
                            imageView,
                            AndroidPlatformUtil.dpToPx(8.0f, imageView.context)
                        )
                    }
                },
            )
            Spacer(modifier = Modifier.width(12.dp))
            // The column has a fixed 90dp height, the same as the image. SpaceBetween places the
            // title, the description and the price at the top, middle and bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(90.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CourseTypeTag(course.courseType)
                    // This gap is added for exactly the types CourseTypeTag draws. For other types
                    // the tag draws nothing, so no space is left before the title.
                    if (course.courseType == CourseType.kOrdinaryClass ||
                        course.courseType == CourseType.kOfficialClass ||
                        course.courseType == CourseType.kOrdinary ||
                        course.courseType == CourseType.kOfficial ||
                        course.courseType == CourseType.kSingleClass
                    ) {
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    Text(
                        text = course.displayTitle ?: "",
                        color = titleColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                val duration = getDurationText(course)
                val sellCount = getSellCountText(course)
                // The separator is added only when there is sales text; with an empty sales string
                // only the duration text is shown.
                Text(
                    text = if (sellCount.isNotEmpty()) "$duration | $sellCount" else duration,
                    color = descColor,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // The price is turned into a Long before FormatUtils.formatYuan formats it, and
                // the P2 text is put in front.
                Text(
                    text = stringResource(R.string.P2) + FormatUtils.formatYuan(course.price.toLong()),
                    color = priceColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Phones get no status area, so the text column runs up to the trailing spacer.
            if (isTablet) {
                CourseStatusArea(course = course, onCreateClass = onCreateClass)
            }
        }
        if (isTablet && isHide) {
            // The badge sits below the row, inset 144dp from the start. The outer padding places
            // it, then clip, background and the inner padding turn the text into a small rounded
            // label.
            Text(
                text = stringResource(R.string.Y1),
                color = Color.White,
                fontSize = 10.sp,
                modifier = Modifier
                    .padding(start = 144.dp, bottom = 8.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(Color(0xFF929292))
                    .padding(horizontal = 3.dp, vertical = 1.dp),
            )
        }
        // The last card has no divider; its rounded bottom ends the list.
        if (!isLast) {
            Divider(
                modifier = Modifier.padding(start = 15.dp),
                color = Color(0xFFEEEEEE),
                thickness = 0.5.dp,
                startIndent = 0.dp
            )
        }
    }

}

/**
 * 课程状态区
 */
@Composable
fun CourseStatusArea(
    course: Course,
    onCreateClass: () -> Unit,
) {
    // Official courses return before any status is drawn.
    if (course.courseType == CourseType.kOfficial) return
    // dispStatus holds a raw value, so it is compared with the value of each CourseStatus entry.
    if (course.dispStatus == CourseStatus.kAuditNotPassed.value) {
        Text(
            text = stringResource(R.string.i2),
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            color = Color(0xFFFF4444),
            fontSize = 14.sp,
        )
    } else if (course.dispStatus == CourseStatus.kAuditPassed.value) {
        // An approved course shows the bordered, clickable button only when it is an ordinary
        // class with no class created yet; otherwise nothing is drawn.
        if (course.courseType == CourseType.kOrdinaryClass && !course.isHaveClass) {
            Text(
                text = stringResource(R.string.j0),
                modifier = Modifier
                    .border(0.5.dp, Color(0xFFFF6600), RoundedCornerShape(18.dp))
                    .clickable(onClick = onCreateClass)
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                color = Color(0xFFFF6600),
                fontSize = 14.sp,
            )
        }
    } else {
        // Any dispStatus other than the two audit values falls through to this label.
        Text(
            text = stringResource(R.string.V2),
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            color = Color(0xFF4CAF50),
            fontSize = 14.sp,
        )
    }
}

/**
 * 课程类型标签
 */
@Composable
fun CourseTypeTag(type: CourseType) {
    // The when gives a text and color pair for the two groups of types. For any other type, return
    // leaves the composable, so no tag is drawn.
    val (text, bgColor) = when {
        type == CourseType.kOrdinaryClass || type == CourseType.kOfficialClass -> {
            Pair(stringResource(R.string.e0), Color(0xFF4A90D9))
        }

        type == CourseType.kOrdinary || type == CourseType.kOfficial || type == CourseType.kSingleClass -> {
            Pair(stringResource(R.string.L2), Color(0xFFFF9500))
        }

        else -> return
    }
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .background(bgColor)
            .padding(horizontal = 4.dp, vertical = 1.dp),
        color = Color.White,
        fontSize = 10.sp,
    )
}
