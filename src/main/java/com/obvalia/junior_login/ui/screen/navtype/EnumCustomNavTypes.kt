/*
 * Provides a navigation argument type so KVerifyCodeType enum values can be passed between
 * destinations.
 */
package com.obvalia.junior_login.ui.screen.navtype

import com.ramcosta.composedestinations.navargs.primitives.DestinationsEnumNavType
import com.obvalia.account.entity.KVerifyCodeType

val verifyCodeTypeNavType = DestinationsEnumNavType(KVerifyCodeType::class.java)
