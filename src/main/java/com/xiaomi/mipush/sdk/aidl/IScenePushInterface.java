/*
 * AIDL-style contract used to reach a scene push service: query with a Bundle and callback, send a
 * numbered command, send a heartbeat, kill a process, and ask for the pid. Stub.onTransact maps
 * transaction codes 1 to 5 onto these methods, and Proxy writes parcels in the exact order Stub
 * reads them, so codes and field order must change together on both sides. Default returns 0 from
 * getPid and otherwise does nothing.
 */
package com.xiaomi.mipush.sdk.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScenePushInterface extends IInterface {
    int getPid();

    void queryPushMessage(Bundle bundle, IScenePushCallback iScenePushCallback);

    void handleCommand(int i2, String str);

    void heartbeat();

    void killProcess(int i2);

    abstract class Stub extends Binder implements IScenePushInterface {
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes: 1 queryPushMessage, 2 killProcess, 3 heartbeat, 4 getPid, 5 handleCommand; each
         * branch checks the interface token first, so enforceInterface rejects a parcel without
         * the matching descriptor before the method runs.
         */
        public boolean onTransact(int i2, Parcel parcel, Parcel parcel2, int i3) throws RemoteException {
            if (i2 == 1) {
                parcel.enforceInterface("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                // Reads the presence flag, then the Bundle only when the flag is nonzero, then the
                // callback binder, which asInterface turns into a local object, a Proxy, or null.
                queryPushMessage(parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null, IScenePushCallback.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            }
            if (i2 == 2) {
                parcel.enforceInterface("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                killProcess(parcel.readInt());
                parcel2.writeNoException();
                return true;
            }
            if (i2 == 3) {
                parcel.enforceInterface("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                heartbeat();
                parcel2.writeNoException();
                return true;
            }
            if (i2 == 4) {
                parcel.enforceInterface("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                // getPid is the only call with a return value; the reply carries the no-exception
                // marker and then the pid int, in the order Proxy.getPid reads them.
                int pid = getPid();
                parcel2.writeNoException();
                parcel2.writeInt(pid);
                return true;
            }
            if (i2 == 5) {
                parcel.enforceInterface("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                // Arguments are read as int then String, matching the write order in
                // Proxy.handleCommand.
                handleCommand(parcel.readInt(), parcel.readString());
                parcel2.writeNoException();
                return true;
            }
            if (i2 != INTERFACE_TRANSACTION) {
                return super.onTransact(i2, parcel, parcel2, i3);
            }
            parcel2.writeString("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
            return true;
        }

        /**
         * Client side: each method obtains two parcels, writes the token and arguments, transacts
         * synchronously with flags 0, and recycles both parcels in finally. RemoteException is
         * caught and dropped, and getPid returns 0 on failure.
         */
        private static class Proxy implements IScenePushInterface {
            private IBinder remote;

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int getPid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } catch (RemoteException e) {
                    // A failed transaction yields 0, the same value Default.getPid returns.
                    return 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void queryPushMessage(Bundle bundle, IScenePushCallback iScenePushCallback) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is sent as a null binder, which the Stub side turns back
                    // into null through asInterface.
                    data.writeStrongBinder(iScenePushCallback != null ? iScenePushCallback.asBinder() : null);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void handleCommand(int i2, String str) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    data.writeInt(i2);
                    data.writeString(str);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void heartbeat() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    // Carries only the interface token; the BaseScenePushService binder answers by
                    // logging.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void killProcess(int i2) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.mipush.sdk.aidl.IScenePushInterface");
                    data.writeInt(i2);
                    // The pid is sent as is; the receiving BaseScenePushService binder treats zero
                    // or a negative value as its own process.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Inert implementation: asBinder returns null and every call does nothing, with getPid
     * reporting 0.
     */
    class Default implements IScenePushInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void handleCommand(int i2, String str) {
        }

        @Override
        public void heartbeat() {
        }

        @Override
        public void killProcess(int i2) {
        }

        @Override
        public int getPid() {
            return 0;
        }

        @Override
        public void queryPushMessage(Bundle bundle, IScenePushCallback iScenePushCallback) {
        }
    }
}
