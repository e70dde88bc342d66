package com.rendavel.chat.notice

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.weldalor.im.chat.ChatMessage
import coil.compose.AsyncImage
import com.rendavel.chat.R
import com.obvalia.utils.TimeUtil
import org.json.JSONObject

@Composable
private fun drawNoticeMessageItem(
    message: ChatMessage,
    showDivider: Boolean,
    onAvatarClick: () -> Unit,
    onItemClick: () -> Unit) {

    // A null body, text that is not a JSON object, or a missing "content" key all yield an empty
    // preview instead of throwing during composition.
    val noticeText = kotlin.runCatching {
        message.content?.let { JSONObject(it).optString("content") } ?: ""
    }.getOrDefault("")

    // isReadVoice selects the dimmed style for title and time; an unread item uses the stronger
    // colors.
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

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.r))
            .background(colorResource(R.color.w)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = androidx.compose.ui.Alignment.Start,
    ) {
        // The row takes the remaining height beside the divider, so the item keeps its fixed
        // height whether or not the divider is drawn.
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
            // The avatar has its own clickable, so a tap on it runs onAvatarClick rather than
            // onItemClick; a null URL loads nothing and shows the error image.
            AsyncImage(
                model = message.peerMemberInfo.avatarUrl ?: "",
                contentDescription = "avatar",
                modifier = Modifier
                    .size(dimensionResource(R.dimen.l))
                    .clip(CircleShape)
                    .clickable { onAvatarClick() },
                placeholder = painterResource(R.mipmap.b),
                error = painterResource(R.mipmap.b),
                contentScale = ContentScale.Crop,
            )
            // Weight lets the name and preview shrink and ellipsize so the time text on the right
            // stays visible.
            Column(modifier = Modifier
                .weight(1f)
                .padding(start = dimensionResource(R.dimen.a)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Text(text = message.peerMemberInfo.nickname ?: "", color = titleColor, fontSize = 16.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Text(modifier = Modifier.padding(top = 8.dp), text = noticeText, color = colorResource(R.color.g), fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
            // A formatting failure on createTime shows no time rather than crashing the list item.
            Text(modifier = Modifier.padding(start = 5.dp), text = kotlin.runCatching {
                TimeUtil.formatRelativeTime(
                    message.createTime
                )
            }.getOrDefault(""), color = timeColor, fontSize = 14.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
        if (showDivider) {
            // The start inset leaves the divider out from under the avatar column.
            Divider(modifier = Modifier.padding(start = 68.dp), color = colorResource(R.color.b), thickness = 0.5f.dp)
        }
    }
}

/**
 * Public entry point that forwards unchanged to the private renderer.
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
