/*
 * Declares the app's single root navigation graph, which starts on the verification-code login
 * screen and holds eight login, password and registration destinations.
 */
package com.obvalia.junior_login.ui.screen

import com.obvalia.junior_login.ui.screen.destinations.LoginByEmailVCodeScreenDestination
import com.obvalia.junior_login.ui.screen.destinations.LoginByPasswordScreenDestination
import com.obvalia.junior_login.ui.screen.destinations.LoginByVerifyCodeScreenDestination
import com.obvalia.junior_login.ui.screen.destinations.PasswordByFindScreenDestination
import com.obvalia.junior_login.ui.screen.destinations.PasswordBySetScreenDestination
import com.obvalia.junior_login.ui.screen.destinations.PasswordInputVerifyCodeScreenDestination
import com.obvalia.junior_login.ui.screen.destinations.RegisterInputVCodeScreenDestination
import com.obvalia.junior_login.ui.screen.destinations.RegisterScreenDestination

/**
 * Kotlin objects are initialized once, when first used, so every caller gets the same graph
 * instance.
 */
object NavGraphs {

    /**
     * The start destination is also listed, so destinationsByRoute includes its route;
     * nestedNavGraphs is omitted and keeps its empty default.
     */
    val graph = NavGraph(
        route = "root",
        startRoute = LoginByVerifyCodeScreenDestination,
        destinations = listOf(
            LoginByEmailVCodeScreenDestination,
            LoginByPasswordScreenDestination,
            LoginByVerifyCodeScreenDestination,
            PasswordByFindScreenDestination,
            PasswordBySetScreenDestination,
            PasswordInputVerifyCodeScreenDestination,
            RegisterInputVCodeScreenDestination,
            RegisterScreenDestination,
            )
    )
}
