/*
 * Popup step that shows the classroom star dialog through a router-resolved
 * ClassRoomStarDialogService, passing the star count from the intent and wrapping the queue's
 * dismiss listener in DismissCallback.
 */
package com.rendavel.junior

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.talk.baseservice.service.ClassRoomStarDialogService

internal class ClassRoomStarCallback(
    private val intent: Intent
) : (Activity?, OnDialogDismiss) -> Unit {

    override fun invoke(activity: Activity?, onDialogDismiss: OnDialogDismiss) {
        val classRoomStarDialogService =
            (ARouter.getInstance().build("/talk/service/show_class_room_star").navigation()
                    as? ClassRoomStarDialogService)
        // Nothing is shown when the service lookup fails or the activity is null, and a missing
        // starCount extra reads as 0.
        classRoomStarDialogService?.showClassRoomStarDialog(
            activity ?: return, intent.getIntExtra(
                "starCount", 0
            ), DismissCallback(onDialogDismiss)
        )
    }
}
