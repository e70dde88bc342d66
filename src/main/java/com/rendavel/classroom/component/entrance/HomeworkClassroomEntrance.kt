package com.rendavel.classroom.component.entrance

import android.app.Activity
import com.rendavel.classroom.router.ClassroomRouter

/**
 * Opens the classroom through ClassroomRouter for a homework room, always using request code 3.
 */
class HomeworkClassroomEntrance(
    private val activity: Activity,
    private val roomId: Long,
    private val bookId: Long,
    private val tabIndex: Int,
    private val extra: String
) : ClassroomEntrance {

    /**
     * The result arrives in the activity's onActivityResult with request code 3, so callers must
     * match on that value.
     */
    fun launch() {
        ClassroomRouter.create().setRoomId(roomId).setBookId(bookId)
            .setTabIndex(tabIndex)
            .setExtra(extra)
            .start(activity, 3)
    }
}
