/*
 * Calls u0 on the jk remote with args and a listener that forwards each code and Bundle it gets to
 * the SubscribeRemindManager Callback without change.
 */
package com.xiaomi.mipush.sdk;

import android.os.Bundle;
import android.os.RemoteException;

import com.xiaomi.push.jj;
import com.xiaomi.push.jk;

class SubscribeRemindManager$4 implements SubscribeRemindManager.RemoteCaller {
    Bundle args;

    @Override
    public void call(jk remote, final SubscribeRemindManager.Callback callback) throws RemoteException {
        remote.u0(this.args, new jj.a_2() {
            public void a(int code, Bundle result) {
                callback.onComplete(code, result);
            }
        });
    }
}
