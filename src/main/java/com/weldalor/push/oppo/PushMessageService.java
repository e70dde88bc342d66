/*
 * Variant built on the OPPO compatible data message service base; like AppPushMessageService, it
 * runs the base processMessage first and then only logs, without reading the message.
 */
package com.weldalor.push.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.weldalor.push.utils.PushLog;

public class PushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        PushLog.debug("OppoPush", " PushMessageService::processMessage::Receive CommandMessage");
    }

}
