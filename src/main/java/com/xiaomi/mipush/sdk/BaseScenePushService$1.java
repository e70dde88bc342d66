/*
 * Binder-side implementation of IScenePushInterface that forwards incoming calls to the
 * BaseScenePushService held in service. Queries and process kills are handed to ba.d as named
 * Runnables, commands go straight to the service, heartbeat only logs, and getPid reports this
 * process.
 */
package com.xiaomi.mipush.sdk;

import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;

import com.xiaomi.channel.commonutils.logger.c_2;
import com.xiaomi.mipush.sdk.aidl.IScenePushCallback;
import com.xiaomi.mipush.sdk.aidl.IScenePushInterface;
import com.xiaomi.push.ba;

class BaseScenePushService$1 extends IScenePushInterface.Stub {
    BaseScenePushService service;

    public void queryPushMessage(final Bundle bundle, final IScenePushCallback callback) {
        ba.d("BaseScenePushService_query_push_message", new Runnable() {
            public void run() {
                try {
                    // keeps the RemoteException handler reachable for the compiler
                    if (false) {
                        throw (RemoteException) null;
                    }
                    // Wraps the caller's callback in a local Stub, so the service's
                    // queryPushMessage receives an IScenePushCallback whose onResult relays the
                    // code and Bundle unchanged to the original callback.
                    IScenePushCallback.Stub callbackWrapper = new IScenePushCallback.Stub() {
                        public void onResult(int code, Bundle result) throws RemoteException {
                            callback.onResult(code, result);
                        }
                    };
                    BaseScenePushService target = BaseScenePushService$1.this.service;
                    target.queryPushMessage(target, bundle, callbackWrapper);
                } catch (RemoteException e) {
                    c_2.G("BaseScenePushService queryPushMessageInfo exception: " + e.getMessage());
                }

            }
        }, false);
    }

    public void handleCommand(int command, String args) {
        this.service.handleCommand(command, args);
    }

    public void heartbeat() {
        c_2.q("BaseScenePushService", "heartbeat");
    }

    public void killProcess(int requestedPid) {
        // A non-positive pid such as 0 or -1 means this process, so killProcess(0) kills the
        // process running the service.
        final int pid = requestedPid <= 0 ? Process.myPid() : requestedPid;
        ba.d("killProcess", new Runnable() {
            public void run() {
                Process.killProcess(pid);
            }
        }, false);
    }

    public int getPid() {
        return Process.myPid();
    }
}
