/*
 * Turns app foreground and background changes into classroom events. Each callback builds a
 * ClassroomAction from the account's user id, a new local id and the current time in seconds,
 * records it on the room, sets the room's background flag and then reports the event. Once the
 * room has been collected, the callbacks only log.
 */
package cn.obvalia.talk.module.classroom.classroom.classroomtasks

import cn.weldalor.im.chat.LocalIdCreator
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.classroom.classroom.classroom.ClassRoom
import cn.obvalia.talk.module.classroom.classroom.classroom.ClassroomAction
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseui.utils.BackgroundObserver
import org.json.JSONObject
import java.lang.ref.WeakReference

class ClassroomBackgroundObserver(room: ClassRoom?) : BackgroundObserver.Listener {

    /**
     * The weak reference means this observer does not keep the room alive. If the room passed in
     * is null, get() returns null and nothing is sent.
     */
    private val roomRef: WeakReference<ClassRoom> = WeakReference(room)

    override fun onForeground() {
        TKLog.log("foreground", Param())
        val room = roomRef.get()
        if (room != null) {
            // Client time is in whole seconds, so 12345678 ms becomes 12345.
            val action = ClassroomAction(
                AppInstances.getAccount().userId,
                LocalIdCreator.getInstance().nextLocalId(),
                ClassroomAction.ClassroomOperationType.ClassroomForegroundEvent,
                System.currentTimeMillis() / 1000,
                JSONObject()
            )
            room.addClientAction(action)
            room.setBackground(false)
            room.reportClientEvent(action)
        }
    }

    override fun onBackground() {
        TKLog.log("background", Param())
        val room = roomRef.get()
        if (room != null) {
            val action = ClassroomAction(
                AppInstances.getAccount().userId,
                LocalIdCreator.getInstance().nextLocalId(),
                ClassroomAction.ClassroomOperationType.ClassroomBackgroundEvent,
                System.currentTimeMillis() / 1000,
                JSONObject()
            )
            room.addClientAction(action)
            room.setBackground(true)
            room.reportClientEvent(action)
        }
    }
}
