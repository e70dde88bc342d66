/*
 * Declares the navigation destination that opens PasswordBySetScreen. isPad, countryCode and phone
 * are required path segments, and veritifyCode is an optional, nullable query parameter. invoke
 * serializes the values into a Direction that starts with baseRoute, which the host matches
 * against route using the arguments list. argsFrom rebuilds NavArgs from a Bundle or
 * SavedStateHandle, and Content passes them to the screen. Argument names must agree across route,
 * arguments, argsFrom and invoke, since matching is by name.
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
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.obvalia.junior_login.ui.screen.PasswordBySetScreen

object PasswordBySetScreenDestination : TypedDestination<PasswordBySetScreenDestination.NavArgs> {

    /**
     * Prefix shared by the route template and every Direction built by invoke.
     */
    override val baseRoute: String = "password_by_set_screen"

    /** Navigation arguments handed to [PasswordBySetScreen]. */
    data class NavArgs(
        val isPad: Boolean,
        val countryCode: String,
        val phone: String,
        val veritifyCode: String?
    )


    /**
     * The three required values sit in the path, while veritifyCode follows the question mark as
     * the only argument that may be absent or null.
     */
    override val route: String =
        "${baseRoute}/{isPad}/{countryCode}/{phone}?veritifyCode={veritifyCode}"

    /**
     * Each name must match a placeholder in route exactly; a fresh list is built on each read.
     */
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument(name = "isPad") {
                configureIsPadArgument(this)
            },
            navArgument(name = "countryCode") {
                configureCountryCodeArgument(this)
            },
            navArgument(name = "phone") {
                configurePhoneArgument(this)
            },
            navArgument(name = "veritifyCode") {
                configureVeritifyCodeArgument(this)
            }
        )

    /**
     * No nullable flag is set, so isPad, like countryCode and phone, is required.
     */
    private fun configureIsPadArgument(builder: NavArgumentBuilder) {
        builder.type = DestinationsBooleanNavType
    }

    private fun configureCountryCodeArgument(builder: NavArgumentBuilder) {
        builder.type = DestinationsStringNavType
    }

    private fun configurePhoneArgument(builder: NavArgumentBuilder) {
        builder.type = DestinationsStringNavType
    }

    /**
     * Marked nullable with no default value, so a missing or null veritifyCode is accepted and
     * appears as null in NavArgs.
     */
    private fun configureVeritifyCodeArgument(builder: NavArgumentBuilder) {
        builder.type = DestinationsStringNavType
        builder.nullable = true
    }


    /**
     * isPad is passed as the screen's isTablet parameter and veritifyCode as its verifyCode
     * parameter; the other values keep their names.
     */
    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val args: NavArgs = navArgs
        val isPad: Boolean = args.isPad
        val countryCode: String = args.countryCode
        val phone: String = args.phone
        val veritifyCode: String? = args.veritifyCode
        PasswordBySetScreen(
            navigator = destinationsNavigator,
            isTablet = isPad,
            countryCode = countryCode,
            phone = phone,
            verifyCode = veritifyCode
        )

    }

    /**
     * Throws a RuntimeException naming the first missing value among isPad, countryCode and phone,
     * so those three are checked in that order.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs {
        val isPad_name = "isPad"
        val isPad: Boolean = DestinationsBooleanNavType.safeGet(bundle, isPad_name)
            ?: throw RuntimeException("'$isPad_name' argument is mandatory, but was not present!")
        val countryCode_name = "countryCode"
        val countryCode: String = DestinationsStringNavType.safeGet(bundle, countryCode_name)
            ?: throw RuntimeException("'$countryCode_name' argument is mandatory, but was not present!")
        val phone_name = "phone"
        val phone: String = DestinationsStringNavType.safeGet(bundle, phone_name)
            ?: throw RuntimeException("'$phone_name' argument is mandatory, but was not present!")
        val veritifyCode_name = "veritifyCode"
        // No null check here, because veritifyCode is optional and NavArgs declares it as String?.
        val veritifyCode: String? = DestinationsStringNavType.safeGet(bundle, veritifyCode_name)
        return NavArgs(
            isPad = isPad,
            countryCode = countryCode,
            phone = phone,
            veritifyCode = veritifyCode
        )
    }


    /**
     * Path parts follow the route order; for example, true, "86", "12345" and "999" give
     * password_by_set_screen/true/86/12345?veritifyCode=999 when the strings need no encoding.
     */
    operator fun invoke(
        isPad: Boolean,
        countryCode: String,
        phone: String,
        veritifyCode: String?
    ): Direction {
        val isPadPathPart =
            "${DestinationsBooleanNavType.serializeValue(isPad)}"
        val countryCodeDestinationsNavArgsKey = "countryCode"
        val countryCodePathPart =
            "${DestinationsStringNavType.serializeValue(countryCodeDestinationsNavArgsKey, countryCode)}"
        val phoneDestinationsNavArgsKey = "phone"
        val phonePathPart =
            "${DestinationsStringNavType.serializeValue(phoneDestinationsNavArgsKey, phone)}"
        val veritifyCodeDestinationsNavArgsKey = "veritifyCode"
        // Serialized even when null, so the query parameter is always written, and the library
        // decides how a null value is represented.
        val veritifyCodePathPart =
            "${DestinationsStringNavType.serializeValue(veritifyCodeDestinationsNavArgsKey, veritifyCode)}"
        return Direction("$baseRoute/$isPadPathPart/$countryCodePathPart/$phonePathPart?veritifyCode=$veritifyCodePathPart")
    }

    /**
     * Rebuilds a Direction from a whole NavArgs by delegating to the operator above.
     */
    override fun invoke(navArgs: NavArgs): Direction = with(navArgs) { invoke(isPad, countryCode, phone, veritifyCode) }
    /**
     * Copies each handle entry into a Bundle so parsing and the mandatory checks are shared with
     * the Bundle overload.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs =
        argsFrom(bundleOf(*savedStateHandle.keys().map { it to savedStateHandle.get<Any?>(it) }.toTypedArray()))
}
