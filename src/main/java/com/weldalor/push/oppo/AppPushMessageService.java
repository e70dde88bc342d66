/*
 * OPPO data message service that keeps the SDK base class's processMessage handling and adds a
 * debug log line after it; the message itself is not read here.
 */
package com.weldalor.push.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.weldalor.push.utils.PushLog;

public class AppPushMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        PushLog.debug("OppoPush", "AppPushMessageService::processMessage::Receive CommandMessage");
    }

}
