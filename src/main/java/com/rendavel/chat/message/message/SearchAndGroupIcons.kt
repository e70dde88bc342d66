/*
 * Draws two clickable icons, search and group discovery, in a Row with spacing between and after
 * them. Each click logs an analytics event under the message_tab category, then resolves the
 * fragment's host activity and opens the matching screen from it. The analytics call comes first,
 * so the event is logged even when no host activity is found and nothing opens.
 */
package com.rendavel.chat.message.message

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

import com.rendavel.chat.R
import com.rendavel.chat.group.GroupDiscoverActivity
import com.rendavel.chat.search.SearchUserInfoActivity
import com.obvalia.data.UMAnalyticsHelper

/**
 * Holds the fragment only to resolve its host activity when an icon is tapped.
 */
class SearchAndGroupIcons(private val fragment: MessageComposeFragment) {

    @Composable
    fun BoxScope.renderSearchAndGroupIcons() {
        Row {
            Image(
                painter = painterResource(id = R.drawable.B),
                contentDescription = "search",
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.i))
                    .clickable {
                        UMAnalyticsHelper.onEventGlobal(
                            "message_tab",
                            "点击搜索"
                        )
                        // getHostActivity may return null; the safe call then skips starting the
                        // search screen.
                        MessageComposeFragment.getHostActivity(fragment)
                            ?.let { SearchUserInfoActivity.start(it) }
                    }
            )
            // Gap between the two icons; the trailing spacer uses a different dimension.
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.l)))
            Image(
                painter = painterResource(id = R.drawable.y),
                contentDescription = "group",
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.i))
                    .clickable {
                        // Same category as the search click, with its own label to tell the two
                        // taps apart.
                        UMAnalyticsHelper.onEventGlobal(
                            "message_tab",
                            "点击搜索群"
                        )
                        MessageComposeFragment.getHostActivity(fragment)?.let {
                            GroupDiscoverActivity.open(it)
                        }
                    }
            )
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.d)))
        }
    }
}
