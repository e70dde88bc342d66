/*
 * Shared pieces for the remind binding: the -900 code reported when the remote fails, the Callback
 * and RemoteCaller contracts, and a lazily created main-looper Handler used to post results.
 */
package com.xiaomi.mipush.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.xiaomi.push.jk;

public class SubscribeRemindManager {

    public static int DEFAULT_ERROR_CODE = -900;
    public static volatile Handler mainHandler;

    public interface Callback {
        public void onComplete(int i, Bundle bundle);
    }
    public interface RemoteCaller {
        public void call(jk remote, Callback callback) throws RemoteException;
    }

    /**
     * Double-checked creation on the volatile field, so concurrent first calls build a single
     * Handler.
     */
    private static Handler getMainHandler() {
        if (mainHandler != null) {
            return mainHandler;
        }
        synchronized (SubscribeRemindManager.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    static void postToMainThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }
}
