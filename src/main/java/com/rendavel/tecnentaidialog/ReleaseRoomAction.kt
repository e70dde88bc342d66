/*
 * A callback that ends the conversation by calling stopConversation on the activity's view model.
 */
package com.rendavel.tecnentaidialog

internal class ReleaseRoomAction(private val activity: TencentAiActivity) : Function0<Unit> {
    override fun invoke() {
        releaseRoom()
    }

    private fun releaseRoom() {
        TencentAiActivity.getViewModelOf(activity).stopConversation()
    }
}
