package cn.obvalia.talk.component

import android.app.Activity
import android.content.Context
import cn.obvalia.talk.module.classroom.call.CallNewActivity
import cn.obvalia.talk.module.classroom.call.session.CallManagerImpl
import cn.obvalia.talk.module.classroom.call.session.Session
import cn.obvalia.talk.module.classroom.model.SessionStatus
import com.alibaba.android.arouter.facade.annotation.Route
import com.belrano.baselogic.constants.CallEventType
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.utils.Event

@Route(name = "CallManager", path = "/talk/service/call_manager")
class CallManagerServiceImpl : CallManagerService {
    override fun showCallActivity(item: Activity?) {
        item?.let { CallNewActivity.startCall(it) }
    }

    override fun hangUpCurrentSession() {
        if (CallManagerImpl.getInstance().currentSession != null) {
            // The session is read again for hangUp, so it may differ from the one tested if it
            // changes between the two reads.
            CallManagerImpl.getInstance().hangUp(CallManagerImpl.getInstance().currentSession)
        }
    }

    /**
     * Anything other than a Session counts as not calling.
     */
    override fun isCalling(session: Any): Boolean {
        return if (session is Session) {
            // Only the outgoing states count as calling; an ongoing or ended session returns
            // false.
            session.status === SessionStatus.kSendingCall || session.status === SessionStatus.kWaitingCallAnswer
        } else {
            false
        }
    }

    override fun isSessionUpdateEvent(event: Event): Boolean {
        return CallEventType.kSessionUpdate == event.type
    }

    /**
     * Returned as Any so callers need no dependency on the Session type.
     */
    override fun getCurrentSession(): Any? {
        return CallManagerImpl.getInstance().currentSession
    }

    override fun init(context: Context?) {
    }

}
