/*
 * Honor push service subclass that forwards each non-empty new token to PushBinderManager and
 * ignores incoming data messages.
 */
package com.weldalor.push.honor;

import android.text.TextUtils;

import com.hihonor.push.sdk.HonorPushDataMsg;
import com.weldalor.push.PushBinderManager;

public class HonorMessageService extends com.hihonor.push.sdk.HonorMessageService {
    @Override
    public void onNewToken(String s) {
        if (!TextUtils.isEmpty(s)) {
            PushBinderManager.getInstance().deliverToken(s);
        } else {
            return;
        }
    }

    /**
     * Left empty, so payloads delivered here are discarded.
     */
    @Override
    public void onMessageReceived(HonorPushDataMsg honorPushDataMsg) {

    }
}
