/*
 * Compose rendering of one announcement row, plus a footer label. The row has a header with
 * avatar, author name, formatted update time and optional edit and delete icons, followed by up to
 * three lines of announcement text. Each interaction is passed back through onClick, onEdit or
 * onDelete with the same announcement, and the caller handles any state change.
 */
package com.rendavel.chat.groupannouncement.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.rendavel.chat.R
import com.rendavel.chat.groupannouncement.model.GroupAnnouncement
import com.rendavel.chat.groupannouncement.model.GroupAnnouncementUser
import com.rendavel.chat.groupannouncement.util.formatUpdateTime
import com.rendavel.chat.groupannouncement.util.isAnnouncementAllowed

/**
 * A null user still renders the row, with the fallback avatar and an empty name.
 */
@Composable
fun GroupAnnouncementListItem(
    announcement: GroupAnnouncement,
    user: GroupAnnouncementUser?,
    modifier: Modifier = Modifier,
    onClick: (GroupAnnouncement) -> Unit = {},
    onEdit: (GroupAnnouncement) -> Unit = {},
    onDelete: (GroupAnnouncement) -> Unit = {}
) {
    // Padding comes before clip and background, so the 15dp horizontal inset stays outside the
    // white rounded card. Clickable comes after clip, so its ripple is bounded by the rounded
    // shape.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .clip(RoundedCornerShape(15.dp))
            .background(Color.White)
            .clickable { onClick(announcement) },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(15.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Uses a local drawable when there is no user or the avatar is null or empty.
                // Otherwise Coil loads user.avatar asynchronously, and Crop fills the 40dp circle
                // without distortion.
                Image(
                    painter = if (user == null || user.avatar.isNullOrEmpty())
                        painterResource(R.drawable.o)
                    else
                        rememberAsyncImagePainter(model = user.avatar),
                    contentDescription = "Avatar",
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.width(10.dp))
                // weight(1f) gives this column the width left after the avatar, spacer and icons.
                // That lets the one-line name end in an ellipsis instead of pushing the icons off
                // the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                ) {
                    Text(
                        text = user?.name ?: "",
                        color = Color(0xFF333333),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = formatUpdateTime(announcement.ut),
                        color = Color(0xFF999999),
                        fontSize = 13.sp,
                        maxLines = 1,
                    )
                }
                // The icons appear only when isAnnouncementAllowed() returns true. It takes no
                // arguments, so the result does not depend on this announcement or user. Their
                // clickables sit inside the card's clickable, so a tap on an icon fires onEdit or
                // onDelete rather than onClick.
                if (isAnnouncementAllowed()) {
                    Image(
                        painter = painterResource(R.drawable.i),
                        contentDescription = "Edit",
                        modifier = Modifier
                            .size(14.dp)
                            .clickable { onEdit(announcement) },
                    )
                    Spacer(modifier = Modifier.width(18.dp))
                    Image(
                        painter = painterResource(R.drawable.h),
                        contentDescription = "Delete",
                        modifier = Modifier
                            .size(14.dp)
                            .clickable { onDelete(announcement) },
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Limited to three lines at a 26sp line height, about 78sp in all. Longer text ends
            // with an ellipsis.
            Text(
                text = announcement.content,
                color = Color(0xFF555555),
                fontSize = 16.sp,
                lineHeight = 26.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}

/**
 * Full-width row with one centered grey label read from a string resource. It takes no parameters
 * and fires no callbacks.
 */
@Composable
fun NoMoreDataFooter() {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.I),
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }
}
