/*
 * Handles navigation for one activity and asks an optional parent transactor first. Activity
 * routes fall back to the shared router, and back navigation falls back to hiding the keyboard and
 * calling onBackPressed. Fragment transactions are forwarded only to the parent.
 */
package com.belrano.baselogic.fragment

import android.app.Activity
import androidx.fragment.app.Fragment
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.AndroidPlatformUtil

/**
 * 任何Fragment都可以使用的默认管理类
 */
class DefaultFragmentTransactor(private val activity: Activity, private val parentTransactor : FragmentTransactor? = null) : FragmentTransactor() {


    override fun transactActivity(route: String, params: Param): Boolean {
        return when {
            // A parent returning true ends the call; with no parent, or when the parent returns
            // false, the route is opened through RouterConstants.router.
            parentTransactor?.transactActivity(route, params) ?: false -> true
            else -> RouterConstants.router.openActivity(activity, route, params).isSuccess
        }
    }

    override fun transactBack(requestCode : Int, param: Param?) {
        // transactBack returns Unit, which is non-null, so when a parent exists it alone handles
        // back and the fallback runs only when there is no parent.
        parentTransactor?.transactBack(requestCode, param) ?: run {
            AndroidPlatformUtil.hideSoftKeyboard(activity)
            activity.onBackPressed()
        }
    }

    override fun transactFragment(fragment: Fragment, params: Param) {
        // Without a parent the fragment is dropped.
        parentTransactor?.transactFragment(fragment, params)
    }

    override fun openFragment(route: String, params: Param) {
        // Nothing happens if no postcard is built or if navigation does not yield a Fragment.
        RouterConstants.router.buildPostcard(route, params)?.let { postcard ->
            (postcard.navigation() as? Fragment)?.let {
                transactFragment(it, params)
            }
        }
    }
}
