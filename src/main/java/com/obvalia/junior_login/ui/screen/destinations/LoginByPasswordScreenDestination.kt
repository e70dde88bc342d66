/*
 * Declares the navigation destination for LoginByPasswordScreen, whose route carries four query
 * arguments: a Boolean, two Strings and an Int. The argument list gives each its type and default,
 * and argsFrom decodes them from a Bundle or SavedStateHandle into NavArgs. The invoke overloads
 * encode values back into a Direction whose query matches routePattern. Content reads NavArgs from
 * the destination scope and passes them, together with the navigator, to the screen. The spellings
 * defultCountryCode and defultPhone are the argument keys themselves and must stay identical in
 * every one of these places.
 */
package com.obvalia.junior_login.ui.screen.destinations

import androidx.lifecycle.SavedStateHandle
import androidx.core.os.bundleOf
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsIntNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.obvalia.junior_login.ui.screen.LoginByPasswordScreen

public object LoginByPasswordScreenDestination : TypedDestination<LoginByPasswordScreenDestination.NavArgs> {
    public override val baseRoute: String = "login_by_password_screen"

    /**
     * Every placeholder name here must equal a navArgument name below, or navigation cannot bind
     * the query value to that argument.
     */
    private val routePattern: String =
        "$baseRoute?isPad={isPad}&defultCountryCode={defultCountryCode}&defultPhone={defultPhone}&titleNavSpace={titleNavSpace}"

    public override val route: String
        get() = routePattern

    /**
     * The list is built anew on each read; its order follows routePattern, but binding is by name.
     */
    public override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("isPad") {
                isPadArgument(this)
            },
            navArgument("defultCountryCode") {
                defultCountryCodeArgument(this)
            },
            navArgument("defultPhone") {
                defultPhoneArgument(this)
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


    /**
     * Not nullable; an empty string is used when the route omits this key.
     */
    private fun defultCountryCodeArgument(builder: NavArgumentBuilder) {
        with(builder) {
            type = DestinationsStringNavType
            defaultValue = ""
        }
    }


    private fun defultPhoneArgument(builder: NavArgumentBuilder) {
        with(builder) {
            type = DestinationsStringNavType
            defaultValue = ""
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
        val defultCountryCode = args.defultCountryCode
        val defultPhone = args.defultPhone
        val titleNavSpace = args.titleNavSpace

        // The defult values feed the screen's defaultCountryCode and defaultPhone parameters.
        LoginByPasswordScreen(
            isPad = isPad,
            defaultCountryCode = defultCountryCode,
            defaultPhone = defultPhone,
            titleNavSpace = titleNavSpace,
            navigator = destinationsNavigator,
        )
    }

    /**
     * All four keys are required here. A null from safeGet throws RuntimeException, even though
     * each argument declares a default.
     */
    public override fun argsFrom(bundle: Bundle?): NavArgs {
        val isPad =
            DestinationsBooleanNavType.safeGet(bundle, "isPad")
                ?: throw RuntimeException("'isPad' argument is not mandatory and not nullable but was not present!")

        val defultCountryCode =
            DestinationsStringNavType.safeGet(bundle, "defultCountryCode")
                ?: throw RuntimeException("'defultCountryCode' argument is not mandatory and not nullable but was not present!")

        val defultPhone =
            DestinationsStringNavType.safeGet(bundle, "defultPhone")
                ?: throw RuntimeException("'defultPhone' argument is not mandatory and not nullable but was not present!")

        val titleNavSpace =
            DestinationsIntNavType.safeGet(bundle, "titleNavSpace")
                ?: throw RuntimeException("'titleNavSpace' argument is not mandatory and not nullable but was not present!")

        return NavArgs(
            isPad = isPad,
            defultCountryCode = defultCountryCode,
            defultPhone = defultPhone,
            titleNavSpace = titleNavSpace,
        )
    }

    public data class NavArgs(
        public val isPad: Boolean,
        public val defultCountryCode: String,
        public val defultPhone: String,
        public val titleNavSpace: Int,
    )

    /**
     * Concatenates key=value pairs in routePattern's order, and the String serializer also
     * receives the argument name. For example, isPad = false, defultCountryCode = "x", defultPhone
     * = "y" and titleNavSpace = 0 yield
     * login_by_password_screen?isPad=…&defultCountryCode=…&defultPhone=…&titleNavSpace=…, with
     * each value serialized. No parameter has a default, so callers must pass all four.
     */
    public operator fun invoke(
        isPad: Boolean,
        defultCountryCode: String,
        defultPhone: String,
        titleNavSpace: Int,
    ): Direction = Direction(
            baseRoute +
            "?" +
            "isPad" +
            "=" +
            DestinationsBooleanNavType.serializeValue(isPad) +
            "&" +
            "defultCountryCode" +
            "=" +
            DestinationsStringNavType.serializeValue("defultCountryCode", defultCountryCode) +
            "&" +
            "defultPhone" +
            "=" +
            DestinationsStringNavType.serializeValue("defultPhone", defultPhone) +
            "&" +
            "titleNavSpace" +
            "=" +
            DestinationsIntNavType.serializeValue(titleNavSpace)
    )
    /**
     * Lets generic code navigate from a NavArgs instance by unpacking it into the four-argument
     * overload.
     */
    override fun invoke(navArgs: NavArgs): Direction = with(navArgs) { invoke(isPad, defultCountryCode, defultPhone, titleNavSpace) }
    /**
     * Rebuilds a Bundle from every saved-state entry, so decoding goes through the Bundle path
     * with the same missing-key rules.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs =
        argsFrom(bundleOf(*savedStateHandle.keys().map { it to savedStateHandle.get<Any?>(it) }.toTypedArray()))
}
