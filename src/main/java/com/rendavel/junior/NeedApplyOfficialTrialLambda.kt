/*
 * Popup step that opens the given url as a route with empty parameters; a null url is passed as an
 * empty string.
 */
package com.rendavel.junior

import android.app.Activity
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

internal class NeedApplyOfficialTrialLambda(
    private val url: String?
) : (Activity?, OnDialogDismiss) -> Unit {

    override fun invoke(activity: Activity?, listener: OnDialogDismiss) {
        RouterConstants.openRoute(activity, url ?: "", Param())
    }
}
