/*
 * Prepares a NormDialogueDialog.Builder from a Param's title, content and "btns" JSON array, and
 * wires one or two buttons. Each button's click passes its route string to RouterConstants.i,
 * calls isKidsAbsentResult when the Param's "isKidsAbsent" flag holds, and then dismisses the
 * dialog; dismiss forwards to the builder.
 */
package com.rendavel.onlineclass.dialog

import android.app.Activity
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.dialog.NormDialogueDialog

class AbsentDialog(activity: Activity, param: Param, isKidsAbsentResult:()->Unit) {
    /**
     * Assigned once in init; the safe calls below only satisfy its nullable type.
     */
    private var dialogBuilder: NormDialogueDialog.Builder? = null

    init {
        // A missing title or content becomes an empty string before the cast; a present value that
        // is not a String makes the as-cast throw.
        dialogBuilder = NormDialogueDialog.Builder(activity)
                .r()
                .A((param.b("title") ?: "") as String)
                .w((param.b("content") ?: "") as String)
                .s(false)
                .t(false)

        // optJSONArray gives null when "btns" is absent or not an array, so no button is
        // configured; lengths of 0 or more than 2 are ignored too.
        param.m().optJSONArray("btns")?.let {
            if (it.length() > 0) {
                if (it.length() == 1) {
                    val btn = it.optJSONObject(0)
                    dialogBuilder?.q()?.x(btn.optString("title"))
                            ?.y { dialog ->
                                RouterConstants.i(activity, btn.optString("route") ?: "")
                                // The kids-absent callback runs after the route call and before
                                // dismissal, only when param.c("isKidsAbsent") is true.
                                if(param.c("isKidsAbsent")){
                                    isKidsAbsentResult()
                                }
                                dialog.dismiss(true)
                            }
                } else if (it.length() == 2) {
                    val btn1 = it.optJSONObject(0)
                    val btn2 = it.optJSONObject(1)
                    // With two buttons, the first array element goes through u()/v() and the
                    // second through x()/y(), the same pair used for a single button.
                    dialogBuilder?.u(btn1.optString("title"))
                            ?.v { dialog ->
                                RouterConstants.i(activity, btn1.optString("route") ?: "")
                                if(param.c("isKidsAbsent")){
                                    isKidsAbsentResult()
                                }
                                dialog.dismiss(true)
                            }
                            ?.x(btn2.optString("title"))
                            ?.y { dialog ->
                                RouterConstants.i(activity, btn2.optString("route") ?: "")
                                if(param.c("isKidsAbsent")){
                                    isKidsAbsentResult()
                                }
                                dialog.dismiss(true)
                            }
                }
            }
        }

    }


    fun dismiss() {
        dialogBuilder?.a()

    }
}
