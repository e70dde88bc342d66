package com.obvalia.baselogic.base

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Where the shared code sends the user: the screens that the app module names in its
 * [IBaseRoute] (see [BaseApp.getBaseRoute]).
 * Java reaches it through [instance] / [INSTANCE] or the companion, Kotlin through the companion.
 */
class BaseAppHelper private constructor() {

    private val baseRoute: IBaseRoute?
        get() = BaseApp.getInstance()?.baseRoute

    /**
     * Class name of the activity that takes the app's intents (push and notification targets with
     * a "route" or "ActivityType" extra): the main activity.
     */
    val guideRoute: String
        get() = baseRoute?.mainActivityName ?: ""

    val mainActivityClassName: String
        get() = baseRoute?.mainActivityName ?: ""

    /**
     * ARouter path of the home (main) screen.
     */
    val homeRoute: String
        get() = baseRoute?.mainRoute ?: ""

    /**
     * Class name of the activity that the app restarts into after a settings change: the splash.
     */
    val settingsRoute: String
        get() = baseRoute?.splashActivityName ?: ""

    val loginRoute: String
        get() = baseRoute?.loginRoute ?: ""

    val welcomeRoute: String
        get() = baseRoute?.welcomeRoute ?: ""

    /**
     * Opens login; with [clearTask] the login screen starts a new task and every other screen
     * closes (after the splash, or when the account was signed out).
     */
    fun launchLogin(activity: Activity?, clearTask: Boolean) {
        val postcard = ARouter.getInstance().build(loginRoute)
        if (clearTask) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        postcard.navigation(activity)
    }

    companion object {
        @JvmField
        val instance = BaseAppHelper()

        @JvmField
        val INSTANCE = instance

        fun getInstance(): BaseAppHelper = instance

        fun getHomeRoute(): String = instance.homeRoute

        fun getLoginRoute(): String = instance.loginRoute

        fun getWelcomeRoute(): String = instance.welcomeRoute

        fun getGuideRoute(): String = instance.guideRoute

        val mainContainerClass: String
            get() = instance.mainActivityClassName

        fun launchLogin(activity: Activity?, clearTask: Boolean) {
            instance.launchLogin(activity, clearTask)
        }

        /** How this launch came (the home load report's tag); [reset] clears it once reported. */
        private var launchType = ""

        fun getLaunchType(): String = launchType

        fun reset() {
            launchType = ""
        }
    }
}
