/*
 * Listens for the app moving between foreground and background and records each switch on a
 * ClassRoom. Both handlers log the switch and build a ClassroomAction from the account id, a fresh
 * local id, the matching event type and a timestamp in seconds. They then add the action to the
 * room, set its background flag and report the action, in that order.
 */
package com.rendavel.classroom.old.classroomtasks

import cn.weldalor.im.chat.utils.LocalIdCreator

import com.rendavel.classroom.old.manager.ClassRoom
import com.rendavel.classroom.old.model.ClassroomAction
import com.obvalia.account.AccountImpl
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseui.utils.BackgroundObserver

import java.lang.ref.WeakReference

import org.json.JSONObject

class ClassroomBackgroundObserver(room: ClassRoom) : BackgroundObserver.Listener {

    /**
     * Held weakly, so this listener does not keep the room alive; once the room is collected both
     * handlers only log.
     */
    private val roomRef = WeakReference(room)

    override fun onAppTurnForeground() {
        TKLog.logNamedParam("foreground", Param())
        // The event time is currentTimeMillis / 1000 in whole seconds, so 12345678 ms gives 12345.
        roomRef.get()?.let { room ->
            val event = ClassroomAction(
                AccountImpl.getImpl().accountIdNumber,
                LocalIdCreator.getInstance().nextLocalId(),
                ClassroomAction.ClassroomOperationType.ClassroomForegroundEvent,
                System.currentTimeMillis() / 1000,
                JSONObject()
            )
            room.addClientEvent(event)
            room.setBackground(false)
            room.reportClientEvent(event)
        }
    }

    override fun onAppTurnBackground() {
        TKLog.logNamedParam("background", Param())
        roomRef.get()?.let { room ->
            val event = ClassroomAction(
                AccountImpl.getImpl().accountIdNumber,
                LocalIdCreator.getInstance().nextLocalId(),
                ClassroomAction.ClassroomOperationType.ClassroomBackgroundEvent,
                System.currentTimeMillis() / 1000,
                JSONObject()
            )
            room.addClientEvent(event)
            room.setBackground(true)
            room.reportClientEvent(event)
        }
    }
}
