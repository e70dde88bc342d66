/*
 * Exposes the CallManagerImpl singleton through the CallManagerService route. Each call reads the
 * singleton's current session at that moment, so this class holds no state of its own. Hang-up,
 * the availability check and the callManager property all act on or return that session.
 */
package cn.obvalia.talk.component

import android.app.Activity
import android.content.Context
import cn.obvalia.talk.module.classroom.call.CallNewActivity
import cn.obvalia.talk.module.classroom.call.session.CallManagerImpl
import cn.obvalia.talk.module.classroom.call.session.Session
import cn.obvalia.talk.module.classroom.model.SessionStatus
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.constants.CallEventType
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.utils.Event

@Route(name = "CallManager", path = "/talk/service/call_manager")
class CallManagerServiceImpl : CallManagerService {
    override fun openCallPage(item: Activity?) {
        item?.let { CallNewActivity.startCall(it) }
    }

    override fun releaseCallManager() {
        // With no current session this does nothing, so it can be called when no call exists.
        if (CallManagerImpl.getInstance().currentSession != null) {
            CallManagerImpl.getInstance().hangUp(CallManagerImpl.getInstance().currentSession)
        }
    }

    override fun isCallAvailable(session: Any): Boolean {
        return if (session is Session) {
            // Only a Session that is still placing a call or awaiting an answer counts, and any
            // other status or object type yields false.
            session.status === SessionStatus.kSendingCall || session.status === SessionStatus.kWaitingCallAnswer
        } else {
            false
        }
    }

    fun isSessionUpdateEvent(event: Event): Boolean {
        return CallEventType.kSessionUpdate == event.type
    }

    /**
     * Returns the current session, not the manager itself, or null when no call exists.
     */
    override val callManager: Any?
        get() = CallManagerImpl.getInstance().currentSession

    // The call page finds the current session through CallManagerImpl, so no activity is kept.
    override fun setActivity(activity: Activity?) {
    }

    override fun init(context: Context?) {
    }

}
