/*
 * Declares the navigation destination for LoginByVerifyCodeScreen, which has four query arguments;
 * the country code and phone are nullable Strings. The declarations, the argsFrom decoders and the
 * invoke encoders share the key names used in routePattern. NavArgs carries the decoded values,
 * and Content passes them, together with the navigator, to the screen. Unlike the Boolean and Int
 * keys, the two String keys may be absent or null without argsFrom throwing.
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
import com.obvalia.junior_login.ui.screen.LoginByVerifyCodeScreen

public object LoginByVerifyCodeScreenDestination : TypedDestination<LoginByVerifyCodeScreenDestination.NavArgs> {
    public override val baseRoute: String = "login_by_verify_code_screen"

    /**
     * Placeholder names must match the navArgument names exactly for navigation to bind each query
     * value.
     */
    private val routePattern: String =
        "$baseRoute?isPad={isPad}&defaultCountryCode={defaultCountryCode}&defaultPhone={defaultPhone}&titleNavSpace={titleNavSpace}"

    public override val route: String
        get() = routePattern

    public override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("isPad") {
                isPadArgument(this)
            },
            navArgument("defaultCountryCode") {
                defaultCountryCodeArgument(this)
            },
            navArgument("defaultPhone") {
                defaultPhoneArgument(this)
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
     * Nullable with an empty-string default, so a route that omits the key yields "", while the
     * argument may also hold null, which NavArgs keeps as String?.
     */
    private fun defaultCountryCodeArgument(builder: NavArgumentBuilder) {
        with(builder) {
            type = DestinationsStringNavType
            nullable = true
            defaultValue = ""
        }
    }


    private fun defaultPhoneArgument(builder: NavArgumentBuilder) {
        with(builder) {
            type = DestinationsStringNavType
            nullable = true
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
        val defaultCountryCode = args.defaultCountryCode
        val defaultPhone = args.defaultPhone
        val titleNavSpace = args.titleNavSpace

        // Passes isPad, the two nullable Strings and titleNavSpace to the screen parameters named
        // here, together with the navigator.
        LoginByVerifyCodeScreen(
            inWallpaperOrSplitScreen = isPad,
            netCountryCode = defaultCountryCode,
            phoneNumber = defaultPhone,
            navigateTo = titleNavSpace,
            navigator = destinationsNavigator,
        )
    }

    /**
     * Only isPad and titleNavSpace throw RuntimeException when safeGet yields null; the two String
     * keys pass null straight into NavArgs.
     */
    public override fun argsFrom(bundle: Bundle?): NavArgs {
        val isPad =
            DestinationsBooleanNavType.safeGet(bundle, "isPad")
                ?: throw RuntimeException("'isPad' argument is not mandatory and not nullable but was not present!")

        val defaultCountryCode =
            DestinationsStringNavType.safeGet(bundle, "defaultCountryCode")

        val defaultPhone =
            DestinationsStringNavType.safeGet(bundle, "defaultPhone")

        val titleNavSpace =
            DestinationsIntNavType.safeGet(bundle, "titleNavSpace")
                ?: throw RuntimeException("'titleNavSpace' argument is not mandatory and not nullable but was not present!")

        return NavArgs(
            isPad = isPad,
            defaultCountryCode = defaultCountryCode,
            defaultPhone = defaultPhone,
            titleNavSpace = titleNavSpace,
        )
    }

    /**
     * Holds the decoded values; the two Strings are nullable to match their nullable nav
     * arguments.
     */
    public data class NavArgs(
        public val isPad: Boolean,
        public val defaultCountryCode: String?,
        public val defaultPhone: String?,
        public val titleNavSpace: Int,
    )

    /**
     * The defaults mirror the declared argument defaults, so calling the destination with no
     * arguments gives the same values as a route with no query keys: false, "", "" and 0. For
     * example, invoke(isPad = true) keeps both Strings empty and titleNavSpace at 0, and still
     * writes all four keys in routePattern's order.
     */
    public operator fun invoke(
        isPad: Boolean = false,
        defaultCountryCode: String? = "",
        defaultPhone: String? = "",
        titleNavSpace: Int = 0,
    ): Direction = Direction(
            baseRoute +
            "?" +
            "isPad" +
            "=" +
            DestinationsBooleanNavType.serializeValue(isPad) +
            "&" +
            "defaultCountryCode" +
            "=" +
            DestinationsStringNavType.serializeValue("defaultCountryCode", defaultCountryCode) +
            "&" +
            "defaultPhone" +
            "=" +
            DestinationsStringNavType.serializeValue("defaultPhone", defaultPhone) +
            "&" +
            "titleNavSpace" +
            "=" +
            DestinationsIntNavType.serializeValue(titleNavSpace)
    )
    /**
     * Unpacks NavArgs into the defaulted overload, passing every field explicitly.
     */
    override fun invoke(navArgs: NavArgs): Direction = with(navArgs) { invoke(isPad, defaultCountryCode, defaultPhone, titleNavSpace) }
    /**
     * Converts every saved-state entry into a Bundle and decodes it through argsFrom(Bundle).
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs =
        argsFrom(bundleOf(*savedStateHandle.keys().map { it to savedStateHandle.get<Any?>(it) }.toTypedArray()))
}
