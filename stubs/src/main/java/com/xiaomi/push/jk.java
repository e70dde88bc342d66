// Stand-in for Xiaomi MiPush's subscribe-remind service interface (com.xiaomi.push, obfuscated AIDL; the SDK is
// served by no registry): only the members the project's SubscribeRemindManager pieces call. The service itself is
// Xiaomi's system push app, which no test device here holds.
package com.xiaomi.push;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface jk extends IInterface {
    void B0(Bundle args, jj callback) throws RemoteException;

    void r0(Bundle args, jj callback) throws RemoteException;

    void d0(Bundle args, jj callback) throws RemoteException;

    void u0(Bundle args, jj callback) throws RemoteException;

    /** The AIDL Stub's side. */
    abstract class a_2 {
        /** asInterface: the service behind the binder where it is a local one (no remote proxy here). */
        public static jk D0(IBinder binder) {
            return binder instanceof jk ? (jk) binder : null;
        }
    }
}
