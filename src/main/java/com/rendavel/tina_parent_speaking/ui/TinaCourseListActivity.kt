/*
 * Shows the course's lectures as a horizontal row of cards and opens a lecture's video on tap.
 * initData fetches TinaCourseListViewModel and asks it to load. SetComposeContent then observes
 * its uiState LiveData and passes each state to TinaCourseListScreen, which shows a spinner, a
 * message or a LazyRow of LectureCards. Taps go back through onItemClick to onLectureClick, which
 * checks the video url and status 4 before routing to the player. The navigation bar's callback
 * finishes the activity.
 */
package com.rendavel.tina_parent_speaking.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.rendavel.tina_parent_speaking.R
import com.rendavel.tina_parent_speaking.model.TinaUserLecture
import com.rendavel.tina_parent_speaking.viewmodel.TinaCourseListItem
import com.rendavel.tina_parent_speaking.viewmodel.TinaCourseListUiState
import com.rendavel.tina_parent_speaking.viewmodel.TinaCourseListViewModel

/**
 * ARouter registers this activity under this path, so anything opening it must use the same
 * string.
 */
@Route(path = "/tina_parent/speaking/course_list")
class TinaCourseListActivity : RendaVelBaseComposeActivity() {

    /**
     * Assigned in initData; as a lateinit it throws if SetComposeContent reads it before then.
     */
    private lateinit var viewModel: TinaCourseListViewModel

    override fun initData(): Boolean {
        DeviceUtils.adaptPadScreen(this)
        ImmersionUtil.hideSystemBars(this)
        viewModel = RendaVelViewModel.get(
            application,
            this,
            TinaCourseListViewModel::class.java,
            this,
        )
        // Loading gets the application context, and its result reaches the screen only through
        // uiState.
        viewModel.loadCourse(applicationContext)
        return true
    }

    @Composable
    override fun SetComposeContent() {
        // Until the LiveData first emits, a fresh TinaCourseListUiState() is rendered, so its
        // defaults decide the first frame.
        val uiState by viewModel.uiState.observeAsState(TinaCourseListUiState())
        // onRetry is wired to finish(), so the navigation bar's callback closes the screen rather
        // than reloading.
        TinaCourseListScreen(state = uiState, onRetry = { finish() }, onItemClick = ::onLectureClick)
    }

    private fun onLectureClick(item: TinaUserLecture) {
        // Any null link in the chain gives an empty string, which leads to the toast below, as does
        // a locked lecture (any status other than 4, as the card's lock mask shows).
        val videoUrl = item.lecture?.guideResource?.video?.url.orEmpty()
        if (videoUrl.isEmpty() || item.status != 4) {
            RendavelToastUtils.showShortToast("视频资源不可用")
            return
        }
        // The player route receives the checked url as video_path, with landscape set to true.
        val param = Param().apply {
            put("video_path", videoUrl)
            put("landscape", true)
        }
        RouterConstants.openRoute(this, "/media/video/play", param)
    }
}

/**
 * Centered message used for both the error and the empty state, kept 24dp in from each side.
 */
@Composable
private fun EmptyText(text:String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier
            .padding(horizontal = (24.dp)),
        color = colorResource(R.color.b),
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}

/**
 * Builds one 178dp-wide card from a TinaUserLecture; the whole card, locked or not, forwards the
 * tap to onClick, leaving the lock check to the caller.
 */
@Composable
private fun LectureCard(lecture: TinaUserLecture, onClick: (TinaUserLecture) -> Unit) {
    val item = lecture.lecture
    // Same test as onLectureClick: any status other than 4 draws the lock mask.
    val showLock = lecture.status != 4
    // An empty aliasName falls back to name, and only a null lecture yields the default title.
    // Example: aliasName "" with name "Lesson" gives "Lesson", but if both are empty the title is
    // empty text.
    val title =
        item?.aliasName?.takeIf { it.isNotEmpty() } ?: item?.name ?: "未命名课节"
    // A null lecture or a lectureNumber of 0 or less shows the fixed badge; in the else branch the
    // lecture is non-null, since null maps to 0.
    val badgeText = if ((item?.lectureNumber ?: 0) <= 0) {
        "导学课"
    } else {
        // A non-empty aliasLectureNum wins; otherwise lectureNumber 3 gives "第3课".
        item?.aliasLectureNum?.takeIf { it.isNotEmpty() } ?: "第${item?.lectureNumber}课"
    }
    val imageUrl = item?.frontPicture?.url

    Column(
        modifier = Modifier
            .width(178.dp)
            .noRippleClickable {
                onClick(lecture)
            },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Box children draw in order, so the image sits under the badge and the lock mask is on
        // top. The 154dp image centered in 168dp leaves 7dp on each side, so the 68dp badge at the
        // start edge overlaps the image's left edge.
        Box(
            modifier = Modifier
                .width(168.dp)
                .height(190.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // clip comes before background, so the placeholder color is rounded too and fills the
            // 154x185 area whenever no image is drawn, as when imageUrl is null.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .size(154.dp, 185.dp)
                    .clip(RoundedCornerShape(15.dp))
                    .background(colorResource(R.color.d)),
                contentScale = ContentScale.Crop
            )
            Box(
                modifier = Modifier
            ) {
                // 课数标签
                Image(
                    painter = painterResource(R.drawable.b),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(top = 9.dp)
                        .size(68.dp, 31.dp)
                )
                // Offset 15dp in and 10dp down so the text sits over the badge image, which starts
                // 9dp down at the box's start edge.
                Text(
                    text = badgeText,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(start = 15.dp, top = 10.dp),
                    color = colorResource(R.color.c),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
            }
            if (showLock) {
                LockMask(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(60.dp)
                )
            }
        }
        // The title is held to the image's 154dp width and one line, ending in an ellipsis when
        // longer.
        Text(
            text = title,
            modifier = Modifier
                .width(154.dp)
                .padding(top = 8.dp),
            color = colorResource(R.color.a),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Draws drawable a at whatever size and position the caller's modifier gives.
 */
@Composable
private fun LockMask(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(R.drawable.a),
        contentDescription = null,
        modifier = modifier,

    )
}


/**
 * Everything shown comes from state, and both user actions leave through the callbacks.
 */
@Composable
private fun TinaCourseListScreen(
    state: TinaCourseListUiState,
    onRetry: () -> Unit,
    onItemClick: (TinaUserLecture) -> Unit,
) {
    GlobalTheme() {
        Scaffold(

        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .background(colorResource(R.color.e)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 15dp gap above the navigation bar, inside the Scaffold's inner padding.
                Spacer(
                    modifier = Modifier
                        .height(15.dp)
                )
                NavigationBar(
                    title = "Tina亲子口语课",
                    titleColor = colorResource(R.color.a),
                    backIconRes = R.drawable.c,
                    backgroundColor = colorResource(R.color.e),
                ) {
                    // Only a callback value of 0 triggers onRetry; other values from NavigationBar
                    // are ignored.
                    if (it == 0) {
                        onRetry()
                    }
                }

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.e)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Order matters: loading hides any error or items, and the error is checked
                    // before emptiness so a failed load shows its message, not the empty text.
                    when {
                        state.loading -> {
                            CircularProgressIndicator(
                                modifier = Modifier.align(Alignment.Center)
                            )
                        }

                        state.errorMessage != null -> {
                            EmptyText(
                                text = state.errorMessage,
                                modifier = Modifier.align(Alignment.Center)
                            )
                        }

                        state.items.isEmpty() -> {
                            EmptyText(
                                text = "暂无课程数据",
                                modifier = Modifier.align(Alignment.Center)
                            )
                        }

                        else -> {
                            // 20dp of padding around the row and 20dp between cards, so with 178dp
                            // cards each card starts 198dp after the previous one; cards are
                            // centered vertically in the full height.
                            LazyRow(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight(),
                                contentPadding = PaddingValues(20.dp),
                                horizontalArrangement = Arrangement.spacedBy(20.dp),
                                verticalAlignment = Alignment.CenterVertically

                            ) {
                                // Each list item is matched by type; a LectureItem becomes a
                                // LectureCard that passes onItemClick straight through.
                                items(state.items) { item ->
                                    when (item) {
                                        is TinaCourseListItem.LectureItem ->
                                            LectureCard(
                                                item.userLecture,
                                                onItemClick
                                            )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

// Clickable without a press indication.
private fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier =
    clickable(
        interactionSource = MutableInteractionSource(),
        indication = null,
        onClick = onClick
    )
