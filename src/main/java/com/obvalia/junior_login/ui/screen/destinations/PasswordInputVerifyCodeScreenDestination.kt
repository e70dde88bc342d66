/*
 * Declares the navigation destination that opens PasswordInputVerifyCodeScreen. isPad, phone and
 * countryCode are required path segments. Four optional query parameters follow: a Boolean, a
 * String and a Long, each with a default, and a KVerifyCodeType handled by the custom
 * verifyCodeTypeNavType. invoke serializes all seven values into a Direction that starts with
 * baseRoute, and the host matches it against route with the arguments list. argsFrom rebuilds
 * NavArgs from a Bundle or SavedStateHandle, and Content forwards them to the screen, renaming
 * several on the way.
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
import com.ramcosta.composedestinations.navargs.primitives.DestinationsLongNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.obvalia.account.entity.KVerifyCodeType
import com.obvalia.junior_login.ui.screen.PasswordInputVerifyCodeScreen
import com.obvalia.junior_login.ui.screen.navtype.verifyCodeTypeNavType

object PasswordInputVerifyCodeScreenDestination :
    TypedDestination<PasswordInputVerifyCodeScreenDestination.NavArgs> {

    /**
     * Prefix shared by the route template and every Direction built by invoke.
     */
    override val baseRoute: String = "password_input_verify_code_screen"

    /** Navigation arguments handed to [PasswordInputVerifyCodeScreen]. */
    data class NavArgs(
        val isPad: Boolean,
        val phone: String,
        val countryCode: String,
        val defultNeedPictureCode: Boolean?,
        val defultPictureCodeUrl: String?,
        val defultPictureCodeId: Long?,
        val verifyCodeType: KVerifyCodeType?
    )


    /**
     * The path order is isPad, phone, then countryCode. The optional values follow as query
     * parameters joined by ampersands, and their order must match what invoke writes.
     */
    override val route: String =
        "${baseRoute}/{isPad}/{phone}/{countryCode}?defultNeedPictureCode={defultNeedPictureCode}&defultPictureCodeUrl={defultPictureCodeUrl}&defultPictureCodeId={defultPictureCodeId}&verifyCodeType={verifyCodeType}"

    /**
     * Each name must match a placeholder in route exactly; a fresh list is built on each read.
     */
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument(name = "isPad") {
                configureIsPadArgument(this)
            },
            navArgument(name = "phone") {
                configurePhoneArgument(this)
            },
            navArgument(name = "countryCode") {
                configureCountryCodeArgument(this)
            },
            navArgument(name = "defultNeedPictureCode") {
                configureDefultNeedPictureCodeArgument(this)
            },
            navArgument(name = "defultPictureCodeUrl") {
                configureDefultPictureCodeUrlArgument(this)
            },
            navArgument(name = "defultPictureCodeId") {
                configureDefultPictureCodeIdArgument(this)
            },
            navArgument(name = "verifyCodeType") {
                configureVerifyCodeTypeArgument(this)
            }
        )

    /**
     * No nullable flag, so isPad, like phone and countryCode, is required.
     */
    private fun configureIsPadArgument(builder: NavArgumentBuilder) {
        builder.type = DestinationsBooleanNavType
    }

    private fun configurePhoneArgument(builder: NavArgumentBuilder) {
        builder.type = DestinationsStringNavType
    }

    private fun configureCountryCodeArgument(builder: NavArgumentBuilder) {
        builder.type = DestinationsStringNavType
    }

    /**
     * Nullable with a default of false, which the navigation library supplies when this query
     * parameter is absent from the matched route.
     */
    private fun configureDefultNeedPictureCodeArgument(builder: NavArgumentBuilder) {
        builder.type = DestinationsBooleanNavType
        builder.nullable = true
        builder.defaultValue = false
    }

    /**
     * Same pattern as the flag above, with a String type and an empty-string default.
     */
    private fun configureDefultPictureCodeUrlArgument(builder: NavArgumentBuilder) {
        builder.type = DestinationsStringNavType
        builder.nullable = true
        builder.defaultValue = ""
    }

    /**
     * Same pattern again with a Long type and a default of 0L.
     */
    private fun configureDefultPictureCodeIdArgument(builder: NavArgumentBuilder) {
        builder.type = DestinationsLongNavType
        builder.nullable = true
        builder.defaultValue = 0L
    }

    /**
     * Uses the custom nav type for KVerifyCodeType, is nullable, and has no default, so an absent
     * value reaches NavArgs as null.
     */
    private fun configureVerifyCodeTypeArgument(builder: NavArgumentBuilder) {
        builder.type = verifyCodeTypeNavType
        builder.nullable = true
    }


    /**
     * Parameter names differ on the way to the screen: isPad becomes openFlutter,
     * defultNeedPictureCode becomes isNeedPictureCode, defultPictureCodeUrl becomes pictureCode
     * and defultPictureCodeId becomes leftCount. Any rename has to follow this mapping.
     */
    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val args: NavArgs = navArgs
        val isPad: Boolean = args.isPad
        val phone: String = args.phone
        val countryCode: String = args.countryCode
        val defultNeedPictureCode: Boolean? = args.defultNeedPictureCode
        val defultPictureCodeUrl: String? = args.defultPictureCodeUrl
        val defultPictureCodeId: Long? = args.defultPictureCodeId
        val verifyCodeType: KVerifyCodeType? = args.verifyCodeType
        PasswordInputVerifyCodeScreen(
            navigator = destinationsNavigator,
            openFlutter = isPad,
            phone = phone,
            countryCode = countryCode,
            isNeedPictureCode = defultNeedPictureCode,
            pictureCode = defultPictureCodeUrl,
            leftCount = defultPictureCodeId,
            verifyCodeType = verifyCodeType
        )

    }

    /**
     * Only isPad, phone and countryCode throw a RuntimeException when missing, checked in that
     * order.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs {
        val isPad_name = "isPad"
        val isPad: Boolean = DestinationsBooleanNavType.safeGet(bundle, isPad_name)
            ?: throw RuntimeException("'$isPad_name' argument is mandatory, but was not present!")
        val phone_name = "phone"
        val phone: String = DestinationsStringNavType.safeGet(bundle, phone_name)
            ?: throw RuntimeException("'$phone_name' argument is mandatory, but was not present!")
        val countryCode_name = "countryCode"
        val countryCode: String = DestinationsStringNavType.safeGet(bundle, countryCode_name)
            ?: throw RuntimeException("'$countryCode_name' argument is mandatory, but was not present!")
        val defultNeedPictureCode_name = "defultNeedPictureCode"
        // Optional values are read without a null check and may reach NavArgs as null.
        val defultNeedPictureCode: Boolean? = DestinationsBooleanNavType.safeGet(bundle, defultNeedPictureCode_name)
        val defultPictureCodeUrl_name = "defultPictureCodeUrl"
        val defultPictureCodeUrl: String? = DestinationsStringNavType.safeGet(bundle, defultPictureCodeUrl_name)
        val defultPictureCodeId_name = "defultPictureCodeId"
        val defultPictureCodeId: Long? = DestinationsLongNavType.safeGet(bundle, defultPictureCodeId_name)
        val verifyCodeType_name = "verifyCodeType"
        val verifyCodeType: KVerifyCodeType? = verifyCodeTypeNavType.safeGet(bundle, verifyCodeType_name)
        return NavArgs(
            isPad = isPad,
            phone = phone,
            countryCode = countryCode,
            defultNeedPictureCode = defultNeedPictureCode,
            defultPictureCodeUrl = defultPictureCodeUrl,
            defultPictureCodeId = defultPictureCodeId,
            verifyCodeType = verifyCodeType
        )
    }


    /**
     * Required values fill the path and all four optional values are always written into the query
     * string. For example, false, "12345" and "86" start the Direction with
     * password_input_verify_code_screen/false/12345/86 when the strings need no encoding.
     */
    operator fun invoke(
        isPad: Boolean,
        phone: String,
        countryCode: String,
        defultNeedPictureCode: Boolean?,
        defultPictureCodeUrl: String?,
        defultPictureCodeId: Long?,
        verifyCodeType: KVerifyCodeType?
    ): Direction {
        val isPadPathPart =
            "${DestinationsBooleanNavType.serializeValue(isPad)}"
        val phoneDestinationsNavArgsKey = "phone"
        val phonePathPart =
            "${DestinationsStringNavType.serializeValue(phoneDestinationsNavArgsKey, phone)}"
        val countryCodeDestinationsNavArgsKey = "countryCode"
        val countryCodePathPart =
            "${DestinationsStringNavType.serializeValue(countryCodeDestinationsNavArgsKey, countryCode)}"
        // The Boolean and Long serializers take only the value, while the String ones also take
        // the argument name.
        val defultNeedPictureCodePathPart =
            "${DestinationsBooleanNavType.serializeValue(defultNeedPictureCode)}"
        val defultPictureCodeUrlDestinationsNavArgsKey = "defultPictureCodeUrl"
        val defultPictureCodeUrlPathPart =
            "${DestinationsStringNavType.serializeValue(defultPictureCodeUrlDestinationsNavArgsKey, defultPictureCodeUrl)}"
        val defultPictureCodeIdPathPart =
            "${DestinationsLongNavType.serializeValue(defultPictureCodeId)}"
        // Serialized by the same verifyCodeTypeNavType that configureVerifyCodeTypeArgument
        // registers and argsFrom reads with, so writing and reading go through one type.
        val verifyCodeTypePathPart =
            "${verifyCodeTypeNavType.serializeValue(verifyCodeType)}"
        return Direction("$baseRoute/$isPadPathPart/$phonePathPart/$countryCodePathPart?defultNeedPictureCode=$defultNeedPictureCodePathPart&defultPictureCodeUrl=$defultPictureCodeUrlPathPart&defultPictureCodeId=$defultPictureCodeIdPathPart&verifyCodeType=$verifyCodeTypePathPart")
    }

    /**
     * Rebuilds a Direction from a whole NavArgs, passing fields in the operator's parameter order.
     */
    override fun invoke(navArgs: NavArgs): Direction = with(navArgs) { invoke(isPad, phone, countryCode, defultNeedPictureCode, defultPictureCodeUrl, defultPictureCodeId, verifyCodeType) }
    /**
     * Copies each handle entry into a Bundle so parsing and the mandatory checks are shared with
     * the Bundle overload.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs =
        argsFrom(bundleOf(*savedStateHandle.keys().map { it to savedStateHandle.get<Any?>(it) }.toTypedArray()))
}
