/*
 * Click handler that, when invoked, asks RouterConstants to open the route
 * "/message/activity/list" from the fragment's activity.
 */
@file:OptIn(com.google.accompanist.pager.ExperimentalPagerApi::class)

package com.rendavel.home.training

import com.obvalia.talk.baseservice.route.RouterConstants

class MessageListOpener(
    private val fragment: TrainingHomeFragment,
) : () -> Unit {
    override fun invoke() {
        RouterConstants.openRoute(
            fragment.activity, "/message/activity/list"
        )
    }
}
