/*
 * Defines the navigation destination for RegisterInputVCodeScreen, with three required path
 * arguments and three optional query arguments. Callers build a Direction through invoke, which
 * writes the values into the same slots that the route template and the arguments list declare. On
 * arrival, argsFrom reads them back from a Bundle or a SavedStateHandle into NavArgs, and Content
 * passes them to the screen along with the navigator. Argument names must match across route,
 * arguments, argsFrom and invoke, or a value will not make the round trip.
 */
package com.obvalia.junior_login.ui.screen.destinations

import androidx.lifecycle.SavedStateHandle
import androidx.core.os.bundleOf
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsLongNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.obvalia.junior_login.ui.screen.RegisterInputVCodeScreen

public object RegisterInputVCodeScreenDestination : TypedDestination<RegisterInputVCodeScreenDestination.NavArgs> {
    override val baseRoute: String = "register_input_v_code_screen"

    /**
     * Path placeholders must always be filled, while the query parameters after "?" may be left
     * out, which is why only those three are declared nullable below.
     */
    override val route: String = "register_input_v_code_screen/{isPad}/{countryCode}/{phone}?defultNeedPictureCode={defultNeedPictureCode}&defultPictureCodeUrl={defultPictureCodeUrl}&defultPictureCodeId={defultPictureCodeId}"

    public override val arguments: List<NamedNavArgument> get() = listOf(
        navArgument("isPad") {
    type = DestinationsBooleanNavType
},
        navArgument("countryCode") {
    type = DestinationsStringNavType
},
        navArgument("phone") {
    type = DestinationsStringNavType
},
        navArgument("defultNeedPictureCode") {
    type = DestinationsBooleanNavType
    // Without nullable = true the navigation library would not accept a null value for this query
    // argument.
    nullable = true
},
        navArgument("defultPictureCodeUrl") {
    type = DestinationsStringNavType
    nullable = true
},
        navArgument("defultPictureCodeId") {
    type = DestinationsLongNavType
    nullable = true
}
    )


    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val args = navArgs
        // Arguments are passed by position, so this order must follow the parameter order of
        // RegisterInputVCodeScreen.
        RegisterInputVCodeScreen(destinationsNavigator,args.isPad ,args.countryCode ,args.phone ,args.defultNeedPictureCode ,args.defultPictureCodeUrl ,args.defultPictureCodeId )
    }

    public data class NavArgs(
    val isPad: Boolean,
    val countryCode: String,
    val phone: String,
    val defultNeedPictureCode: Boolean?,
    val defultPictureCodeUrl: String?,
    val defultPictureCodeId: Long?
    ) {
    }

    public override fun argsFrom(bundle: Bundle?): NavArgs {
        // A missing mandatory key throws at once instead of building NavArgs with a default value.
        val isPad =
                DestinationsBooleanNavType.safeGet(bundle,"isPad") ?: throw
                RuntimeException("'isPad' argument is mandatory, but was not present!")

        val countryCode =
                DestinationsStringNavType.safeGet(bundle,"countryCode") ?: throw
                RuntimeException("'countryCode' argument is mandatory, but was not present!")

        val phone =
                DestinationsStringNavType.safeGet(bundle,"phone") ?: throw
                RuntimeException("'phone' argument is mandatory, but was not present!")

        // Optional values get no fallback and stay null when the key is absent.
        val defultNeedPictureCode =
                DestinationsBooleanNavType.safeGet(bundle,"defultNeedPictureCode")

        val defultPictureCodeUrl =
                DestinationsStringNavType.safeGet(bundle,"defultPictureCodeUrl")

        val defultPictureCodeId =
                DestinationsLongNavType.safeGet(bundle,"defultPictureCodeId")

        return NavArgs(
            isPad = isPad,
            countryCode = countryCode,
            phone = phone,
            defultNeedPictureCode = defultNeedPictureCode,
            defultPictureCodeUrl = defultPictureCodeUrl,
            defultPictureCodeId = defultPictureCodeId
        )
    }

    /**
     * Segments are appended in the same order as the route template, with path values first and
     * then the three query pairs, so the navigation library can match the string against that
     * template.
     */
    public operator fun invoke(
        isPad: Boolean,
        countryCode: String,
        phone: String,
        defultNeedPictureCode: Boolean?,
        defultPictureCodeUrl: String?,
        defultPictureCodeId: Long?,
    ): Direction = Direction(route = "register_input_v_code_screen" +
            "/${DestinationsBooleanNavType.serializeValue(isPad)}" +
            "/${DestinationsStringNavType.serializeValue("countryCode", countryCode)}" +
            "/${DestinationsStringNavType.serializeValue("phone", phone)}" +
            "?defultNeedPictureCode=${DestinationsBooleanNavType.serializeValue(defultNeedPictureCode)}" +
            "&defultPictureCodeUrl=${DestinationsStringNavType.serializeValue("defultPictureCodeUrl", defultPictureCodeUrl)}" +
            "&defultPictureCodeId=${DestinationsLongNavType.serializeValue(defultPictureCodeId)}")
    /**
     * Delegating here keeps both invoke forms producing the same route string.
     */
    override fun invoke(navArgs: NavArgs): Direction = with(navArgs) { invoke(isPad, countryCode, phone, defultNeedPictureCode, defultPictureCodeUrl, defultPictureCodeId) }
    /**
     * Every key in the SavedStateHandle is copied into a Bundle so the Bundle-based parser above
     * is reused, and keys that argsFrom does not look up are ignored.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs =
        argsFrom(bundleOf(*savedStateHandle.keys().map { it to savedStateHandle.get<Any?>(it) }.toTypedArray()))
}
