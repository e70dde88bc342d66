/*
 * Broadcast receiver whose only action, on any broadcast it receives, is to call
 * WeiXinHelper.getInstance(); the context and intent are ignored.
 */
package com.rendavel.app.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvalia.baselogic.social.WeiXinHelper;

public class WeiXinPayAppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WeiXinHelper.getInstance();
    }
}
