/*
 * Declares the navigation destination that opens PasswordByFindScreen with three required
 * arguments, all carried as path segments. The invoke operators turn values into a Direction
 * string that starts with baseRoute. The navigation host matches that string against route using
 * the arguments list. argsFrom then reads the values back from a Bundle or SavedStateHandle, and
 * Content hands them to the screen. route, arguments, argsFrom and invoke must all use the same
 * names, isPad, defultCountryCode and defultPhone, because placeholders and bundle keys are
 * matched by name.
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
import com.obvalia.junior_login.ui.screen.PasswordByFindScreen

object PasswordByFindScreenDestination : TypedDestination<PasswordByFindScreenDestination.NavArgs> {

    /**
     * Starts both the route template and every Direction built by invoke, so changing it keeps the
     * two in step.
     */
    override val baseRoute: String = "password_by_find_screen"

    /** Navigation arguments handed to [PasswordByFindScreen]. */
    data class NavArgs(
        val isPad: Boolean,
        val defultCountryCode: String,
        val defultPhone: String
    )


    /**
     * Every argument is a path segment, so a Direction for this screen cannot leave any of them
     * out.
     */
    override val route: String =
        "${baseRoute}/{isPad}/{defultCountryCode}/{defultPhone}"

    /**
     * A custom getter builds a fresh list on each read; each name here must match a placeholder in
     * route exactly.
     */
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument(name = "isPad") {
                configureIsPadArgument(this)
            },
            navArgument(name = "defultCountryCode") {
                configureDefultCountryCodeArgument(this)
            },
            navArgument(name = "defultPhone") {
                configureDefultPhoneArgument(this)
            }
        )

    /**
     * Only the type is set, with no nullable flag or default, so the argument has no fallback when
     * absent.
     */
    private fun configureIsPadArgument(builder: NavArgumentBuilder) {
        builder.type = DestinationsBooleanNavType
    }

    private fun configureDefultCountryCodeArgument(builder: NavArgumentBuilder) {
        builder.type = DestinationsStringNavType
    }

    private fun configureDefultPhoneArgument(builder: NavArgumentBuilder) {
        builder.type = DestinationsStringNavType
    }


    /**
     * Forwards the parsed arguments unchanged, with isPad passed as the screen's isTablet
     * parameter and destinationsNavigator given for further navigation.
     */
    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val args: NavArgs = navArgs
        val isPad: Boolean = args.isPad
        val defultCountryCode: String = args.defultCountryCode
        val defultPhone: String = args.defultPhone
        PasswordByFindScreen(
            navigator = destinationsNavigator,
            isTablet = isPad,
            defultCountryCode = defultCountryCode,
            defultPhone = defultPhone
        )

    }

    /**
     * Reads each argument by name and throws a RuntimeException naming the first one missing, so a
     * null or incomplete bundle never yields a partial NavArgs.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs {
        val isPad_name = "isPad"
        val isPad: Boolean = DestinationsBooleanNavType.safeGet(bundle, isPad_name)
            ?: throw RuntimeException("'$isPad_name' argument is mandatory, but was not present!")
        val defultCountryCode_name = "defultCountryCode"
        val defultCountryCode: String = DestinationsStringNavType.safeGet(bundle, defultCountryCode_name)
            ?: throw RuntimeException("'$defultCountryCode_name' argument is mandatory, but was not present!")
        val defultPhone_name = "defultPhone"
        val defultPhone: String = DestinationsStringNavType.safeGet(bundle, defultPhone_name)
            ?: throw RuntimeException("'$defultPhone_name' argument is mandatory, but was not present!")
        return NavArgs(
            isPad = isPad,
            defultCountryCode = defultCountryCode,
            defultPhone = defultPhone
        )
    }


    /**
     * Builds the concrete path in the same order as the route placeholders; for example, true,
     * "86" and "12345" give password_by_find_screen/true/86/12345 when the strings need no
     * encoding.
     */
    operator fun invoke(
        isPad: Boolean,
        defultCountryCode: String,
        defultPhone: String
    ): Direction {
        val isPadPathPart =
            "${DestinationsBooleanNavType.serializeValue(isPad)}"
        val defultCountryCodeDestinationsNavArgsKey = "defultCountryCode"
        val defultCountryCodePathPart =
            "${DestinationsStringNavType.serializeValue(defultCountryCodeDestinationsNavArgsKey, defultCountryCode)}"
        val defultPhoneDestinationsNavArgsKey = "defultPhone"
        val defultPhonePathPart =
            "${DestinationsStringNavType.serializeValue(defultPhoneDestinationsNavArgsKey, defultPhone)}"
        return Direction("$baseRoute/$isPadPathPart/$defultCountryCodePathPart/$defultPhonePathPart")
    }

    /**
     * Lets a whole NavArgs be turned back into a Direction by delegating to the operator above.
     */
    override fun invoke(navArgs: NavArgs): Direction = with(navArgs) { invoke(isPad, defultCountryCode, defultPhone) }
    /**
     * Copies every key of the handle into a Bundle so the same mandatory checks apply as for a
     * Bundle.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs =
        argsFrom(bundleOf(*savedStateHandle.keys().map { it to savedStateHandle.get<Any?>(it) }.toTypedArray()))
}
