/*
 * Defines the navigation destination for RegisterScreen, which carries a single required Boolean
 * path argument, isPad. invoke serializes that flag into the route, argsFrom reads it back from a
 * Bundle or a SavedStateHandle, and Content passes it to the screen together with the navigator.
 */
package com.obvalia.junior_login.ui.screen.destinations

import androidx.lifecycle.SavedStateHandle
import androidx.core.os.bundleOf
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.obvalia.junior_login.ui.screen.RegisterScreen

public object RegisterScreenDestination : TypedDestination<RegisterScreenDestination.NavArgs> {
    override val baseRoute: String = "register_screen"

    /**
     * The {isPad} placeholder must match the argument name used in arguments, argsFrom and invoke.
     */
    override val route: String = "register_screen/{isPad}"

    public override val arguments: List<NamedNavArgument> get() = listOf(
        navArgument("isPad") {
    type = DestinationsBooleanNavType
}
    )


    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val args = navArgs
        RegisterScreen(destinationsNavigator,args.isPad )
    }

    public data class NavArgs(
    val isPad: Boolean
    ) {
    }

    public override fun argsFrom(bundle: Bundle?): NavArgs {
        // If isPad is absent, this throws a RuntimeException rather than assuming a default.
        val isPad =
                DestinationsBooleanNavType.safeGet(bundle,"isPad") ?: throw
                RuntimeException("'isPad' argument is mandatory, but was not present!")

        return NavArgs(
            isPad = isPad
        )
    }

    /**
     * Appends the serialized flag as the only path segment after the base route.
     */
    public operator fun invoke(isPad: Boolean): Direction = Direction(route = "register_screen" +
            "/${DestinationsBooleanNavType.serializeValue(isPad)}")
    override fun invoke(navArgs: NavArgs): Direction = with(navArgs) { invoke(isPad) }
    /**
     * Copies the SavedStateHandle entries into a Bundle and reuses the Bundle overload.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs =
        argsFrom(bundleOf(*savedStateHandle.keys().map { it to savedStateHandle.get<Any?>(it) }.toTypedArray()))
}
