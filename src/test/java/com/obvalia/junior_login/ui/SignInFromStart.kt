package com.obvalia.junior_login.ui

import android.app.Activity
import cn.obvalia.talk_junior.StartTestSupport
import cn.obvalia.talk_junior.host.ScreenUser
import cn.obvalia.talk_junior.host.StartHost
import standin.apiserver.ApiServer

/**
 * A new user on a new device, from the start: the stand-in server on 127.0.0.1 (the start's seed),
 * the app's launcher activity, consent in the privacy dialog, then the login screen
 * that the start opens for a guest, which the test works as a user would ([ScreenUser]).
 */
internal class SignInFromStart {
    val host = StartHost()
    val server: ApiServer = StartTestSupport.startServer()
    val user = ScreenUser(host)

    /** Starts the app, agrees in the privacy dialog, and returns the login screen it goes on to. */
    fun openLoginScreen(): Activity {
        host.startAgreed()
        return host.topActivity()!!
    }

    fun stop() = server.stop()
}
