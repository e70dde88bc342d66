/*
 * Transactor that defers to an optional parent and falls back on the given activity. Fragment
 * routes are resolved through the router into a Fragment and handed to the parent; without a
 * parent they are dropped. Activity starts and back events try the parent first, then act on the
 * activity itself.
 */
package com.obvalia.baselogic.fragment

import android.app.Activity

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.Postcard
import com.obvalia.baselogic.utils.BackNavigation
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.AndroidPlatformUtil

/**
 * 默认的FragmentTransactor,需要通过activity来实现
 */
class DefaultFragmentTransactor(private val activity: Activity, private val parentTransactor: FragmentTransactor? = null): FragmentTransactor() {
    override fun transactFragment(route: String, params: Param) {
        val postcard: Postcard? = RouterConstants.createPostcard(route, params)
        (postcard?.navigation() as? Fragment)?.let {
            transactFragment(it, params)
        }
    }

    override fun transactFragment(fragment: Fragment, params: Param) {
        parentTransactor?.transactFragment(fragment, params)
    }

    override fun transactActivity(route: String, params: Param): Boolean {
        // Only a true result from the parent stops the local open; a false result or a missing
        // parent falls through to opening the route from this activity.
        if (parentTransactor?.transactActivity(route, params) == true) {
            return true
        }
        return RouterConstants.openRoute(activity, route, params).result
    }

    override fun transactBack(code: Int, param: Param?) {
        if (parentTransactor != null) {
            parentTransactor.transactBack(code, param)
        } else {
            AndroidPlatformUtil.hideKeyboardForActivity(activity)
            BackNavigation.goBack(activity)
        }
    }
}
