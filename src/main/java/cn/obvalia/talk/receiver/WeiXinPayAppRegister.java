/*
 * Broadcast receiver that calls WeiXinHelper.registerApp for any intent it receives, without
 * reading that intent.
 */
package cn.obvalia.talk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrano.baselogic.social.WeiXinHelper;

public class WeiXinPayAppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        WeiXinHelper.registerApp();
    }
}
