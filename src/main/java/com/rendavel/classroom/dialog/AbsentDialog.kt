/*
 * Builds a prompt from a Param that the user cannot cancel or close by tapping outside. The Param
 * supplies title and content strings plus a "btns" JSON array, read as one or two buttons, each
 * with a title and a route. The builder is set up once in init, and showDialog must be called
 * afterwards to build and display it. Every button click opens its route, runs the
 * isKidsAbsentResult callback when the param's isKidsAbsent flag is true, and then dismisses the
 * dialog.
 */
package com.rendavel.classroom.dialog

import android.app.Activity
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.NormDialogueDialog
import org.json.JSONObject

class AbsentDialog(activity: Activity, param: Param, isKidsAbsentResult: () -> Unit) {

    private var builder: NormDialogueDialog.Builder? = null

    init {
        builder =
            NormDialogueDialog.Builder(activity).hideClose().setTitle((param["title"] ?: "") as String)
                .setContent((param["content"] ?: "") as String).setCancelable(false)
                .setCancelableOutside(false)
        val btns = param.toJson().optJSONArray("btns")
        // This reads as (length ?: 0) > 0, so a missing or empty array skips button setup. Counts
        // above two also fall through, which leaves only the title and content.
        if (btns?.length() ?: 0 > 0) {
            if (btns?.length() == 1) {
                // The lone button goes into the normal slot, and the cancel button is hidden.
                val btnJson = btns.optJSONObject(0)
                builder
                    ?.hideCancel()?.setNormalContent(btnJson.optString("title"))
                    ?.withNormalListener { onSingleButtonClick(btnJson, activity, param, isKidsAbsentResult, it) }
            } else if (btns?.length() == 2) {
                val btnJson1 = btns.optJSONObject(0)
                val btnJson2 = btns.optJSONObject(1)
                // The first button fills the cancel slot and the second fills the normal slot.
                builder
                    ?.setCancelContent(btnJson1.optString("title"))
                    ?.setCancelListener { onFirstButtonClick(btnJson1, activity, param, isKidsAbsentResult, it) }
                    ?.setNormalContent(btnJson2.optString("title"))
                    ?.withNormalListener { onSecondButtonClick(btnJson2, activity, param, isKidsAbsentResult, it) }
            }
        }
    }

    private fun onSingleButtonClick(
        btnJson: JSONObject,
        activity: Activity,
        param: Param,
        isKidsAbsentResult: () -> Unit,
        it: NormDialogueDialog
    ) {
        // An absent route key yields an empty string from optString.
        RouterConstants.openRoute(activity, btnJson.optString("route") ?: "")
        // The callback runs after the route is opened and before the dismiss.
        if (param.getBoolean("isKidsAbsent")) {
            isKidsAbsentResult.invoke()
        }
        it.dismiss(true)
    }

    private fun onFirstButtonClick(
        btnJson: JSONObject,
        activity: Activity,
        param: Param,
        isKidsAbsentResult: () -> Unit,
        it: NormDialogueDialog
    ) {
        // Same steps as the single-button handler, for the button in the cancel slot.
        RouterConstants.openRoute(activity, btnJson.optString("route") ?: "")
        if (param.getBoolean("isKidsAbsent")) {
            isKidsAbsentResult.invoke()
        }
        it.dismiss(true)
    }

    private fun onSecondButtonClick(
        btnJson: JSONObject,
        activity: Activity,
        param: Param,
        isKidsAbsentResult: () -> Unit,
        it: NormDialogueDialog
    ) {
        // Same steps again, for the normal-slot button of the two-button layout.
        RouterConstants.openRoute(activity, btnJson.optString("route") ?: "")
        if (param.getBoolean("isKidsAbsent")) {
            isKidsAbsentResult.invoke()
        }
        it.dismiss(true)
    }

    /**
     * Builds the dialog and shows it.
     */
    fun showDialog() {
        builder?.build()?.show()
    }

}
