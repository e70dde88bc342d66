/*
 * Turns app background and foreground transitions into classroom actions. Each callback logs, then
 * builds a ClassroomAction with a timestamp in whole seconds and an empty JSON payload. It records
 * the action on the room, sets the room's background flag and reports the action. The room is held
 * weakly, so once it has been collected both callbacks only log.
 */
package com.jalroria.classroom.old.classroomtasks

import cn.weldalor.im.chat.utils.LocalIdCreator

import com.jalroria.classroom.old.manager.ClassRoom
import com.jalroria.classroom.old.model.ClassroomAction
import com.obvalia.account.AccountImpl
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseui.utils.BackgroundObserver

import java.lang.ref.WeakReference

import org.json.JSONObject

class ClassroomBackgroundObserver(room: ClassRoom) : BackgroundObserver.Listener {
    /**
     * A weak reference does not keep the room reachable, so get() may return null.
     */
    private val roomRef = WeakReference(room)

    override fun onAppTurnBackground() {
        TKLog.h("background", Param())
        val room = roomRef.get()
        if (room != null) {
            // Dividing by 1000 truncates milliseconds; for example, 1700000000999 becomes
            // 1700000000.
            val event = ClassroomAction(AccountImpl.K().c(),
                LocalIdCreator.a().b(),
                ClassroomAction.ClassroomOperationType.ClassroomBackgroundEvent,
                System.currentTimeMillis() / 1000, JSONObject())

            // The event is recorded before the background flag is set and is reported last.
            room.addClientEvent(event)
            room.setBackground(true)
            room.reportEvent(event)
        }
    }

    override fun onAppTurnForeground() {
        TKLog.h("foreground", Param())
        val room = roomRef.get()
        if (room != null) {
            // Mirrors the background path, with the foreground type and the flag set back to
            // false.
            val event = ClassroomAction(AccountImpl.K().c(),
                LocalIdCreator.a().b(),
                ClassroomAction.ClassroomOperationType.ClassroomForegroundEvent,
                System.currentTimeMillis() / 1000, JSONObject())

            room.addClientEvent(event)
            room.setBackground(false)
            room.reportEvent(event)
        }
    }
}
