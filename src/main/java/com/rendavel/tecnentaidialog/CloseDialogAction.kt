/*
 * A no-argument callback that, when invoked, calls openAiChatPageOf with the held activity.
 */
package com.rendavel.tecnentaidialog

internal class CloseDialogAction(private val activity: TencentAiActivity) : Function0<Unit> {
    override fun invoke() {
        closeDialog()
    }

    private fun closeDialog() {
        TencentAiActivity.openAiChatPageOf(activity)
    }
}
