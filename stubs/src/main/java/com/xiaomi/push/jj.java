// Stand-in for Xiaomi MiPush's result callback interface (com.xiaomi.push, obfuscated AIDL; the SDK is served by no
// registry): only the members the project's SubscribeRemindManager pieces use.
package com.xiaomi.push;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The system push service's answer to a subscribe-remind call: a code and its data. */
public interface jj extends IInterface {
    void a(int code, Bundle result) throws RemoteException;

    /** The local side (the AIDL Stub) that the app hands to the service. */
    abstract class a_2 extends Binder implements jj {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
