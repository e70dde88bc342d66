/*
 * Shows the notice messages held by NoticeMessageManager as a list and opens the screen that a
 * tapped notice refers to. onCreate registers a listener with the manager. Each update it sends
 * bumps a counter on the main thread, and that counter makes SetComposeContent copy the manager's
 * visible messages again. Pulling down offers to mark everything as read, pulling up asks the
 * manager for more, and tapping a row marks it read, logs an analytics event and parses its JSON
 * content to choose where to go. onDestroy removes the listener and resets the manager's visible
 * count.
 */
package com.rendavel.chat.notice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.im.chat.ChatMessage
import cn.weldalor.im.chat.callbacks.OnMessageUpdateListener
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.comment.NoticeMessageManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.comment.Comment
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.NavigationBar
import com.obvalia.compose.widget.swiperefresh.SmartSwipeRefresh
import com.obvalia.compose.widget.swiperefresh.indicator.RotateFishIndicator
import com.obvalia.compose.widget.swiperefresh.state.rememberSmartSwipeRefreshState
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.utils.dialog.SDAlertDlg

import org.json.JSONException
import org.json.JSONObject
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.obvalia.utils.TimeUtil

/**
 * Registered with ARouter under this path, so other modules open the screen by path rather than by
 * class.
 */
@Route(path = "/message/activity/notice")
class NoticeMessageComposeActivity : RendaVelBaseComposeActivity() {

    /**
     * The singleton is fetched on the first use of manager, not when the activity is constructed.
     */
    private val managerLazy = lazy {
        NoticeMessageManager.getInstance()
    }
    private val manager by managerLazy

    /**
     * Compose state used only as a change signal: its value is the key of the remember in
     * SetComposeContent, so each increment forces the message list to be copied again; it starts
     * at 0.
     */
    private val updateCount = mutableStateOf(0)
    /**
     * The increment is posted to the main looper, so the state write happens on the UI thread
     * whichever thread the manager calls back on; every notification posts its own increment and
     * changes the key.
     */
    private val messageUpdateListener = OnMessageUpdateListener {
        Handler(Looper.getMainLooper()).post { updateCount.value++ }
    }

    @Composable
    override fun SetComposeContent() {
        val context = LocalContext.current
        val activity = context as? Activity
        val swipeRefreshState = rememberSmartSwipeRefreshState()

        // Re-read the messages whenever the update counter changes
        val datas = remember(updateCount.value) {
            @Suppress("UNCHECKED_CAST")
            (manager.visibleMessages as List<ChatMessage>).toList()
        }
        GlobalTheme {

            Column(
                modifier = Modifier.fillMaxSize().background(color = colorResource(id = R.color.w))
            ) {
                NavigationBar(
                    title = stringResource(R.string.z0),
                    titleColor = colorResource(id = R.color.d),
                    titleFontSize = 20.sp,
                    backgroundColor = colorResource(id = R.color.w),
                    showBackIcon = true,
                    onBackClick = {
                        when (it) {
                            // The back callback passes an int; only 0 finishes the activity, and
                            // any other value is ignored.
                            0 -> {
                                finish()
                            }
                        }
                    }
                )

                // Refreshing reloads nothing: it only asks the user in a dialog whether to mark
                // all notices read, and it resets the top indicator 500 ms later whatever the
                // answer, even when activity is null and no dialog appears.
                val updateContent: () -> Unit = {
                    fun _stopRefreshing() {
                        swipeRefreshState.resetTopFlag()
                    }

                    if (activity != null) {
                        SDAlertDlg.showMessageDialog(
                            getString(R.string.r0),
                            activity
                        ) {
                            // The dialog callback passes true on confirm; only then are all
                            // messages marked read, and the resulting manager update refreshes the
                            // list through the listener.
                            if (it) {
                                manager.markAllAsRead()
                            }
                        }.setConfirmText(getString(R.string.y0))
                    }
                    Handler(Looper.getMainLooper()).postDelayed({ _stopRefreshing() }, 500)

                }
                // Requests the next page and clears the bottom flag at once; new rows appear only
                // after the manager notifies the listener and updateCount changes.
                val loadMore: () -> Unit = {
                    manager.loadMore()
                    swipeRefreshState.resetBottomFlag()
                }
                // enableLoadMore is read from manager.hasMore() during composition, so it changes
                // only when this content recomposes, for example after an update.
                SmartSwipeRefresh(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = colorResource(id = R.color.w))
                        .weight(1f),
                    onRefresh = updateContent,
                    onLoadMore = loadMore,
                    state = swipeRefreshState,
                    enableLoadMore = manager.hasMore(),
                    headerIndicator = {
                        RotateFishIndicator(swipeRefreshState.topFlag)
                    },
                    content = {
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize(),
                            verticalArrangement = Arrangement.spacedBy(0.dp)
                        ) {
                            // distinct() drops items that are equal, so indexOf below finds each
                            // remaining item's own position; with 3 messages, indices 0 and 1 get
                            // a divider and index 2 (size - 1) does not.
                            val messages = datas.distinct()
                            items(messages) {
                                // The avatar tap looks up the profile service through ARouter; if
                                // the result is not a ProfileService, the tap does nothing.
                                noticeMessageItem(
                                    message = it,
                                    showDivider = messages.indexOf(it) < messages.size - 1,
                                    onAvatarClick = {
                                        val iProfile =
                                            ARouter.getInstance()
                                                .build("/app_common/service/profile").navigation() as? ProfileService
                                        iProfile?.openMemberProfile(
                                            context, it.peerMemberInfo
                                        )
                                    }) {
                                    // A row tap passes the composition's context and the nullable
                                    // activity cast, so routes that need an Activity are skipped
                                    // when the cast fails.
                                    handleNoticeMessage(
                                        context,
                                        activity,
                                        it
                                    )
                                }
                            }
                        }
                    })
            }

        }
    }

    /**
     * Logs a tap event and marks the message read before reading its content, so a message with
     * null content or unparsable JSON is still marked read but opens nothing. Otherwise the
     * messageType chooses the destination, mostly built from the "lid" field, and types not listed
     * do nothing.
     */
    private fun handleNoticeMessage(context: Context?, activity: Activity?, chatMsg: ChatMessage) {
        // The tablet check picks which of two event ids is used; the same choice is repeated for
        // the later events and in initData.
        UMAnalyticsHelper.onEventGlobal(
            if (BaseApp.isTablet()) {
                "podcast_comment_servicer"
            } else {
                "podcast_comment_customer"
            }, "点击评论提醒"
        )
        manager.markAsRead(chatMsg)
        chatMsg.content?.also {
            try {
                val jsonObject = JSONObject(it)
                when (chatMsg.messageType) {
                    // "lid" goes through toString and toLongOrNull, so a missing, null or
                    // non-numeric value becomes podcastId 0; "123" gives 123. This branch also
                    // logs a second event whose label separates comments from likes.
                    ChatMessageType.kPodcastCommentMessage, ChatMessageType.kLikeMessage -> {
                        val param = Param()
                        param.put(
                            "podcastId", jsonObject.opt("lid")?.toString()?.toLongOrNull() ?: 0L
                        )
                        activity?.also {
                            RouterConstants.openRoute(
                                it, "/moments/podcast/detail", param
                            )
                        }
                        UMAnalyticsHelper.onEventGlobal(
                            if (BaseApp.isTablet()) {
                                "podcast_comment_servicer"
                            } else {
                                "podcast_comment_customer"
                            }, if (chatMsg.messageType == ChatMessageType.kPodcastCommentMessage) {
                                "点击评论提醒"
                            } else
                                "点击赞提醒"
                        )
                    }
                    // Opens the note detail with note_id taken from "lid", 0 when the key is
                    // absent, with the new-task flag set.
                    ChatMessageType.kNoteCommentMessage -> {
                        ARouter.getInstance().build("/note/activity/detail")
                            .withLong("note_id", jsonObject.opt("lid")?.toString()?.toLong() ?: 0L)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
                    }
                    // room_id comes from "lid" in the same way, and refer_id is always 0.
                    ChatMessageType.kDirectBroadcastingComment -> {
                        ARouter.getInstance().build("/livecast/directbroadcasting/detail")
                            .withLong("room_id", jsonObject.opt("lid")?.toString()?.toLong() ?: 0L)
                            .withLong("refer_id", 0).navigation()
                    }
                    // "lid" is appended to the path as it is, so lid 42 opens "/program/42".
                    ChatMessageType.kProgramComment -> {
                        activity?.also {
                            RouterConstants.openRoute(
                                it,
                                "/program/" + jsonObject.opt("lid")
                            )
                        }
                    }
                    // Course comments always open the same path and read nothing from the JSON.
                    ChatMessageType.kCourseComment -> {
                        activity?.also {
                            RouterConstants.openRoute(
                                it,
                                "/course/record"
                            )
                        }
                    }
                    // Builds a MemberInfo from "uid" and "cate" with three empty strings in
                    // between; optLong and optInt give 0 when a key is missing.
                    ChatMessageType.kFollowMessage -> {
                        UMAnalyticsHelper.onEventGlobal(
                            if (BaseApp.isTablet()) {
                                "podcast_comment_servicer"
                            } else {
                                "podcast_comment_customer"
                            }, "点击关注提醒"
                        )
                        (ARouter.getInstance().build("/app_common/service/profile")
                            .navigation() as? ProfileService)?.openMemberProfile(
                            context,
                            MemberInfo(
                                jsonObject.optLong("uid"),
                                "",
                                "",
                                "",
                                jsonObject.optInt("cate")
                            )
                        )
                    }
                    // Only topic comments lead anywhere; every other comment type is parsed and
                    // then ignored.
                    ChatMessageType.kGeneralComment -> {
                        val commentType = Comment.CommentType.fromValue(
                            jsonObject.optInt("commenttype")
                        )

                        // "bussid" becomes 0 when absent, and that value is passed to the topic
                        // service as topicId.
                        val busId = jsonObject.optLong("bussid")
                        if (commentType == Comment.CommentType.kTopic) {
                            (ARouter.getInstance().build("/topic/service/data")
                                .navigation() as? RendaVelProvider)?.startService(
                                context as Activity,
                                Bundle().apply {
                                    putLong("topicId", busId)
                                })
                        }
                    }
                    else -> {}
                }
            } catch (e: JSONException) {
                // Only JSON parse errors are caught here; they are printed and the tap ends with
                // nothing opened.
                e.printStackTrace()
            }
        }

    }

    /**
     * Logs the page-entry event with the same tablet-based event id as the tap events.
     */
    override fun initData(): Boolean {
        UMAnalyticsHelper.onEventGlobal(
            if (BaseApp.isTablet()) {
                "podcast_comment_servicer"
            } else {
                "podcast_comment_customer"
            }, "页面进入"
        )
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is registered after super.onCreate, so updates start only once the activity
        // exists; it must be removed in onDestroy.
        NoticeMessageManager.getInstance().addListener(messageUpdateListener)
        // When the intent carries a ChatInfo under "chat_info" and the chat manager finds a
        // matching chat, that chat's info is refreshed; a missing extra or an unknown chat is
        // skipped.
        intent?.also {
            (it.getSerializableExtra("chat_info") as ChatInfo?)?.also {
                ChatManager.getInstance().findChat(it)?.also { chat -> ChatManager.getInstance().refreshChatInfo(chat) }
            }
        }
    }

    override fun onDestroy() {
        // Removing the listener first stops further posts to this activity's updateCount; the
        // manager's visible count is then reset before super.onDestroy.
        NoticeMessageManager.getInstance().removeListener(messageUpdateListener)
        NoticeMessageManager.getInstance().resetVisibleCount()
        super.onDestroy()
    }
}

// The item of the list (from NoticeMessageComposeActivity.2.kt, the rest of this file)
@Composable
private fun drawNoticeMessageItem(
    message: ChatMessage,
    showDivider: Boolean,
    onAvatarClick: () -> Unit,
    onItemClick: () -> Unit) {

    // Shows the "content" field of the message JSON; null content or invalid JSON yields ""
    // through runCatching, and optString also gives "" when the key is missing.
    val noticeText = kotlin.runCatching {
        message.content?.let { JSONObject(it).optString("content") } ?: ""
    }.getOrDefault("")

    // isReadVoice decides the colours: read rows use R.color.g for title and time, unread rows use
    // R.color.f for the title and R.color.e for the time.
    val titleColor = if (message.isReadVoice) {
        colorResource(R.color.g)
    } else {
        colorResource(R.color.f)
    }
    val timeColor = if (message.isReadVoice) {
        colorResource(R.color.g)
    } else {
        colorResource(R.color.e)
    }

    // Each item has a fixed height from R.dimen.r; the clickable row takes all of it through
    // weight(1f) except the optional divider below.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.r))
            .background(colorResource(R.color.w)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = androidx.compose.ui.Alignment.Start,
    ) {
        // The whole row is the tap target for onItemClick; the avatar has its own clickable, which
        // takes taps on the image for onAvatarClick instead.
        Row(modifier = Modifier
            .fillMaxWidth()
            .weight(1f)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                // This makes it so there isn't an indication on click (like a pressed state)
                indication = null,
                enabled = true,
                onClick = { onItemClick() }
            )
            .padding(horizontal = dimensionResource(R.dimen.d)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            // A null avatar URL becomes "", and the same placeholder image is shown while loading
            // and on error.
            AsyncImage(
                model = message.peerMemberInfo.avatarUrl() ?: "",
                contentDescription = "avatar",
                modifier = Modifier
                    .size(dimensionResource(R.dimen.l))
                    .clip(CircleShape)
                    .clickable { onAvatarClick() },
                placeholder = painterResource(R.mipmap.b),
                error = painterResource(R.mipmap.b),
                contentScale = ContentScale.Crop,
            )
            // The weighted text column takes the width left between the avatar and the time, so
            // the name and notice text are cut with an ellipsis rather than pushing the time out.
            Column(modifier = Modifier
                .weight(1f)
                .padding(start = dimensionResource(R.dimen.a)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Text(text = message.peerMemberInfo.name ?: "", color = titleColor, fontSize = 16.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Text(modifier = Modifier.padding(top = 8.dp), text = noticeText, color = colorResource(R.color.g), fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
            // Formatting the relative time is wrapped in runCatching, so any exception from
            // TimeUtil leaves the time text empty instead of failing the item.
            Text(modifier = Modifier.padding(start = 5.dp), text = kotlin.runCatching {
                TimeUtil.formatRelativeTime(
                    message.createTime
                )
            }.getOrDefault(""), color = timeColor, fontSize = 14.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
        // The divider starts 68 dp from the left edge and is drawn only when the caller passes
        // showDivider.
        if (showDivider) {
            Divider(modifier = Modifier.padding(start = 68.dp), color = colorResource(R.color.b), thickness = 0.5f.dp)
        }
    }
}

/**
 * Public entry point for a list row that passes its arguments unchanged to the private
 * drawNoticeMessageItem.
 */
@Composable
fun noticeMessageItem(message: ChatMessage,
                      showDivider: Boolean,
                      onAvatarClick: () -> Unit,
                      onItemClick: () -> Unit,) {
    drawNoticeMessageItem(message = message,
        showDivider = showDivider,
        onAvatarClick = onAvatarClick,
        onItemClick = onItemClick)
}
