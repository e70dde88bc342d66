/*
 * A callback that sends the user id and current room id through the activity's RTC engine.
 */
package com.rendavel.tecnentaidialog

internal class EnterRtcRoomAction(private val activity: TencentAiActivity) : Function0<Unit> {
    override fun invoke() {
        enterRtcRoom()
    }

    private fun enterRtcRoom() {
        val engine = TencentAiActivity.getRtcEngineOf(activity)
        // If no engine is available, nothing is sent.
        if (engine != null) {
            val viewModel = TencentAiActivity.getViewModelOf(activity)
            // Missing room data or a missing user id becomes an empty string, and the message is
            // still sent.
            val userId = viewModel.roomData.value?.userId ?: ""
            engine.sendMessage(
                userId,
                TencentAiActivity.getCurrentRoomIdOf(activity)
            )
        }
    }
}
