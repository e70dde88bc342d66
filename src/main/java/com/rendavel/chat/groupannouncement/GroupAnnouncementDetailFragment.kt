/*
 * Shows one group announcement on a full screen: a navigation bar, then the author's avatar, name
 * and formatted update time above a scrollable body. The announcement and user fields are filled
 * from route arguments before anything is composed. The content area draws nothing while either
 * field is null, and initData reports whether both are present. When isAnnouncementAllowed()
 * returns true, the bar shows an edit action. That action opens the create-announcement route,
 * pre-filled with this announcement's dialog id and content.
 */
package com.rendavel.chat.groupannouncement

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.databinding.ViewDataBinding
import coil.compose.rememberAsyncImagePainter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.groupannouncement.model.GroupAnnouncement
import com.rendavel.chat.groupannouncement.model.GroupAnnouncementUser
import com.rendavel.chat.groupannouncement.util.formatUpdateTime
import com.rendavel.chat.groupannouncement.util.isAnnouncementAllowed
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.compose.fragment.RendaVelBaseComposeFragment
import com.obvalia.compose.theme.GlobalTheme
import com.obvalia.compose.widget.NavigationBar
import kotlin.jvm.JvmField

/**
 * Callers reach this fragment by building this path; its "announcement" and "user" arguments must
 * be Serializable values of the field types, or the injector's casts throw.
 */
@Route(path = "/message/fragment/group/announcement/detail")
class GroupAnnouncementDetailFragment : RendaVelBaseComposeFragment<ViewDataBinding>() {

    /**
     * Set from the "announcement" route argument; stays null when that argument is missing.
     */
    @JvmField
    @Autowired(name = "announcement")
    var announcement : GroupAnnouncement? = null

    /**
     * Author shown in the header; like announcement, null unless supplied as the "user" argument.
     */
    @JvmField
    @Autowired(name = "user")
    var user : GroupAnnouncementUser? = null

    @Composable
    private fun AnnouncementContent(modifier: Modifier = Modifier) {
        // Returning early from a composable emits nothing, so with either field missing the area
        // below the divider stays empty; the local copies are smart-cast to non-null for the rest
        // of the body.
        val announcement = announcement?:return
        val user = user?:return
        // Remembered across recompositions, so the body keeps its scroll offset when the screen
        // redraws.
        val state = rememberScrollState()
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(dimensionResource(id = R.dimen.d)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The avatar loads asynchronously from user.avatar, with the placeholder drawable
                // shown until it arrives; the grey background fills the 40dp circle while nothing
                // is drawn, and Crop fills the circle without stretching.
                Image(
                    painter = rememberAsyncImagePainter(
                        model = user.avatar,
                        placeholder = painterResource(id = R.drawable.o)
                    ),
                    contentDescription = "User Avatar",
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(color = Color(0xFFD9D9D9)),
                    contentScale = ContentScale.Crop
                )

                Spacer(modifier = Modifier.width(10.dp))
                // weight(1f) gives the name and time column all the row width left after the 40dp
                // avatar and the 10dp gap.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = user.name,
                        color = Color(0xFF333333),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // ut is passed unchanged to formatUpdateTime, which decides the displayed
                    // format.
                    Text(
                        text = formatUpdateTime(announcement.ut),
                        color = Color(0xFF999999),
                        fontSize = 13.sp
                    )
                }
            }
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 15.dp),
                color = Color(0xFFF0F0F0),
                thickness = 0.5.dp
            )
            // The body takes whatever height is left in the outer column through weight(1f) and
            // scrolls inside it, so long content never pushes the header off screen; this needs a
            // bounded height from the caller, which SetComposeContent provides with its own
            // weight(1f).
            Text(
                text = announcement.content,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(state),
                color = Color(0xFF555555),
                fontSize = 16.sp,
                lineHeight = 26.sp
            )
        }
    }

    /**
     * Opens the create-announcement screen with this announcement's dialogid and its content as
     * the draft; does nothing when no announcement was injected.
     */
    private fun openCreateAnnouncement() {
        val announcement = this.announcement?:return
        ARouter.getInstance()
            .build("/message/activity/group/announcement/create")
            .withLong("dialogId", announcement.dialogid)
            .withString("draftContent", announcement.content)
            .navigation()
    }

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = colorResource(id = R.color.k)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                NavigationBar(
                    title = stringResource(id = R.string.O),
                    titleColor = Color.White,
                    showBackIcon = true,
                    onBackClick = {
                        // Hosts with a fragment transactor pop this fragment; others close the activity
                        if (activity is FragmentTransactorOwner) {
                            (activity as FragmentTransactorOwner).fragmentTransactor?.transactBack()
                        } else {
                            // activity is null once the fragment is detached, and then the click
                            // does nothing.
                            activity?.finish()
                        }
                    },
                    rightContent = {
                        if (isAnnouncementAllowed()) {
                            // Shown only when isAnnouncementAllowed() returns true at composition;
                            // the whole row, icon and label together, is the click target for
                            // editing.
                            Row(
                                modifier = Modifier
                                    .padding(horizontal = dimensionResource(id = R.dimen.d))
                                    .clickable(onClick = {
                                        openCreateAnnouncement()
                                    }),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.i),
                                    contentDescription = "Edit",
                                    modifier = Modifier
                                        .size(dimensionResource(id = R.dimen.b))
                                )
                                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.o)))
                                Text(
                                    text = stringResource(id = R.string.E),
                                    color = Color(0xFF555555),
                                    fontSize = 14.sp
                                )
                            }
                        }
                    }
                )
                Divider(
                    color = colorResource(id = R.color.i),
                    thickness = dimensionResource(id = R.dimen.s)
                )

                // weight(1f) hands the content everything below the bar and divider, which gives
                // the scrollable body its bounded height.
                AnnouncementContent(modifier = Modifier.weight(1f))
            }
        }
    }

    /**
     * Returns true only when both route arguments were injected; if either is missing it returns
     * false.
     */
    override fun initData(): Boolean {
        return announcement != null
                && user != null
    }

    override fun loadData() {

    }
}
