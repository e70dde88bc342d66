/*
 * Abstract bound Service for scene push: each bind hands onWakeUp to ba.d and returns the same
 * binder, whose methods forward to the three abstract methods a subclass supplies. A
 * queryPushMessage call is wrapped so the subclass receives itself as the Context plus a local
 * callback that relays to the caller, and any RemoteException from that work is logged rather than
 * thrown. handleCommand reaches the subclass directly, heartbeat only logs, and killProcess and
 * getPid act on processes through android.os.Process.
 */
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.xiaomi.channel.commonutils.logger.c_2;
import com.xiaomi.mipush.sdk.aidl.IScenePushCallback;
import com.xiaomi.mipush.sdk.aidl.IScenePushInterface;
import com.xiaomi.push.ba;

public abstract class BaseScenePushService extends Service {
    /**
     * Created once per service instance and returned by every onBind, so all clients share one
     * binder and one captured service reference.
     */
    private IScenePushInterface.Stub binder = new IScenePushInterface.Stub() {
        BaseScenePushService service = BaseScenePushService.this;

        @Override // com.xiaomi.mipush.sdk.aidl.IScenePushInterface
        public void queryPushMessage(final Bundle bundle, final IScenePushCallback iScenePushCallback) {
            ba.d("BaseScenePushService_query_push_message", new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    try {
                        // keeps the RemoteException handler reachable for the compiler
                        if (false) {
                            throw (RemoteException) null;
                        }
                        IScenePushCallback.Stub callbackWrapper = new IScenePushCallback.Stub() {
                            @Override // com.xiaomi.mipush.sdk.aidl.IScenePushCallback
                            public void onResult(int i3, Bundle bundle2) throws RemoteException {
                                iScenePushCallback.onResult(i3, bundle2);
                            }
                        };
                        BaseScenePushService baseScenePushService = service;
                        baseScenePushService.queryPushMessage(baseScenePushService, bundle, callbackWrapper);
                    } catch (RemoteException e2) {
                        c_2.G("BaseScenePushService queryPushMessageInfo exception: " + e2.getMessage());
                    }
                }
            }, false);
        }

        @Override // com.xiaomi.mipush.sdk.aidl.IScenePushInterface
        public void handleCommand(int i2, String str) {
            this.service.handleCommand(i2, str);
        }

        @Override // com.xiaomi.mipush.sdk.aidl.IScenePushInterface
        public void heartbeat() {
            c_2.q("BaseScenePushService", "heartbeat");
        }

        @Override // com.xiaomi.mipush.sdk.aidl.IScenePushInterface
        public void killProcess(int i2) {
            // Zero or a negative value selects this process's own pid; any positive value is
            // passed to Process.killProcess as given.
            final int pid = i2 <= 0 ? Process.myPid() : i2;
            ba.d("killProcess", new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    Process.killProcess(pid);
                }
            }, false);
        }

        @Override // com.xiaomi.mipush.sdk.aidl.IScenePushInterface
        public int getPid() {
            return Process.myPid();
        }
    };

    /**
     * Called synchronously from the binder with the command number and string sent by the client,
     * not handed to ba.d as queries are.
     */
    public abstract void handleCommand(int i2, String str);

    public abstract void onWakeUp(Intent intent);

    public abstract void queryPushMessage(Context context, Bundle bundle, IScenePushCallback iScenePushCallback);

    @Override // android.app.Service
    public final IBinder onBind(final Intent intent) {
        ba.d("BaseScenePushService_onWakeUp", new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    BaseScenePushService.this.onWakeUp(intent);
                } catch (Exception e2) {
                    c_2.G("BaseScenePushService onWakeUp exception: " + e2.getMessage());
                }
            }
        }, false);
        return this.binder;
    }
}
