/*
 * Renders a reading-course detail page in Jetpack Compose from three flows of
 * ReadCourseDetailViewModel: the lesson list, a loading flag and teacher info. While loading is
 * true a loading view stands in for the list; otherwise a lazy list shows a teacher header and
 * then one card per lesson. Each card uses ConstraintLayout to place the title, schedule time,
 * record count and two buttons. The playback button opens a classroom route through openClassroom,
 * the record button passes the lesson's read URL to the caller's callback, and the back icon goes
 * through navigateBack.
 */
package cn.obvalia.junior.afterclass.wordcourse.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.wordcourse.model.ReadLessonItem
import cn.obvalia.junior.afterclass.wordcourse.viewmodel.ReadCourseDetailViewModel
import cn.obvalia.junior.afterclass.wordcourse.viewmodel.formatReadRecordCount
import com.rendavel.rating.model.VideoStatus
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.LoadingView
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.TimeUtil
import java.util.Locale

@Composable
fun ReadCourseDetailScreen(
    activity: Activity,
    model: ReadCourseDetailViewModel,
    onRecordClick: (String) -> Unit
) {
    // Each collectAsState subscription recomposes the screen when its flow emits, so the list, the
    // loading view and the header follow the view model's current state.
    val items by model.listFlow.collectAsState()
    val loading by model.loadingFlow.collectAsState()
    val teacherInfo by model.teacherInfoFlow.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.page_background))
    ) {
        // The back action goes through navigateBack so that hosts managing fragments pop their own
        // stack instead of always closing the activity.
        NavigationBar(
            title = "阅读课课程详情",
            titleColor = colorResource(id = R.color.text_primary),
            showBackIcon = true,
            titleFontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            centerTitle = true,
            backgroundColor = colorResource(id = R.color.nav_bar_background),
            onBackClick = { navigateBack(activity) }
        )
        Spacer(modifier = Modifier.height(20.dp))

        // Loading and content never show together: while the flag is true the LazyColumn is not
        // composed at all.
        if (loading) {
            LoadingView(
                backgroundColor = colorResource(id = R.color.nav_bar_background)
            )
        } else {
            val listPadding = dimensionResource(id = R.dimen.page_padding_horizontal)
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = listPadding)
            ) {
                // The list flow's value wraps the lessons in its items field; an empty list still
                // shows the teacher header and the spacer below it.
                val list = items.items

                item {
                    // A null teacherInfo falls back to empty strings, so the header is still
                    // composed rather than hidden.
                    val name = teacherInfo?.displayName ?: ""
                    val avatar = teacherInfo?.avatar ?: ""
                    TeacherInfoSection(name = name, avatar = avatar)
                }
                item { Spacer(modifier = Modifier.height(10.dp)) }
                // Each lesson sits in a full-width column so the 20dp gap after the card scrolls
                // with it as one lazy item.
                items(list) { item ->
                    Column(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        ReadCourseItemCard(
                            activity = activity,
                            item = item,
                            onRecordClick = onRecordClick
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }
}

@Composable
fun ReadCourseItemCard(
    activity: Activity,
    item: ReadLessonItem,
    onRecordClick: (String) -> Unit
) {
    // 卡片
    ConstraintLayout(
        modifier = Modifier
            .background(
                color = colorResource(id = R.color.card_background),
                shape = RoundedCornerShape(15.dp)
            )
            .padding(15.dp)
    ) {
        // Bar, title and time refer to one another's refs, so they must all be placed in this same
        // ConstraintLayout scope.
        val (bar, time, divider, title, status, buttons, extra) = createRefs()
        // 左侧蓝色装饰条
        Spacer(
            modifier = Modifier
                .constrainAs(bar) {
                    start.linkTo(parent.start)
                    // Linking top and bottom to the time text centres the 15dp bar vertically on
                    // the time line rather than on the title.
                    top.linkTo(time.top)
                    bottom.linkTo(time.bottom)
                }
                .width(3.dp)
                .height(15.dp)
                .background(
                    color = Color(0xFF00BCFF),
                    shape = RoundedCornerShape(1.5.dp)
                )
        )

        // 课程标题
        Text(
            text = item.coursetitle ?: "",
            color = colorResource(id = R.color.text_primary),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.constrainAs(title) {
                top.linkTo(parent.top)
                start.linkTo(bar.end, 7.dp)
            }
        )

        // 上课时间
        val stamp = item.stamp
        // The stamp is in seconds and is multiplied by 1000 for the millisecond APIs, so 60
        // becomes 60000. The string from formatScheduleDate serves as the format pattern, and the
        // weekday plus HH:mm string is its single argument, so that part appears only where the
        // pattern holds a placeholder.
        val timeText = String.format(
            Locale.getDefault(),
            ScheduleTimeUtils.formatScheduleDate(stamp * 1000L),
            String.format(
                Locale.getDefault(),
                "%s %s",
                ScheduleTimeUtils.getWeekdayName(activity, stamp * 1000L),
                TimeUtil.formatTime(stamp * 1000L, "HH:mm")
            )
        )
        Text(
            text = timeText,
            color = colorResource(id = R.color.text_secondary),
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            modifier = Modifier.constrainAs(time) {
                // The time is pinned to the top-right corner, while the title starts 7dp after the
                // bar on the left.
                top.linkTo(parent.top)
                end.linkTo(parent.end)
            }
        )

        // 分隔线
        Spacer(
            modifier = Modifier
                .constrainAs(divider) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // The divider sits 15dp below the title, and the record count and buttons
                    // chain down from it, so the title's height decides where the lower half
                    // starts.
                    top.linkTo(title.bottom, 15.dp)
                }
                .fillMaxWidth()
                .height(0.5.dp)
                .background(colorResource(id = R.color.divider))
        )

        Text(
            text = formatReadRecordCount(item),
            color = colorResource(id = R.color.text_secondary),
            fontSize = 16.sp,
            modifier = Modifier.constrainAs(status) {
                start.linkTo(parent.start)
                top.linkTo(divider.bottom, 20.dp)
            }
        )

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            modifier = Modifier.constrainAs(buttons) {
                end.linkTo(parent.end)
                top.linkTo(status.bottom, 20.dp)
                // Linking the button row to the parent bottom closes the vertical chain, so the
                // card's height wraps down to this last row.
                bottom.linkTo(parent.bottom)
            }
        ) {
            // 查看回放按钮
            val playButtonText = when (item.videoStatus.value) {
                0 -> {
                    "暂无回放"
                }
                1 -> {
                    "回放生成中"
                }
                2 -> {
                    "查看回放"
                }
                else -> {
                    "暂无回放"
                }
            }
            ActionButton(
                text = playButtonText,
                textColor = Color.Unspecified,
                backgroundColor = Color(0xFF00BCFF),
                borderColor = Color(0xFF00BCFF),
                onClick = {
                    when (item.videoStatus) {
                        VideoStatus.kSuccess -> {
                            openClassroom(
                                activity, item
                            )
                        }

                        else -> {
                            // 无回放，不处理
                        }
                    }
                }
            )

            // 学习记录按钮
            ActionButton(
                text = "学习记录",
                textColor = Color(0xFF00BCFF),
                backgroundColor = Color.Unspecified,
                onClick = {
                    val readRefurl = item.readRefurl
                    if (readRefurl != null) {
                        // A null readRefurl turns the button into a no-op, so the callback only
                        // ever receives a non-null URL.
                        onRecordClick(readRefurl)
                    }
                }
            )
        }
    }
}

/**
 * Builds the routing parameters from the lesson's ids and title plus fixed flags such as playback
 * true, then opens the classroom route. A null teacher sends an empty avatar, and a null activity
 * is passed on to openRoute unchanged.
 */
fun openClassroom(activity: Activity?, item: ReadLessonItem) {
    val param = Param().apply {
        put("lessonId", item.lessonid)
        put("roomId", item.roomid)
        put("orderId", item.orderid)
        put("classroomVersion", 2)
        put("rtcVersion", 1)
        put("playback", true)
        put("popupHighLight", false)
        put("courseName", item.coursetitle)
        put("peerAvatar", item.teacher?.avatar ?: "")
        put("classroomType", 0)
    }
    RouterConstants.openRoute(
        activity,
        "/classroom/service/open/classroom",
        param
    )
}

private fun navigateBack(activity: Activity) {
    // Hosts implementing FragmentTransactorOwner step back within their fragment stack, and if
    // their transactor is null the safe call does nothing. Any other activity is finished.
    if (activity is FragmentTransactorOwner) {
        activity.fragmentTransactor?.transactBack()
    } else {
        activity.finish()
    }
}
