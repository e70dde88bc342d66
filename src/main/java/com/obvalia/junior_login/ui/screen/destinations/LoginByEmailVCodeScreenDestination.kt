/*
 * Declares the navigation destination for LoginByEmailVCodeScreen. Its route carries two query
 * arguments, and the code gives their types and defaults, decodes them from a Bundle or
 * SavedStateHandle, and encodes them into a Direction. The route pattern, the argument list,
 * argsFrom and invoke must all use the same argument names, because navigation matches query keys
 * to declared arguments by name.
 */
package com.obvalia.junior_login.ui.screen.destinations

import androidx.lifecycle.SavedStateHandle
import androidx.core.os.bundleOf
import com.ramcosta.composedestinations.spec.Direction
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsIntNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.obvalia.junior_login.ui.screen.LoginByEmailVCodeScreen

public object LoginByEmailVCodeScreenDestination : TypedDestination<LoginByEmailVCodeScreenDestination.NavArgs> {
    public override val baseRoute: String = "login_by_email_v_code_screen"

    /**
     * Braced placeholders are filled from the declared arguments. Because both are query
     * parameters with defaults, a route may leave either one out.
     */
    private val routePattern: String =
        "$baseRoute?isPad={isPad}&titleNavSpace={titleNavSpace}"

    public override val route: String
        get() = routePattern

    public override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("isPad") {
                isPadArgument(this)
            },
            navArgument("titleNavSpace") {
                titleNavSpaceArgument(this)
            },
        )


    private fun isPadArgument(builder: NavArgumentBuilder) {
        with(builder) {
            type = DestinationsBooleanNavType
            defaultValue = false
        }
    }


    private fun titleNavSpaceArgument(builder: NavArgumentBuilder) {
        with(builder) {
            type = DestinationsIntNavType
            defaultValue = 0
        }
    }


    @Composable
    public override fun DestinationScope<NavArgs>.Content() {
        val args = navArgs
        val isPad = args.isPad
        val titleNavSpace = args.titleNavSpace

        LoginByEmailVCodeScreen(
            fromRegistOrReset = isPad,
            marginTop = titleNavSpace,
            navigator = destinationsNavigator,
        )
    }

    /**
     * Each key must be present. If safeGet yields null, the call throws RuntimeException rather
     * than falling back to the declared defaults of false and 0.
     */
    public override fun argsFrom(bundle: Bundle?): NavArgs {
        val isPad =
            DestinationsBooleanNavType.safeGet(bundle, "isPad")
                ?: throw RuntimeException("'isPad' argument is not mandatory and not nullable but was not present!")

        val titleNavSpace =
            DestinationsIntNavType.safeGet(bundle, "titleNavSpace")
                ?: throw RuntimeException("'titleNavSpace' argument is not mandatory and not nullable but was not present!")

        return NavArgs(
            isPad = isPad,
            titleNavSpace = titleNavSpace,
        )
    }

    public data class NavArgs(
        public val isPad: Boolean,
        public val titleNavSpace: Int,
    )
    /**
     * Builds the concrete route. For example, isPad = true and titleNavSpace = 24 give baseRoute
     * followed by ?isPad= and &titleNavSpace=, with each value written as its nav type serializes
     * it.
     */
    override fun invoke(navArgs: NavArgs): Direction = with(navArgs) {
        Direction("$baseRoute?isPad=${DestinationsBooleanNavType.serializeValue(isPad)}&titleNavSpace=${DestinationsIntNavType.serializeValue(titleNavSpace)}")
    }
    /**
     * Copies every saved-state key and value into a Bundle and reuses the Bundle decoder, so the
     * same missing-key rules apply.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs =
        argsFrom(bundleOf(*savedStateHandle.keys().map { it to savedStateHandle.get<Any?>(it) }.toTypedArray()))
}
