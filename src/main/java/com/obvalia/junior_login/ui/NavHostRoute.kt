/*
 * Hosts the login navigation graph. The start screen depends on the student type, and each
 * destination is wired by hand so it receives the pad flag and the current title spacing.
 * resolveStartRoute picks the entry point, and buildDestinations supplies each screen's arguments.
 */
package com.obvalia.junior_login.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.ramcosta.composedestinations.DestinationsNavHost
import com.ramcosta.composedestinations.manualcomposablecalls.ManualComposableCallsBuilder
import com.ramcosta.composedestinations.manualcomposablecalls.composable
import com.ramcosta.composedestinations.spec.Route
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.junior_login.ui.screen.LoginByEmailVCodeScreen
import com.obvalia.junior_login.ui.screen.LoginByVerifyCodeScreen
import com.obvalia.junior_login.ui.screen.NavGraphs
import com.obvalia.junior_login.ui.screen.destinations.LoginByEmailVCodeScreenDestination
import com.obvalia.junior_login.ui.screen.destinations.LoginByVerifyCodeScreenDestination

@Composable
fun NavHostRoute(isPad : Boolean, titleNavSpace: State<Int>) {
    DestinationsNavHost(
        navGraph = NavGraphs.graph,
        startRoute = resolveStartRoute(),
        manualComposableCallsBuilder = { buildDestinations(isPad, titleNavSpace, this) }
    )
}

/**
 * Email code login when isInterStudent() is true, otherwise the phone verify-code screen.
 */
private fun resolveStartRoute(): Route {
    return if(InterStudentHelper.isInterStudent()) LoginByEmailVCodeScreenDestination else LoginByVerifyCodeScreenDestination

}

private fun buildDestinations(
    isPad: Boolean,
    titleNavSpace: State<Int>,
    builder: ManualComposableCallsBuilder
) {
    // titleNavSpace.value is read inside the destination lambda, so a change to the state
    // recomposes the shown screen with the new spacing.
    builder.composable(LoginByVerifyCodeScreenDestination) {
        LoginByVerifyCodeScreen(
            destinationsNavigator,
            isPad,
            navArgs.defaultCountryCode,
            navArgs.defaultPhone,
            titleNavSpace.value
        )
    }
    // The email screen takes no navigation arguments, only the navigator, the pad flag and the
    // spacing.
    builder.composable(LoginByEmailVCodeScreenDestination) {
        LoginByEmailVCodeScreen(
            destinationsNavigator,
            isPad,
            titleNavSpace.value
        )
    }
}
