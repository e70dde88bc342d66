/*
 * Starts an ARouter destination activity through a fragment's startActivityForResult, so the
 * result returns to that fragment. create builds the postcard for a path, and the with* methods
 * add extras to it and return the router for chaining. navigate then resolves the route, reports a
 * missing route and runs interceptors unless the postcard is green-channel. Once the route is
 * cleared, startActivity builds and launches the Intent. An optional NavigationCallback receives
 * onLost, onFound, onInterrupt and onArrival at those points.
 */
package com.belrano.baselogic.fragment

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.facade.service.DegradeService
import com.alibaba.android.arouter.facade.service.InterceptorService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.TextUtils
import java.io.Serializable

class FragmentResultRouter private constructor(private val fragment: Fragment) {
    /**
     * The constructor is private, and only create sets this, so every instance must come from
     * create.
     */
    private lateinit var postcard: Postcard

    companion object {

        /**
         * Shared by all instances to move launches onto the main thread.
         */
        private var mainHandler : Handler = Handler(Looper.getMainLooper())
        private val arouter = ARouter.getInstance()

        fun create(fragment :Fragment, path: String): FragmentResultRouter {
            val router = FragmentResultRouter(fragment)
            router.postcard = arouter.build(path)
            return router
        }
    }

    /**
     * With no callback, a missing route is reported to DegradeService, and interceptor
     * interruptions are dropped.
     */
    fun navigateForResult(requestCode: Int) {
        navigate(requestCode, null)
    }

    fun navigate(requestCode: Int, callback: NavigationCallback?) {
        try {
            // completion fills in the destination and extras from the route table, and throws
            // NoRouteFoundException for an unknown path.
            LogisticsCenter.completion(postcard)
        } catch (ex: NoRouteFoundException) {
            if (null != callback) {
                callback.onLost(postcard)
            } else {
                // If no DegradeService is registered, the missing route is silently ignored.
                val degradeService = ARouter.getInstance().navigation(DegradeService::class.java)
                degradeService?.onLost(fragment.context, postcard)
            }
            return
        }
        callback?.apply {
            onFound(postcard)
        }

        if (!postcard.isGreenChannel) {
            // The interceptor service is found by its fixed ARouter path. The thread that
            // onContinue runs on is not fixed here, which is why startActivity checks the looper.
            val service = ARouter.getInstance().build("/arouter/service/interceptor").navigation() as InterceptorService
            service.doInterceptions(postcard, object : InterceptorCallback {
                override fun onContinue(postcard: Postcard) {
                    startActivity(requestCode, callback)
                }

                override fun onInterrupt(exception: Throwable) {
                    callback?.onInterrupt(postcard)
                }
            })
        } else {
            startActivity(requestCode, callback)

        }
    }

    private fun startActivity(requestCode: Int, callback: NavigationCallback?) {
        val currentContext = fragment.activity
        val destination = postcard.destination

        val intent = Intent(currentContext, destination)
        intent.putExtras(postcard.extras)

        val flags = postcard.flags
        // -1 means no flags were set, so the Intent keeps its defaults.
        if (-1 != flags) {
            intent.flags = flags
        }

        // Set Action
        val action = postcard.action
        if (!TextUtils.isEmpty(action)) {
            intent.action = action
        }

        // Navigation in main looper.
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            mainHandler.post {
                // The posted launch is skipped if the fragment is no longer added by the time it
                // runs.
                if (!fragment.isAdded) return@post
                fragment.startActivityForResult(intent, requestCode, postcard.optionsBundle)
                // A transition is applied only when both the enter and exit animations are set.
                if (-1 != postcard.enterAnim && -1 != postcard.exitAnim) {
                    // The fragment is still attached here, so its activity is present.
                    val activity = fragment.activity!!
                    activity.overridePendingTransition(postcard.enterAnim, postcard.exitAnim)
                }
            }
        } else {
            fragment.startActivityForResult(intent, requestCode, postcard.optionsBundle)
            if (-1 != postcard.enterAnim && -1 != postcard.exitAnim) {
                val activity = fragment.activity!!
                activity.overridePendingTransition(postcard.enterAnim, postcard.exitAnim)
            }
        }
        // When the launch was posted, onArrival fires before the launch actually runs, and it
        // fires even if the launch is later skipped.
        callback?.apply {
            onArrival(postcard)
        }
    }

    /**
     * Extras must be added before navigate, because startActivity copies postcard.extras into the
     * Intent.
     */
    fun withInt(key: String, value: Int): FragmentResultRouter {
        postcard.withInt(key, value)
        return this
    }


    fun withLong(key: String, value: Long): FragmentResultRouter {
        postcard.withLong(key, value)
        return this
    }

    fun withSerializable(/** Param key.  */
            key: String,  /** Param value.  */
            value: Serializable?): FragmentResultRouter {
        postcard.withSerializable(key, value)
        return this
    }


}
