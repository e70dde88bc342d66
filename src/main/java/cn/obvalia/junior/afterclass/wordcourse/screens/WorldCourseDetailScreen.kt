/*
 * Renders a word-course detail page in Compose: a navigation bar, then either a loading view or a
 * lazy list with a teacher header and one card per lesson. WordCourseDetailScreen collects the
 * view model's list, loading and teacher flows as Compose state and hands them to
 * buildLazyContent, which reads them inside list items. Each CourseItemCard lays out its pieces
 * with ConstraintLayout references. Report and word-record taps pass the item's URLs to callbacks
 * supplied by the caller, while the playback button goes through openClassroom. Back navigation
 * uses the activity's fragment transactor when it has one, and otherwise finishes the activity.
 */
package cn.obvalia.junior.afterclass.wordcourse.screens

import android.app.Activity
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.wordcourse.model.WordLessonItem
import cn.obvalia.junior.afterclass.wordcourse.viewmodel.WordCourseDetailViewModel
import cn.obvalia.junior.afterclass.wordcourse.viewmodel.formatWordCourseStats
import com.rendavel.rating.model.VideoStatus
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.compose.data.DataList
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.LoadingView
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.TimeUtil
import java.util.Locale

/**
 * Pill-shaped 36dp button. Because clickable comes before padding, the click area covers the
 * horizontal padding as well as the text; indication = null means no ripple is drawn on press.
 */
@Composable
fun ActionButton(
    text: String,
    backgroundColor: Color,
    textColor: Color,
    borderColor: Color? = null,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(18.dp)
    Box(
        modifier = Modifier
            .height(36.dp)
            .background(backgroundColor, shape)
            .let {
                // The let keeps the modifier chain unbroken: with no borderColor the chain passes
                // through unchanged, and with one the border reuses the background's shape so the
                // corners match.
                if (borderColor != null) {
                    it.border(0.5.dp, borderColor, shape)
                } else {
                    it
                }
            }
            .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) { onClick() }
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * One lesson card. Title, date, divider, stats text and the action row are positioned only through
 * the constraint references created below; the report link is added only for items whose
 * isantiforget flag is false.
 */
@Composable
fun CourseItemCard(
    activity: Activity,
    item: WordLessonItem,
    onReportClick: (wordReport: String) -> Unit,
    onRecordClick: (String) -> Unit
) {
    ConstraintLayout(
        modifier = Modifier
            .background(colorResource(id = R.color.course_card_background), RoundedCornerShape(15.dp))
            .padding(15.dp)
    ) {
        // Seven references are destructured, one per child; a child that references one whose
        // composable is not emitted (reportButton when isantiforget is true) is simply absent from
        // the layout.
        val (indicator, courseDate, divider, title, statsText, statsRow, reportButton) = createRefs()

        // 标题指示条
        Spacer(
            modifier = Modifier
                .constrainAs(indicator) {
                    start.linkTo(parent.start)
                    // The indicator bar is centred vertically on the date text rather than on the
                    // title; both share the parent's top, so all three line up on the first row.
                    top.linkTo(courseDate.top)
                    bottom.linkTo(courseDate.bottom)
                }
                .width(3.dp)
                .height(15.dp)
                .background(Color(0xFF00BCFF), RoundedCornerShape(1.5.dp))
        )

        // 课程标题
        Text(
            text = item.coursetitle ?: "",
            color = colorResource(id = R.color.text_primary),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.constrainAs(title) {
                top.linkTo(parent.top)
                start.linkTo(indicator.end, margin = 7.dp)
            }
        )

        // 课程时间
        Text(
            text = String.format(
                Locale.getDefault(),
                ScheduleTimeUtils.formatScheduleDate(item.stamp * 1000L),
                String.format(
                    Locale.getDefault(),
                    "%s %s",
                    ScheduleTimeUtils.getWeekdayName(activity, item.stamp * 1000L),
                    TimeUtil.formatTime(item.stamp * 1000L, "HH:mm")
                )
            ),
            color = colorResource(id = R.color.text_secondary),
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.constrainAs(courseDate) {
                // The date text sits at the top-right. formatScheduleDate's result is used as the
                // format pattern, and a single argument, weekday plus HH:mm time joined by a
                // space, fills it. Each call gets item.stamp times 1000L; the Long literal makes
                // this Long arithmetic, so a stamp such as 1,700,000,000 gives 1,700,000,000,000
                // instead of overflowing Int.
                top.linkTo(parent.top)
                end.linkTo(parent.end)
            }
        )

        // 分割线
        Spacer(
            modifier = Modifier
                .constrainAs(divider) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // The divider is anchored under the title with a 15dp gap and spans the card
                    // width.
                    top.linkTo(title.bottom, margin = 15.dp)
                }
                .fillMaxWidth()
                .height(0.5.dp)
                .background(colorResource(id = R.color.divider))
        )

       //统计行
        Text(
            text = formatWordCourseStats(item),
            color = colorResource(id = R.color.text_secondary),
            fontSize = 16.sp,
            modifier = Modifier.constrainAs(statsText) {
                start.linkTo(parent.start)
                // The stats line is built by formatWordCourseStats from the whole item and starts
                // 20dp below the divider.
                top.linkTo(divider.bottom, margin = 20.dp)
            }
        )

        // 课后报告按钮
        if (!item.isantiforget) {
            // The report link is start-aligned and centred vertically on the action row, so it
            // shares a line with the buttons at the opposite edge. A tap with a null
            // word_report_url does nothing.
            Row(
                modifier = Modifier.constrainAs(reportButton) {
                    start.linkTo(parent.start)
                    top.linkTo(statsRow.top)
                    bottom.linkTo(statsRow.bottom)
                }.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { item.word_report_url?.let { onReportClick(it) } },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.icon_report),
                    contentDescription = "课后报告",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.size(13.dp)
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = "课后报告",
                    color = colorResource(id = R.color.text_accent),
                    fontSize = 14.sp
                )
            }
        }

        // Action按钮行
        Row(
            modifier = Modifier.constrainAs(statsRow) {
                // Linking the action row's bottom to the parent's bottom makes this row set the
                // card's lower edge, 20dp below the stats text.
                end.linkTo(parent.end)
                top.linkTo(statsText.bottom, margin = 20.dp)
                bottom.linkTo(parent.bottom)
            },
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The label is chosen from videoStatus.value: 1 and 2 each have their own text, and
            // any other value shows the no-playback text. The click handler uses a different test,
            // identity with VideoStatus.kSuccess, so only that instance opens the classroom.
            ActionButton(
                text = when (item.videoStatus.value) {
                    1 -> "回放生成中"
                    2 -> "查看回放"
                    else -> "暂无回放"
                },
                backgroundColor = Color.White,
                textColor = Color(0xFF00BCFF),
                borderColor = Color(0xFF00BCFF),
                onClick = {
                    if (item.videoStatus === VideoStatus.kSuccess) {
                        // Opens the classroom route in playback mode for this lesson.
                        openClassroom(activity, item)
                    }
                }
            )

            // Filled variant with no border; the trailing lambda is the onClick, and a null
            // wordrefurl means the tap does nothing.
            ActionButton(
                text = "单词记录",
                backgroundColor = Color(0xFF00BCFF),
                textColor = Color.White
            ) {
                item.wordrefurl?.let { onRecordClick(it) }
            }
        }
    }

}

/**
 * Teacher header. A blank avatar switches the image model to the bundled default drawable, and the
 * same drawable is the placeholder while a URL loads. Clipping the 48dp image with 24dp corners
 * makes it a circle. A blank name falls back to a fixed label.
 */
@Composable
fun TeacherInfoSection(name: String, avatar: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(70.dp)
            .background(Color.White, RoundedCornerShape(15.dp))
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(horizontal = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 老师头像
            AsyncImage(
                model = if (avatar.isBlank()) R.drawable.default_avatar else avatar,
                contentDescription = "老师头像",
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(24.dp)),
                placeholder = painterResource(id = R.drawable.default_avatar)
            )

            Spacer(modifier = Modifier.width(10.dp))

            // 老师信息
            Column {
                Text(
                    text = if (name.isBlank()) "老师" else name,
                    color = colorResource(id = R.color.text_primary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = "背单词老师",
                    color = colorResource(id = R.color.text_tertiary),
                    fontSize = 12.sp
                )
            }
        }
    }
}

/**
 * Each collectAsState call subscribes to one view-model flow and triggers recomposition when it
 * emits. While the loading state is true the list is not composed at all, which is what lets
 * getDataList cast without a null check.
 */
@Composable
fun WordCourseDetailScreen(
    activity: Activity,
    viewModel: WordCourseDetailViewModel,
    onReportClick: (wordReport: String) -> Unit,
    onRecordClick: (String) -> Unit,
) {
    val state = viewModel.listFlow.collectAsState()
    val loadingState = viewModel.loadingFlow.collectAsState()
    val teacherState = viewModel.teacherInfoFlow.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.page_background)),
        verticalArrangement = Arrangement.Top
    ) {
        // The back handler ignores the parameter the bar passes and delegates to navigateBack.
        NavigationBar(
            title = "单词速记课程详情",
            titleColor = colorResource(id = R.color.text_primary),
            showTopPadding = true,
            titleFontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            showBackIcon = true,
            backgroundColor = colorResource(id = R.color.navigation_background)
        ) { _ ->
            navigateBack(activity)
        }

        Spacer(modifier = Modifier.height(20.dp))

        // 课程列表
        if (loadingState.getBooleanState()) {
            LoadingView(
                colorResource(R.color.navigation_background)
            )
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = dimensionResource(id = R.dimen.page_horizontal_padding))
            ) {
                buildLazyContent(
                    teacherState,
                    state,
                    activity,
                    onReportClick,
                    onRecordClick
                )
            }
        }
    }
}

/**
 * A FragmentTransactorOwner whose fragmentTransactor is null hits the safe call and does nothing;
 * the activity is finished only when it is not a FragmentTransactorOwner.
 */
private fun navigateBack(activity: Activity) {
    if (activity is FragmentTransactorOwner ) {
        activity.fragmentTransactor?.transactBack()
    } else {
        activity.finish()
    }
}

/**
 * Emits a teacher header item, a 20dp spacer item, and one item per lesson followed by its own
 * 20dp spacer. State values are read inside the item lambdas, so reads happen during item
 * composition instead of when the list is built.
 */
private fun LazyListScope.buildLazyContent(
    teacherState: State<MemberInfo?>,
    state: State<DataList<WordLessonItem>?>,
    activity: Activity,
    onReportClick: (wordReport: String) -> Unit,
    onRecordClick: (String) -> Unit
) {
    item {
        // With no teacher loaded, both values become empty strings, which TeacherInfoSection turns
        // into the default avatar and fallback name.
        val teacherName = teacherState.getTeacher()?.displayName ?: ""
        val teacherAvatar = teacherState.getTeacher()?.avatar ?: ""
        TeacherInfoSection(teacherName, teacherAvatar)
    }

    item {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(20.dp)
        )
    }

    // 课程卡片列表
    items(
        state.getDataList().items
    ) { item ->
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top
        ) {
            // Each element is cast to WordLessonItem before being passed to the card.
            CourseItemCard(activity, item as WordLessonItem, onReportClick, onRecordClick)
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}

/**
 * The unchecked cast requires a non-null list value; a null value makes it throw, so this is
 * called only on the non-loading path.
 */
private fun State<DataList<WordLessonItem>?>.getDataList(): DataList<WordLessonItem> = this.value as DataList<WordLessonItem>

/**
 * Requires the loading state to hold a non-null Boolean; a null value makes the cast throw.
 */
private fun State<Boolean?>.getBooleanState(): Boolean = this.value as Boolean

/**
 * Passes the nullable teacher through, leaving callers to supply defaults.
 */
private fun State<MemberInfo?>.getTeacher(): MemberInfo? = this.value

/**
 * Builds route parameters from the lesson's ids and title plus fixed flags, with playback set to
 * true, then opens the classroom route. peerAvatar becomes an empty string when the item has no
 * teacher, and the nullable activity is handed to the router as given.
 */
fun openClassroom(activity: Activity?, item: WordLessonItem) {
    val param = Param()
    param.put("lessonId", item.lessonid)
    param.put("roomId", item.roomid)
    param.put("orderId", item.orderid)
    param.put("classroomVersion", 2)
    param.put("rtcVersion", 1)
    param.put("playback", true)
    param.put("popupHighLight", false)
    param.put("courseName", item.coursetitle)
    param.put("peerAvatar", item.teacher?.avatar ?: "")
    param.put("classroomType", 0)
    RouterConstants.openRoute(activity, "/classroom/service/open/classroom", param)
}
