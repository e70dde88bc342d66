/*
 * Opens a route through the context's fragment transactor when the context is a
 * FragmentTransactorOwner, otherwise through RouterConstants with the context cast to Activity.
 */
package com.rendavel.home.junior.view

import android.app.Activity
import android.content.Context
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

internal fun navigateTo(context: Context, route: String, params: Param = Param()) {
    if (context is FragmentTransactorOwner) {
        // A null transactor makes this call do nothing, with no fallback.
        context.fragmentTransactor?.transactActivity(route, params)
        return
    }
    RouterConstants.openRoute(context as Activity, route, params)
}
