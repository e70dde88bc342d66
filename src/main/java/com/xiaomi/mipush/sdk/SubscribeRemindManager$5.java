/*
 * ServiceConnection that runs one RemoteCaller against a bound jk service and reports a single
 * outcome to the Callback. Success, call failure, binder death and disconnection all go through
 * deliverResult, which posts to the main thread. The finished flag, read and set only in those
 * posted Runnables, lets the first result through and drops later ones, and the winning path then
 * unbinds.
 */
package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.xiaomi.push.jk;

class SubscribeRemindManager$5 implements ServiceConnection {
    SubscribeRemindManager.Callback callback;
    Context context;
    private boolean finished;
    SubscribeRemindManager.RemoteCaller remoteCaller;

    /**
     * Exceptions are swallowed because several paths unbind more than once, and unbindService
     * throws when the connection is no longer registered.
     */
    private void unbind() {
        try {
            this.context.unbindService(this);
        } catch (Exception e2) {
        }
    }

    private void deliverResult(final int i2, final Bundle bundle) {
        SubscribeRemindManager.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (!SubscribeRemindManager$5.this.finished) {
                    SubscribeRemindManager$5.this.finished = true;
                    SubscribeRemindManager$5.this.callback.onComplete(i2, bundle);
                    SubscribeRemindManager$5.this.unbind();
                }
            }
        });
    }

    public void onServiceConnected(ComponentName componentName, final IBinder iBinder) {
        try {
            this.remoteCaller.call(jk.a_2.D0(iBinder), new SubscribeRemindManager.Callback() {
                @Override
                public void onComplete(int i2, Bundle bundle) {
                    SubscribeRemindManager$5.this.deliverResult(i2, bundle);
                }
            });
        } catch (Exception e2) {
            // A failed call reports DEFAULT_ERROR_CODE (-900) with a null Bundle; linkToDeath
            // below still runs, but the finished flag discards any later error from it.
            unbind();
            deliverResult(SubscribeRemindManager.DEFAULT_ERROR_CODE, null);
        }
        try {
            iBinder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    iBinder.unlinkToDeath(this, 0);
                    deliverResult(SubscribeRemindManager.DEFAULT_ERROR_CODE, null);
                    unbind();
                }
            }, 0);
        } catch (Exception e3) {
        }
    }

    public void onServiceDisconnected(ComponentName componentName) {
        deliverResult(SubscribeRemindManager.DEFAULT_ERROR_CODE, null);
        unbind();
    }
}
